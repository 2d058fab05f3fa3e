/*
 * Loads the map tile atlas and the UI atlas, resolves named regions into fixed arrays and
 * per-category arrays, and answers per-tile texture lookups for map drawing. The constructor
 * builds the category-to-name table. loadMapTextures must run before any getter, because it fills
 * the region arrays and, through loadTexturesToGPU, the category map the getters index into. Tile,
 * landmark and tree variants are chosen from the tile coordinates through TW2Utilities helpers.
 * River overlays are chosen by a six-bit mask of which neighbours are water.
 */
package com.soldelin.tw2.libgdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Configuration.TextureAtlasTypes;
import com.soldelin.tw2.TW2Configuration.TextureDensities;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.TileNeighbourship;
import com.soldelin.tw2.data.GameEntityTypes.TileOverlayTypes;
import com.soldelin.tw2.data.GameEntityTypes.TileType;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskTextureAtlas;

import java.util.HashMap;
import java.util.Map;

/**
 * Contains all Map based textures for Tiles
 */
public class TextureStore {

    /**
     * Single-bit flags that getRiverTexture combines into a neighbour mask from 0 to 63, one bit
     * per neighbour in the order listed there.
     */
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_0 = 1;
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_1 = 1 << 1;
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_2 = 1 << 2;
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_3 = 1 << 3;
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_4 = 1 << 4;
    private static final byte TILE_MAP_RIVER_OVERLAY_BIT_5 = 1 << 5;
    private static final String TAG = TextureStore.class.getSimpleName();

    private AlphaMaskTextureAtlas textureAtlasTiles;
    private AlphaMaskTextureAtlas textureAtlasUI;
    /**
     * Indices 0 to 5 hold the six town variants and index 6 holds the fortress, so callers pass 0
     * to 6.
     */
    private TextureAtlas.AtlasRegion[] villageTileDayTextures = new TextureAtlas.AtlasRegion[7];
    /**
     * Same layout as villageTileDayTextures (six variants, then the fortress at 6), read from the
     * tiles atlas.
     */
    private TextureAtlas.AtlasRegion[] barbVillageTileDayTextures = new TextureAtlas.AtlasRegion[7];
    /**
     * Read from the UI atlas, not the tiles atlas; index 6 is the fortress icon.
     */
    private TextureAtlas.AtlasRegion[] villageZoomIconTextures = new TextureAtlas.AtlasRegion[7];
    /**
     * Ten entries. getLandmarkTexture uses the array length as the bound passed to xorShift.
     */
    private TextureAtlas.AtlasRegion[] landmarkTextures = new TextureAtlas.AtlasRegion[10];
    private TextureAtlas.AtlasRegion villageSelectionHighlight;
    /**
     * Filled by loadTexturesToGPU. The keys are the tree and river overlay names, each base
     * TileType name and each base type's transitionKey. A slot holds null where the atlas has no
     * region of that name.
     */
    private Map<String, TextureAtlas.AtlasRegion[]> categoryToMapTextures = new HashMap<>();
    private Map<String, String[]> mapViewTextureNames;
    private TextureAtlas.AtlasRegion provinceBorderHorizontal;
    private TextureAtlas.AtlasRegion provinceBorderVertical;
    private TextureAtlas.AtlasRegion borderTile;

    public TextureStore() {

        // Registers this instance on the shared event bus so it can receive posted events.
        Otto.getBus().register(this);
        // Built once here; loadTexturesToGPU reuses the same name lists on every reload.
        this.mapViewTextureNames = getMapViewTextureNames();
    }


