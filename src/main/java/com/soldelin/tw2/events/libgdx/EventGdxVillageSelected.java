package com.soldelin.tw2.events.libgdx;

/**
 * Carries no village id or other data; only its arrival is signalled.
 */
public class EventGdxVillageSelected {
	/**
	 * This event (inside game scene) is sent to the broker, when a village is selected.
	 */
	public EventGdxVillageSelected() {
	}
}
