/*
 * Caches map villages per 10x10-tile quadrant on a 100x100 quadrant grid and also indexes them by
 * village id. loadIfRequired posts an area request on the event bus for each visible quadrant that
 * is missing or whose cache has expired. It skips quadrants already requested within the request
 * timeout. The bus delivers the server's answer to apply(MessageSnapshotMapVillageData), which
 * fills that quadrant's slots and the id map, then asks libGDX to redraw. The constructor
 * registers the instance on the bus, so answers only arrive while it is registered.
 */
package com.soldelin.tw2.libgdx;

import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelMapVillageData;
import com.soldelin.tw2.model.ModelVillage;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.messages.MessageUpdateGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.requests.RequestSnapshotMapGetVillagesByArea;
import com.squareup.otto.Subscribe;

public class BufferMapVillages {
	public static final int VILLAGE_NOT_FOUND = -1;

	private SparseArray<ModelMapVillage> villagesIdMap = new SparseArray<>();
	/**
	 * The key is quadrantY * 100 + quadrantX, so quadrant (3,7) is stored under 703.
	 */
	private SparseArray<BufferedMapQuadrant> mapQuadrants = new SparseArray<>();
	private static final int AMOUNTOFQUADRANTSPERDIRECTION = 100;

	public BufferMapVillages() {
		Otto.getBus().register(this);
	}

	public void loadIfRequired(int startTileX, int startTileY, int endTileX, int endTileY) {
		// Integer division maps tiles to quadrants; tile 57 falls in quadrant 5.
		int sQuadrantX = startTileX / BufferedMapQuadrant.QUADRANTWIDTH;
		int sQuadrantY = startTileY / BufferedMapQuadrant.QUADRANTWIDTH;
		int eQuadrantX = endTileX / BufferedMapQuadrant.QUADRANTWIDTH;
		int eQuadrantY = endTileY / BufferedMapQuadrant.QUADRANTWIDTH;
		BufferedMapQuadrant mapQuadrant;
		int quadrantX;
		int quadrantY;
		for (quadrantY = sQuadrantY; quadrantY <= eQuadrantY; quadrantY++) {
			for (quadrantX = sQuadrantX; quadrantX <= eQuadrantX; quadrantX++) {
				// Only quadrants inside the 100x100 grid are keyed, so two quadrants never share a
				// key.
				if (quadrantX >= 0 && quadrantX < AMOUNTOFQUADRANTSPERDIRECTION && quadrantY >= 0 && quadrantY < AMOUNTOFQUADRANTSPERDIRECTION) {
					mapQuadrant = mapQuadrants.get(quadrantY * AMOUNTOFQUADRANTSPERDIRECTION + quadrantX);
					// A missing quadrant is created here before the request is sent, because apply
					// drops answers for quadrants that are not in mapQuadrants.
					if (mapQuadrant == null || !mapQuadrant.validateCache()) {
						if (mapQuadrant == null) {
							mapQuadrant = new BufferedMapQuadrant();
							mapQuadrants.put(quadrantY * AMOUNTOFQUADRANTSPERDIRECTION + quadrantX, mapQuadrant);
						}
						// A fresh quadrant has lastRequestTime 0, so it is always requested.
						// Afterwards, the same quadrant is asked for again at most once per
						// 30-second request timeout.
						if (!mapQuadrant.wasRecentlyRequested()) {
							// The requested area starts at the quadrant's first tile and spans one
							// quadrant; quadrant (5,3) asks for tiles from (50,30), 10 wide and 10
							// high.
							Otto.getBus().post(new RequestSnapshotMapGetVillagesByArea(quadrantX * BufferedMapQuadrant.QUADRANTWIDTH, quadrantY * BufferedMapQuadrant.QUADRANTWIDTH,
									BufferedMapQuadrant.QUADRANTWIDTH, BufferedMapQuadrant.QUADRANTWIDTH));
							mapQuadrant.setRequested();
						}
					}
				}
			}
		}
	}

	@Subscribe
	public void apply(MessageSnapshotMapVillageData messageMapVillageData) {
		BufferedMapQuadrant mapQuadrant;

		// The model's x and y identify the quadrant that was answered; they are expected to be
		// that area's origin tile.
		int quadrantX = messageMapVillageData.getModel().x / BufferedMapQuadrant.QUADRANTWIDTH;
		int quadrantY = messageMapVillageData.getModel().y / BufferedMapQuadrant.QUADRANTWIDTH;

		if (quadrantX >= 0 && quadrantX < AMOUNTOFQUADRANTSPERDIRECTION && quadrantY >= 0 && quadrantY < AMOUNTOFQUADRANTSPERDIRECTION) {
			// Answers for quadrants removed by clear, or never requested, find no entry and are
			// ignored.
			mapQuadrant = mapQuadrants.get(quadrantY * AMOUNTOFQUADRANTSPERDIRECTION + quadrantX);
			if (mapQuadrant != null) {
				mapQuadrant.updateData(quadrantX, quadrantY, messageMapVillageData.getModel().villages);
				for (ModelMapVillage village : messageMapVillageData.getModel().villages) {
					// Id entries persist after a quadrant is refreshed; a later snapshot with the
					// same id overwrites the entry.
					villagesIdMap.put(village.id, village);
				}
				// Render on demand because more villages were loaded
				if (Gdx.graphics != null) {
					Gdx.graphics.requestRendering();
				}
			}
		}
	}

