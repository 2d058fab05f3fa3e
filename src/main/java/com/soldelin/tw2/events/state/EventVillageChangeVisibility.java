package com.soldelin.tw2.events.state;

/**
 * One class covers both directions, and receivers read isVillageVisible to tell which.
 */
public class EventVillageChangeVisibility {
	private boolean villageVisible;

	/**
	 * This event (inside game scene) is sent to the broker, when the scene
	 * changes visibility for camera shift.
	 * 
	 * @param villageVisible
	 *            Whether the village is visible
	 */
	public EventVillageChangeVisibility(boolean villageVisible) {
		this.villageVisible = villageVisible;
	}

	public boolean isVillageVisible() {
		return villageVisible;
	}
}
