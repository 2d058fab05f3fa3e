/*
 * Event holding one GameEntityTypes.Building value, set in the constructor and read back through
 * getBuilding.
 */
package com.soldelin.tw2.events.libgdx;

import com.soldelin.tw2.data.GameEntityTypes;

public class EventGdxBuildingSelected {
	private GameEntityTypes.Building building;

	public EventGdxBuildingSelected(final GameEntityTypes.Building building) {
		this.building = building;
	}

	public GameEntityTypes.Building getBuilding() {
		return building;
	}
}
