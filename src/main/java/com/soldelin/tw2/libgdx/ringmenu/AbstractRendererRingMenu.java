/*
 * Draws a ring of buttons around a world position projected to the screen, and hit-tests touches
 * against that ring. create fills one cache of scaled Image objects, keyed by texture name, that
 * drawing and hit-testing share. drawButton moves each cached image to where it is drawn, and
 * doesHitButton later reads that position, so a touch only matches where a button was last
 * rendered. Touch down only marks a button for highlighting. A completed tap on an enabled button
 * plays a sound and calls the subclass's buttonHit. The ring radius, the border scale and the
 * angle table all come from outside this class.
 */
package com.soldelin.tw2.libgdx.ringmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.camera.Camera;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageVillage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AbstractRendererRingMenu {

    protected static final int ANIMATION_DURATION_FRAMES = 15;
    /**
     * UI density texture scale; SCALE_DOWN_XHDPI_UI_ASSETS halves it, so a density scale of 2
     * gives images drawn at scale 1.
     */
    public static final float SCALE_UI = TW2Utilities.getUiDensity().textureScale;
    public static final float SCALE_DOWN_XHDPI_UI_ASSETS = SCALE_UI * 0.5f; // We scale all assets with factor 0.5
    private static final boolean ENABLE_RINGMENU_BUTTON_HINTS = false;
    /**
     * Angle in radians for each button on the ring. It is static, so every ring menu instance
     * shares it. A button with no entry is not placed on the ring.
     */
    protected static final Map<ButtonType, Float/*angle*/> TYPE_TO_POSITION = new HashMap<ButtonType, Float>();
    /**
     * Reused by renderRingMenu to hold the projected centre, so no vector is allocated per frame.
     * Its contents are overwritten on every render.
     */
    private final Vector3 cachedVector3 = new Vector3();
    protected int currentAnimationFrame = 0;
    /**
     * Passed as the last draw argument for button borders and the touch highlight;
     * updateAnimationProgress resets it to 1.
     */
    protected float currentAnimationProgress = 1.0f;
    /**
     * Maps each shown button to whether it is enabled. Iteration order is undefined, so when
     * buttons overlap, whichever one the map yields first wins in handleTouch.
     */
    protected Map<ButtonType, Boolean> currentAvailableButtons = new ConcurrentHashMap<ButtonType, Boolean>();
    /**
     * Buttons and borders share this map. Center's texture name equals Focus's, so the border loop
     * in initTextureCache replaces Center's image with the Focus image scaled by
     * scaleRingMenuBorder.
     */
    protected Map<String, com.badlogic.gdx.scenes.scene2d.ui.Image> buttonToTextureCache = new HashMap<String, com.badlogic.gdx.scenes.scene2d.ui.Image>();
    protected TextureStore textureStore;
    protected float buttonRadius;
    protected float scaleRingMenuBorder;
    /**
     * Set on touch down and cleared on a completed tap, a miss or a null touch; it drives the
     * touch highlight.
     */
    protected ButtonType currentTouchedButton = null;
    /**
     * When non-null, only this button reacts to taps and every other button is drawn greyed out.
     */
    private ButtonType enabledButton;

    /**
     * Must run before handleTab, handleTouchDown or renderRingMenu, which all look up images in
     * the cache it fills. scaleRingMenuBorder must already hold its final value, because it is
     * baked into the border image scales here.
     */
    protected void create(TextureStore textureStore) {
        initTextureCache(textureStore);
    }

    public void setEnabledButton(ButtonType pEnabledButton) {
        enabledButton = pEnabledButton;
    }

    protected void updateAnimationProgress() {
        currentAnimationProgress = 1.0f;
    }

    /**
     * Caches the button and border images for faster access.
     */
    private void initTextureCache(TextureStore pTextureStore) {
        textureStore = pTextureStore;
        for (ButtonType buttonType : ButtonType.values()) {
            String buttonName = ButtonType.getTextureName(buttonType);
            com.badlogic.gdx.scenes.scene2d.ui.Image tmpImageButton = new com.badlogic.gdx.scenes.scene2d.ui.Image(textureStore.getUITexture(buttonName));
            tmpImageButton.setScale(SCALE_DOWN_XHDPI_UI_ASSETS);
            buttonToTextureCache.put(buttonName, tmpImageButton);
        }

        for (ButtonBorderType buttonBorderType : ButtonBorderType.values()) {
            float tmpScaleFactor = 1.0f;
            // Only the large focus ring and the box pieces also take scaleRingMenuBorder. With
            // SCALE_UI 2 and a border scale of 1.5, Focus gets scale 1.5 while the other borders
            // get 1.0.
            if (buttonBorderType == ButtonBorderType.Focus || buttonBorderType == ButtonBorderType.BoxBottom || buttonBorderType == ButtonBorderType.BoxMiddle) {
                tmpScaleFactor = scaleRingMenuBorder;
            }
            String buttonBorderName = ButtonBorderType.getTextureName(buttonBorderType);
            com.badlogic.gdx.scenes.scene2d.ui.Image tmpImageButtonBorder = new com.badlogic.gdx.scenes.scene2d.ui.Image(textureStore.getUITexture(buttonBorderName));
            tmpImageButtonBorder.setScale(SCALE_DOWN_XHDPI_UI_ASSETS * tmpScaleFactor);
            buttonToTextureCache.put(buttonBorderName, tmpImageButtonBorder);
        }
    }

    /**
     * A completed tap, which may trigger the button's action.
     */
    public boolean handleTab(final Vector3 screenTabPosition, ModelVillageVillage pModelVillageVillage, ModelBuildingQueue pModelBuildingQueue) {
        return handleTouch(screenTabPosition, true, pModelVillageVillage, pModelBuildingQueue);
    }

    /**
     * Touch down only highlights the button. Rendering is requested so the highlight appears when
     * continuous rendering is off.
     */
    public boolean handleTouchDown(final Vector3 screenTouchPosition, ModelVillageVillage pModelVillageVillage, ModelBuildingQueue pModelBuildingQueue) {
        boolean result = handleTouch(screenTouchPosition, false, pModelVillageVillage, pModelBuildingQueue);
        Gdx.graphics.requestRendering();
        return result;
    }

    private boolean handleTouch(final Vector3 screenTouchPosition, boolean isCompleteTab, ModelVillageVillage pModelVillageVillage, ModelBuildingQueue pModelBuildingQueue) {
        // A null position clears the highlight and reports that nothing was hit.
        if (screenTouchPosition == null) {
            currentTouchedButton = null;
            Gdx.graphics.requestRendering();
            return false;
        }
        // Touch input has its origin at the top left, but the images are placed with y up. With a
        // screen height of 800, a touch at y 100 becomes 700.
        Vector2 flippedTabScreenPosition = new Vector2(screenTouchPosition.x, Gdx.graphics.getHeight() - screenTouchPosition.y);
        for (Map.Entry<ButtonType, Boolean> button : currentAvailableButtons.entrySet()) {
            if (doesHitButton(flippedTabScreenPosition, button.getKey())) {
                // A disabled button, or one other than enabledButton, still consumes the touch; a
                // full tap on it plays the failure sound instead.
                if (button.getValue() && (enabledButton == null || enabledButton == button.getKey())) {
                    if (isCompleteTab) {
                        currentTouchedButton = null;
                        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
                        buttonHit(button.getKey(), pModelVillageVillage, pModelBuildingQueue);
                    } else {
                        currentTouchedButton = button.getKey();
                    }

                } else {
                    if (isCompleteTab) {
                        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_click_failed));
                    }
                }
                return true; // only the first hit button is handled
            }
        }
        // No button contained the point, so any highlight is dropped and a redraw is requested.
        currentTouchedButton = null;
        Gdx.graphics.requestRendering();
        return false;
    }

    /**
     * Tests against the rectangle the image occupied at its last draw, using the strict
     * inequalities below so that edges miss. An image at x 100, 128 wide, at scale 0.5 matches 100
     * < x < 164.
     */
    private boolean doesHitButton(final Vector2 flippedTabScreenPosition, final ButtonType pButtonType) {
        com.badlogic.gdx.scenes.scene2d.ui.Image button = buttonToTextureCache.get(ButtonType.getTextureName(pButtonType));
        return (flippedTabScreenPosition.x > button.getX()
                && flippedTabScreenPosition.x < button.getX() + button.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS
                && flippedTabScreenPosition.y > button.getY()
                && flippedTabScreenPosition.y < button.getY() + button.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS
        );
    }

    /**
     * Ends textSpriteBatch before beginning spriteBatch so the two batches never draw at once. It
     * returns with textSpriteBatch still begun, so the caller must end it.
     */
    protected void renderRingMenu(final Camera camera, final Vector2 position, final String name, final AlphaMaskSpriteBatch spriteBatch, final SpriteBatch textSpriteBatch) {
        spriteBatch.setProjectionMatrix(RendererMap.UI_CAMERA_MATRIX);
        if (textSpriteBatch.isDrawing()) {
            textSpriteBatch.end();
        }
        if (!spriteBatch.isDrawing()) {
            spriteBatch.begin();
        }

        final Vector3 projectedPosition = cachedVector3.set(position.x, position.y, 0);
        // Converts the world position into screen pixels, which the buttons, the focus ring and
        // the label are all laid out around.
        camera.project(projectedPosition);

        // Drawn first so that the buttons appear on top of the focus ring.
        drawFocusBorder(projectedPosition.x, projectedPosition.y, 1.0f, spriteBatch);

        BitmapFont font = TW2FontManager.get().getLevelIndicatorBuildingName();

        for (Map.Entry<ButtonType, Boolean> buttonType : currentAvailableButtons.entrySet()) {
            final Float circlePosition = ButtonType.getCirclePosition(buttonType.getKey());
            // A button without an angle is skipped, except CenterInnerCircle, which is drawn on
            // the centre itself.
            if (circlePosition != null) {
                float ringPositionOffsetX = getButtonPositionX(circlePosition, 1.0f, projectedPosition.x);
                float ringPositionOffsetY = getButtonPositionY(circlePosition, 1.0f, projectedPosition.y);
                drawButton(buttonType.getKey(), buttonType.getValue(), ringPositionOffsetX, ringPositionOffsetY, 0, spriteBatch);
            } else {
                if (buttonType.getKey() == ButtonType.CenterInnerCircle) {
                    drawButton(buttonType.getKey(), buttonType.getValue(), projectedPosition.x, projectedPosition.y, 0, spriteBatch);
                }
            }
        }

        // Sprites must be flushed before the text batch begins.
        spriteBatch.end();

        textSpriteBatch.setProjectionMatrix(RendererMap.UI_CAMERA_MATRIX);
        textSpriteBatch.begin();

        font.setColor(TW2FontManager.get().getUiFontColor());
        font.setScale(TW2Utilities.getUiDensity().textureScale * 0.45f);
        drawText(name, projectedPosition.x, projectedPosition.y, font, textSpriteBatch);
    }

    /**
     * Polar to screen: with radius 100 and progress 1, angle 0 lands 100 px right of centre and
     * angle π/2 lands 100 px above it (see the Y variant).
     */
    public float getButtonPositionX(final float circlePosition, float pAnimationProgress, float pProjectedPositionX) {
        return (float) Math.cos(circlePosition) * buttonRadius * pAnimationProgress + pProjectedPositionX;
    }

    public float getButtonPositionY(final float circlePosition, float pAnimationProgress, float pProjectedPositionY) {
        return (float) Math.sin(circlePosition) * buttonRadius * pAnimationProgress + pProjectedPositionY;
    }

    private void drawButton(final ButtonType pButtonType, final boolean pEnabled, final float pPositionX, final float pPositionY, int pTextWidth, final AlphaMaskSpriteBatch spriteBatch) {
        // Greyed when disabled, or when another button has been singled out through enabledButton.
        boolean isButtonGreyedOut = !pEnabled || (enabledButton != null && enabledButton != pButtonType);
        if (isButtonGreyedOut) {
            spriteBatch.enableGreyFilter();
        }
        com.badlogic.gdx.scenes.scene2d.ui.Image button = buttonToTextureCache.get(ButtonType.getTextureName(pButtonType));
        // The image position is its lower-left corner, so half the scaled size is subtracted to
        // centre it. A 128 px image at scale 0.5 is 64 px wide and shifts left by 32.
        button.setPosition(pPositionX - button.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS / 2, pPositionY - button.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS / 2);
        spriteBatch.draw(button, textureStore.getTextureAtlasUI().getAlphaMask(button), isButtonGreyedOut ? 0 : 1);

        // The inner centre circle gets no ring border.
        if (pButtonType != ButtonType.CenterInnerCircle) {
            final com.badlogic.gdx.scenes.scene2d.ui.Image buttonBorder;
            // Premium buttons get the premium border.
            if (pButtonType.getPremiumState() == GameEntityTypes.PremiumState.premium) {
                buttonBorder = buttonToTextureCache.get(ButtonBorderType.getTextureName(ButtonBorderType.ButtonPremium));
            } else {
                buttonBorder = buttonToTextureCache.get(ButtonBorderType.getTextureName(ButtonBorderType.Button));
            }
            buttonBorder.setPosition(pPositionX - buttonBorder.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS / 2, pPositionY - buttonBorder.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS / 2);
            spriteBatch.draw(buttonBorder, textureStore.getTextureAtlasUI().getAlphaMask(buttonBorder), currentAnimationProgress);
        }

        if (currentTouchedButton == pButtonType && pButtonType != ButtonType.CenterInnerCircle) {
            com.badlogic.gdx.scenes.scene2d.ui.Image buttonTouched = buttonToTextureCache.get(ButtonBorderType.getTextureName(ButtonBorderType.ButtonTouched));
            // Resets the scale because drawFocusBorder may have resized this same shared image for
            // the centre highlight.
            buttonTouched.setScale(SCALE_DOWN_XHDPI_UI_ASSETS);
            buttonTouched.setPosition(pPositionX - buttonTouched.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS / 2, pPositionY - buttonTouched.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS / 2);
            spriteBatch.draw(buttonTouched, textureStore.getTextureAtlasUI().getAlphaMask(buttonTouched), currentAnimationProgress);
        }

        // Switched off again so the draws that follow are not greyed.
        if (isButtonGreyedOut) {
            spriteBatch.disableGreyFilter();
        }
    }

    /**
     * When the centre is touched, a highlight is drawn at 80% of the focus ring's size, beneath
     * the ring.
     */
    private void drawFocusBorder(float pPositionX, float pPositionY, float pAnimationProgress, final AlphaMaskSpriteBatch spriteBatch) {
        com.badlogic.gdx.scenes.scene2d.ui.Image focusBorder = buttonToTextureCache.get(ButtonBorderType.getTextureName(ButtonBorderType.Focus));

        if (currentTouchedButton == ButtonType.Center || currentTouchedButton == ButtonType.CenterInnerCircle) {
            com.badlogic.gdx.scenes.scene2d.ui.Image buttonTouched = buttonToTextureCache.get(ButtonBorderType.getTextureName(ButtonBorderType.ButtonTouched));
            // Sets the highlight's scale so its width comes to 80% of the focus ring's width. With
            // a focus ring 256 wide, a highlight 128 wide and a downscale of 0.5, the scale is 0.5
            // × 2 × 0.8 = 0.8, about 102 px.
            buttonTouched.setScale(SCALE_DOWN_XHDPI_UI_ASSETS * ((float) focusBorder.getWidth() / (float) buttonTouched.getWidth()) * 0.8f);
            buttonTouched.setPosition(pPositionX - focusBorder.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS / 2 * scaleRingMenuBorder * 0.8f, pPositionY - focusBorder.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS / 2 * scaleRingMenuBorder * 0.8f);
            // The casts require the image's drawable to wrap an atlas region; anything else throws
            // ClassCastException.
            Texture alphaMask2 = textureStore.getTextureAtlasUI().getAlphaMask((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) buttonTouched.getDrawable()).getRegion());
            spriteBatch.draw(buttonTouched, alphaMask2, pAnimationProgress);
        }
        // Offset by scaleRingMenuBorder to match the scale given to the Focus image in
        // initTextureCache, so the ring is centred.
        focusBorder.setPosition(pPositionX - focusBorder.getWidth() * SCALE_DOWN_XHDPI_UI_ASSETS / 2 * scaleRingMenuBorder, pPositionY - focusBorder.getHeight() * SCALE_DOWN_XHDPI_UI_ASSETS / 2 * scaleRingMenuBorder);
        Texture alphaMask = textureStore.getTextureAtlasUI().getAlphaMask(focusBorder);
        spriteBatch.draw(focusBorder, alphaMask, pAnimationProgress);
    }

    /**
     * Centres the label horizontally and places it 30 × SCALE_UI × scaleRingMenuBorder px below
     * the ring centre. Text 80 px wide at x 300 starts at x 260.
     */
    private void drawText(String name, float pPositionX, float pPositionY, BitmapFont font, Batch textSpriteBatch) {
        BitmapFont.TextBounds bounds = font.getBounds(name);
        float centerPosX = pPositionX - bounds.width * 0.5f;
        font.draw(textSpriteBatch, name, centerPosX, pPositionY - 30f * SCALE_UI * scaleRingMenuBorder);
    }

    public abstract float getButtonPositionX(ButtonType pButtonType, Camera camera);

    public abstract float getButtonPositionY(ButtonType pButtonType, Camera camera);

    /**
     * Called from handleTouch only on a completed tap of an enabled button that enabledButton
     * allows.
     */
    public abstract void buttonHit(ButtonType buttonType, final ModelVillageVillage pModelVillageVillage, ModelBuildingQueue pModelBuildingQueue);

    /**
     * Each button carries an atlas texture name, a string key and a premium state, which defaults
     * to non_premium.
     */
    public enum ButtonType {

        // Center
        Center("ringmenuBorderLarge", 0),
        CenterInnerCircle("itemButtonCenter", 0),

        // Map
        MapMail("itemMail", R.string.context_menu__messages),
        MapFlag("itemFlag", R.string.context_menu__groups),
        MapInfo("itemInfo", R.string.context_menu__info),
        MapAxe("itemAxe", R.string.context_menu__custom_army),
        MapEye("itemEye", R.string.context_menu__spies),
        MapResources("itemRes", R.string.context_menu__resources),
        MapVillage("itemVillage", R.string.context_menu__activate),
        MapPreset("itemPreset", R.string.context_menu__presets),

        VillageShowLevels("itemShowLevels", 0),
        VillageHideLevels("itemHideLevels", 0),
        VillagePremiumLevelUp("itemPremiumLevelUp", R.string.context_menu__premiumlevelup, GameEntityTypes.PremiumState.premium),
        VillagePremiumReduceBuildTime("itemPremiumReduceBuildTime", R.string.context_menu__reducetime, GameEntityTypes.PremiumState.premium),
        VillageLevelUp("itemLevelUp", R.string.context_menu__levelup),
        VillageBuildingInfo("itemBuildingInfo", R.string.context_menu__buildinginfo),
        VillageEnterBuilding("itemEnterBuilding", R.string.context_menu__buildinginfo);

        private String textureName;
        private int languageKey;
        private GameEntityTypes.PremiumState premiumState;

        ButtonType(String pTextureName, int pLanguageKey) {
            this(pTextureName, pLanguageKey, GameEntityTypes.PremiumState.non_premium);
        }

        ButtonType(String pTextureName, int pLanguageKey, GameEntityTypes.PremiumState pPremiumState) {
            textureName = pTextureName;
            languageKey = pLanguageKey;
            premiumState = pPremiumState;
        }

        public static String getTextureName(ButtonType pButtonType) {
            return pButtonType.textureName;
        }

        /**
         * Returns null for a button that has no angle in the table.
         */
        public static Float getCirclePosition(ButtonType pButtonType) {
            // the angle in radians is returned straight from the lookup table
            return TYPE_TO_POSITION.get(pButtonType);
        }

        /**
         * Chooses between the premium and the normal border in drawButton.
         */
        public final GameEntityTypes.PremiumState getPremiumState() {
            return premiumState;
        }
    }

    /**
     * Border and overlay images drawn around the buttons, each mapped to its atlas texture name.
     */
    public enum ButtonBorderType {
        Button,
        ButtonPremium,
        ButtonTouched,
        Focus,
        BoxMiddle,
        BoxBottom;

        private final static Map<ButtonBorderType, String> TYPE_TO_TEXTURE_NAME = new HashMap<ButtonBorderType, String>();

        static {
            TYPE_TO_TEXTURE_NAME.put(Button, "ringmenuBorder");
            TYPE_TO_TEXTURE_NAME.put(ButtonPremium, "ringmenuBorderPremium");
            TYPE_TO_TEXTURE_NAME.put(ButtonTouched, "ringmenuTouched");
            // The same texture name that the Center button uses, so both share one cache entry.
            TYPE_TO_TEXTURE_NAME.put(Focus, "ringmenuBorderLarge");
            TYPE_TO_TEXTURE_NAME.put(BoxMiddle, "boxMiddle");
            TYPE_TO_TEXTURE_NAME.put(BoxBottom, "boxBottom");
        }

        public static String getTextureName(ButtonBorderType buttonType) {
            return TYPE_TO_TEXTURE_NAME.get(buttonType);
        }
    }


}
