package com.soldelin.tw2.events;

import com.badlogic.gdx.math.Vector2;

/**
 * The position vector is stored by reference, so later changes by the sender show through.
 */
public class CommandZoomToPosition {
	public float zoom;
	public Vector2 position;
	
	/**
	 * This event is send to the broker, to command the scene to zoom and pan to
	 * the specified position.
	 * 
	 * @param pZoom
	 *            The zoom value
	 * @param pPosition
	 *            The target position
	 */
	public CommandZoomToPosition(float pZoom, Vector2 pPosition) {
		zoom = pZoom;
		position = pPosition;
	}
}
