/*
 * Village graphic for a building upgrade, tying a z-index and file name to the building type it
 * belongs to.
 */
package com.soldelin.tw2.libgdx.assets.graphics;

import com.soldelin.tw2.data.GameEntityTypes;

public class UpgradeGraphic extends AbstractVillageGraphic {
    private String upgradeName;
    private String fileName;
    private GameEntityTypes.Building buildingType;

    public UpgradeGraphic(final int pZIndex,
                          final String pUpgradeName,
                          final String pFileName,
                          final GameEntityTypes.Building pBuildingType) {
        // Unlike BuildingGraphic, the file name becomes the texture region name here, and the
        // upgrade name is kept only in its own field.
        super(pZIndex, pFileName);
        upgradeName = pUpgradeName;
        fileName = pFileName;
        buildingType = pBuildingType;
    }

    public GameEntityTypes.Building getBuildingType() {
        return buildingType;
    }
}