	@Subscribe
	public void apply(MessageUpdateGlobalInformationBeginnerProtectionLost protectionLost) {
		// Each own village must already be in the id map, for example through addOwnVillage; get
		// returns null for an id that was never stored.
		for (ModelVillage ownVillage : State.get().getCharacterInfo().villages) {
			villagesIdMap.get(ownVillage.id).beginner_protection = 0;
		}
	}

	public int getVillageId(int tileX, int tileY) {
		BufferedMapQuadrant mapQuadrant;
		int quadrantX;
		int quadrantY;

		quadrantX = tileX / BufferedMapQuadrant.QUADRANTWIDTH;
		quadrantY = tileY / BufferedMapQuadrant.QUADRANTWIDTH;

		// The tile coordinates themselves are checked rather than the quadrants, because division
		// truncates toward zero: tile -5 would give quadrant 0.
		if (tileX >= 0 && tileY >= 0 && quadrantX < AMOUNTOFQUADRANTSPERDIRECTION && quadrantY < AMOUNTOFQUADRANTSPERDIRECTION) {

			mapQuadrant = mapQuadrants.get(quadrantY * AMOUNTOFQUADRANTSPERDIRECTION + quadrantX);
			if (mapQuadrant != null) {
				// For tile (57,34), the quadrant is (5,3) and the local position is (7,4).
				ModelMapVillage village = mapQuadrant.getVillageAtQuadrantPosition(tileX - (quadrantX * BufferedMapQuadrant.QUADRANTWIDTH), tileY - (quadrantY * BufferedMapQuadrant.QUADRANTWIDTH));
				if (village != null) {
					return village.id;
				}
			}
		}
		// -1 is also returned while the quadrant is still loading or when no village stands on the
		// tile.
		return VILLAGE_NOT_FOUND;
	}

	public ModelMapVillage getVillage(int tileX, int tileY) {
		BufferedMapQuadrant mapQuadrant;
		int quadrantX;
		int quadrantY;

		quadrantX = tileX / BufferedMapQuadrant.QUADRANTWIDTH;
		quadrantY = tileY / BufferedMapQuadrant.QUADRANTWIDTH;

		if (tileX >= 0 && tileY >= 0 && quadrantX < AMOUNTOFQUADRANTSPERDIRECTION && quadrantY < AMOUNTOFQUADRANTSPERDIRECTION) {

			mapQuadrant = mapQuadrants.get(quadrantY * AMOUNTOFQUADRANTSPERDIRECTION + quadrantX);
			if (mapQuadrant != null) {
				ModelMapVillage village = mapQuadrant.getVillageAtQuadrantPosition(tileX - (quadrantX * BufferedMapQuadrant.QUADRANTWIDTH), tileY - (quadrantY * BufferedMapQuadrant.QUADRANTWIDTH));
				if (village != null) {
					return village;
				}
			}
		}

		return null;
	}

	/**
	 * Finds only villages that came from snapshots or were added by hand, whether or not their
	 * quadrant is still cached.
	 */
	public ModelMapVillage getVillageFromId(int id) {
		return villagesIdMap.get(id);
	}

	/**
	 * Clearing the quadrants also makes any pending answers be dropped, since apply needs the
	 * quadrant entry.
	 */
	public void clear() {
		villagesIdMap.clear();
		mapQuadrants.clear();
	}

	/**
	 * Own villages are put only into the id map, not into a quadrant, so getVillage and
	 * getVillageId do not see them until a snapshot arrives.
	 */
	public void addOwnVillage(ModelVillage village) {
		ModelMapVillage data = new ModelMapVillage();
		data.id = village.id;
		data.name = village.name;
		data.x = village.x;
		data.y = village.y;
		data.points = village.points;
		data.character_id = village.character_id;
		data.character_name = village.character_name;
		// The own character's total points come from the current character info, not from the
		// village.
		data.character_points = State.get().getCharacterInfo().points;

		villagesIdMap.put(village.id, data);
	}

	// prefer addOwnVillage where possible
	public void addVillageManually(ModelMapVillage village) {
		// The entry is stored as given and is replaced by any later snapshot carrying the same id.
		villagesIdMap.put(village.id, village);
	}

}
