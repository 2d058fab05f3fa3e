/*
 * Holds the display state for one building's popover (level text, upgrade text, progress percent
 * and remaining-time text) and draws it around an anchor point that the caller gives, using images
 * and fonts shared through a PopoverConfiguration. draw() renders the textures with the alpha-mask
 * batch and drawText() renders the strings with a text batch, so a caller uses both with the same
 * position each frame. The progress background, the bar and the time text appear only while
 * finishedInText is non-null, and percent sets how much of the bar is drawn.
 */
package com.soldelin.tw2.libgdx.village;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;

public class Popover {
    private final static float DENSITY_SCALE_FACTOR = TW2Utilities.getUiDensity().textureScale;

    /**
     * The offsets are scaled by UI density and truncated to int; at a density of 1.5, 9 becomes
     * 13.
     */
    private final static int TEXT_LEVEL_OFFSET_Y = (int) (9 * DENSITY_SCALE_FACTOR);
    private final static int TEXT_LEVEL_OFFSET_WITH_UPGRADE_Y = (int) (14 * DENSITY_SCALE_FACTOR);
    private final static int TEXT_LEVEL_UP_OFFSET_Y = (int) (-1 * DENSITY_SCALE_FACTOR);
    private final static int IMAGE_BACKGROUND_PROGRESSBAR_OFFSET_Y = (int) (-72 * DENSITY_SCALE_FACTOR);
    private final static int IMAGE_PROGRESS_BAR_OFFSET_X = (int) (-36 * DENSITY_SCALE_FACTOR);
    private final static int IMAGE_PROGRESS_BAR_OFFSET_Y = (int) (4 * DENSITY_SCALE_FACTOR);
    private final static int IMAGE_PROGRESS_TIME_OFFSET_Y = (int) (16 * DENSITY_SCALE_FACTOR);

    /**
     * Share of the bar's region width to draw, read by drawClipped(); 100 means the full width.
     */
    private int percent;
    private String levelText = "";
    private String levelUpText = "";
    /**
     * Null means no running job, which hides the whole progress block in both draw methods.
     */
    private String finishedInText = null;
    private GameEntityTypes.Building building;
    private RendererBuildingPopover.PopoverConfiguration config;

    public Popover(GameEntityTypes.Building building, RendererBuildingPopover.PopoverConfiguration config) {
        this.building = building;
        this.config = config;
    }

    public GameEntityTypes.Building getBuilding() {
        return building;
    }

    /**
     * The background is centred on xPosition using its width times the ring-menu scale-down factor
     * and lowered by the background offset; the bar sits at a fixed offset from the same anchor.
     */
    public void draw(AlphaMaskSpriteBatch spriteBatch, float xPosition, float yPosition) {
        if (finishedInText != null) {
            Image backgroundProgressbarImage = config.getBackgroundProgressbarImage();
            int backgroundOffsetY = IMAGE_BACKGROUND_PROGRESSBAR_OFFSET_Y;
            backgroundProgressbarImage.setPosition(
                    xPosition - backgroundProgressbarImage.getWidth() * AbstractRendererRingMenu.SCALE_DOWN_XHDPI_UI_ASSETS * 0.5f,
                    backgroundOffsetY + yPosition);
            spriteBatch.draw(backgroundProgressbarImage, config.getBackgroundProgressbarAlphaMask(), 1f);

            config.getProgressBarImage().setPosition(IMAGE_PROGRESS_BAR_OFFSET_X + xPosition, backgroundOffsetY + yPosition + IMAGE_PROGRESS_BAR_OFFSET_Y);
            drawClipped(spriteBatch, config.getProgressBarImage(), config.getProgressBarImageAlphaMask());
        }
    }

    public void drawText(SpriteBatch textSpriteBatch, float xPosition, float yPosition) {
        String localFinishedInText = finishedInText;

        // With upgrade text present, the level text moves higher to leave room for the upgrade
        // line below it.
        int levelOffsetY;
        if (levelUpText.equals(""))
            levelOffsetY = TEXT_LEVEL_OFFSET_Y;
        else
            levelOffsetY = TEXT_LEVEL_OFFSET_WITH_UPGRADE_Y;

        // Each string is centred on xPosition by subtracting half its measured width.
        BitmapFont.TextBounds textBounds = config.getFontLevelText().getBounds(levelText);
        config.getFontLevelText().draw(textSpriteBatch, levelText, xPosition - textBounds.width * 0.5f, levelOffsetY + yPosition);

        textBounds = config.getFontLevelUpText().getBounds(levelUpText);
        config.getFontLevelUpText().draw(textSpriteBatch, levelUpText, xPosition - textBounds.width * 0.5f, TEXT_LEVEL_UP_OFFSET_Y + yPosition);

        if (localFinishedInText != null) {
            BitmapFont ringMenuProgressFont = TW2FontManager.get().getRingMenuProgressFont();
            // The shared progress font is rescaled before each use to half the density factor.
            ringMenuProgressFont.setScale(DENSITY_SCALE_FACTOR * 0.5f, DENSITY_SCALE_FACTOR * 0.5f);
            // The time is centred, then moved 8 density units right, and placed by stacking the
            // background, bar and time offsets plus one density unit.
            ringMenuProgressFont.draw(textSpriteBatch, localFinishedInText, xPosition - ringMenuProgressFont.getBounds(localFinishedInText).width * 0.5f + 8 * DENSITY_SCALE_FACTOR, IMAGE_BACKGROUND_PROGRESSBAR_OFFSET_Y + yPosition + IMAGE_PROGRESS_BAR_OFFSET_Y + IMAGE_PROGRESS_TIME_OFFSET_Y + 1 * DENSITY_SCALE_FACTOR);
        }
    }

    public void setLevelText(String text) {
        levelText = text;
    }

    public String getLevelText() {
        return levelText;
    }

    public String getLevelUpText() {
        return levelUpText;
    }

    public void setLevelUpText(String levelUpText) {
        this.levelUpText = levelUpText;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setFinishedInText(String finishedInText) {
        this.finishedInText = finishedInText;
    }

    public String getFinishedInText() {
        return finishedInText;
    }


    /**
     * Draws only the left part of the region: clipWidth is percent of the region width, so 40 on a
     * 200-pixel region samples 80 source pixels and draws them 80 * scaleX wide, and the cast
     * truncates any fractional source width.
     */
    private void drawClipped(AlphaMaskSpriteBatch spriteBatch, Image image, Texture alphaMask) {
        TextureRegion region = ((TextureRegionDrawable) image.getDrawable()).getRegion();

        float clipWidth = percent * 0.01f * region.getRegionWidth();

        spriteBatch.draw(
                region.getTexture(),
                alphaMask,
                image.getX(),
                image.getY(),
                0f, 0f,
                clipWidth * image.getScaleX(),
                image.getHeight() * image.getScaleY(),
                1f, 1f,
                0f,
                region.getRegionX(),
                region.getRegionY(),
                (int) clipWidth,
                region.getRegionHeight(),
                false,
                false);
    }
}