    public void loadMapTextures() {

        // Disposes the previous tiles atlas before replacing it, so repeated loads release its
        // textures.
        if (null != this.textureAtlasTiles) {

            this.textureAtlasTiles.dispose();
        }

        FileHandle fileHandleTiles = TW2Utilities.getAtlasPackFileHandle(TextureAtlasTypes.Tiles);
        this.textureAtlasTiles = new AlphaMaskTextureAtlas(fileHandleTiles);

        // The UI atlas path is always built for XHDPI under textures/, while the tiles handle is
        // chosen by getAtlasPackFileHandle.
        FileHandle fileHandleRingMenu = Gdx.files.internal("textures/" + TW2Utilities.getAtlasPackFilePath(TextureAtlasTypes.UI, TextureDensities.XHDPI));
        // The UI atlas is created only on the first call where its file exists. Later calls keep
        // the existing atlas and highlight region.
        if (null == this.textureAtlasUI && fileHandleRingMenu.exists()) {

            this.textureAtlasUI = new AlphaMaskTextureAtlas(fileHandleRingMenu);
            this.villageSelectionHighlight = this.textureAtlasUI.findRegion("VillageSelectionHighlight");
        }
        else if (!fileHandleRingMenu.exists()) {
            TW2Log.e(TAG, "Could not find file for ring menu TextureAtlas in " + fileHandleRingMenu.path());
        }

        // day Textures
        this.villageTileDayTextures[0] = this.textureAtlasTiles.findRegion("town01");
        this.villageTileDayTextures[1] = this.textureAtlasTiles.findRegion("town02");
        this.villageTileDayTextures[2] = this.textureAtlasTiles.findRegion("town03");
        this.villageTileDayTextures[3] = this.textureAtlasTiles.findRegion("town04");
        this.villageTileDayTextures[4] = this.textureAtlasTiles.findRegion("town05");
        this.villageTileDayTextures[5] = this.textureAtlasTiles.findRegion("town06");

        this.villageTileDayTextures[6] = this.textureAtlasTiles.findRegion("fortress");

        // barb day textures
        this.barbVillageTileDayTextures[0] = this.textureAtlasTiles.findRegion("btown01");
        this.barbVillageTileDayTextures[1] = this.textureAtlasTiles.findRegion("btown02");
        this.barbVillageTileDayTextures[2] = this.textureAtlasTiles.findRegion("btown03");
        this.barbVillageTileDayTextures[3] = this.textureAtlasTiles.findRegion("btown04");
        this.barbVillageTileDayTextures[4] = this.textureAtlasTiles.findRegion("btown05");
        this.barbVillageTileDayTextures[5] = this.textureAtlasTiles.findRegion("btown06");
        this.barbVillageTileDayTextures[6] = this.textureAtlasTiles.findRegion("b-fortress");

        // landmarkTextures
        this.landmarkTextures[0] = this.textureAtlasTiles.findRegion("landmark01");
        this.landmarkTextures[1] = this.textureAtlasTiles.findRegion("landmark02");
        this.landmarkTextures[2] = this.textureAtlasTiles.findRegion("landmark03");
        this.landmarkTextures[3] = this.textureAtlasTiles.findRegion("landmark04");
        this.landmarkTextures[4] = this.textureAtlasTiles.findRegion("landmark05");
        this.landmarkTextures[5] = this.textureAtlasTiles.findRegion("landmark06");
        this.landmarkTextures[6] = this.textureAtlasTiles.findRegion("landmark07");
        this.landmarkTextures[7] = this.textureAtlasTiles.findRegion("landmark08");
        this.landmarkTextures[8] = this.textureAtlasTiles.findRegion("landmark09");
        this.landmarkTextures[9] = this.textureAtlasTiles.findRegion("landmark10");

        // village icons
        this.villageZoomIconTextures[0] = this.textureAtlasUI.findRegion("village-01");
        this.villageZoomIconTextures[1] = this.textureAtlasUI.findRegion("village-02");
        this.villageZoomIconTextures[2] = this.textureAtlasUI.findRegion("village-03");
        this.villageZoomIconTextures[3] = this.textureAtlasUI.findRegion("village-04");
        this.villageZoomIconTextures[4] = this.textureAtlasUI.findRegion("village-05");
        this.villageZoomIconTextures[5] = this.textureAtlasUI.findRegion("village-06");
        this.villageZoomIconTextures[6] = this.textureAtlasUI.findRegion("village-07-fortress");

        // province borders and the border tile
        this.provinceBorderHorizontal = this.textureAtlasTiles.findRegion("border-horizontal");
        this.provinceBorderVertical = this.textureAtlasTiles.findRegion("border-vertical");

        this.borderTile = this.textureAtlasTiles.findRegion("border");

        // load textures to GPU
        if (fileHandleTiles.exists()) {

            this.loadTexturesToGPU(this.textureAtlasTiles);
        }
    }

