/*
 * Marker event with no data; receivers react to its type alone.
 */
package com.soldelin.tw2.events.state;

public class EventVillageGroupsChanged {
	public EventVillageGroupsChanged() {
	}
}
