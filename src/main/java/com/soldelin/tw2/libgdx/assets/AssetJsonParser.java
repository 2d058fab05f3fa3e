/*
 * Loads the village building graphics. It reads the packed building atlas, the buildings.json
 * asset definition and the building_polygons.json click polygons, then links them into one
 * BuildingAssetSet per building type. loadTexturesAndSpecification runs the work in a fixed order:
 * parseAssetDefinition fills the three maps from the JSON, loadClickDetectionPolygons attaches
 * polygons to building graphics, loadTextures gives each graphic its atlas region and alpha mask,
 * and initializeBuildingAssets turns each set's per-level texture names into graphic arrays.
 * Church and chapel come in a default and a hamam variant, which are held in fields and kept out
 * of the building map until setUseHamamInsteadOfChurch chooses a pair.
 */
package com.soldelin.tw2.libgdx.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.soldelin.tw2.TW2Configuration;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.assets.graphics.AbstractVillageGraphic;
import com.soldelin.tw2.libgdx.assets.graphics.BuildingGraphic;
import com.soldelin.tw2.libgdx.assets.graphics.UpgradeGraphic;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskTextureAtlas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetJsonParser {

    /**
     * Log tag shared by every message from this parser.
     */
    private static final String TAG = AssetJsonParser.class.getSimpleName();

    /**
     * Atlas owned by this parser; it is released by dispose or when loadTexturesAndSpecification
     * runs again.
     */
    private AlphaMaskTextureAtlas textureAtlasVillage;

    /**
     * The four quarters of the village background, looked up by fixed region names;
     * getVillageWidth and getVillageHeight add their original sizes together.
     */
    private TextureAtlas.AtlasRegion villageBackgroundLeftTop;
    private TextureAtlas.AtlasRegion villageBackgroundRightTop;
    private TextureAtlas.AtlasRegion villageBackgroundLeftBottom;
    private TextureAtlas.AtlasRegion villageBackgroundRightBottom;

    /**
     * Church and chapel variants parsed from buildings.json; parseBuildings stores them here
     * instead of in the returned building map.
     */
    private BuildingAssetSet defaultChurchAssetSet;
    private BuildingAssetSet defaultChapelAssetSet;
    private BuildingAssetSet hamamChurchAssetSet;
    private BuildingAssetSet hamamChapelAssetSet;

    /**
     * Filled by Gson from building_polygons.json and only read by loadClickDetectionPolygons.
     */
    private TexturePolygons texturePolygons;

    /**
     * Opened in loadTexturesAndSpecification, then read through and closed by
     * parseAssetDefinition.
     */
    private JsonReader assetJsonReader;

    /**
     * Building type to asset set; parseAssetDefinition replaces this map as a whole, and church
     * and chapel appear in it only after setUseHamamInsteadOfChurch.
     */
    private Map<GameEntityTypes.Building, BuildingAssetSet> buildingTypeToAsset = new HashMap<GameEntityTypes.Building, BuildingAssetSet>();
    /**
     * Keyed by the key of each non-upgrade entry under "_files"; loadTexture strips that key's
     * extension to find the atlas region.
     */
    private Map<String, BuildingGraphic> textureNameToVillageGraphic = new HashMap<String, BuildingGraphic>();
    /**
     * Keyed by the "name" attribute of each upgrade entry under "_files", so two upgrades with the
     * same name keep only the last one.
     */
    private Map<String, UpgradeGraphic> upgradeNameToUpgradeGraphic = new HashMap<String, UpgradeGraphic>();

    public AssetJsonParser() {}

    /**
     * Call this if you want to replace the default church and chapel with the hamam version, or back to the defaults.
     */
    public void setUseHamamInsteadOfChurch(boolean useHamam) {
        // The chosen sets come from fields that are filled while parsing, so call this after
        // loadTexturesAndSpecification; a later reload replaces the map and the choice must be
        // made again.
        if (useHamam) {
            buildingTypeToAsset.put(GameEntityTypes.Building.church, hamamChurchAssetSet);
            buildingTypeToAsset.put(GameEntityTypes.Building.chapel, hamamChapelAssetSet);
        } else {
            buildingTypeToAsset.put(GameEntityTypes.Building.church, defaultChurchAssetSet);
            buildingTypeToAsset.put(GameEntityTypes.Building.chapel, defaultChapelAssetSet);
        }
    }

    public void loadTexturesAndSpecification() {

        // Releases the atlas from a previous load before the new one replaces it.
        if (textureAtlasVillage != null){
            textureAtlasVillage.dispose();
        }

        // Load textures
        final FileHandle fileHandle = TW2Utilities.getAtlasPackFileHandle(TW2Configuration.TextureAtlasTypes.Buildings);
        textureAtlasVillage = new AlphaMaskTextureAtlas(fileHandle);

        // Load and parse configuration file
        final FileHandle assetJsonFile = Gdx.files.internal("textures/buildings.json");
        // Only opened here; parsing happens later in parseAssetDefinition, once the polygons and
        // background regions are ready.
        assetJsonReader = new JsonReader(assetJsonFile.reader());

        // Load the polygons for click detection
        final FileHandle polygonJsonFile = Gdx.files.internal("textures/building_polygons.json");
        final JsonReader polygonJsonReader = new JsonReader(polygonJsonFile.reader());
        // The finally block closes the polygon reader even when Gson throws, and a failed close is
        // only logged.
        try {
            texturePolygons = new Gson().fromJson(polygonJsonReader, TexturePolygons.class);
        } finally {
            try {
                polygonJsonReader.close();
            } catch (IOException e) {
                TW2Log.e(TAG, "Can not close polygon file.", e);
            }
        }

        // Parse texture regions for four village background textures
        villageBackgroundLeftTop = textureAtlasVillage.findRegion("bg_uncr_left_top");
        villageBackgroundRightTop = textureAtlasVillage.findRegion("bg_uncr_right_top");
        villageBackgroundLeftBottom = textureAtlasVillage.findRegion("bg_uncr_left_bottom");
        villageBackgroundRightBottom = textureAtlasVillage.findRegion("bg_uncr_right_bottom");

        // Order matters: each of the following steps reads the maps that parseAssetDefinition
        // fills, and loadClickDetectionPolygons needs texturePolygons from above.
        parseAssetDefinition();
        loadClickDetectionPolygons();
        loadTextures();
        initializeBuildingAssets();
        TW2Log.i(TAG, "Loaded " + textureNameToVillageGraphic.size() + " textures for " + buildingTypeToAsset.size() + " buildings.");
    }

    /**
     * The loop covers the sets in the building map; church and chapel are not in that map yet, so
     * all four variants are handled separately below.
     */
    private void initializeBuildingAssets() {
        for (Map.Entry<GameEntityTypes.Building, BuildingAssetSet> entry : buildingTypeToAsset.entrySet()) {
            BuildingAssetSet buildingAssetSet = entry.getValue();
            initializeBuildingAsset(buildingAssetSet);
        }
        initializeBuildingAsset(defaultChurchAssetSet);
        initializeBuildingAsset(defaultChapelAssetSet);
        initializeBuildingAsset(hamamChurchAssetSet);
        initializeBuildingAsset(hamamChapelAssetSet);
    }

    /**
     * Resolves names to graphics level by level, e.g. level 3 with
     * {"house_3.png","house_3_shadow.png"} gives a two-element array in the same order; a name
     * missing from textureNameToVillageGraphic leaves a null in its slot.
     */
    private void initializeBuildingAsset(BuildingAssetSet buildingAssetSet) {
        Map<Integer, String[]> textureNameByLevelMap = buildingAssetSet.getTextureNamesMap();
        Map<Integer, BuildingGraphic[]> textureByLevelMap = new HashMap<Integer, BuildingGraphic[]>();
        for (Map.Entry<Integer, String[]> textureNamesEntry: textureNameByLevelMap.entrySet()) {
            int buildingLevel = textureNamesEntry.getKey();
            String[] textureNames = textureNamesEntry.getValue();
            BuildingGraphic[] textures = new BuildingGraphic[textureNames.length];
            // Now collect all the textures accordingly
            for (int textureNameIndex = 0; textureNameIndex < textureNames.length; textureNameIndex++) {
                textures[textureNameIndex] = textureNameToVillageGraphic.get(textureNames[textureNameIndex]);
            }
            textureByLevelMap.put(buildingLevel, textures);
        }
        buildingAssetSet.setTexturesMap(textureByLevelMap);
    }

    public AlphaMaskTextureAtlas getTextureAtlasVillage() {
        return textureAtlasVillage;
    }

    public TextureAtlas.AtlasRegion getVillageBackgroundLeftTop() {
        return villageBackgroundLeftTop;
    }

    public TextureAtlas.AtlasRegion getVillageBackgroundRightTop() {
        return villageBackgroundRightTop;
    }

    public TextureAtlas.AtlasRegion getVillageBackgroundLeftBottom() {
        return villageBackgroundLeftBottom;
    }

    public TextureAtlas.AtlasRegion getVillageBackgroundRightBottom() {
        return villageBackgroundRightBottom;
    }

    /**
     * The village spans the two top quarters side by side, e.g. originalWidth 1024 + 1024 gives
     * 2048.
     */
    public int getVillageWidth() {
        return villageBackgroundLeftTop.originalWidth + villageBackgroundRightTop.originalWidth;
    }

    /**
     * The village height is the left column, top plus bottom, e.g. 1024 + 1024 gives 2048.
     */
    public int getVillageHeight() {
        return villageBackgroundLeftTop.originalHeight + villageBackgroundLeftBottom.originalHeight;
    }

    /**
     * Click polygons are matched by texture name without its extension; textures without a
     * non-empty polygon are counted and keep no boundary.
     */
    private void loadClickDetectionPolygons() {

        int notFoundCount = 0;

        // For each texture, look up a collision polygon
        for (Map.Entry<String, BuildingGraphic> entry: textureNameToVillageGraphic.entrySet()){
            String textureName = entry.getKey();
            if (entry.getValue() instanceof BuildingGraphic){ // Only buildings are clickable - not upgrades
                BuildingGraphic buildingGraphic = entry.getValue();

                // Strip away the suffix
                String textureNameWithoutExtension;
                // Only a dot after the first character counts as an extension, so "farm_1.png"
                // becomes "farm_1" while ".png" or "farm" stays unchanged.
                if (textureName.lastIndexOf(".") > 0){
                    textureNameWithoutExtension = textureName.substring(0, textureName.lastIndexOf("."));
                } else {
                    textureNameWithoutExtension = textureName;
                }

                // TexturePolygons caches each name it finds, so repeated lookups of the same name
                // skip its list scan.
                float[] polygons = texturePolygons.getPolygon(textureNameWithoutExtension);
                if (polygons != null && polygons.length > 0){
                    buildingGraphic.setBoundaryPolygon(polygons);
                } else {
                    notFoundCount ++;
                }
            }
        }

        TW2Log.d(AssetJsonParser.class.getSimpleName(), notFoundCount + " textures have no click polygon.");
    }

    /**
     * Releases the village texture atlas.
     */
    public void dispose() {
        textureAtlasVillage.dispose();
    }

    /**
     * Uploads the village textures to the GPU memory and assigns the texture regions to the graphics.
     */
    private void loadTextures() {

        // The array length is taken from the number of texture keys.
        String[] regionsToLoad = new String[textureNameToVillageGraphic.keySet().toArray(new String[textureNameToVillageGraphic.keySet().size()]).length];
        TextureToGPULoader.load(textureAtlasVillage, regionsToLoad);

        // Building graphics are looked up by their map key, which holds the file name with
        // extension.
        for (Object o : textureNameToVillageGraphic.entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, AbstractVillageGraphic> textureEntry = (Map.Entry<String, AbstractVillageGraphic>) o;
            String textureName = textureEntry.getKey();
            AbstractVillageGraphic buildingGraphics = textureEntry.getValue();
            loadTexture(buildingGraphics, textureName);
        }

        // Upgrades are looked up by the region name stored on the graphic, not by their map key,
        // which is the upgrade name.
        for (Object o : upgradeNameToUpgradeGraphic.entrySet()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, AbstractVillageGraphic> textureEntry = (Map.Entry<String, AbstractVillageGraphic>) o;
            AbstractVillageGraphic buildingUpgrade = textureEntry.getValue();
            loadTexture(buildingUpgrade, buildingUpgrade.getTextureRegionName());
        }
    }

    /**
     * The region is the text before the last dot, e.g. "barracks_2.png" gives "barracks_2"; names
     * without a dot after the second character, or whose region is missing, are logged and leave
     * the graphic without a region.
     */
    private void loadTexture(AbstractVillageGraphic villageGraphic, String textureName) {

        // Get the region name from the file: remove the suffix
        final int extensionIndex = textureName.lastIndexOf(".");
        if (extensionIndex > 1){
            final String regionName = textureName.substring(0, extensionIndex);
            TextureAtlas.AtlasRegion atlasRegion = textureAtlasVillage.findRegion(regionName);
            if (atlasRegion != null){
                // The alpha mask is taken from the same atlas so that it matches the region.
                villageGraphic.setTextureRegion(atlasRegion, textureAtlasVillage.getAlphaMask(atlasRegion));
            } else {
                TW2Log.e(TAG, "GRAPHIC TextureRegion " + regionName + " not found in TextureAtlas.");
            }
        } else {
            TW2Log.e(TAG, "GRAPHICS Texture name not valid: " + textureName);
        }
    }

    /**
     * Parse the file containing the asset definition for all buildings.
     */
    private void parseAssetDefinition() {

        // Only the top-level keys "buildings" and "_files" are read; "upgrades" and any unknown
        // key are skipped whole, so the reader stays in step with the JSON.
        try {
            // Parse the whole JSON tree.
            assetJsonReader.beginObject();
            while (assetJsonReader.hasNext()) {
                final String attributeName = assetJsonReader.nextName();
                if (attributeName.equals("buildings")) {
                    // The building map is replaced here rather than merged, so entries from an
                    // earlier load are dropped.
                    buildingTypeToAsset = parseBuildings(assetJsonReader);
                } else if (attributeName.equals("_files")) {
                    parseFiles(assetJsonReader);
                } else if (attributeName.equals("upgrades")) {
                    // Upgrades are not parsed here
                    assetJsonReader.skipValue();
                } else {
                    assetJsonReader.skipValue();
                }
            }
            assetJsonReader.endObject();
            // The reader is closed only after a full, successful pass; an IOException is logged
            // and leaves the maps partly filled.
            assetJsonReader.close();
        } catch (IOException e) {
            TW2Log.e(TAG, "Can not read asset definition file.", e);
        }
    }

    /**
     * Reads the _files part of the asset definition.
     */
    private void parseFiles(JsonReader currentJsonReader) {

        // Each key under "_files" is a texture name whose value is an object of attributes;
        // unknown or unsupported attributes are skipped so the next nextName call lines up.
        try {
            currentJsonReader.beginObject();
            while (currentJsonReader.hasNext()) {
                final String textureName = currentJsonReader.nextName();
                currentJsonReader.beginObject();

                // Defaults for attributes an entry leaves out: no wall is -1, level and z index
                // are 0, and all flags are false.
                String name = null;
                String filename = null;
                String baseType = null;

                boolean isUpgrade = false;
                boolean isShadow = false;
                boolean isConstructionSite = false;
                boolean isBuildingPlace = false;
                boolean isReflection = false;

                int zIndex = 0;
                int level = 0;
                int wallLevel = -1;

                while (currentJsonReader.hasNext()) {
                    final String attributeName = currentJsonReader.nextName();
                    if (attributeName.equals("is_shadow")) {
                        isShadow = currentJsonReader.nextBoolean();
                    } else if (attributeName.equals("name")) {
                        name = currentJsonReader.nextString();
                    } else if (attributeName.equals("level")) {
                        level = currentJsonReader.nextInt();
                    } else if (attributeName.equals("filename")) {
                        filename = currentJsonReader.nextString();
                    } else if (attributeName.equals("is_night")) {
                        // Unsupported
                        currentJsonReader.skipValue();
                    } else if (attributeName.equals("base_type")) {
                        baseType = currentJsonReader.nextString();
                    } else if (attributeName.equals("is_upgrade")) {
                        isUpgrade = currentJsonReader.nextBoolean();
                    } else if (attributeName.equals("x") || attributeName.equals("y")) {
                        // Unsupported
                        currentJsonReader.skipValue();
                    } else if (attributeName.equals("z")) {
                        zIndex = currentJsonReader.nextInt();
                    } else if (attributeName.equals("is_construction_site")) {
                        isConstructionSite = currentJsonReader.nextBoolean();
                    } else if (attributeName.equals("is_build_place")) {
                        isBuildingPlace = currentJsonReader.nextBoolean();
                    } else if (attributeName.equals("is_reflection")) {
                        isReflection = currentJsonReader.nextBoolean();
                    } else if (attributeName.equals("wall_level")) {
                        wallLevel = currentJsonReader.nextInt();
                    } else {
                        currentJsonReader.skipValue();
                    }
                }
                // Closing the attribute object before building the graphic keeps the reader at the
                // next texture key.
                currentJsonReader.endObject();
                final GameEntityTypes.Building buildingBaseType = GameEntityTypes.Building.fromBackendName(baseType);
                // Upgrades go into their own map keyed by name; all other entries become building
                // graphics keyed by the texture name.
                if (isUpgrade) {
                    upgradeNameToUpgradeGraphic.put(name, new UpgradeGraphic(zIndex, name, filename, buildingBaseType));
                } else {
                    BuildingGraphic villageGraphic = new BuildingGraphic(name, filename, buildingBaseType, isShadow, isConstructionSite, isBuildingPlace, isReflection, zIndex, level, wallLevel);
                    textureNameToVillageGraphic.put(textureName, villageGraphic);
                }
            }
            currentJsonReader.endObject();
        } catch (IOException e) {
            TW2Log.e(TAG, "buildings.json damaged", e);
        }
    }

    /**
     * Fills and returns a fresh map, while the church and chapel variants are stored in fields
     * instead, and on an IOException the entries read so far are still returned.
     */
    private Map<GameEntityTypes.Building, BuildingAssetSet> parseBuildings(JsonReader currentJsonReader) {
        Map<GameEntityTypes.Building, BuildingAssetSet> buildingTypeToAsset = new HashMap<GameEntityTypes.Building, BuildingAssetSet>();
        try {
            currentJsonReader.beginObject();
            while (currentJsonReader.hasNext()) {
                final String buildingName = currentJsonReader.nextName();
                // A name is classified by prefix and suffix, e.g. "chapel_hamam" gives chapel and
                // hamam, "church" gives default church, and "hamam" alone matches neither.
                boolean isChapel = buildingName.startsWith("chapel");
                boolean isChurch = !isChapel && buildingName.startsWith("church");
                boolean isHamam = (isChapel || isChurch) && buildingName.endsWith("_hamam");
                Map<Integer, String[]> levelToTextureNames = new HashMap<Integer, String[]>();
                currentJsonReader.beginObject();
                while (currentJsonReader.hasNext()) {
                    final String buildingLevelString = currentJsonReader.nextName();
                    // Only integer keys count as levels, e.g. "3" maps to the array under it; any
                    // other key is logged and its value skipped.
                    if (TW2Utilities.isInteger(buildingLevelString)) {
                        final String[] textureNames = parseStringArray(currentJsonReader);
                        int buildingLevel = Integer.parseInt(buildingLevelString);
                        levelToTextureNames.put(buildingLevel, textureNames);
                    } else {
                        TW2Log.e(TAG, "Can not parse attribute: " + buildingLevelString + " of building: " + buildingName + ".");
                        currentJsonReader.skipValue();
                    }
                }
                currentJsonReader.endObject();
                // Hamam variants bypass fromBackendName and are stored with the plain church or
                // chapel type.
                if (isHamam) {
                    if (isChurch) {
                        hamamChurchAssetSet = new BuildingAssetSet(GameEntityTypes.Building.church, levelToTextureNames);
                    } else if (isChapel) {
                        hamamChapelAssetSet = new BuildingAssetSet(GameEntityTypes.Building.chapel, levelToTextureNames);
                    }
                } else {
                    // A name that fromBackendName does not resolve to a type is logged and
                    // dropped, together with its level data.
                    GameEntityTypes.Building buildingType = GameEntityTypes.Building.fromBackendName(buildingName);
                    if (buildingType != null) {
                        BuildingAssetSet buildingAssetSet = new BuildingAssetSet(buildingType, levelToTextureNames);
                        if (isChurch) {
                            defaultChurchAssetSet = buildingAssetSet;
                        } else if (isChapel) {
                            defaultChapelAssetSet = buildingAssetSet;
                        } else {
                            buildingTypeToAsset.put(buildingType, buildingAssetSet);
                        }
                    } else {
                        TW2Log.e(TAG, "GRAPHIC Can not parse asset definition for building: " + buildingName);
                    }
                }
            }
            currentJsonReader.endObject();
        } catch (IOException e) {
            TW2Log.e(TAG, "Can not read building definitions.", e);
        }
        return buildingTypeToAsset;
    }

    /**
     * Reads one JSON array of strings in order, e.g. ["a.png","b.png"] gives a two-element array,
     * and an empty array gives length 0.
     */
    private String[] parseStringArray(JsonReader currentJsonReader) throws IOException {
        List<String> textureNamesList = new ArrayList<String>();
        currentJsonReader.beginArray();
        while (currentJsonReader.hasNext()) {
            String textureName = currentJsonReader.nextString();
            textureNamesList.add(textureName);
        }
        currentJsonReader.endArray();
        final String[] textureNames = new String[textureNamesList.size()];
        textureNamesList.toArray(textureNames);
        return textureNames;
    }

    /**
     * Returns the live map, so changes made by setUseHamamInsteadOfChurch are seen by holders of
     * this reference, but a reload replaces the map with a new one.
     */
    public Map<GameEntityTypes.Building, BuildingAssetSet> getBuildingTypeToAssetMap() {
        return buildingTypeToAsset;
    }

    /**
     * Returns the live upgrade map, which is filled in place as "_files" is parsed.
     */
    public Map<String, UpgradeGraphic> getUpgradeNameToUpgradeGraphic() {
        return upgradeNameToUpgradeGraphic;
    }
}
