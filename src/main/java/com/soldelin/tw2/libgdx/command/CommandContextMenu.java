/*
 * Draws a context menu panel with an info button and an abort button over the selected moving
 * command on the village map, and turns touches on that panel into bus events. The caller supplies
 * the selected command and village through the setters. draw and handleTouchDown each work out the
 * same anchor from the command's current world position, so the hit areas follow the drawn panel
 * as the command moves. The info button opens the units screen only for army movements. The abort
 * button asks for confirmation and then posts a cancel request that matches the command's kind,
 * within a time window that the rally point's war planner can widen.
 */
package com.soldelin.tw2.libgdx.command;

import android.view.View;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelTechnology;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.requests.RequestActionCommandCancel;
import com.soldelin.tw2.network.requests.RequestActionScoutingCancelCommand;
import com.soldelin.tw2.network.requests.RequestActionTradingCancelTransport;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.screen.menu.unit.AbstractScreenUnits;
import com.soldelin.tw2.ui.screen.popup.ScreenPopupConfirmation;

public class CommandContextMenu {
    /**
     * Loaded once in the constructor; the disabled variants are drawn in place of a button that
     * cannot be used for the current command.
     */
    private final TextureAtlas.AtlasRegion texture, infobuttonTexture, infobuttonDisabledTexture, abortbuttonTexture, abortbuttonDisabledTexture;
    /**
     * Offsets are atlas units multiplied by the density scale only, while the sprites themselves
     * are drawn at scale times 0.75, so the button positions are fixed relative to the scaled
     * panel.
     */
    private final float contextmenuOffsetY = -22.5f * TW2Utilities.getVillageDensity().textureScale, buttonOffsetY = 57.75f * TW2Utilities.getVillageDensity().textureScale;
    private final float button1OffsetX = 32.25f * TW2Utilities.getVillageDensity().textureScale;
    private final float button2OffsetX = 81f * TW2Utilities.getVillageDensity().textureScale;
    /**
     * Scratch vector handed to getCurrentWorldPosition, so each call overwrites it instead of
     * allocating a new vector.
     */
    private final Vector3 positionVector = new Vector3();
    private final TextureStore textureStore;

    /**
     * While null, nothing is drawn and no touch is consumed.
     */
    private CommandGraphic selectedCommand;
    /**
     * Read only by the abort check, which dereferences it without a null check whenever a
     * non-returning command is selected, so it must be set before then.
     */
    private ModelVillageVillage selectedVillage;

    public CommandContextMenu(TextureStore textureStore) {
        this.textureStore = textureStore;

        this.texture = textureStore.getUITexture("armyMovement_contextmenu");
        this.infobuttonTexture = textureStore.getUITexture("armyMovement_contextmenu_infobutton");
        this.infobuttonDisabledTexture = textureStore.getUITexture("armyMovement_contextmenu_infobutton_disabled");
        this.abortbuttonTexture = textureStore.getUITexture("armyMovement_contextmenu_abortbutton");
        this.abortbuttonDisabledTexture = textureStore.getUITexture("armyMovement_contextmenu_abortbutton_disabled");
    }

    public void draw(AlphaMaskSpriteBatch batch, SpriteBatch textSpriteBatch) {
        // Read once into a local, so a selection change during the method cannot swap the command
        // halfway through drawing.
        CommandGraphic localSelectedCommand = selectedCommand;
        if (localSelectedCommand != null) {
            // Only one batch may be drawing at a time, so the text batch is ended before the
            // alpha-mask batch begins; the text batch is not restarted here.
            if (textSpriteBatch.isDrawing()) textSpriteBatch.end();
            if (!batch.isDrawing()) batch.begin();

            Vector3 position = localSelectedCommand.getCurrentWorldPosition(positionVector);
            // Centres the panel horizontally on the command: with a region width of 200 and a
            // scale of 1, the drawn width is 150 and the anchor sits 75 to the left of the
            // command.
            float contextmenuAnchorX = position.x - texture.getRegionWidth() * TW2Utilities.getVillageDensity().textureScale * 0.75f * 0.5f;
            // Raises the panel's bottom edge by half its drawn height, then lowers it by the fixed
            // offset of 22.5 scaled units.
            float contextmenuAnchorY = position.y + texture.getRegionHeight() * TW2Utilities.getVillageDensity().textureScale*0.75f*0.5f + contextmenuOffsetY;

            drawAtlasRegion(texture, contextmenuAnchorX, contextmenuAnchorY, textureStore, batch);
            if(localSelectedCommand.isArmyMovement()) {
                drawAtlasRegion(infobuttonTexture, contextmenuAnchorX + button1OffsetX, contextmenuAnchorY + buttonOffsetY, textureStore, batch);
            }
            else
            {
                drawAtlasRegion(infobuttonDisabledTexture, contextmenuAnchorX + button1OffsetX, contextmenuAnchorY + buttonOffsetY, textureStore, batch);
            }
            if(isCommandAbortingPossible()) {
                drawAtlasRegion(abortbuttonTexture, contextmenuAnchorX + button2OffsetX, contextmenuAnchorY + buttonOffsetY, textureStore, batch);
            }
            else
            {
                drawAtlasRegion(abortbuttonDisabledTexture, contextmenuAnchorX + button2OffsetX, contextmenuAnchorY + buttonOffsetY, textureStore, batch);
            }
        }
    }

    private void drawAtlasRegion(TextureAtlas.AtlasRegion texture, float x, float y, TextureStore textureStore, AlphaMaskSpriteBatch batch) {
        // The alpha-mask batch needs a separate mask texture for each region, which the UI atlas
        // looks up.
        Texture alphaMask = textureStore.getTextureAtlasUI().getAlphaMask(texture);

        // Origin 0,0 and rotation 0 make the scaling grow the region up and right from the given
        // bottom-left point.
        batch.draw(texture, alphaMask, x, y, 0, 0,
                texture.getRegionWidth(),
                texture.getRegionHeight(),
                TW2Utilities.getVillageDensity().textureScale*0.75f,
                TW2Utilities.getVillageDensity().textureScale*0.75f,
                0);
    }

