/*
 * Decodes a downloaded binary map in which each tile is packed into 5 bits, 8 tiles per 5 bytes,
 * into tile types. It converts between tile coordinates and pixel positions on a staggered grid,
 * where odd rows shift half a tile right and rows step down by three quarters of a tile height.
 * Static zoom limits are computed from the screen width and the village texture density by
 * resetConstants, which needs Gdx.graphics. Until setBinaryMapData has loaded bytes, every tile
 * reads as grass.
 */
package com.soldelin.tw2.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.state.EventLogout;

public class MapData {

	public static final boolean DEBUG_MODE = false;

	private static final int TILE_BIT_COUNT = 5; // how many bits contains one tile

	public static final int MAP_TILE_WIDTH = 1000;
	public static final int MAP_TILE_HEIGHT = 1000;

	private static final float TILE_WIDTH = 136.0f;
	private static final float TILE_HEIGHT = 98.0f;

	public static final float VILLAGE_SCREEN_MDPI_WIDTH = 2048f;

	/**
	 * These statics are shared by all code that reads them and hold meaningful values only after
	 * resetConstants has run.
	 */
	public static float villageScreenSize;
	public static float villageScreenScaleFactor;

	// zoom max and min
	public static float zoomVillageMaximal;
	public static float zoomVillageMinimal;
	public static float zoomVillagePixelPerfect;

	public static float zoomMapMaximal;
	public static float zoomMapMinimal;
	public static float zoomMapModerate;
	public static float zoomMapPixelPerfect;
	public static float zoomMapVisibleVillageNames;

	private byte[] bytes;

	public static void resetConstants() {
		MapData.zoomMapPixelPerfect = Gdx.graphics.getWidth();
		// The minimum map zoom equals the screen width, unless the current density differs from
		// the optimal one; then it is divided by the optimal density's textureScale.
		MapData.zoomMapMinimal = (TW2Utilities.getVillageDensity() == TW2Utilities.getOptimalVillageDensity() ? MapData.zoomMapPixelPerfect : (MapData.zoomMapPixelPerfect / TW2Utilities.getOptimalVillageDensity().textureScale)); // Pixel perfect
		// With a minimum of 1080, the maximum is 3780, village names appear from 2430, and the
		// moderate zoom is 2429.
		MapData.zoomMapMaximal = MapData.zoomMapMinimal * 3.5f;
		MapData.zoomMapVisibleVillageNames = MapData.zoomMapMinimal + (MapData.zoomMapMaximal - MapData.zoomMapMinimal) / 2.0f;
		MapData.zoomMapModerate = MapData.zoomMapVisibleVillageNames - 1.0f;

		// At textureScale 1, a village is 68 units wide (half of 136).
		MapData.villageScreenSize = MapData.getTileWidth() * 0.5F;

		// The pixel-perfect village zoom scales villageScreenSize by the screen width divided by
		// the density-scaled 2048 reference width.
		MapData.zoomVillagePixelPerfect = MapData.villageScreenSize / ((TW2Utilities.getVillageDensity().textureScale * VILLAGE_SCREEN_MDPI_WIDTH) / Gdx.graphics.getWidth());
		MapData.zoomVillageMaximal = MapData.villageScreenSize;
		// The minimum village zoom is the lower of pixel-perfect and 20 below the maximum.
		MapData.zoomVillageMinimal = Math.min(MapData.zoomVillageMaximal - 20, MapData.zoomVillagePixelPerfect);

		// The scale factor is villageScreenSize / 2048; at 68 units, that is about 0.033.
		MapData.villageScreenScaleFactor = MapData.villageScreenSize / MapData.VILLAGE_SCREEN_MDPI_WIDTH;
	}

	public static float getTileWidth() {
		return MapData.TILE_WIDTH * TW2Utilities.getVillageDensity().textureScale;
	}

	public static float getTileHeight() {
		return MapData.TILE_HEIGHT * TW2Utilities.getVillageDensity().textureScale;
	}

	public MapData() {
	}

