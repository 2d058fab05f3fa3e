/*
 * Draws a floating label over one building in the village view: the building's name, a circle that
 * shows its level (or a plus sign when the level is zero) and, while the building queue holds a
 * job for it, a progress strip with the remaining time. update() must run before render() or
 * doesHit(). It hides the label, clears the job, decides whether the building qualifies and
 * computes a world position from the building's map coordinates. render() projects that position
 * through the camera into UI space, draws the textures with the alpha-mask batch, ends that batch
 * and then draws the text with a separate batch. doesHit() reprojects the same position to test a
 * touch against the label box, and uiPosition is scratch state that both methods overwrite.
 */
package com.soldelin.tw2.libgdx.village;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.MapData;
import com.soldelin.tw2.libgdx.RendererMap;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.timing.TimeUtil;

public class LevelIndicator {
    /**
     * Every texture size, pixel offset and font scale below is multiplied by this, so constants
     * such as 67 or 240 are in unscaled texture units.
     */
    private static final float SCALE = TW2Utilities.getUiDensity().textureScale * 0.35f;

    private GameEntityTypes.Building buildingType;
    private int buildingLevel;
    private String buildingName;
    /**
     * Set by updatePosition(); render() and doesHit() project it into uiPosition, so the label
     * follows the camera without another update().
     */
    private Vector3 worldPosition = new Vector3(0, 0, 0);
    private Vector3 uiPosition = new Vector3(0, 0, 0);
    private boolean isVisible;

    /**
     * The first queued job for this building; non-null switches on the progress strip, the time
     * text and the taller hit box.
     */
    private ModelBuildingJob buildingJob = null;
    private String buildingJobTime = "";

    /**
     * Each atlas region is paired with its alpha mask because AlphaMaskSpriteBatch takes both for
     * every draw.
     */
    private TextureAtlas.AtlasRegion baseTexture;
    private Texture baseTextureAlpha;

    private TextureAtlas.AtlasRegion extendTexture;
    private Texture extendTextureAlpha;

    private TextureAtlas.AtlasRegion circleOneTexture;
    private Texture circleOneTextureAlpha;

    private TextureAtlas.AtlasRegion circlePlusTexture;
    private Texture circlePlusTextureAlpha;

    private TextureAtlas.AtlasRegion progressBarTexture;
    private Texture progressBarTextureAlpha;

    /**
     * Building Y is subtracted from this in updatePosition(), which flips the map's Y axis into
     * world space.
     */
    private float villageScreenHeight;

    /**
     * All five regions and their masks are looked up by name once here, so rendering does no atlas
     * lookups.
     */
    public LevelIndicator(TextureStore pTextureStore, float pScreenHeight) {
        baseTexture = pTextureStore.getTextureAtlasUI().findRegion("level_indicator_base");
        baseTextureAlpha = pTextureStore.getTextureAtlasUI().getAlphaMask(baseTexture);

        extendTexture = pTextureStore.getTextureAtlasUI().findRegion("level_indicator_extended");
        extendTextureAlpha = pTextureStore.getTextureAtlasUI().getAlphaMask(extendTexture);

        circleOneTexture = pTextureStore.getTextureAtlasUI().findRegion("level_indicator_circle_one");
        circleOneTextureAlpha = pTextureStore.getTextureAtlasUI().getAlphaMask(circleOneTexture);

        circlePlusTexture = pTextureStore.getTextureAtlasUI().findRegion("level_indicator_circle_plus");
        circlePlusTextureAlpha = pTextureStore.getTextureAtlasUI().getAlphaMask(circlePlusTexture);

        progressBarTexture = pTextureStore.getTextureAtlasUI().findRegion("level_indicator_progress");
        progressBarTextureAlpha = pTextureStore.getTextureAtlasUI().getAlphaMask(progressBarTexture);

        villageScreenHeight = pScreenHeight;
    }

