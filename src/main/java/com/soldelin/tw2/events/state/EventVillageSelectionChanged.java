package com.soldelin.tw2.events.state;

/**
 * Carries only the newly selected village id, fixed at construction.
 */
public class EventVillageSelectionChanged {
	private int villageId;

	/**
	 * This event is sent to the broker, when the user (outside of the scene,
	 * e.g. via the village-overview) selects a village in the scene.
	 * 
	 * @param villageId
	 *            The id of the selected village
	 */
	public EventVillageSelectionChanged(int villageId) {
		this.villageId = villageId;
	}
	
	public int getVillageId() {
		return villageId;
	}
}
