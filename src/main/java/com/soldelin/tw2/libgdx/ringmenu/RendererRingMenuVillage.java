/*
 * Drives the ring menu shown around a selected building in the village view. setBuilding takes a
 * building and its world position; when the building changes, it shortens the display name, resets
 * the animation counter and works out which buttons are on from the village and its build queue.
 * render advances the animation and draws the ring at the building's position. The position
 * getters and computeBounds project that same position through the camera. buttonHit turns a tap
 * into bus events or server requests and then recomputes the buttons, so the premium actions read
 * the state that updateAvailableButtons cached.
 */
package com.soldelin.tw2.libgdx.ringmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.ui.EventSettingsChanged;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionBuildingCompleteInstantly;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;
import com.soldelin.tw2.ui.screen.ScreenPickerUtil;
import com.soldelin.tw2.ui.screen.popup.building.ScreenPopupInfoBuilding;
import com.soldelin.tw2.ui.screen.popup.premium.PremiumUtility;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumBuildCostReduction;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumInstantBuild;
import com.soldelin.tw2.ui.screen.village.level0.ScreenBuildingLevel0;

/**
 * Ring menu to handle the buildings
 */
public class RendererRingMenuVillage extends AbstractRendererRingMenu {

    /**
     * If the building level is shown in the village view, then this variable is true.
     */
    private boolean buildingLevelIndicatorActivated;
    private GameEntityTypes.Building currentBuilding;
    private Vector2 currentBuildingPosition;
    /**
     * Scratch vector for projecting the building position; every position getter overwrites it, so
     * a result must be read before the next call.
     */
    private Vector3 cachedVector = new Vector3();
    private String buildingName;
    /**
     * The single Rectangle returned by computeBounds, refilled on every call, so a caller that
     * keeps it sees later values.
     */
    private Rectangle bounds = new Rectangle();
    private Vector3 cachedPoint01 = new Vector3();
    private Vector3 cachedPoint02 = new Vector3();
    /**
     * Filled by setBuilding from the selected village and passed to the cost-reduction popup when
     * the premium level-up button is hit.
     */
    private ModelBuilding currentBuildingForCostReduction;
    /**
     * Set by updateAvailableButtons only when the current building is the first job in the queue,
     * and read by the reduce-build-time action.
     */
    private ModelBuildingJob currentBuildingForInstantBuild;