	public GameEntityTypes.TileType getTileTypeAt(int tileX, int tileY) {
		GameEntityTypes.TileType tileType;

		// Missing data or tiles outside the 1000x1000 map read as grass.
		if (bytes == null || tileX < 0 || tileY < 0 || tileX >= MAP_TILE_WIDTH || tileY >= MAP_TILE_HEIGHT) {
			return GameEntityTypes.TileType.gras;
		} else {
			// Tiles are stored column by column, so tile (2,5) is tile number 2005.
			int position = tileX * MAP_TILE_WIDTH + tileY;

			int bits = readBitsAt(bytes, position, bytes.length);

			// Bit 4 (value 16) marks a boundary tile, bit 3 marks a continent border and bit 2
			// marks water. For example, 28 (binary 11100) decodes as border_continent_water.
			boolean isLandMark = (bits >>> 4) == 1;

			if (isLandMark) {
				boolean isWater = ((bits >> 2) & 0x1) == 1;
				boolean isBorder = ((bits >> 3) & 0x1) == 1;

				if (isBorder) {
					if (isWater) {
						tileType = GameEntityTypes.TileType.border_continent_water;
					} else {
						tileType = GameEntityTypes.TileType.border_continent;
					}
				} else {
					if (isWater) {
						tileType = GameEntityTypes.TileType.border_province_water;
					} else {
						tileType = GameEntityTypes.TileType.border_province;
					}
				}
			} else {
				// Otherwise, bits 3 and 2 choose the terrain and low bits equal to 2 choose its
				// landmark variant. For example, 6 (binary 00110) is terrain 1 with low bits 2,
				// which gives gras_landmark.
				int tileBits = (bits >> 2) & 0x3;
				boolean isVillage = (bits & 0x3) == 2;

				switch (tileBits) {
					case 0: // 0b00:
						if (isVillage) {
							tileType = GameEntityTypes.TileType.desert_landmark;
						} else {
							tileType = GameEntityTypes.TileType.desert;
						}
						break;

					case 1: // 0b01:
						if (isVillage) {
							tileType = GameEntityTypes.TileType.gras_landmark;
						} else {
							tileType = GameEntityTypes.TileType.gras;
						}
						break;

					case 2: // 0b10:
						if (isVillage) {
							tileType = GameEntityTypes.TileType.rock_landmark;
						} else {
							tileType = GameEntityTypes.TileType.rock;
						}
						break;

					case 3: // 0b11:
						if (isVillage) {
							tileType = GameEntityTypes.TileType.waste_landmark;
						} else {
							tileType = GameEntityTypes.TileType.waste;
						}
						break;

					default:
						TW2Log.e(getClass().getName(), "invalid tile type " + tileBits + " not implemented to mapdata");

						// use grass instead
						if (isVillage) {
							tileType = GameEntityTypes.TileType.gras_landmark;
						} else {
							tileType = GameEntityTypes.TileType.gras;
						}
				}
			}
		}

		return tileType;
	}

	/**
	 * depending on row = ((y % 2 == 0) ? even : odd)
	 */
	public GameEntityTypes.TileType getNeighbourTileType(int tileX, int tileY, GameEntityTypes.TileNeighbourship direction) {
		Point offset;

		// The neighbour offsets differ by row parity because odd rows are shifted half a tile. A
		// negative odd row gives -1 here and also uses the odd table.
		if (tileY % 2 == 0) {
			offset = GameEntityTypes.TileNeighbourship.TILE_NEIGHBOUR_OFFSETS_EVEN_ROW[direction.ordinal()];
		} else {
			offset = GameEntityTypes.TileNeighbourship.TILE_NEIGHBOUR_OFFSETS_ODD_ROW[direction.ordinal()];
		}

		// A neighbour outside the map reads as grass through getTileTypeAt.
		return getTileTypeAt(offset.x + tileX, offset.y + tileY);
	}

	public void setBinaryMapData(FileHandle file) {

		try {
			// If reading fails, a logout event is posted and bytes keep their previous value,
			// which is null on the first load.
			bytes = file.readBytes();
		} catch (Exception e) {
			TW2Log.e("Error loading map file. Forcing Logout.,", e);
			Otto.getBus().post(new EventLogout(true));
		}
	}

	/**
	 * Reads the 5 bits of one tile.
	 *
	 * @param bytes binary tile data
	 * @param position index position
	 * @param byteCount byte count
	 * @return one tile
	 */
	private int readBitsAt(byte[] bytes, int position, int byteCount) {
		int bytePosition;

		int bits = 0;

		// Every 8 tiles fill 40 bits, or 5 bytes. Tile 2005 is slot 5 of group 250, so its group
		// starts at byte 1250, and its bits 25 to 29 are read from byte 1253 shifted right by 2.
		bytePosition = position % 8;

		position -= bytePosition;
		position = position / 8;
		position *= TILE_BIT_COUNT;

		// A full 5-byte group must lie before the last 4 bytes of the array; otherwise the tile
		// reads as 16, which decodes as border_province.
		if (position >= 0 && position < byteCount - 4) {
			// depend on position mode 8 (remainder of the byte)

			switch (bytePosition) {

					case 0:
						// Bytes are read most significant bit first, so slot 0 is the top 5 bits
						// of the first byte.
						bits = getUint8(bytes, position) >> 3;
						break;

					case 1:
						bits = (getUint8(bytes, position) << 2) + (getUint8(bytes, position + 1) >> 6);
						break;

					case 2:
						bits = (getUint8(bytes, position + 1) >> 1);
						break;

					case 3:
						bits = (getUint8(bytes, position + 1) << 4) + (getUint8(bytes, position + 2) >> 4);
						break;

					case 4:
						bits = (getUint8(bytes, position + 2) << 1) + (getUint8(bytes, position + 3) >> 7);
						break;

					case 5:
						bits = (getUint8(bytes, position + 3) >> 2);
						break;

					case 6:
						bits = (getUint8(bytes, position + 3) << 3) + (getUint8(bytes, position + 4) >> 5);
						break;

					case 7:
						bits = getUint8(bytes, position + 4);
						break;
			}

			// The mask drops the higher bits left over from shifting a preceding byte left.
			bits = bits & 31; // bit mask 31 = binary 11111
		} else {
			bits = 16;
		}

		return bits;
	}

