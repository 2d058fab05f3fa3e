package com.soldelin.tw2.events.state;

/**
 * Has no payload; each instance is just a tick for the receiver's timeout check.
 */
public class EventTimeoutTick {
	/**
	 * An event, that is sent through the game is used to check whether the
	 * timeout (for pausing the game) has been exceeded.
	 */
	public EventTimeoutTick() {
	}
}
