/*
 * Event holding a village id that is set once and only read afterwards.
 */
package com.soldelin.tw2.events.libgdx;

public class EventJumpToVillage {
	private int villageId;

	public EventJumpToVillage(int villageId) {
		this.villageId = villageId;
	}

	public int getVillageId() {
		return villageId;
	}
}
