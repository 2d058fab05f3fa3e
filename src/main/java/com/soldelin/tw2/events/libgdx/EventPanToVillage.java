/*
 * Event holding a target village id and two flags, selectVillage and overrideExistingAnimation,
 * all set at construction and only read afterwards.
 */
package com.soldelin.tw2.events.libgdx;

public class EventPanToVillage {
	private int villageId;
	private boolean selectVillage;
	private boolean overrideExistingAnimation;

	/**
	 * The two-argument form leaves overrideExistingAnimation false.
	 */
	public EventPanToVillage(int villageId, boolean selectVillage) {
		this(villageId, selectVillage, false);
	}

	public EventPanToVillage(int villageId, boolean selectVillage, boolean overrideExistingAnimation) {
		this.villageId = villageId;
		this.selectVillage = selectVillage;
		this.overrideExistingAnimation = overrideExistingAnimation;
	}

	public int getVillageId() {
		return villageId;
	}

	public boolean isSelectVillage() {
		return selectVillage;
	}

	public boolean isOverrideExistingAnimation() {
		return overrideExistingAnimation;
	}
}