    public void update(GameEntityTypes.Building pBuildingType, ModelVillageVillage pVillageModel, float pVillageOffsetX, float pVillageOffsetY, ModelBuildingQueue pBuildingQueue) {
        // Reset first so that an excluded or still-locked building stays hidden and keeps no job
        // from a previous call.
        isVisible = false;
        buildingJob = null;
        if (isValid(pBuildingType, pVillageModel)) {
            ModelBuilding building = pVillageModel.getBuilding(pBuildingType);
            buildingType = pBuildingType;
            buildingName = buildingType.toLocalizedName();
            // Names longer than 12 characters keep their first 12 plus "..", so a 15-character
            // name becomes 14 characters.
            if (buildingName.length() > 12) {
                buildingName = buildingName.substring(0, 12) + "..";
            }
            updatePosition(pVillageOffsetX, pVillageOffsetY);
            // A built building shows its level and any queued job.
            if (building != null && building.level > 0) {
                buildingLevel = building.level;
                buildingJob = searchBuildingJob(pBuildingType, pBuildingQueue);
                isVisible = true;
            } else {
                // An unbuilt building is shown with level 0 (the plus circle) only once game data
                // is loaded and the headquarter level reaches the building's required_level.
                if (State.get().getGameDataBuildings() != null &&
                        State.get().getGameDataBuildings().getBuilding(buildingType).required_level <= pVillageModel.getBuilding(GameEntityTypes.Building.headquarter).level) {
                    buildingLevel = 0;
                    isVisible = true;
                }
            }
        }
    }

