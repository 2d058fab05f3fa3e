package com.soldelin.tw2.events.libgdx;

/**
 * Carries no data, so receivers react to the event type alone.
 */
public class EventGdxInputTouchDownCancel {
	/**
	 * This event (outside game scene) is sent to the broker, when the sending of TouchDown events should be cancelled by the receiver.
	 */
	public EventGdxInputTouchDownCancel() {
	}
}