    // the button types are positioned on a circle
    static {
        // Values are angles in radians on the ring: PI / 6 is 30 degrees, -PI / 2 is -90 degrees,
        // and 7 * PI / 6 is 210 degrees.
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillageEnterBuilding, MathUtils.PI * 1.0f / 6.0f);
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillageShowLevels, MathUtils.PI * 1.0f / 6.0f);
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillagePremiumLevelUp, -MathUtils.PI * 1.0f / 6.0f);
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillagePremiumReduceBuildTime, -MathUtils.PI / 2);
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillageLevelUp, MathUtils.PI * 7.0f / 6.0f);
        TYPE_TO_POSITION.put(AbstractRendererRingMenu.ButtonType.VillageBuildingInfo, 2.6179938f);
    }

    /**
     * Constructor
     */
    public RendererRingMenuVillage() {
        super();

        scaleRingMenuBorder = 1f;
        buttonRadius = 110.0f * SCALE_UI;
    }


    @Override
    public void create(TextureStore textureStore) {
        super.create(textureStore);
    }


    /**
     * Does its work only when a different building reference is passed, so selecting the same
     * building again keeps the animation and the touched-button state.
     */
    public void setBuilding(GameEntityTypes.Building building, Vector2 buildingPosition, ModelVillageVillage selectedVillage, ModelBuildingQueue selectedVillageBuildingQueue) {
        if (building != this.currentBuilding) {
            this.currentBuilding = building;

            if (this.currentBuilding != null) {
                // Names longer than 15 characters are cut and marked: a 20-character name keeps
                // its first 15 characters plus "..", which gives 17 in all.
                if (this.currentBuilding.toLocalizedName().length() > 15) {
                    buildingName = this.currentBuilding.toLocalizedName().substring(0, 15) + "..";
                } else {
                    buildingName = this.currentBuilding.toLocalizedName();
                }
            } else {
                buildingName = null;
            }

            // Resets the inherited animation counter so the ring animates anew for the new
            // building.
            currentAnimationFrame = 15;
            // Runs after currentBuilding is set, because it returns early on null and compares
            // queue jobs against that field.
            updateAvailableButtons(selectedVillage, selectedVillageBuildingQueue);

            this.currentBuilding = building;
            this.currentBuildingPosition = buildingPosition;
            // Clears any pressed button left over from the previous building.
            currentTouchedButton = null;
            if (selectedVillage != null) {
                // Cached here because buttonHit needs the building model for the cost-reduction
                // popup without looking it up again.
                this.currentBuildingForCostReduction = selectedVillage.getBuilding(currentBuilding);
            } else {
                this.currentBuildingForCostReduction = null;
            }
        }
    }


    /**
     * Getter for {@link RendererRingMenuVillage#currentBuilding}
     *
     * @return {@link RendererRingMenuVillage#currentBuilding}
     */
    public GameEntityTypes.Building getCurrentBuilding() {
        return this.currentBuilding;
    }


    /**
     * @param camera              camera which is used at the moment
     * @param mapScaleSpriteBatch SpriteBatch which uses the camera of the map
     * @param textSpriteBatch     SpriteBatch which does not use the camera of the map, but doing all thing with orthographical projection
     */
    public void render(Camera camera, AlphaMaskSpriteBatch mapScaleSpriteBatch, SpriteBatch textSpriteBatch) {
        // The animation is advanced before drawing so each frame shows the updated progress;
        // currentBuildingPosition must already be set by setBuilding.
        updateAnimationProgress();
        renderRingMenu(camera, currentBuildingPosition, buildingName, mapScaleSpriteBatch, textSpriteBatch);
    }


    /**
     * Computes the x value on the screen for a button
     *
     * @param pButtonType The button
     * @param pCamera
     * @return float
     */
    @Override
    public float getButtonPositionX(ButtonType pButtonType, Camera pCamera) {
        return getButtonPositionX(ButtonType.getCirclePosition(pButtonType), pCamera);
    }

    /**
     * Computes the x value on the screen for a certain circle position
     *
     * @param pCircleingPosition The position on the menu circle
     * @param pCamera
     * @return float
     */
    public float getButtonPositionX(float pCircleingPosition, Camera pCamera) {
        // Converts the building's world position to screen coordinates, then lets the base class
        // place the button at the given angle with scale 1.
        Vector3 projectedPosition = cachedVector.set(currentBuildingPosition.x, currentBuildingPosition.y, 0f);
        pCamera.project(projectedPosition);
        return getButtonPositionX(pCircleingPosition, 1f, projectedPosition.x);
    }

    @Override
    public float getButtonPositionY(ButtonType pButtonType, Camera pCamera) {
        return getButtonPositionY(ButtonType.getCirclePosition(pButtonType), pCamera);
    }

    /**
     * Computes the y value on the screen for a certain circle position
     *
     * @param pCircleingPosition The position on the menu circle
     * @param pCamera
     * @return float
     */
    public float getButtonPositionY(float pCircleingPosition, Camera pCamera) {
        // Same projection as the x getter, reusing cachedVector, so the two calls must not
        // overlap.
        Vector3 projectedPosition = cachedVector.set(currentBuildingPosition.x, currentBuildingPosition.y, 0f);
        pCamera.project(projectedPosition);
        return getButtonPositionY(pCircleingPosition, 1f, projectedPosition.y);
    }


    /**
     * Updates the displayed buttons.
     */

    public void updateAvailableButtons(ModelVillageVillage selectedVillage, ModelBuildingQueue selectedVillageBuildingQueue) {
        // With no building selected, the button map keeps whatever it held before.
        if (currentBuilding == null) {
            // No building is selected by the user
            return;
        }
        Boolean updated = false;
        Boolean isUnderConstruction = false;
        Boolean isFirstBuildingInQueue = false;

        if (selectedVillageBuildingQueue != null && selectedVillageBuildingQueue.queue.length != 0) {
            ModelBuildingJob[] buildings = selectedVillageBuildingQueue.queue;
            // Stops at the first job for this building; isUnderConstruction is true if any job in
            // the queue matches.
            for (int i = 0; i < buildings.length && !isUnderConstruction; i++) {
                isUnderConstruction = currentBuilding == buildings[i].getBuilding();
            }
            // Only the head of the queue is cached for instant completion; a matching job further
            // back leaves isFirstBuildingInQueue false.
            if (isUnderConstruction && currentBuilding == buildings[0].getBuilding()) {
                this.currentBuildingForInstantBuild = buildings[0];
                isFirstBuildingInQueue = true;
            }
        }

        // Check whether the building can be upgraded
        Boolean isLevelupPossible = false;
        Boolean isLevelupPremiumPossible = false;

        if (selectedVillage != null) {
            ModelBuilding building = selectedVillage.getBuilding(currentBuilding);
            if (building != null) {
                // Both upgradeability strings come from the server model and are mapped to enum
                // values, and only the value possible enables a button.
                GameEntityTypes.Upgradeability currentUpgradeability = GameEntityTypes.Upgradeability.fromJavaScriptName(building.upgradeability);
                GameEntityTypes.Upgradeability currentUpgradeabilityPremium = GameEntityTypes.Upgradeability.fromJavaScriptName(building.upgradeabilityPremium);
                isLevelupPossible = GameEntityTypes.Upgradeability.possible == currentUpgradeability;
                // The premium upgrade is offered when either the premium state or the normal state
                // is possible: normal possible and premium not still gives true.
                isLevelupPremiumPossible = (GameEntityTypes.Upgradeability.possible == currentUpgradeabilityPremium) || isLevelupPossible;
            }
        }

        currentAvailableButtons.put(ButtonType.Center, true);
        currentAvailableButtons.put(ButtonType.CenterInnerCircle, true);
        currentAvailableButtons.put(ButtonType.VillageEnterBuilding, true);
        currentAvailableButtons.put(ButtonType.VillageBuildingInfo, true);

        // Under construction, the button appears but is on only for the head of the queue.
        // Otherwise the entry is removed, so the button is not listed at all.
        if (isUnderConstruction) {
            currentAvailableButtons.put(ButtonType.VillagePremiumReduceBuildTime, isFirstBuildingInQueue);
        } else {
            currentAvailableButtons.remove(ButtonType.VillagePremiumReduceBuildTime);
        }

        // put returns the previous value, so a changed value, or no previous entry, marks the menu
        // as changed; only these two level-up buttons set the flag.
        if (isLevelupPossible != currentAvailableButtons.put(ButtonType.VillageLevelUp, isLevelupPossible)) {
            updated = true;
        }

        if (isLevelupPremiumPossible != currentAvailableButtons.put(ButtonType.VillagePremiumLevelUp, isLevelupPremiumPossible)) {
            updated = true;
        }

        if (updated) {
            // Asks libGDX to draw another frame, which matters when continuous rendering is off.
            Gdx.graphics.requestRendering();
        }
    }

    /**
     * This method is called when one of the buttons is clicked. Function which has to be distinguished via the button type
     *
     * @param buttonType
     */
    @Override
    public void buttonHit(ButtonType buttonType, ModelVillageVillage modelBuildings, ModelBuildingQueue modelBuildingQueue) {
        if (buttonType == ButtonType.CenterInnerCircle || buttonType == ButtonType.Center || buttonType == ButtonType.VillageEnterBuilding) {
            // Needs modelBuildings and its entry for currentBuilding to be present. A level-0
            // building opens the level-0 screen for that building type, and any other level opens
            // the screen for that building type.
            if (modelBuildings.getBuilding(currentBuilding).level == 0) {
                Otto.getBus().post(new EventOpenScreen(
                        ScreenBuildingLevel0.class,
                        currentBuilding)
                );
            } else {
                Otto.getBus().post(new EventOpenScreen(
                        ScreenPickerUtil.getScreenClassByBuildingType(currentBuilding))
                );
            }
        } else if (buttonType == ButtonType.VillageHideLevels) {
            // The setting is stored first and an event is posted next, so listeners read the new
            // value.
            Settings.setBuildingLevelIndicator(false);
            Otto.getBus().post(new EventSettingsChanged());
        } else if (buttonType == ButtonType.VillageShowLevels) {
            Settings.setBuildingLevelIndicator(true);
            Otto.getBus().post(new EventSettingsChanged());
        } else if (buttonType == ButtonType.VillageBuildingInfo) {
            Otto.getBus().post(new EventOpenPopup(
                    ScreenPopupInfoBuilding.class,
                    new ScreenPopupInfoBuilding.ScreenConfiguration(currentBuilding, true))
            );
        } else if (buttonType == ButtonType.VillageLevelUp) {
            // Sends a normal upgrade with the premium flag false, tagged as started from the menu.
            Otto.getBus().post(new RequestActionBuildingUpgrade(
                    State.get().getSelectedVillageId(),
                    currentBuilding,
                    false,
                    GameEntityTypes.BuildJobLocation.menu)
            );
        } else if (buttonType == ButtonType.VillagePremiumLevelUp) {
            GameEntityTypes.InventoryItemType type = GameEntityTypes.InventoryItemType.premium_build_cost_reduction;
            // The same upgrade request with the premium flag true, handed to PremiumUtility
            // together with the item type and a prepared cost-reduction popup event.
            RequestActionBuildingUpgrade request = new RequestActionBuildingUpgrade(
                    State.get().getSelectedVillageId(),
                    currentBuilding,
                    true,
                    GameEntityTypes.BuildJobLocation.menu
            );
            PremiumUtility.processRequest(
                    type,
                    request,
                    new EventOpenPopup(
                            ScreenPopupPremiumBuildCostReduction.class,
                            new ScreenPopupPremiumBuildCostReduction.OpenScreenParameter(
                                    type,
                                    request,
                                    this.currentBuildingForCostReduction)
                    ));
        } else if (buttonType == ButtonType.VillagePremiumReduceBuildTime) {
            // Uses the job that updateAvailableButtons cached; the button is on only when this
            // building heads the queue, so that job belongs to it.
            Otto.getBus().post(new EventOpenPopup(
                    ScreenPopupPremiumInstantBuild.class,
                    new ScreenPopupPremiumInstantBuild.OpenScreenParameter(
                            GameEntityTypes.InventoryItemType.premium_instant_build,
                            new RequestActionBuildingCompleteInstantly(
                                    State.get().getSelectedVillageId(),
                                    currentBuildingForInstantBuild.id),
                            currentBuildingForInstantBuild.building,
                            currentBuildingForInstantBuild.finishedIn)
            ));
        }
        // Recomputes the buttons after any action, so settings or queue changes show without
        // waiting for a new selection.
        updateAvailableButtons(modelBuildings, modelBuildingQueue);
    }

    public void setBuildingLevelIndicator(boolean buildingLevelIndicator) {
        buildingLevelIndicatorActivated = buildingLevelIndicator;
    }

    public Rectangle computeBounds(Camera pCamera) {
        // Takes the leftmost (PI) and rightmost (0) x and the top (PI / 2) and bottom (-PI / 2) y
        // of the ring on screen.
        float p01X = getButtonPositionX(MathUtils.PI, pCamera);
        float p01Y = getButtonPositionY(MathUtils.PI / 2, pCamera);
        float p02X = getButtonPositionX(0.0f, pCamera);
        float p02Y = getButtonPositionY(-MathUtils.PI / 2, pCamera);

        // project gives y measured from the bottom; it is fed to unproject as height minus y,
        // which measures it from the top.
        cachedPoint01.set(p01X, Gdx.graphics.getHeight() - p01Y, 0);
        cachedPoint02.set(p02X, Gdx.graphics.getHeight() - p02Y, 0);


        pCamera.unproject(cachedPoint01);
        pCamera.unproject(cachedPoint02);

        // The world size of the ring between the two extreme points; height may be negative,
        // depending on the world's y direction.
        float width = cachedPoint02.x - cachedPoint01.x;
        float height = cachedPoint02.y - cachedPoint01.y;

        // Adds 20 percent on each side: a ring 100 wide starts 20 further left and ends up 140
        // wide.
        bounds.setX(cachedPoint01.x - width * 0.2f);
        bounds.setY(cachedPoint01.y - height * 0.2f);
        bounds.width = width * 0.2f * 2.0f + width;
        bounds.height = height * 0.2f * 2.0f + height;
        return bounds;
    }
}
