package com.soldelin.tw2.libgdx.assets;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.assets.graphics.BuildingGraphic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one building type's texture names per level and, once AssetJsonParser has linked them, the
 * graphics for each level.
 */
public class BuildingAssetSet{

    private Map<Integer, String[]> levelToTextureNames = new HashMap<Integer, String[]>();
    private Map<Integer, BuildingGraphic[]> levelToTextures = new HashMap<Integer, BuildingGraphic[]>();
    private GameEntityTypes.Building buildingType;

    public BuildingAssetSet (GameEntityTypes.Building pBuildingType, Map<Integer, String[]> pLevelToTextureNames) {
        buildingType = pBuildingType;
        levelToTextureNames = pLevelToTextureNames;
    }

    public Map<Integer, String[]> getTextureNamesMap() {
        return levelToTextureNames;
    }
    public void setTexturesMap(Map<Integer, BuildingGraphic[]> textures){
        levelToTextures = textures;
    }

    /**
     * Gets all available textures for a given building level.
     */
    public BuildingGraphic[] getTextures(int level){
        BuildingGraphic[] graphics;
        // Direct lookup applies only while the level is below the number of level entries;
        // otherwise the highest key is used. E.g. with keys 1 to 3, level 5 gets level 3's
        // textures, and level 0 gets null.
        if (level < levelToTextures.size()){
            graphics = levelToTextures.get(level);
        } else {
            // Return textures for highest possible level
            int highestLevel = 0;
            // Because the search starts at 0, an empty map, or one with only negative keys, looks
            // up key 0.
            for (int levelValue : levelToTextures.keySet()) {
                if (levelValue > highestLevel){
                    highestLevel = levelValue;
                }
            }
            graphics = levelToTextures.get(highestLevel);
        }
        return graphics;
    }

    /**
     * Get the highest wall-level for a specific level of the building.
     *
     * @param buildingLevel - The level of the building (for example: THE MAIN BUILDING LEVEL)
     * @return - Returns 0 for no wall, returns 1-n for wall
     */
    public int getHighestWallTextureLevel(int buildingLevel){
        int highestLevel = 0;
        BuildingGraphic[] allTextures = getTextures(buildingLevel);
        // Throws if the level has no graphics array or holds a null slot. A wall_level of -1 never
        // beats the start value 0.
        for (int textureIndex = 0; textureIndex < allTextures.length; textureIndex++) {
            BuildingGraphic texture = allTextures[textureIndex];
            if (texture.getWallLevel() > highestLevel){
                highestLevel = texture.getWallLevel();
            }
        }
        return highestLevel;
    }

    /**
     * Return specific textures of a building by flags. Returns the base textures if no flags are set.
     * Reflections and shadows are always included.
     *
     * @param level (real level of the building, depends on if building are still in construction)
     * @param forConstructionSite Buildings in construction
     * @param forBuildingPlace Building place - empty place for construction
     * @return the matching textures, empty if there are none
     */
    public List<BuildingGraphic> getTextures(int level, boolean forConstructionSite, boolean forBuildingPlace) {

        List<BuildingGraphic> returnValue = new ArrayList<BuildingGraphic>();

        BuildingGraphic[] allTextures = getTextures(level);
        if (allTextures != null){
            // The checks are independent, so one texture can be added more than once, e.g. a
            // shadow that is also a reflection.
            for (BuildingGraphic texture: allTextures){

                // If no flags are set, add the base textures
                if (!forBuildingPlace && !forConstructionSite) {
                    if (texture.isBaseGraphic()) {
                        returnValue.add(texture);
                    }
                }
                if (texture.isBuildingPlace() && forBuildingPlace && !texture.isReflection()){
                    returnValue.add(texture);
                }
                if (texture.isConstructionSite() && forConstructionSite && !texture.isReflection()){
                    returnValue.add(texture);
                }
                if (texture.isReflection()){
                    returnValue.add(texture); // Always
                }
                if (texture.isShadow()){
                    returnValue.add(texture); // Always
                }
            }
        }
        return returnValue;
    }

    public GameEntityTypes.Building getType() {
        return buildingType;
    }
}
