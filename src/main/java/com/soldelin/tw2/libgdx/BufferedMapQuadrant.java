/*
 * Holds the villages of one 10x10-tile area in a row-major array of 100 slots. Timestamps in
 * seconds decide when the cached data expires (300 s after the last update) and when a new request
 * may go out (30 s after the last one).
 */
package com.soldelin.tw2.libgdx;

import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.timing.TimeUtil;

public class BufferedMapQuadrant {

	private static final int REQUESTTIMEOUTINSECONDS = 30;
	private static final int CACHELIFETIMEINSECONDS = 300;
	private int lastUpdateTime;
	private int lastRequestTime;

	public static final int QUADRANTWIDTH = 10;

	private boolean valid;
	private ModelMapVillage[] villages = new ModelMapVillage[QUADRANTWIDTH * QUADRANTWIDTH];

	public BufferedMapQuadrant() {
		valid = true;
		// The update time starts 285 s in the future (300 - 30/2 in integer arithmetic). A new
		// quadrant therefore stays valid for 585 s unless updateData runs.
		lastUpdateTime = TimeUtil.getNowInSeconds() + CACHELIFETIMEINSECONDS - REQUESTTIMEOUTINSECONDS /2;
	}

	public void updateData(int quadrantX, int quadrantY, ModelMapVillage[] villages) {
		int index = 0;
		int actualX;
		int actualY;
		for (int i = this.villages.length - 1; i >= 0; i--) {
			this.villages[i] = null;
		}

		for (ModelMapVillage village : villages) {
			actualX = village.x - quadrantX * QUADRANTWIDTH;
			actualY = village.y - quadrantY * QUADRANTWIDTH;

			// Village (57,34) in quadrant (5,3) has local position (7,4) and goes to slot 47.
			// Villages must lie inside this quadrant to map to a slot from 0 to 99.
			index = actualY * QUADRANTWIDTH + actualX;

			this.villages[index] = village;
		}
		valid = true;
		lastUpdateTime = TimeUtil.getNowInSeconds();
	}

	public ModelMapVillage getVillageAtQuadrantPosition(int relativeX, int relativeY) {
		return villages[relativeY * QUADRANTWIDTH + relativeX];
	}

	public boolean validateCache() {
		// Once the quadrant is marked invalid, only updateData makes it valid again.
		if (valid && lastUpdateTime + CACHELIFETIMEINSECONDS < TimeUtil.getNowInSeconds()) {
			this.valid = false;
		}
		return valid;
	}

	public void setRequested() {
		lastRequestTime = TimeUtil.getNowInSeconds();
	}

	public boolean wasRecentlyRequested() {
		return lastRequestTime + REQUESTTIMEOUTINSECONDS > TimeUtil.getNowInSeconds();
	}
}
