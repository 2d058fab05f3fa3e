package com.soldelin.tw2.events.libgdx;

import com.soldelin.tw2.libgdx.camera.Camera;

/**
 * Carries the zoom mode the camera ended in, which is final and set once at construction.
 */
public class EventGdxZoomFinished {
	private final Camera.ZoomMode currentZoomMode;

	/**
	 * This event is sent to the broker to denote that the libgdx zoom animation has finished.
	 * 
	 * @param currentZoomMode
	 *            The new zoom mode
	 */
	public EventGdxZoomFinished(final Camera.ZoomMode currentZoomMode) {
		this.currentZoomMode = currentZoomMode;
	}

	public Camera.ZoomMode getCurrentZoomMode() {
		return currentZoomMode;
	}
}
