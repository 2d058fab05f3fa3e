package com.soldelin.tw2.events.libgdx;

import com.badlogic.gdx.math.Vector2;

/**
 * Each event builds its own Vector2, and the getter returns it without copying.
 */
public class EventGdxInputTouchDown {
	private Vector2 position;

	/**
	 * This event is sent to the broker to denote a TouchDown gesture
	 */
	public EventGdxInputTouchDown(float x, float y) {
		this.position = new Vector2(x, y);
	}

	public Vector2 getPosition() {
		return position;
	}
}
