package com.soldelin.tw2.events.libgdx;

/**
 * One class covers both directions: true blocks input while an animation runs, and false restores
 * it.
 */
public class EventGdxDisableUserInput {
	private boolean disabled;

	/**
	 * This event (outside game scene) is sent to the broker, when an animation
	 * of the scene starts. The purpose is to prevent undesired input of e.g.
	 * touches, gestures, zoom, etc.
	 * 
	 * @param disabled
	 *            Whether user input is disabled
	 */
	public EventGdxDisableUserInput(final boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isDisabled() {
		return disabled;
	}
}