    public boolean handleTouchDown(float worldX, float worldY)
    {
        final CommandGraphic localSelectedCommand = selectedCommand;
        if (localSelectedCommand != null) {
            // The abort button's width serves as both width and height for both buttons, so each
            // hit area is a square.
            float buttonsize = abortbuttonTexture.getRegionWidth() * TW2Utilities.getVillageDensity().textureScale*0.75f;

            Vector3 position = localSelectedCommand.getCurrentWorldPosition(positionVector);
            float contextmenuAnchorX = position.x - texture.getRegionWidth() * TW2Utilities.getVillageDensity().textureScale * 0.75f * 0.5f;
            float contextmenuAnchorY = position.y + texture.getRegionHeight() * TW2Utilities.getVillageDensity().textureScale * 0.75f * 0.5f + contextmenuOffsetY;

            // Checks the panel's horizontal span first; x and y become coordinates relative to the
            // panel's bottom-left corner.
            if(worldX >= contextmenuAnchorX && worldX <= contextmenuAnchorX + texture.getRegionWidth() * TW2Utilities.getVillageDensity().textureScale*0.75f)
            {
                float x = worldX - contextmenuAnchorX, y = worldY - contextmenuAnchorY;
                if(worldY >= contextmenuAnchorY && worldY <= contextmenuAnchorY + texture.getRegionHeight() * TW2Utilities.getVillageDensity().textureScale*0.75f)
                {
                    // The info hit area is live only for army movements; for other kinds the touch
                    // falls through to the abort test.
                    if(localSelectedCommand.isArmyMovement() && x >= button1OffsetX && x <= button1OffsetX + buttonsize && y >= buttonOffsetY && y <= buttonOffsetY + buttonsize) {
                        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                        Otto.getBus().post(new EventOpenScreen(AbstractScreenUnits.class, 3));
                        return true;
                    }

                    // A tap on the abort area when aborting is not possible still counts as
                    // handled, but plays the failure sound.
                    if(x >= button2OffsetX && x <= button2OffsetX + buttonsize && y >= buttonOffsetY && y <= buttonOffsetY + buttonsize) {
                        if(isCommandAbortingPossible()) {

                            String title = TW2Utilities.getString(R.string.cancel_command__title);
                            String text = TW2Utilities.getString(R.string.cancel_command__text);

                            Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                            // The listener captures the local command, so confirming cancels the
                            // command that was tapped even if the selection changes while the
                            // popup is open.
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Army movements are tested first, then trade transports;
                                    // every other kind is treated as scouting.
                                    if (localSelectedCommand.isArmyMovement()) {
                                        Otto.getBus().post(new RequestActionCommandCancel(localSelectedCommand.getCommandId()));
                                    } else if (localSelectedCommand.isTradeMovement()) {
                                        Otto.getBus().post(new RequestActionTradingCancelTransport(localSelectedCommand.getCommandId()));
                                    } else {
                                        Otto.getBus().post(new RequestActionScoutingCancelCommand(localSelectedCommand.getCommandId()));
                                    }
                                    // Closes the confirmation screen after the cancel request is
                                    // posted.
                                    Otto.getBus().post(new EventCloseScreen());
                                }
                            };
                            Otto.getBus().post(new EventOpenPopup(ScreenPopupConfirmation.class, new ScreenPopupConfirmation.OpenScreenParameter(title, text, null, onClickListener, null, R.string.cancel_command__submitText, R.string.cancel_command__cancelText, -1)));
                        }
                        else {
                            Otto.getBus().post(new CommandPlaySound(R.raw.tw2_click_failed));
                        }
                    }
                    // Any touch inside the panel bounds is consumed, including touches between or
                    // outside the buttons.
                    return true;
                }
            }
        }
        // Returning false lets the caller handle touches that fall outside the panel.
        return false;
    }

    private boolean isCommandAbortingPossible() {
        boolean commandAbortingPossible = false;
        // Returning commands can never be aborted.
        if(selectedCommand != null && !selectedCommand.isReturningCommand()) {
            // The window counts from the command's start time: a command started at T can be
            // aborted until T plus 300000 ms, or until T plus 600000 ms with the war planner.
            long abortTime = selectedCommand.getTimeStart();
            boolean warPlannerAvailable = false;
            ModelBuilding rallyPoint = selectedVillage.buildings.rally_point;
            if (rallyPoint != null) {
                ModelTechnology warPlanner = rallyPoint.researches.war_planner;
                if(warPlanner != null) {
                    // The war planner counts as available either when it is unlocked or when the
                    // rally point level has reached its required level.
                    warPlannerAvailable = warPlanner.unlocked || (rallyPoint.level >= warPlanner.required_level);
                }
            }

            // the war planner doubles the five-minute cancel window
            if (TimeUtil.getNowInMilliSeconds() < (warPlannerAvailable ? 2 : 1) * 300000 + abortTime) {
                commandAbortingPossible = true;
            }
        }
        return commandAbortingPossible;
    }

    public CommandGraphic getSelectedCommand() {
        return selectedCommand;
    }

    /**
     * Passing null hides the menu and stops it from consuming touches.
     */
    public void setSelectedCommand(CommandGraphic selectedCommand) {
        this.selectedCommand = selectedCommand;
    }

    public void setSelectedVillage(ModelVillageVillage modelVillageVillage) {
        this.selectedVillage = modelVillageVillage;
    }
}