	// just converts a byte value into an unsigned integer
	private int getUint8(byte[] bytes, int iter) {
		// Masking with 0xFF stops sign extension, so byte -1 becomes 255.
		return bytes[iter] & 0xFF;
	}

	public float getPixelPositionX(int tileX, int tileY) {
		float tileWidth = MapData.getTileWidth();
		float offset = 0;

		// Odd rows shift half a tile right; with a 136-unit tile, tile (2,1) starts at x = 272 +
		// 68 = 340.
		if (tileY % 2 != 0) {
			offset = 0.5f * tileWidth;
		}

		return tileWidth * tileX + offset;
	}

	public float getPixelPositionY(int tileY) {
		float tileHeight = MapData.getTileHeight();

		// Together with the next line, this gives y = -0.75 * h * tileY - h, so rows run downward
		// in steps of three quarters of a tile. With h = 98 and tileY = 2, y is -245.
		float offset = 0.25f * tileHeight * tileY;
		return -tileY * tileHeight + offset - tileHeight;
	}

	public float getVillageOffsetX(int tileX, int tileY) {
		return getPixelPositionX(tileX, tileY) + MapData.villageScreenSize * 0.5f;
	}

	public float getVillageOffsetY(int tileY, float villageHeight) {
		return getPixelPositionY(tileY) + 0.5F * villageHeight;
	}

	public void getTilePosition(int xIn, int yIn, Vector2 returnValue) {

		int x = xIn;
		// The y value is negated to match getPixelPositionY, where map rows grow toward negative
		// y.
		int y = -yIn;
		// Taking tile space in mind
		float tileHeight = MapData.getTileHeight() * 3 * 0.25f;
		float tileWidth = MapData.getTileWidth();

		// Get position in grid row and column
		int row = (int) Math.floor(y / tileHeight);
		int collumn = 0;
		if (row % 2 != 0) {
			collumn = (int) Math.floor((x - MapData.getTileWidth() * 0.5f) / tileWidth);
		} else {
			collumn = (int) Math.floor(x / tileWidth);
		}

		// calculate pixel position within grid cell
		float offsetX = (x + (row % 2 != 0 ? MapData.getTileWidth() * 0.5f : 0)) % tileWidth;
		float offsetY = y % tileHeight;

		boolean isInTop = false;
		// Only the upper third of a band is shared with the row above. The two line tests check
		// whether the point lies below the sloped top edges, which keeps it in this row, or above
		// them.
		if (offsetY <= tileHeight / 3) {
			if ((offsetX <= tileWidth * 0.5f) && (tileHeight / 3 * offsetX + 0.5f * tileWidth * offsetY - 0.5f * tileWidth * (tileHeight / 3) > 0.0f)) {
				isInTop = true;
			} else if ((offsetX > tileWidth * 0.5f) && (tileHeight / 3 * (offsetX - 0.5f * tileWidth) - 0.5f * tileWidth * offsetY < 0.0f)) {
				isInTop = true;
			}
		} else {
			isInTop = true;
		}

		// A point above the sloped edges belongs to the row above. Its column depends on the row
		// parity and on which half of the cell was hit.
		if (isInTop) {
			returnValue.set(collumn, row);
		} else {
			if (row % 2 != 0) {
				if (offsetX <= tileWidth * 0.5f) {
					returnValue.set(collumn, row - 1);
				} else {
					returnValue.set(collumn + 1, row - 1);
				}
			} else {
				if (offsetX <= tileWidth * 0.5f) {
					returnValue.set(collumn - 1, row - 1);
				} else {
					returnValue.set(collumn, row - 1);
				}
			}
		}
	}
}