    /**
     * Each name array is resolved in order, so a name's position becomes the index the getters
     * use. For example, river-1 lands at 0 and each base type's landmark variant at 0.
     */
    private void loadTexturesToGPU(AlphaMaskTextureAtlas textureAtlas) {

        for (String categoryName : this.mapViewTextureNames.keySet()) {

            TextureAtlas.AtlasRegion[] loadedTextures = TextureToGPULoader.load(textureAtlas, this.mapViewTextureNames.get(categoryName));
            this.categoryToMapTextures.put(categoryName, loadedTextures);
        }
    }

    /**
     * Requires both atlases to have been created. The UI atlas is released first.
     */
    public void dispose() {

        this.textureAtlasUI.dispose();
        this.textureAtlasTiles.dispose();
    }

    /**
     * Keys use TileOverlayTypes and TileType toString values, plus transitionKey for transitions.
     * A transitionKey equal to another key would overwrite that entry.
     */
    private Map<String, String[]> getMapViewTextureNames() {

        Map<String, String[]> textureNameMap = new HashMap<>();

        // Trees
        String[] treeNames = new String[4];
        for (int i = 0; i < treeNames.length; i++) {

            treeNames[i] = "tree-" + (i + 1);
        }
        textureNameMap.put(TileOverlayTypes.tree.toString(), treeNames);

        // River
        String[] riverNames = new String[29];
        // Produces river-1 to river-29, matching the 29 indices used in getRiverTexture.
        for (int i = 0; i < riverNames.length; i++) {

            riverNames[i] = "river-" + (i + 1);
        }
        textureNameMap.put(TileOverlayTypes.river.toString(), riverNames);

        // Tiles
        for (TileType tileType : TileType.values()) {

            if (tileType.isBaseType) {

                // Seven slots: the landmark variant at 0, then six random variants.
                String[] tileTypeNames = new String[7];

                // landmark variant
                tileTypeNames[0] = tileType.toString().toLowerCase() + "-landmark";
                // Index i holds suffix i - 1, so for a type printed as Grass, index 1 is grass-0
                // and index 6 is grass-5.
                for (int i = 1; i < tileTypeNames.length; i++) {

                    tileTypeNames[i] = tileType.toString().toLowerCase() + "-" + (i - 1);
                }
                textureNameMap.put(tileType.toString(), tileTypeNames);

                // transition tiles
                String[] transitionNames = new String[TileNeighbourship.values.length];
                for (TileNeighbourship neighbourship : TileNeighbourship.values) {

                    transitionNames[neighbourship.ordinal()] = "transition-" + tileType.toString().toLowerCase() + "-" + neighbourship.ordinal();
                }
                textureNameMap.put(tileType.transitionKey, transitionNames);
            }
        }

        return textureNameMap;
    }

    /**
     * Gets the Texture for the {@link TileType} specified, considering landmark- and random tile- applications
     * @param tileType type of tile to retrieve
     * @param x unique X coordinate
     * @param y unique Y coordinate
     */
    public TextureAtlas.AtlasRegion getTexture(TileType tileType, int x, int y) {

        // Landmark types are redirected to their base type before the isBaseType test, so they
        // share that type's variants.
        if (null != tileType.landmarkBaseType) {

            // landmark tiles use the textures of their base type
            tileType = tileType.landmarkBaseType;
        }

        TextureAtlas.AtlasRegion region;

        if (tileType.isBaseType) {

            // Adds 1 to skip index 0, the landmark variant, leaving indices 1 to 6 for the random
            // variants. For example, a result of 0 picks the -0 variant at index 1.
            int pseudoRandomValue = (TW2Utilities.xorShift(x, y, 6) + 1);

            region = this.categoryToMapTextures.get(tileType.toString())[pseudoRandomValue]; // index 0 is landMark
        }
        else if (tileType.isBorder) {

            region = this.borderTile;
        }
        else {

            // A type that is neither a base type nor a border is logged, and the caller receives
            // null.
            TW2Log.e(TAG, "TextureInfo not found: " + tileType.toString());
            region = null;
        }

        return region;
    }

