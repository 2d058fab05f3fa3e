/*
 * Describes one building layer in a village: its building type, file name, level and wall level,
 * and flags that mark it as a shadow, reflection, construction site or building place.
 * isBaseGraphic combines those flags with the wall level to pick out the plain building image. A
 * boundary polygon is stored as given from outside. The popup anchor is derived by
 * setPopupPosition from the village offset, the village screen height and the building type's
 * coordinates.
 */
package com.soldelin.tw2.libgdx.assets.graphics;

import com.badlogic.gdx.math.Vector2;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.MapData;

public class BuildingGraphic extends AbstractVillageGraphic {
    private float[] boundaryPolygon;
    private String name;
    private String fileName;
    private GameEntityTypes.Building baseType;
    private boolean shadow;
    private boolean constructionSite;
    private boolean buildingPlace;
    private boolean reflection;
    private int wallLevel;
    private int level;
    private Vector2 popupPosition;

    public BuildingGraphic(final String pName,
                           final String pFileName,
                           final GameEntityTypes.Building pBuildingType,
                           final boolean pIsShadow,
                           final boolean pIsConstructionSite,
                           final boolean pIsBuildingPlace,
                           final boolean pIsReflection,
                           final int pZIndex,
                           final int pLevel,
                           final int pWallLevel) {
        // The building name doubles as the texture region name looked up for this graphic.
        super(pZIndex, pName);
        name = pName;
        fileName = pFileName;
        baseType = pBuildingType;

        constructionSite = pIsConstructionSite;
        buildingPlace = pIsBuildingPlace;
        wallLevel = pWallLevel;
        reflection = pIsReflection;

        shadow = pIsShadow;

        level = pLevel;
    }

    /**
     * x runs right from the village's left edge, while the type's y is subtracted from the
     * village's top edge (offsetY + height). For example, an offset of (100, 50), a height of 400,
     * a scale factor of 2 and type values (60, 80) give (100 + 60, 450 - 80) = (160, 370).
     */
    public static Vector2 computePopupPosition(float villageOffsetX, float villageOffsetY, float villageScreenHeight, GameEntityTypes.Building baseType) {
        return new Vector2(
                villageOffsetX + MapData.villageScreenScaleFactor * 0.5f * baseType.getX(),
                villageOffsetY + villageScreenHeight -
                        MapData.villageScreenScaleFactor * 0.5f * baseType.getY()
        );
    }

    public float[] getBoundaryPolygon() {
        return boundaryPolygon;
    }

    /**
     * Only the array reference is stored, so later changes the caller makes to the array show
     * through getBoundaryPolygon.
     */
    public void setBoundaryPolygon(final float[] boundaryPolygons) {
        boundaryPolygon = boundaryPolygons;
    }

    public boolean isShadow() {
        return shadow;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLevel() {
        return level;
    }

    public Vector2 getPosition() {
        return position;
    }

    public boolean isConstructionSite() {
        return constructionSite;
    }

    public boolean isBuildingPlace() {
        return buildingPlace;
    }

    /**
     * A layer counts as base only if none of the four flags is set and the wall level is negative.
     * A layer with wallLevel 0 or above is a wall layer and never counts as base, even with all
     * flags false.
     */
    public boolean isBaseGraphic() {
        return (!isBuildingPlace() && !isConstructionSite() && !isReflection() && !isShadow() && getWallLevel() < 0);
    }

    public boolean isReflection() {
        return reflection;
    }

    public int getWallLevel() {
        return wallLevel;
    }

    public GameEntityTypes.Building getBaseType() {
        return baseType;
    }

    /**
     * This must run before getPopupPosition, which otherwise returns null. It has to be called
     * again if the village offset or height changes.
     */
    public void setPopupPosition(final float villageOffsetX, final float villageOffsetY, final float villageScreenHeight) {
        popupPosition = computePopupPosition(villageOffsetX, villageOffsetY, villageScreenHeight, getBaseType());
    }

    public Vector2 getPopupPosition() {
        return popupPosition;
    }
}
