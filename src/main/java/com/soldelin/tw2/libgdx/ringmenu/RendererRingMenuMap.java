/*
 * Shows a ring menu of actions around a village on the world map and, when a second village is
 * chosen, an arrow from a start village to that target. resetGraphics turns village ids into tile
 * and pixel positions, builds the arrow sprites and recomputes which buttons apply. The target
 * village, or the start village when there is no target, is the village of interest: the ring is
 * drawn around it, and buttons are placed around its screen position. buttonHit turns a pressed
 * button into an event on the Otto bus, usually opening a screen, and then rebuilds the button
 * set. create must run before renderArrow or resetGraphics, and resetGraphics must run before
 * render or the button position methods, because they read the start village it sets.
 */
package com.soldelin.tw2.libgdx.ringmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.state.EventVillageSelectionChanged;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.BufferMapVillages;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.Point;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSprite;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelMapVillage;
import com.soldelin.tw2.model.ModelTechnology;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.ui.screen.map.militaryoperations.ScreenMilitaryOperations;
import com.soldelin.tw2.ui.screen.map.scoutingoperations.ScreenScoutingOperations;
import com.soldelin.tw2.ui.screen.map.transportoperation.ScreenTransportOperations;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenNewMessage;
import com.soldelin.tw2.ui.screen.menu.messages.ScreenPopupMessageAddContacts;
import com.soldelin.tw2.ui.screen.menu.village.ScreenForeignVillageInfo;
import com.soldelin.tw2.ui.screen.menu.village.ScreenOwnVillageInfo;
import com.soldelin.tw2.ui.screen.popup.ScreenGroups;
import com.soldelin.tw2.ui.screen.village.rallypoint.ScreenRingMenuPresets;

import java.util.Collections;
import java.util.Iterator;

public class RendererRingMenuMap extends AbstractRendererRingMenu {
    private static final String TAG = RendererRingMenuMap.class.getSimpleName();
    /**
     * Angle of the top slot in radians. The other slots step clockwise from here by
     * rotationOffset.
     */
    private static float topRotation = (float) Math.PI / 2;
    private static float rotationOffset = 0.8975979F;

    private SpritesArrow spritesArrow;

    private VillageInformation startVillage = null;
    private VillageInformation targetVillage = null;
    private ModelVillageVillage villageData = null;

    private MapData mapData;

    private Vector3 cachedVector = new Vector3();

    boolean isOwnVillage;

    static {
        // Fills the slot table shared through the parent class. MapVillage and MapMail use the
        // same slot, but updateAvailableButtons never enables both at once: MapVillage needs an
        // own village and MapMail a foreign one.
        TYPE_TO_POSITION.put(ButtonType.MapInfo, topRotation);
        TYPE_TO_POSITION.put(ButtonType.MapAxe, topRotation - rotationOffset);
        TYPE_TO_POSITION.put(ButtonType.MapPreset, topRotation - rotationOffset * 2);
        TYPE_TO_POSITION.put(ButtonType.MapEye, topRotation - rotationOffset * 3);
        TYPE_TO_POSITION.put(ButtonType.MapResources, topRotation - rotationOffset * 4);
        TYPE_TO_POSITION.put(ButtonType.MapVillage, topRotation - rotationOffset * 5);
        TYPE_TO_POSITION.put(ButtonType.MapMail, topRotation - rotationOffset * 5);
        TYPE_TO_POSITION.put(ButtonType.MapFlag, topRotation - rotationOffset * 6);
    }

    /**
     * Uses a border scale of 1 and a button radius of 110 that grows with the UI scale.
     */
    public RendererRingMenuMap() {
        scaleRingMenuBorder = 1;
        buttonRadius = 110 * SCALE_UI;
    }

    /**
     * Keeps mapData for later pixel conversions. The arrow sprites are sized at three quarters of
     * the texture scale of the current village density.
     */
    public void create(TextureStore textureStore, MapData mapData) {
        super.create(textureStore);
        this.mapData = mapData;

        //create sprites
        spritesArrow = new SpritesArrow(
                textureStore.getUITexture("arrowStart"),
                textureStore.getUITexture("arrowStartShadow"),
                textureStore.getUITexture("arrowBody"),
                textureStore.getUITexture("arrowBodyShadow"),
                textureStore.getUITexture("arrowTip"),
                textureStore.getUITexture("arrowTipShadow"),
                0.75f * TW2Utilities.getVillageDensity().textureScale);
    }

    /**
     * Draws the arrow.
     *
     * @param spriteBatch MapUI renderer.
     */
    public void renderArrow(AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {
        // Ends the text batch before starting the alpha-mask batch, so only the sprite batch is
        // drawing. The sprite batch is left open, so the caller must end it.
        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }

        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }

        // Draws nothing without a target. All shadow sprites go down before the arrow sprites, so
        // every shadow sits under the arrow.
        if (targetVillage != null) {
            final Iterator<AlphaMaskSprite> spriteIterator = spritesArrow.getShadowSprites().iterator();
            AlphaMaskSprite s;
            while (spriteIterator.hasNext()) {
                s = spriteIterator.next();
                s.draw(spriteBatch, textureStore.getTextureAtlasUI().getAlphaMask(s.getTexture()));
            }

            final Iterator<AlphaMaskSprite> iterator = spritesArrow.getSprites().iterator();
            while (iterator.hasNext()) {
                s = iterator.next();
                s.draw(spriteBatch, textureStore.getTextureAtlasUI().getAlphaMask(s.getTexture()));
            }
        }
    }

    /**
     * Centres the ring on the pixel position of the village of interest and labels it with that
     * village's name.
     */
    public void render(Camera camera, AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch) {
        VillageInformation villageOfInterest = getVillageOfInterest();
        renderRingMenu(camera, villageOfInterest.graphicPosition, villageOfInterest.getVillageName(), spriteBatch, textSpriteBatch);
    }

    /**
     * Rebuilds the button set from scratch for the village of interest. For example, an own
     * village that is not the selected one gets Center, Info, Flag, Axe, Resources, Village and
     * Preset, plus Eye if the tavern is built. The selected village itself gets only Center, Info
     * and Flag.
     */
    private void updateAvailableButtons() {
        VillageInformation villageOfInterest = getVillageOfInterest();

        currentAvailableButtons.clear();

        // Stored in a field because buttonHit reads it to choose between the own and foreign
        // screens.
        isOwnVillage = State.get().getOwnVillageIds().contains(villageOfInterest.getId());
        boolean isSelected = State.get().getSelectedVillageId() == villageOfInterest.getId();
        // A character id of 0 marks a barbarian village, which has no owner to send mail to.
        boolean isBarbarian = villageOfInterest.characterId == 0;

        boolean hasDelivery = false;
        // villageData is the village passed to updateVillageData, not the village of interest. The
        // delivery and tavern checks therefore look at that village's market and tavern.
        if (villageData != null) {
            ModelTechnology modelTechnology = villageData.buildings.market.getResearche(GameEntityTypes.Technology.delivery);
            if (modelTechnology != null) {
                hasDelivery = modelTechnology.active;
            }
        }

        //Always available
        currentAvailableButtons.put(ButtonType.Center, true);
        currentAvailableButtons.put(ButtonType.MapInfo, true);
        currentAvailableButtons.put(ButtonType.MapFlag, true);

        if (isOwnVillage) {
            if (!isSelected) {
                currentAvailableButtons.put(ButtonType.MapAxe, true);
                currentAvailableButtons.put(ButtonType.MapResources, true);
                currentAvailableButtons.put(ButtonType.MapVillage, true);
            }
        } else {
            currentAvailableButtons.put(ButtonType.MapAxe, true);
            if (isBarbarian) {
                TW2Log.d(TAG, "Barbarian boost not yet implemented");
            } else {
                currentAvailableButtons.put(ButtonType.MapMail, true);
            }
            if (hasDelivery) {
                currentAvailableButtons.put(ButtonType.MapResources, true);
            }
        }
        // Scouting needs a tavern of level 1 or higher in villageData, and a village other than
        // the selected one.
        if (!isSelected && villageData != null && villageData.buildings.tavern.level > 0) {
            currentAvailableButtons.put(ButtonType.MapEye, true);
        }
        if (!isSelected) {
            currentAvailableButtons.put(ButtonType.MapPreset, true);
        }

        // Asks for a new frame so the changed buttons show even when the app does not render on
        // its own.
        Gdx.graphics.requestRendering();
    }

    /**
     * Only stores the reference. The buttons change on the next resetGraphics or buttonHit.
     */
    public void updateVillageData(ModelVillageVillage selectedVillage) {
        this.villageData = selectedVillage;
    }

    /**
     * Resets the graphics positions of the arrow and calculates the whole thing new.
     *
     * @param targetVillageId Village you clicked on.
     */
    public void resetGraphics(int startVillageId, int targetVillageId) {
        // Returns without changing anything if the village buffer or the map data is not ready
        // yet.
        BufferMapVillages bufferMapVillages = State.get().getBufferMapVillages();

        ModelMapVillage targetVillage;
        ModelMapVillage startVillageToUse;
        Point attackingTilePosition;
        float attackingGraphicPixelPositionX, attackingGraphicPixelPositionY;
        int startTileX, startTileY;

        if (bufferMapVillages == null || mapData == null) {
            return;
        }

        // calculate start point
        startVillageToUse = bufferMapVillages.getVillageFromId(startVillageId);
        // If the start id is not in the buffer, the tile 500,500 is used and the start village
        // gets an empty name.
        if (startVillageToUse != null) {
            startTileX = startVillageToUse.x;
            startTileY = startVillageToUse.y;
        } else {
            startTileX = 500;
            startTileY = 500;
        }
        attackingTilePosition = new Point(startTileX, startTileY);
        // Adds half a tile to each axis so the point is the tile's centre, not its corner. With a
        // tile width of 64, for example, 32 is added to x. The x conversion takes the row as well
        // as the column.
        attackingGraphicPixelPositionX = mapData.getPixelPositionX(attackingTilePosition.x, attackingTilePosition.y) + MapData.getTileWidth() * 0.5f;
        attackingGraphicPixelPositionY = mapData.getPixelPositionY(attackingTilePosition.y) + MapData.getTileHeight() * 0.5f;
        Vector2 startPosition = new Vector2(attackingGraphicPixelPositionX, attackingGraphicPixelPositionY);
        // The start village is stored with character id 0 and an empty character name.
        this.startVillage = new VillageInformation(startVillageId, attackingTilePosition, startPosition, startVillageToUse != null ? startVillageToUse.name : "", 0, "");

        // calculate target point
        if (targetVillageId != -1) {
            // This local variable hides the field of the same name, so the field is set through
            // this.targetVillage.
            targetVillage = bufferMapVillages.getVillageFromId(targetVillageId);
            Point targetTilePosition = new Point(targetVillage.x, targetVillage.y);
            float attackingGraphicPixelTargetPositionX = mapData.getPixelPositionX(targetTilePosition.x, targetTilePosition.y) + MapData.getTileWidth() * 0.5f;
            float attackingGraphicPixelTargetPositionY = mapData.getPixelPositionY(targetTilePosition.y) + MapData.getTileHeight() * 0.5f;
            Vector2 targetPosition = new Vector2(attackingGraphicPixelTargetPositionX, attackingGraphicPixelTargetPositionY);
            this.targetVillage = new VillageInformation(targetVillageId, targetTilePosition, targetPosition, targetVillage.name, targetVillage.character_id, targetVillage.character_name);
            // Builds the arrow sprites only when there is a target. Without one, renderArrow does
            // not draw the old sprites because targetVillage is null.
            spritesArrow.createSprites(startPosition, targetPosition);
        } else {
            this.targetVillage = null;
        }

        // making ringMenu visible
        currentAnimationFrame = 15;
        // Recomputed last, so the button set matches the start and target set above.
        updateAvailableButtons();
    }

    @Override
    public void buttonHit(ButtonType button, ModelVillageVillage selectedVillage, ModelBuildingQueue selectedVillageBuildingQueue) {
        // Each case reads startVillage and targetVillage as they are before updateAvailableButtons
        // runs at the end.
        switch (button) {
            case MapVillage:
                // The target becomes the new start and the target is cleared, so the ring and its
                // buttons move to that village. The selection event sends the new start id.
                this.startVillage = targetVillage;
                this.targetVillage = null;
                Otto.getBus().post(new EventVillageSelectionChanged(startVillage.getId()));
                break;
            case Center:
                // Pans to the village of interest: the target if there is one, otherwise the
                // start.
                if (targetVillage == null) {
                    Otto.getBus().post(new EventPanToVillage(startVillage.getId(), true));
                } else {
                    Otto.getBus().post(new EventPanToVillage(targetVillage.getId(), true));
                }
                break;
            case MapAxe:
                Otto.getBus().post(new EventOpenScreen(ScreenMilitaryOperations.class, new ScreenMilitaryOperations.OpenScreenParameter(startVillage, targetVillage)));
                break;
            case MapPreset:
                // The presets screen gets the military operations parameter type, with the same
                // start and target.
                Otto.getBus().post(new EventOpenScreen(ScreenRingMenuPresets.class, new ScreenMilitaryOperations.OpenScreenParameter(startVillage, targetVillage)));
                break;
            case MapInfo:
                // For an own village, opens the target if one is set, otherwise the selected
                // village. A foreign village always opens by the target's id.
                if (isOwnVillage) {
                    int villageId = State.get().getSelectedVillageId();
                    if (targetVillage != null) {
                        villageId = targetVillage.id;
                    }
                    Otto.getBus().post(new EventOpenScreen(ScreenOwnVillageInfo.class, villageId));
                } else {
                    Otto.getBus().post(new EventOpenScreen(ScreenForeignVillageInfo.class, targetVillage.getId()));
                }
                break;
            case MapEye:
                Otto.getBus().post(new EventOpenScreen(ScreenScoutingOperations.class, new ScreenScoutingOperations.OpenScreenParameter(targetVillage)));
                break;
            case MapResources:
                Otto.getBus().post(new EventOpenScreen(ScreenTransportOperations.class, new ScreenTransportOperations.OpenScreenParameter(targetVillage)));
                break;
            case MapFlag:
                int villageId;
                // Picks the village for the groups screen the same way as MapInfo.
                if (isOwnVillage) {
                    villageId = State.get().getSelectedVillageId();
                    if (targetVillage != null) {
                        villageId = targetVillage.id;
                    }
                } else {
                    villageId = targetVillage.id;
                }
                Otto.getBus().post(new EventOpenScreen(ScreenGroups.class, villageId));
                break;
            case MapMail:
                // Addresses a new message to the owner of the target as a character contact, with
                // the first parameter false and the second null.
                ScreenPopupMessageAddContacts.Contact contact = new ScreenPopupMessageAddContacts.Contact(
                        targetVillage.characterId,
                        targetVillage.characterName,
                        GameEntityTypes.FriendListEntryType.character);

                ScreenNewMessage.OpenScreenParameter param = new ScreenNewMessage.OpenScreenParameter(
                        false,
                        null,
                        Collections.singletonList(contact));

                Otto.getBus().post(new EventOpenScreen(ScreenNewMessage.class, param));
                break;
            default:
                break;
        }
        // Rebuilds the buttons after every press, since MapVillage may have changed the village of
        // interest.
        updateAvailableButtons();
    }

    @Override
    public float getButtonPositionX(ButtonType pButtonType, Camera pCamera) {
        VillageInformation villageOfInterest = getVillageOfInterest();
        // Reuses one vector so no new vector is made per call. Camera.project turns the world
        // position into screen coordinates in place.
        Vector3 projectedPosition = cachedVector.set(villageOfInterest.graphicPosition.x, villageOfInterest.graphicPosition.y, 0);
        pCamera.project(projectedPosition);

        final float circlePosition = ButtonType.getCirclePosition(pButtonType);

        // Places the button around the projected village centre, on the angle given for this
        // button type, with a scale of 1.
        return getButtonPositionX(circlePosition, 1.0f, projectedPosition.x);
    }

    @Override
    public float getButtonPositionY(ButtonType pButtonType, Camera pCamera) {
        VillageInformation villageOfInterest = getVillageOfInterest();
        // Same projection as for x. The shared vector is read before any later call can overwrite
        // it.
        Vector3 projectedPosition = cachedVector.set(villageOfInterest.graphicPosition.x, villageOfInterest.graphicPosition.y, 0);
        pCamera.project(projectedPosition);

        final float circlePosition = ButtonType.getCirclePosition(pButtonType);

        return getButtonPositionY(circlePosition, 1.0f, projectedPosition.y);
    }

    /**
     * The target wins when one is set. This is null until resetGraphics has run.
     */
    public VillageInformation getVillageOfInterest() {
        VillageInformation villageOfInterest;
        if (targetVillage == null) {
            villageOfInterest = startVillage;
        } else {
            villageOfInterest = targetVillage;
        }
        return villageOfInterest;
    }

    /**
     * @return true if arrow needs to be drawn
     */
    public boolean drawsArrow() {
        // Matches the condition renderArrow uses, so callers can skip switching batches when
        // nothing would be drawn.
        return targetVillage != null;
    }

    /**
     * Represents information about a village whose info are needed for loading the right things.
     */
    public static class VillageInformation {
        /**
         * The default of -1 is always overwritten by the constructor.
         */
        public int id = -1;
        public String villageName;
        /**
         * Map tile coordinates. graphicPosition below is the pixel centre of that tile.
         */
        public Point tilePosition;
        public Vector2 graphicPosition;
        /**
         * 0 for the start village as built by resetGraphics, and for barbarian villages.
         */
        public int characterId;
        public String characterName;

        public VillageInformation(int id, Point tilePosition, Vector2 graphicPosition, String villageName, int characterId, String characterName) {
            this.villageName = villageName;
            this.tilePosition = tilePosition;
            this.graphicPosition = graphicPosition;
            this.id = id;
            this.characterId = characterId;
            this.characterName = characterName;
        }

        /**
         * Returns the tile position, not the pixel position.
         */
        public Point getPosition() {
            return tilePosition;
        }

        public int getId() {
            return id;
        }

        public String getVillageName() {
            return villageName;
        }
    }
}