    /**
     * Returns the whole seven-entry array for a base type, landmark variant at 0. Returns null for
     * a type without an entry.
     */
    public TextureAtlas.AtlasRegion[] getTexturesForTileType(TileType tileType) {

        return this.categoryToMapTextures.get(tileType.toString());
    }

    /**
     * Gets the landmark texture for the given tile position
     * @param x x position in the world
     * @param y y position in the world
     * @return AtlasRegion containing the landmark texture for the tile position
     */
    public TextureAtlas.AtlasRegion getLandmarkTexture(int x, int y) {

        // The landmark chosen depends only on the coordinates and the bound of 10.
        return this.landmarkTextures[TW2Utilities.xorShift(x, y, this.landmarkTextures.length)];
    }

    /**
     * Looks up the transition region drawn for a neighbour of the given type on the given side. It
     * indexes by ordinal, so the neighbourship order must match the names built in
     * getMapViewTextureNames. Non-base neighbours get null.
     */
    public TextureAtlas.AtlasRegion getTexture(TileType neighbourTile, TileNeighbourship neighbourship) {

        if (neighbourTile.isBaseType) {

            return this.categoryToMapTextures.get(neighbourTile.transitionKey)[neighbourship.ordinal()];
        }
        else {

            return null;
        }
    }

    public TextureAtlas.AtlasRegion getTextureVillageSelectionHighlight() {

        return this.villageSelectionHighlight;
    }

    /**
     * Searches the UI atlas on every call instead of caching the region.
     */
    public TextureAtlas.AtlasRegion getUITexture(String textureName) {

        return this.textureAtlasUI.findRegion(textureName);
    }

    public AlphaMaskTextureAtlas getTextureAtlasUI() {

        return this.textureAtlasUI;
    }

    /**
     * Gets the texture of a tree overlay, if applicable for the given location.
     * @param x unique x position
     * @param y unique y position
     */
    public TextureAtlas.AtlasRegion getTreeTexture(int x, int y) {

        // The same coordinates give the same value, so a tile's tree overlay stays stable between
        // frames.
        int randomValue = TW2Utilities.treeRandomizer(x, y);

        // Remainders 3, 4 and 5 place a tree, and 0 to 2 place none. For example, 10 % 6 = 4 gives
        // a tree, and 10 % 4 = 2 picks tree-3. A negative value yields a remainder of at most 0 in
        // Java, so it places no tree.
        if (randomValue % 6 > 2) {

            return this.categoryToMapTextures.get(TileOverlayTypes.tree.toString())[randomValue % 4];
        }
        else {

            return null;
        }
    }

