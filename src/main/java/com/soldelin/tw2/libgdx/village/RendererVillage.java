/*
 * Draws one village and handles taps on it. updateVillageView rebuilds a list of graphics from a
 * backend village event: it picks each building's textures by asset level, construction state and
 * a few special cases, adds upgrade and unit graphics, and can add animations before sorting by z.
 * render draws four background quadrants, then that list, then the per-type level indicators, and
 * the ring menu and popover when a building is selected. handleTab lets the ring menu take a tap
 * first, then tests level indicators before building polygons. Hit tests use the village offsets
 * stored by updateVillageView, so that method must run before taps resolve to buildings.
 */
package com.soldelin.tw2.libgdx.village;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.CommandZoomToPosition;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.animations.AnimationController;
import com.soldelin.tw2.libgdx.animations.AnimationGraphic;
import com.soldelin.tw2.libgdx.assets.AssetJsonParser;
import com.soldelin.tw2.libgdx.assets.BuildingAssetSet;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.assets.graphics.AbstractVillageGraphic;
import com.soldelin.tw2.libgdx.assets.graphics.BuildingGraphic;
import com.soldelin.tw2.libgdx.assets.graphics.UpgradeGraphic;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.libgdx.ringmenu.RendererRingMenuVillage;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelTechnology;
import com.soldelin.tw2.model.ModelVillageVillage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RendererVillage {

    /**
     * Draw list of buildings, upgrades, unit markers and animations, ordered by z after each
     * rebuild. updateVillageView, the animation toggles and render lock on this object while they
     * change or draw it.
     */
    private final List<AbstractVillageGraphic> villageGraphics = new ArrayList<AbstractVillageGraphic>();
    /**
     * Holds one indicator per GameEntityTypes.Building value, in values() order;
     * updateLevelIndicators matches indicators to types by that index.
     */
    private List<LevelIndicator> levelIndicators = new ArrayList<LevelIndicator>();
    /**
     * Scratch vector reused by doesPointHitIndicator so a tap check does not allocate.
     */
    private Vector3 cache = new Vector3();
    private MapData mapData;
    private AssetJsonParser assetJsonParser;
    private boolean showLevelIndicators;
    private TextureAtlas.AtlasRegion backgroundTextureLeftTop;
    private TextureAtlas.AtlasRegion backgroundTextureRightTop;
    private TextureAtlas.AtlasRegion backgroundTextureLeftBottom;
    private TextureAtlas.AtlasRegion backgroundTextureRightBottom;
    private Texture backgroundTextureAlphaMaskLeftTop;
    private Texture backgroundTextureAlphaMaskRightTop;
    private Texture backgroundTextureAlphaMaskLeftBottom;
    private Texture backgroundTextureAlphaMaskRightBottom;

    /**
     * World-space origin of the selected village, set by updateVillageView and read by hit tests,
     * bounds checks and the debug polygon; render works out its own offsets from the tile it is
     * given.
     */
    private float villageOffsetX;
    private float villageOffsetY;
    /**
     * Height of the drawn village area, derived from villageScreenSize and the asset aspect ratio
     * in the constructor; width is villageScreenSize itself.
     */
    private float screenHeight;
    private float screenWidth;

    private RendererRingMenuVillage rendererRingMenuVillage;
    private RendererBuildingPopover rendererBuildingPopover;
    private AnimationController animationController;

    /** variable whether the ringmenu is visible or not, because the logic of the selected Building is in the rendererRingMenuVillage */
    private boolean isRingMenuActive;

    /**
     * Sorts ascending by z, so graphics with lower z are drawn first and higher ones cover them.
     */
    private static Comparator buildingZIndexComparator = new Comparator<AbstractVillageGraphic>() {
            @Override
            public final int compare(AbstractVillageGraphic abstractVillageGraphic1, AbstractVillageGraphic abstractVillageGraphic2 ) {
                return Integer.valueOf(abstractVillageGraphic1.getZ()).compareTo(Integer.valueOf(abstractVillageGraphic2.getZ()));
            }
        };

    /**
     * Loads the four background quadrants and their alpha masks from the village atlas, sizes the
     * drawn area, and creates the ring menu, popover, animation controller and level indicators.
     */
    public RendererVillage(TextureStore textureStore, final MapData mapData, AssetJsonParser assetJsonParser) {
        this.mapData = mapData;
        this.assetJsonParser = assetJsonParser;
        this.villageGraphics.clear();

        this.showLevelIndicators = Settings.getBuildingLevelIndicator();

        this.backgroundTextureLeftTop = assetJsonParser.getVillageBackgroundLeftTop();
        this.backgroundTextureRightTop = assetJsonParser.getVillageBackgroundRightTop();
        this.backgroundTextureLeftBottom = assetJsonParser.getVillageBackgroundLeftBottom();
        this.backgroundTextureRightBottom = assetJsonParser.getVillageBackgroundRightBottom();
        int villageWidth = assetJsonParser.getVillageWidth();
        int villageHeight = assetJsonParser.getVillageHeight();

        this.backgroundTextureAlphaMaskLeftTop = assetJsonParser.getTextureAtlasVillage().getAlphaMask(backgroundTextureLeftTop);
        this.backgroundTextureAlphaMaskRightTop = assetJsonParser.getTextureAtlasVillage().getAlphaMask(backgroundTextureRightTop);
        this.backgroundTextureAlphaMaskLeftBottom = assetJsonParser.getTextureAtlasVillage().getAlphaMask(backgroundTextureLeftBottom);
        this.backgroundTextureAlphaMaskRightBottom = assetJsonParser.getTextureAtlasVillage().getAlphaMask(backgroundTextureRightBottom);

        // Keeps the assets' aspect ratio at a fixed width, e.g. villageScreenSize 1024 with a
        // 512x384 asset gives 1024 / 512 * 384 = 768.
        this.screenHeight = MapData.villageScreenSize / villageWidth * villageHeight;
        this.screenWidth = MapData.villageScreenSize;

        this.rendererRingMenuVillage = new RendererRingMenuVillage();
        this.rendererRingMenuVillage.create(textureStore);

        this.rendererBuildingPopover = new RendererBuildingPopover(textureStore);
        this.animationController = new AnimationController();

        levelIndicators.clear();
        // Creates as many indicators as there are building types; updateLevelIndicators indexes
        // this list by enum position and relies on the count matching.
        for (int i = 0; i< GameEntityTypes.Building.values().length; i++) {
            this.levelIndicators.add(new LevelIndicator(textureStore, this.screenHeight));
        }
    }

    /**
     * Scans the whole queue and returns true on the first job for this building type; a null or
     * empty queue array gives false.
     */
    public static boolean isUnderConstruction(GameEntityTypes.Building buildingType, ModelBuildingQueue modelBuildingQueue) {
        if (modelBuildingQueue.queue != null) {
            // TODO implement a better mechanism then iterating over all jobs each time one single building graphic is processed
            if (modelBuildingQueue.queue.length >0) {
                ModelBuildingJob[] jobs = modelBuildingQueue.queue;
                for (ModelBuildingJob job : jobs) {
                    if (job.getBuilding() == buildingType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int getAssetLevelForBuilding(ModelBuilding pBuilding, GameEntityTypes.Building pBuildingType) {
        return getAssetLevelForBuilding(pBuilding.level, pBuildingType);
    }

    /**
     * Maps a game level to the level of the art set: the divisor depends on type (default 5), any
     * level from 1 up to below the divisor gives 1, and otherwise floor(level / divisor) is raised
     * to at least 2 but never past the level itself.
     */
    public static int getAssetLevelForBuilding(int pBuildingLevel, GameEntityTypes.Building pBuildingType) {
        float divisor = 5;
        if (pBuildingType == GameEntityTypes.Building.chapel
            || pBuildingType == GameEntityTypes.Building.church) {
            divisor = 1;
        } else if (pBuildingType == GameEntityTypes.Building.rally_point) {
            divisor = 2;
        } else if (pBuildingType == GameEntityTypes.Building.statue) {
            divisor = 3;
        } else if (pBuildingType == GameEntityTypes.Building.wall) {
            divisor = 6;
        } else if (pBuildingType == GameEntityTypes.Building.fortress) {
            divisor = 10;
        }

        // With divisor 5: level 3 gives 1, level 7 gives floor(1.4)=1 raised to 2, and level 25
        // gives 5. Level 0 skips this branch and ends as min(0, 2) = 0.
        if (pBuildingLevel > 0 && pBuildingLevel < divisor) {
            return 1;
        }
        // For chapel and church (divisor 1) the art level equals the game level, e.g. level 1
        // gives min(1, max(2, 1)) = 1.
        return (int) Math.min(pBuildingLevel, Math.max(2, Math.floor(pBuildingLevel / divisor)));
    }

    public void drawDebugInformation(SpriteBatch spriteBatchDebug, BitmapFont debugFont) {
        spriteBatchDebug.begin();
        debugFont.drawMultiLine(spriteBatchDebug, "", 10, Gdx.graphics.getHeight() - 300);
        spriteBatchDebug.end();
    }

    /**
     * Clears the ring menu's selection by passing nulls and asks for a frame, so the menu vanishes
     * even when continuous rendering is off.
     */
    public void disableRingMenu() {
        this.isRingMenuActive = false;
        this.rendererRingMenuVillage.setBuilding(null, null, null, null);
        Gdx.graphics.requestRendering();
    }

    /**
     * Resolves a tap in village zoom mode. It returns the selected building graphic, or null when
     * the ring menu consumed the tap, nothing was hit, or the hit building is not allowedBuilding.
     * A null allowedBuilding allows every building.
     */
    public BuildingGraphic handleTab(Vector3 tabPosition, ModelVillageVillage modelBuildings, ModelBuildingQueue modelBuildingQueue, Camera pCamera, GameEntityTypes.Building allowedBuilding)
    {
        if (pCamera.getCurrentZoomMode() == Camera.ZoomMode.Village) {
            // Copies the screen coordinates before unproject, because the ring menu gets screen
            // coordinates while tabPosition is then used in world coordinates by the hit tests.
            Vector3 tabScreen = new Vector3(tabPosition.x, tabPosition.y, 0);
            pCamera.unproject(tabPosition);
            boolean didRingMenuHandelTab = false;
            if (this.isRingMenuActive) {
                didRingMenuHandelTab = rendererRingMenuVillage.handleTab(tabScreen, modelBuildings, modelBuildingQueue);
            }
            if (!didRingMenuHandelTab) {

                BuildingGraphic graphic = searchTouchedBuilding(tabPosition, pCamera);

                if (graphic != null) {
                    // A hit on a building other than allowedBuilding falls through to return null
                    // with no sound and no change to the ring menu.
                    if (allowedBuilding == null || allowedBuilding == graphic.getBaseType()) {
                        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                        GameEntityTypes.Building building = graphic.getBaseType();
                        showRingMenu(modelBuildings, modelBuildingQueue, graphic, building, pCamera);
                        Gdx.graphics.requestRendering();
                        return graphic;
                    }

                } else {
                    // A miss closes the ring menu only when all buildings are allowed; with a
                    // restricted building the current menu is kept and only the failure sound
                    // plays.
                    if (allowedBuilding == null) {
                        disableRingMenu();
                    }

                    Otto.getBus().post(new CommandPlaySound(R.raw.tw2_click_failed));
                }
            }
        }
        return null;
    }

    /**
     * Searches for the building which was hit on tab
     * @return null or building graphic at tab position
     */
    private BuildingGraphic searchTouchedBuilding(Vector3 tabPosition, Camera pCamera) {
        BuildingGraphic graphic;
        // iterate over all buildings, because maybe a level indicator has been hit
        for (AbstractVillageGraphic abstractVillageGraphic : villageGraphics) {
            if (!(abstractVillageGraphic instanceof BuildingGraphic)) {
                continue;
            }
            graphic = (BuildingGraphic)abstractVillageGraphic;
            if (doesPointHitIndicator(tabPosition, graphic, pCamera)) {
                return graphic;
            }
        }

        // then check whether the polygon of a building has been hit
        for (AbstractVillageGraphic abstractVillageGraphic : villageGraphics) {
            if (!(abstractVillageGraphic instanceof BuildingGraphic)) {
                continue;
            }
            graphic = (BuildingGraphic)abstractVillageGraphic;
            if (doesPointHitPolygon(tabPosition, graphic, pCamera)) {
                return graphic;
            }
        }

        return null;
    }

    /**
     * Opens the ring menu on the building's popup position. If the menu's bounds reach outside the
     * village rectangle, it posts a zoom to the minimal village zoom centred on that position so
     * the whole menu fits.
     */
    private void showRingMenu(ModelVillageVillage modelBuildings, ModelBuildingQueue modelBuildingQueue, BuildingGraphic buildingGraphics, GameEntityTypes.Building building, Camera pCamera) {
        rendererRingMenuVillage.setBuilding(building, buildingGraphics.getPopupPosition(), modelBuildings, modelBuildingQueue);
        this.isRingMenuActive = true;

        Rectangle rectangle = rendererRingMenuVillage.computeBounds(pCamera);
        if (!isInVillageBounds(rectangle)) {
            Otto.getBus().post(new CommandZoomToPosition(MapData.zoomVillageMinimal, buildingGraphics.getPopupPosition()));
        }
    }

    /**
     * Returns true when given rectangle is inside the villages boundaries
     * @param pRectangle rectangle of some element to check
     * @return true if rectangle is in village bounds
     */
    private boolean isInVillageBounds(Rectangle pRectangle) {
        return pRectangle.x > this.villageOffsetX
                && pRectangle.x + pRectangle.width < this.villageOffsetX + this.screenWidth
                && pRectangle.y > this.villageOffsetY
                && pRectangle.y + pRectangle.height < this.villageOffsetY + this.screenHeight;
    }

    /**
     * Searches for first occurrence of building of given type in village
     * @return null or the building graphic
     */
    private BuildingGraphic getBuildingGraphic(GameEntityTypes.Building pBuildingType) {
        for (AbstractVillageGraphic graphic: villageGraphics) {
            if (!(graphic instanceof BuildingGraphic)) {
                continue;
            }
            BuildingGraphic buildingGraphic = (BuildingGraphic)graphic;
            if (buildingGraphic.getBaseType() == pBuildingType) {
                return buildingGraphic;
            }
        }
        return null;
    }

    /**
     * Boundary polygons are stored as fractions of the village area, so the world tap is
     * normalised first; e.g. offsetX 1000, screenWidth 1024 and tap x 1512 give 0.5. A graphic
     * without a polygon never matches.
     */
    private boolean doesPointHitPolygon(Vector3 tabPosition, BuildingGraphic buildingGraphics, Camera pCamera) {
        float tabX = ((tabPosition.x - this.villageOffsetX) / this.screenWidth);
        float tabY = ((tabPosition.y - this.villageOffsetY) / this.screenHeight);

        float[] points = buildingGraphics.getBoundaryPolygon();
        return points != null && Intersector.isPointInPolygon(toListOfVectors(points), new Vector2(tabX, tabY));
    }

    /**
     * Only indicators whose type matches the graphic are checked. The world tap is projected back
     * to screen space and y is flipped to a top-left origin before being passed to
     * LevelIndicator.doesHit.
     */
    private boolean doesPointHitIndicator(Vector3 tabPosition, BuildingGraphic buildingGraphics, Camera pCamera) {
        for (LevelIndicator levelIndicator : levelIndicators) {
            if (levelIndicator == null || tabPosition == null) {
                continue;
            }
            if (buildingGraphics.getBaseType() != levelIndicator.getBuildingType()) {
                continue;
            }
            cache.set(tabPosition.x, tabPosition.y, 0);
            pCamera.project(cache);
            cache.y = Gdx.graphics.getHeight() - cache.y;
            if (levelIndicator.doesHit(pCamera, cache.x, cache.y))
            {
                return true;
            }
        }
        return false;
    }

    public void handleTouchDown(Vector3 tabPosition, ModelVillageVillage modelBuildings, ModelBuildingQueue modelBuildingQueue, Camera pCamera) {
        rendererRingMenuVillage.handleTouchDown(tabPosition, modelBuildings, modelBuildingQueue);
    }

    /**
     * Pairs consecutive values into (x, y) points; a trailing odd value is dropped, e.g. 5 floats
     * give 2 points.
     */
    private Array<Vector2> toListOfVectors(float[] polygon)
    {
        Array<Vector2> returnValue = new Array<Vector2>();
        for (int i = 0; i<polygon.length-1; i+=2) {
            returnValue.add(new Vector2(polygon[i], polygon[i+1]));
        }
        return returnValue;
    }

    /**
     * Rebuilds the draw list under its lock so render never iterates a half-built list. Offsets
     * are set first because updateLevelIndicators and addVillageGraphic read them.
     */
    public void updateVillageView(EventSelectedVillageDataChangedFromBackend pVillageChangeEvent) {
        synchronized (this.villageGraphics) {
            ModelVillageVillage modelVillage = pVillageChangeEvent.getSelectedVillage();
            this.villageGraphics.clear();
            this.villageOffsetX = mapData.getVillageOffsetX(modelVillage.x, modelVillage.y);
            this.villageOffsetY = mapData.getVillageOffsetY(modelVillage.y, screenHeight);

            updateLevelIndicators(modelVillage, pVillageChangeEvent.getSelectedVillageBuildingQueue());

            // These stay 0 when a building is absent, so a missing fortress, chapel or church
            // counts as not built and a missing wall as level 0.
            int levelOfTheWall = 0;
            int levelOfTheFortress = 0;
            int levelOfTheChapel = 0;
            int levelOfTheChurch = 0;
            if (modelVillage.buildings.wall!=null){
                levelOfTheWall = modelVillage.buildings.wall.level;
            }
            if (modelVillage.buildings.fortress!=null){
                levelOfTheFortress = modelVillage.buildings.fortress.level;
            }
            if (modelVillage.buildings.chapel!=null){
                levelOfTheChapel = modelVillage.buildings.chapel.level;
            }
            if (modelVillage.buildings.church!=null){
                levelOfTheChurch = modelVillage.buildings.church.level;
            }


            Map<GameEntityTypes.Building, BuildingAssetSet> buildingTypeToAssetMap = assetJsonParser.getBuildingTypeToAssetMap();
            for (Map.Entry<GameEntityTypes.Building, ModelBuilding> buildingEntry : modelVillage.getAllBuildings().entrySet()) {
                boolean skipStandardTextureHandling = false;
                GameEntityTypes.Building buildingType = buildingEntry.getKey();
                ModelBuilding buildingModel = buildingEntry.getValue();

                BuildingAssetSet buildingAssetSet = buildingTypeToAssetMap.get(buildingType);
                // A type with no asset set is logged and skipped, so it has no graphic and cannot
                // be tapped through a polygon.
                if (buildingAssetSet == null) {
                    TW2Log.e("building {} has no valid asset set!", buildingType.name());
                    continue;
                }

                boolean forUnderConstruction = RendererVillage.isUnderConstruction(buildingType, pVillageChangeEvent.getSelectedVillageBuildingQueue());
                // A queued job on a level-0 building shows the empty building place rather than a
                // construction site, so the two flags are never both true.
                boolean forBuildingPlace = (forUnderConstruction && buildingModel.level == 0);
                if (forBuildingPlace) {
                    forUnderConstruction = false;
                }

                int assetLevel = RendererVillage.getAssetLevelForBuilding(buildingModel, buildingType);

                // Once a fortress exists, the headquarter's standard textures and upgrade graphics
                // are left out.
                if (levelOfTheFortress > 0 && buildingType == GameEntityTypes.Building.headquarter) {
                    skipStandardTextureHandling = true;
                }

                // While only the chapel is built, the church's standard textures and upgrades are
                // left out.
                if (levelOfTheChapel > 0 && levelOfTheChurch <= 0 && buildingType == GameEntityTypes.Building.church) {
                    skipStandardTextureHandling = true;
                }

                // The academy bypasses standard handling. Its base graphic appears only when it is
                // neither under construction nor a building place, and a wall variant must match
                // both state flags.
                if (buildingType == GameEntityTypes.Building.academy) {
                    skipStandardTextureHandling = true;
                    for (BuildingGraphic texture : buildingAssetSet.getTextures(assetLevel)) {
                        boolean hasWallTexture = texture.getWallLevel() >= 0;
                        int highestWallTextureLevel = buildingAssetSet.getHighestWallTextureLevel(assetLevel);

                        if (texture.isBaseGraphic() && !forUnderConstruction && !forBuildingPlace) {
                            this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, texture);
                        }
                        // A wall variant is chosen by the current wall level. If the wall exceeds
                        // every variant, the highest one is used, e.g. highest variant 10 with
                        // wall 15 adds the level-10 texture.
                        if (hasWallTexture && forBuildingPlace == texture.isBuildingPlace() && forUnderConstruction == texture.isConstructionSite()) {
                            if (texture.getWallLevel() == levelOfTheWall) {
                                this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, texture);
                            }
                            if (levelOfTheWall > highestWallTextureLevel && texture.getWallLevel() == highestWallTextureLevel) {
                                this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, texture);
                            }
                        }
                    }
                }

                // Under construction, the barracks also get every texture whose file name contains
                // "back", on top of their standard textures.
                if (buildingType == GameEntityTypes.Building.barracks && forUnderConstruction) {
                    for (BuildingGraphic texture : buildingAssetSet.getTextures(assetLevel)) {
                        if (texture.getFileName().contains("back")) {
                            this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, texture);
                        }
                    }
                }

                // Upgrade graphics are added only here, so skipped buildings, including the
                // academy, get none.
                if (!skipStandardTextureHandling) {
                    for (BuildingGraphic buildingGraphic : buildingAssetSet.getTextures(assetLevel, forUnderConstruction, forBuildingPlace)) {
                        this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, buildingGraphic);
                    }
                    handleUpgradeGraphics(buildingType, modelVillage);
                }
            }

            // animations
            this.animationController.updateAnimations(pVillageChangeEvent, villageOffsetX, villageOffsetY);

            if(Settings.getAnimation() == true) {
                this.villageGraphics.addAll(this.animationController.getCurrentAnimations());
            }

            // Sorts after all graphics, animations included, are added, so the whole list follows
            // z order.
            Collections.sort(this.villageGraphics, this.buildingZIndexComparator);
        }

        // by a village update a new render should be asked
        Gdx.graphics.requestRendering();
    }

    /**
     * Updates the indicator at each enum position with that type; this depends on levelIndicators
     * having been filled in values() order by the constructor.
     */
    private void updateLevelIndicators(ModelVillageVillage pModelVillage, ModelBuildingQueue pBuildingQueue) {
        int i = 0;
        for (GameEntityTypes.Building buildingType : GameEntityTypes.Building.values()) {
            levelIndicators.get(i).update(buildingType, pModelVillage, this.villageOffsetX, this.villageOffsetY, pBuildingQueue);
            i++;
        }
    }

    /**
     * Removes the controller's current animations from the draw list under its lock; the
     * controller keeps them.
     */
    public void disableAnimations() {
        synchronized (this.villageGraphics) {
            List<AnimationGraphic> currentAnimations = this.animationController.getCurrentAnimations();
            this.villageGraphics.removeAll(currentAnimations);
        }
    }

    /**
     * Appends only animations not already present, so repeated calls add no duplicates. The list
     * is not re-sorted, so these draw after the rest until the next updateVillageView.
     */
    public void enableAnimations() {
        synchronized (this.villageGraphics) {
            List<AnimationGraphic> currentAnimations = this.animationController.getCurrentAnimations();
            for (AnimationGraphic graphic : currentAnimations) {
                if(this.villageGraphics.contains(graphic) == false) {
                    this.villageGraphics.add(graphic);
                }
            }
        }
    }

    /**
     * For each technology mapped to the building, an active research adds the graphic keyed by the
     * technology's name. Missing map entries give null, which addVillageGraphic ignores.
     */
    private void handleUpgradeGraphics(GameEntityTypes.Building pBuildingType, ModelVillageVillage pVillage) {
        // add upgrades to village graphics if that upgrade has been purchased
        Map<String, UpgradeGraphic> upgradeNameToUpgradeGraphicMap = assetJsonParser.getUpgradeNameToUpgradeGraphic();
        List<GameEntityTypes.Technology> technologies = GameEntityTypes.Technology.BUILDING_TO_TECHNOLOGIES_MAP.get(pBuildingType);
        if (technologies != null) {
            for (GameEntityTypes.Technology research : technologies) {
                ModelTechnology upgrade = pVillage.getBuilding(pBuildingType).getResearche(research);
                if (upgrade != null && upgrade.active) {
                    UpgradeGraphic upgradeGraphic = upgradeNameToUpgradeGraphicMap.get(research.name());
                    if (upgradeGraphic != null) {
                        this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeGraphic);
                    }
                }
            }
        }
        // Barracks add one unit graphic per unit whose required level the barracks level reaches;
        // nothing is added while unit game data is not loaded.
        if (pBuildingType == GameEntityTypes.Building.barracks) {
            // the barracks show which units can be recruited
            int levelOfTheBarracks = pVillage.getBuilding(GameEntityTypes.Building.barracks).level;
            if (State.get().getGameDataUnits() != null) {
                if (State.get().getGameDataUnits().archer != null && levelOfTheBarracks >= State.get().getGameDataUnits().archer.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("archer"));
                }
                if (State.get().getGameDataUnits().axe != null && levelOfTheBarracks >= State.get().getGameDataUnits().axe.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("axe"));
                }
                if (State.get().getGameDataUnits().catapult != null && levelOfTheBarracks >= State.get().getGameDataUnits().catapult.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("catapult"));
                }
                if (State.get().getGameDataUnits().heavy_cavalry != null && levelOfTheBarracks >= State.get().getGameDataUnits().heavy_cavalry.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("heavy_cavalry"));
                }
                if (State.get().getGameDataUnits().light_cavalry != null && levelOfTheBarracks >= State.get().getGameDataUnits().light_cavalry.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("light_cavalry"));
                }
                if (State.get().getGameDataUnits().mounted_archer != null && levelOfTheBarracks >= State.get().getGameDataUnits().mounted_archer.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("mounted_archer"));
                }
                if (State.get().getGameDataUnits().ram != null && levelOfTheBarracks >= State.get().getGameDataUnits().ram.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("ram"));
                }
                if (State.get().getGameDataUnits().spear != null && levelOfTheBarracks >= State.get().getGameDataUnits().spear.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("spear"));
                }
                if (State.get().getGameDataUnits().sword != null && levelOfTheBarracks >= State.get().getGameDataUnits().sword.required_level) {
                    this.addVillageGraphic(this.villageOffsetX, this.villageOffsetY, upgradeNameToUpgradeGraphicMap.get("sword"));
                }
            }
        }
    }

    /**
     * Releases only the animation controller; textures come from the asset parser and texture
     * store.
     */
    public void dispose() {
        if (this.animationController != null) {
            this.animationController.dispose();
        }
    }

    /**
     * Ignores null graphics. Each graphic gets the village offset, and a building graphic also
     * gets its popup position, which is passed to the popover under its building type.
     */
    private void addVillageGraphic(float villageOffsetX, float villageOffsetY, AbstractVillageGraphic villageGraphic) {
        if (villageGraphic != null) {
            villageGraphic.setVillageOffset(villageOffsetX, villageOffsetY);
            if (villageGraphic instanceof BuildingGraphic) {
                ((BuildingGraphic) villageGraphic).setPopupPosition(villageOffsetX, villageOffsetY, screenHeight);
                Vector2 popupPosition = ((BuildingGraphic) villageGraphic).getPopupPosition();
                rendererBuildingPopover.putImageBuilding(((BuildingGraphic) villageGraphic).getBaseType(), popupPosition);
            }
            this.villageGraphics.add(villageGraphic);
        }
    }

    /**
     * Draws at the tile given. Background offsets come from tileX/tileY, while the graphics keep
     * the offsets set in updateVillageView.
     */
    public void render(int tileX, int tileY, Camera pCamera, AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {
        // Ends the text batch so the two batches do not draw at once, then makes sure the
        // alpha-mask batch is drawing.
        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }
        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }

        float villageOffsetX = mapData.getVillageOffsetX(tileX, tileY);
        float villageOffsetY = mapData.getVillageOffsetY(tileY, this.screenHeight);

        // drawing of terrain, trees etc around the location of the given village
        spriteBatch.draw(this.backgroundTextureLeftTop, this.backgroundTextureAlphaMaskLeftTop, villageOffsetX, villageOffsetY + screenHeight / 2, screenWidth / 2, screenHeight / 2);
        spriteBatch.draw(this.backgroundTextureRightTop, this.backgroundTextureAlphaMaskRightTop, villageOffsetX + screenWidth / 2, villageOffsetY + screenHeight / 2, screenWidth / 2, screenHeight / 2);
        spriteBatch.draw(this.backgroundTextureLeftBottom, this.backgroundTextureAlphaMaskLeftBottom, villageOffsetX, villageOffsetY, screenWidth / 2, screenHeight / 2);
        spriteBatch.draw(this.backgroundTextureRightBottom, this.backgroundTextureAlphaMaskRightBottom, villageOffsetX + screenWidth / 2, villageOffsetY, screenWidth / 2, screenHeight / 2);

        // drawing of all graphics from this.villageGraphics. e.g. the buildings
        synchronized (this.villageGraphics) {
            for (AbstractVillageGraphic graphic : this.villageGraphics) {
                graphic.draw(spriteBatch);
            }
        }

        GameEntityTypes.Building ringMenuBuilding = null;
        if (this.isRingMenuActive) {
            ringMenuBuilding = this.rendererRingMenuVillage.getCurrentBuilding();
        }

        // On screens up to 960 pixels wide, zooming more than 10 past the minimal village zoom
        // hides all indicators, since they would overlap.
        boolean isOverlappingIndicators = Gdx.graphics.getWidth() <= 960 && pCamera.zoom > MapData.zoomVillageMinimal + 10;

        // draw the level indicators of all building types!
        if (this.showLevelIndicators && !isOverlappingIndicators) {
            for (LevelIndicator levelIndicator : levelIndicators) {
                if (levelIndicator != null) {
                    // The indicator of the building shown in the ring menu is skipped so it does
                    // not sit under the menu.
                    if (ringMenuBuilding == null || ringMenuBuilding != levelIndicator.getBuildingType())  {
                        levelIndicator.render(pCamera, spriteBatch, textSpriteBatch);
                    }
                }
            }
        }
        if (this.isRingMenuActive) {
            rendererRingMenuVillage.render(pCamera, spriteBatch, textSpriteBatch);
            rendererBuildingPopover.render(pCamera, spriteBatch, textSpriteBatch, ringMenuBuilding);
        }

        // Asks for another frame after each draw, so frames keep coming while the village is
        // shown.
        Gdx.graphics.requestRendering();
    }

    /**
     * Refreshes both the ring menu buttons and every registered popover from the same village and
     * queue data.
     */
    public void updateAvailableRingMenuButtons(ModelVillageVillage modelBuildings, ModelBuildingQueue modelBuildingQueue) {
        rendererRingMenuVillage.updateAvailableButtons(modelBuildings, modelBuildingQueue);
        rendererBuildingPopover.refreshAllPopovers(modelBuildings, modelBuildingQueue);
    }

    public void setLevelIndicatorVisibility(boolean pEnabled) {
        this.showLevelIndicators = pEnabled;
    }

    /**
     * Outlines the polygons of one building type for debugging. It scales a copy of each
     * normalised polygon back to world units, the reverse of doesPointHitPolygon.
     */
    public void debugDrawBuildingPolygon(Matrix4 projectionMatrix, GameEntityTypes.Building building, ShapeRenderer debugShapeRenderer) {
        debugShapeRenderer.setProjectionMatrix(projectionMatrix);
        Gdx.gl20.glLineWidth(2);
        debugShapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        debugShapeRenderer.setColor(1,1,1,1);
        for (AbstractVillageGraphic g : this.villageGraphics) {
            if (g instanceof BuildingGraphic) {
                BuildingGraphic bg = (BuildingGraphic)g;
                if (bg.getBaseType() == building && bg.getBoundaryPolygon() != null) {
                    // Works on a clone so the stored normalised polygon used for hit tests stays
                    // unchanged.
                    float[] boundaryPolygons = bg.getBoundaryPolygon().clone();
                    for (int i = 0; i < boundaryPolygons.length; i++) {
                        if (i%2 == 1) { // y
                            boundaryPolygons[i] *= this.screenHeight;
                            boundaryPolygons[i] += this.villageOffsetY;
                        } else {
                            boundaryPolygons[i] *= this.screenWidth;
                            boundaryPolygons[i] += this.villageOffsetX;
                        }
                    }
                    // polyline does not join the last point to the first, so the outline is open
                    // unless the polygon repeats its first point.
                    debugShapeRenderer.polyline(boundaryPolygons);
                }
            }
        }
        debugShapeRenderer.end();
    }

    public RendererRingMenuVillage getRendererRingMenuVillage() {
        return rendererRingMenuVillage;
    }

    /**
     * Returns the list itself, the same object the update, toggle and render methods lock on.
     */
    public List<AbstractVillageGraphic> getVillageGraphics() {
        return villageGraphics;
    }

   /**
    * Forwards to the ring menu; this is separate from showLevelIndicators, which
    * setLevelIndicatorVisibility controls.
    */
   public void setBuildingLevelIndicator(boolean state) {
        this.rendererRingMenuVillage.setBuildingLevelIndicator(state);
    }
}
