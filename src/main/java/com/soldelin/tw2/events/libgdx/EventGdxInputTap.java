package com.soldelin.tw2.events.libgdx;

import com.badlogic.gdx.math.Vector2;

/**
 * Each event builds its own Vector2, and the getter returns it without copying.
 */
public class EventGdxInputTap {
	private Vector2 position;

	/**
	 * This event (inside game scene) is sent to the broker, when a tap occurs.
	 */
	public EventGdxInputTap(float pX, float pY) {
		this.position = new Vector2(pX, pY);
	}

	public Vector2 getPosition() {
		return position;
	}
}