    /**
     * Gets the texture of river overlay for the given neighbour tile types.
     * @param left may be null, can be water or not
     * @param leftTop may be null, can be water or not
     * @param rightTop may be null, can be water or not
     * @param right may be null, can be water or not
     * @param rightBottom may be null, can be water or not
     * @param leftBottom may be null, can be water or not
     */
    public TextureAtlas.AtlasRegion getRiverTexture(TileType left, TileType leftTop, TileType rightTop, TileType right, TileType rightBottom, TileType leftBottom) {

        // A null neighbour, such as one outside the map, counts the same as a non-water neighbour.
        byte neighbourBitMask = 0;

        // bit 0 - left
        // bit 1 - top left
        // bit 2 - top right
        // bit 3 - right
        // bit 4 - bottom right
        // bit 5 - bottom left
        if (null != left && left.isWater) {

            // Plain assignment here gives the same result as OR because the mask is still 0.
            neighbourBitMask = TILE_MAP_RIVER_OVERLAY_BIT_0;
        }
        if (null != leftTop && leftTop.isWater) {

            neighbourBitMask |= TILE_MAP_RIVER_OVERLAY_BIT_1;
        }
        if (null != rightTop && rightTop.isWater) {

            neighbourBitMask |= TILE_MAP_RIVER_OVERLAY_BIT_2;
        }
        if (null != right && right.isWater) {

            neighbourBitMask |= TILE_MAP_RIVER_OVERLAY_BIT_3;
        }
        if (null != rightBottom && rightBottom.isWater) {

            neighbourBitMask |= TILE_MAP_RIVER_OVERLAY_BIT_4;
        }
        if (null != leftBottom && leftBottom.isWater) {

            neighbourBitMask |= TILE_MAP_RIVER_OVERLAY_BIT_5;
        }

        TextureAtlas.AtlasRegion region;
        // Null if the river category was never loaded. Indexing it below would then throw.
        TextureAtlas.AtlasRegion[] riverRegions = this.categoryToMapTextures.get(TileOverlayTypes.river.toString());

        // The fifteen masks with exactly two water neighbours map to indices 0 to 14. For example,
        // left plus right gives 1 + 8 = 9, which selects index 11, river-12.
        if (neighbourBitMask == 6) {

            region = riverRegions[0]; // river-1
        }
        else if (neighbourBitMask == 10) {

            region = riverRegions[1];
        }
        else if (neighbourBitMask == 18) {

            region = riverRegions[2];

        }
        else if (neighbourBitMask == 34) {

            region = riverRegions[3];

        }
        else if (neighbourBitMask == 3) {

            region = riverRegions[4];
        }
        else if (neighbourBitMask == 12) {

            region = riverRegions[5];
        }
        else if (neighbourBitMask == 20) {

            region = riverRegions[6];
        }
        else if (neighbourBitMask == 36) {

            region = riverRegions[7];
        }
        else if (neighbourBitMask == 5) {

            region = riverRegions[8];
        }
        else if (neighbourBitMask == 24) {

            region = riverRegions[9];
        }
        else if (neighbourBitMask == 40) {

            region = riverRegions[10];
        }
        else if (neighbourBitMask == 9) {

            region = riverRegions[11];
        }
        else if (neighbourBitMask == 48) {

            region = riverRegions[12];
        }
        else if (neighbourBitMask == 17) {

            region = riverRegions[13];
        }
        else if (neighbourBitMask == 33) {

            region = riverRegions[14];
        }
        else if (neighbourBitMask == 13) {

            region = riverRegions[15];
        }
        else if (neighbourBitMask == 25) {

            region = riverRegions[16];
        }
        else if (neighbourBitMask == 26) {

            region = riverRegions[17];
        }
        else if (neighbourBitMask == 50) {

            region = riverRegions[18];
        }
        else if (neighbourBitMask == 52) {

            region = riverRegions[19];
        }
        else if (neighbourBitMask == 37) {

            region = riverRegions[20];
        }
        else if (neighbourBitMask == 41) {

            region = riverRegions[21];
        }
        else if (neighbourBitMask == 11) {

            region = riverRegions[22];
        }
        else if (neighbourBitMask == 19) {

            region = riverRegions[23];
        }
        else if (neighbourBitMask == 22) {

            region = riverRegions[24];
        }
        else if (neighbourBitMask == 38) {

            region = riverRegions[25];
        }
        else if (neighbourBitMask == 44) {

            region = riverRegions[26];
        }
        else if (neighbourBitMask == 42) {

            region = riverRegions[27];
        }
        else if (neighbourBitMask == 21) {

            region = riverRegions[28];
        }
        else {

            TW2Log.e(TAG, "River texture not found for bitmask: " + Byte.toString(neighbourBitMask));
            region = null;
        }

        return region;
    }

    /**
     * pIndex selects 0 to 5 for the town variants or 6 for the fortress. Values outside 0 to 6
     * throw ArrayIndexOutOfBoundsException.
     */
    public TextureAtlas.AtlasRegion getVillageTileTexture(int pIndex, boolean barbarian) {

        if (barbarian) {

            return this.barbVillageTileDayTextures[pIndex];
        }
        else {

            return this.villageTileDayTextures[pIndex];
        }
    }

    /**
     * Same 0 to 6 index range as getVillageTileTexture, with the fortress icon at 6.
     */
    public TextureAtlas.AtlasRegion getVillageZoomIconTexture(int pIndex) {

        return this.villageZoomIconTextures[pIndex];
    }

    /**
     * Returns the atlas created by the latest loadMapTextures call. It is null before the first
     * call.
     */
    public AlphaMaskTextureAtlas getTextureAtlasTiles() {

        return this.textureAtlasTiles;
    }

    public TextureAtlas.AtlasRegion getProvinceBorderHorizontal() {

        return this.provinceBorderHorizontal;
    }

    public TextureAtlas.AtlasRegion getProvinceBorderVertical() {

        return this.provinceBorderVertical;
    }
}