    /**
     * Fortress and chapel never get an indicator, and church is also excluded once the chapel has
     * a level above 0; every other type is valid, and the village is read only in the church case.
     */
    public boolean isValid(GameEntityTypes.Building pBuildingType, ModelVillageVillage pModelVillage) {
        boolean result = false;

        if (pBuildingType != GameEntityTypes.Building.fortress && pBuildingType != GameEntityTypes.Building.chapel) {
            result = true;

            if (pBuildingType == GameEntityTypes.Building.church) {
                ModelBuilding chapel = pModelVillage.getBuilding(GameEntityTypes.Building.chapel);
                if (chapel != null && chapel.level > 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Returns the first matching job in queue order; a null queue, null entries or no match give
     * null.
     */
    private ModelBuildingJob searchBuildingJob(GameEntityTypes.Building pBuilding, ModelBuildingQueue pBuildingQueue) {
        if (pBuildingQueue != null) {
            for (ModelBuildingJob job : pBuildingQueue.queue) {
                if (job != null && job.getBuilding() == pBuilding) {
                    return job;
                }
            }
        }

        return null;
    }

    /**
     * Map coordinates are scaled by half of villageScreenScaleFactor, then X is added to the
     * offset and Y is subtracted from screen height plus offset.
     */
    private void updatePosition(float pVillageOffsetX, float pVillageOffsetY) {
        float buildingPositionX = MapData.villageScreenScaleFactor * 0.5f * buildingType.getX();
        float buildingPositionY = MapData.villageScreenScaleFactor * 0.5f * buildingType.getY();
        worldPosition.set(pVillageOffsetX + buildingPositionX, villageScreenHeight + pVillageOffsetY - buildingPositionY, 0);
    }

    /**
     * Remaining seconds are the completion time converted to client time minus the current time;
     * the result is formatted for display on every call.
     */
    private void updateBuildingJobTime() {
        if (showsProgressBar()) {
            int timeCompleted = buildingJob.time_completed;
            int now = TimeUtil.getNowInSeconds();
            int remaining = TimeUtil.convertServerSecondsToClientSeconds(timeCompleted) - now;
            buildingJobTime = TimeUtil.formatDeltaTimeInSeconds(remaining);
        } else {
            buildingJobTime = "";
        }
    }

    public void render(Camera pCamera, AlphaMaskSpriteBatch pSpriteBatch, SpriteBatch pTextSpriteBatch) {
        if (isVisible) {

            // The text batch is ended before the alpha-mask batch begins, so the two batches are
            // never drawing at the same time.
            if (pTextSpriteBatch.isDrawing()) {
                pTextSpriteBatch.end();
            }

            if (!pSpriteBatch.isDrawing()) {
                pSpriteBatch.begin();
            }

            // Projection turns the world point into screen coordinates, and the UI camera matrix
            // then draws in that screen space.
            pCamera.project(uiPosition.set(worldPosition.x, worldPosition.y, 0));
            pSpriteBatch.setProjectionMatrix(RendererMap.UI_CAMERA_MATRIX);

            // Shifts uiPosition from the label's centre to its lower-left corner; every other
            // offset here and in drawText() is relative to that corner.
            uiPosition.x -= baseTexture.originalWidth * SCALE / 2.0f;
            uiPosition.y -= baseTexture.originalHeight * SCALE / 2.0f;

            // The circle starts at 70% of the base width and is centred vertically; for example, a
            // 200-unit base at SCALE 0.35 is 70 pixels wide and the circle begins 49 pixels in.
            float circlePositionX = uiPosition.x + baseTexture.originalWidth * SCALE * 0.7f;
            float circlePositionY = uiPosition.y + (baseTexture.originalHeight * SCALE - circleOneTexture.originalHeight * SCALE) / 2.0f;
            // The strip background and the bar hang below the base, with the bar inset inside the
            // background.
            float progressBackgroundX = uiPosition.x + 10 * SCALE;
            float progressBackgroundY = uiPosition.y - 50 * SCALE;
            float progressBarX = uiPosition.x + 67 * SCALE;
            float progressBarY = uiPosition.y - 42 * SCALE;

            // Copied to a local so the null check and the percent read use the same job.
            ModelBuildingJob localBuildingJob = buildingJob;
            if (localBuildingJob != null) {
                draw(pSpriteBatch, extendTexture, extendTextureAlpha, progressBackgroundX, progressBackgroundY);
                // The X scale stretches the bar so that a full bar spans 240 unscaled units
                // whatever the texture width; with percent 50 and a 10-unit texture, scaleX is
                // SCALE * 12 and the bar is 120 * SCALE wide.
                pSpriteBatch.draw(
                        progressBarTexture,
                        progressBarTextureAlpha,
                        progressBarX,
                        progressBarY,
                        0,
                        0,
                        progressBarTexture.originalWidth,
                        progressBarTexture.originalHeight,
                        SCALE * (240.0f / progressBarTexture.originalWidth) * ((float) localBuildingJob.percent / 100.0f),
                        SCALE,
                        0);
            }

            // The base is drawn after the strip, so it covers the strip's overlapping top edge.
            draw(pSpriteBatch, baseTexture, baseTextureAlpha, uiPosition.x, uiPosition.y);
            if (buildingLevel == 0) {
                draw(pSpriteBatch, circlePlusTexture, circlePlusTextureAlpha, circlePositionX, circlePositionY);
            } else {
                draw(pSpriteBatch, circleOneTexture, circleOneTextureAlpha, circlePositionX, circlePositionY);
            }

            // The alpha-mask batch is ended here, so the caller gets it back in a non-drawing
            // state; text is drawn afterwards so it lies on top.
            pSpriteBatch.end();
            drawText(pTextSpriteBatch, circlePositionX);
        }
    }

    /**
     * Relies on the uiPosition that render() has just projected and shifted. Single-digit levels
     * are nudged right by an extra eighth of the circle width so that the digit sits centred.
     */
    private void drawText(SpriteBatch pTextSpriteBatch, float circlePositionX) {
        float jobTimeTextX = uiPosition.x + 130 * SCALE;
        float jobTimeTextY = uiPosition.y - 5 * SCALE;
        float textNamePositionX = uiPosition.x + baseTexture.originalWidth * SCALE * 0.075f;
        float textNamePositionY = uiPosition.y + baseTexture.originalHeight * SCALE * 0.75f;
        float textLevelPositionX = circlePositionX + circleOneTexture.originalWidth * SCALE / 4;
        float textLevelPositionY = textNamePositionY + baseTexture.originalHeight * SCALE * 0.075f;
        if (buildingLevel < 10) {
            textLevelPositionX += circleOneTexture.originalWidth * SCALE / 8;
        }

        pTextSpriteBatch.begin();
        pTextSpriteBatch.setProjectionMatrix(RendererMap.UI_CAMERA_MATRIX);

        BitmapFont fontBuildingName = TW2FontManager.get().getLevelIndicatorBuildingName();

        // The font scale is set before each draw because the font is shared through the font
        // manager.
        if (buildingName != null) {
            fontBuildingName.setScale(SCALE, SCALE);
            fontBuildingName.draw(pTextSpriteBatch, buildingName, textNamePositionX, textNamePositionY);
        }

        // Level 0 shows no number, because the plus circle stands for it.
        if (buildingLevel != 0) {
            BitmapFont fontBuildingLevel = TW2FontManager.get().getLevelIndicatorBuildingLevel();
            fontBuildingLevel.setScale(SCALE * 1.3f, SCALE * 1.3f);
            fontBuildingLevel.draw(pTextSpriteBatch, "" + buildingLevel, textLevelPositionX, textLevelPositionY);
        }

        fontBuildingName = TW2FontManager.get().getLevelIndicatorBuildingName();
        // The time text is refreshed every frame from the clock, not in update().
        if (showsProgressBar()) {
            updateBuildingJobTime();
            fontBuildingName.setScale(SCALE, SCALE);
            fontBuildingName.draw(pTextSpriteBatch, buildingJobTime, jobTimeTextX, jobTimeTextY);
        }

        pTextSpriteBatch.end();
    }

    private void draw(AlphaMaskSpriteBatch pSpriteBatch, TextureAtlas.AtlasRegion pTexture, Texture pAlphaTexture, float pX, float pY) {
        pSpriteBatch.draw(
                pTexture,
                pAlphaTexture,
                pX,
                pY,
                0,
                0,
                pTexture.originalWidth,
                pTexture.originalHeight,
                SCALE,
                SCALE,
                0);
    }

    /**
     * True exactly when the last update() found a queued job for this building.
     */
    public boolean showsProgressBar() {
        return buildingJob != null;
    }

    /**
     * Touch Y is flipped against the screen height because touch coordinates start at the top
     * while projected coordinates start at the bottom. The box is centred on the projected point,
     * half the base size each way, and its bottom extends by the strip height when a job is shown;
     * strict comparisons exclude the edges, and a hidden label never hits.
     */
    public boolean doesHit(Camera pCamera, float pTouchX, float pTouchY) {
        boolean result = false;
        if (isVisible) {
            float invertedTouchY = Gdx.graphics.getHeight() - pTouchY;
            pCamera.project(uiPosition.set(worldPosition.x, worldPosition.y, 0));

            float additionalHeight = 0.0f;
            if (showsProgressBar()) {
                additionalHeight = extendTexture.originalHeight * SCALE;
            }

            if (pTouchX > uiPosition.x - baseTexture.originalWidth * SCALE / 2.0f
                    && pTouchX < uiPosition.x + baseTexture.originalWidth * SCALE / 2.0f
                    && invertedTouchY > uiPosition.y - baseTexture.originalHeight * SCALE / 2.0f - additionalHeight
                    && invertedTouchY < uiPosition.y + baseTexture.originalHeight * SCALE / 2.0f) {
                result = true;
            }
        }
        return result;
    }

    /**
     * This is not cleared when update() hides the label, so it can still hold the type from an
     * earlier valid call.
     */
    public GameEntityTypes.Building getBuildingType() {
        return buildingType;
    }
}
