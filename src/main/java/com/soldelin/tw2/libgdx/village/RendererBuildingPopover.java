/*
 * Draws a level badge and build-progress bar over each building in a village view. Buildings are
 * registered with their world-space centre through putImageBuilding. refreshAllPopovers rebuilds
 * the popover set from the village and queue models on a working copy, and swaps it into
 * popoverMap only when something visible changed. render, which locks the same map, projects each
 * centre to screen space and draws the images and then the text of the requested building type.
 * PopoverConfiguration supplies the images, masks and fonts that every popover shares.
 */
package com.soldelin.tw2.libgdx.village;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.libgdx.TW2FontManager;
import com.soldelin.tw2.libgdx.assets.TextureStore;
import com.soldelin.tw2.libgdx.etc1.AlphaMaskSpriteBatch;
import com.soldelin.tw2.libgdx.ringmenu.AbstractRendererRingMenu;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.model.ModelBuildingJob;
import com.soldelin.tw2.model.ModelBuildingQueue;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.timing.TimeUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class RendererBuildingPopover {
	/**
	 * Keyed by building type, so each building has at most one popover; every read and the swap of
	 * its contents happen under a lock on this map.
	 */
	private final Map<GameEntityTypes.Building, Popover> popoverMap = new LinkedHashMap<>();
	/**
	 * Reused for every projection in render so drawing allocates nothing; its value is overwritten
	 * on each use.
	 */
	private final Vector3 cachedVector3 = new Vector3();

	/**
	 * World-space image centres; a popover whose building has no entry here is kept but never
	 * drawn.
	 */
	private Map<GameEntityTypes.Building, Vector2> buildingTypeToCenterMap = new LinkedHashMap<>();

	private PopoverConfiguration popoverConfiguration;

	public RendererBuildingPopover(TextureStore textureStore) {
		popoverConfiguration = new PopoverConfiguration(textureStore);
	}

	public void putImageBuilding(GameEntityTypes.Building type, Vector2 center) {
		buildingTypeToCenterMap.put(type, center);
	}

	/**
	 * Works on a copy so rendering never sees a half-built map. A popover exists for a building
	 * with level above 0, or for a level-0 building whose upgradeability is research_destroyed;
	 * any other level-0 building loses its popover. Only the head of the build queue is passed on,
	 * so only that job shows a countdown.
	 */
	public void refreshAllPopovers(ModelVillageVillage villageBuildingData, ModelBuildingQueue buildingQueue) {
		boolean hasChanged = false;
		Map<GameEntityTypes.Building, Popover> popoverMapCopy = new LinkedHashMap<>(popoverMap);
		for (Map.Entry<GameEntityTypes.Building, ModelBuilding> entries : villageBuildingData.getAllBuildings().entrySet()) {
			GameEntityTypes.Upgradeability upgradeability = GameEntityTypes.Upgradeability.fromJavaScriptName(entries.getValue().upgradeability);
			GameEntityTypes.Building buildingType = entries.getKey();
			if (entries.getValue().level != 0 || upgradeability == GameEntityTypes.Upgradeability.research_destroyed) {
				Popover popover = popoverMapCopy.get(buildingType);
				if (popover == null) {
					popover = new Popover(buildingType, popoverConfiguration);
					popoverMapCopy.put(buildingType, popover);
					hasChanged = true;
				}
				ModelBuildingJob buildingJob = null;
				if (buildingQueue.queue.length != 0) {
					buildingJob = buildingQueue.queue[0];
				}
				// refresh is the left operand so it runs for every kept popover even when a change
				// is already known; with the operands swapped, short-circuiting would leave later
				// popovers' texts stale. The branch keeps hasChanged true once it is set.
				if (refresh(popover, villageBuildingData, buildingJob) || hasChanged) {
					hasChanged = true;
				} else {
					hasChanged = false;
				}
			} else {
				if (popoverMapCopy.containsKey(buildingType)) {
					popoverMapCopy.remove(buildingType);
					hasChanged = true;
				}
			}
		}
		// With no change the copy is discarded and no frame is requested.
		if (hasChanged) {
			synchronized (popoverMap) {
				popoverMap.clear();
				popoverMap.putAll(popoverMapCopy);
			}
			Gdx.graphics.requestRendering();
		}
	}

	/**
	 * Updates the popover's cached texts and percent from the models and returns true if any of
	 * them differed. For example, level 5 with 2 levels upgrading gives "5" and "+2"; with 0
	 * upgrading levels the second text is empty.
	 */
	public boolean refresh(Popover popover, ModelVillageVillage villageBuildingData, ModelBuildingJob jobToBeRendered) {
		boolean hasChanged = false;
		ModelBuilding building = villageBuildingData.getBuilding(popover.getBuilding());
		String textLevelInfo = "" + building.level;
		if (!textLevelInfo.equals(popover.getLevelText())) {
			hasChanged = true;
			popover.setLevelText(textLevelInfo);
		}
		String textLevelUpInfo;
		if (building.upgradingLevels == 0) {
			textLevelUpInfo = "";
		} else {
			textLevelUpInfo = "+" + building.upgradingLevels;
		}
		if (!textLevelUpInfo.equals(popover.getLevelUpText())) {
			hasChanged = true;
			popover.setLevelUpText(textLevelUpInfo);
		}

		String textProgressInfo = null;
		int percent = 0;
		// Only the job passed in gets a countdown: the server completion time is converted to
		// client seconds before the current client time is subtracted. Other buildings that have
		// levels upgrading show "Waiting", and all the rest show no progress text and 0 percent.
		if (jobToBeRendered != null && popover.getBuilding() == jobToBeRendered.getBuilding()) {
			int timeCompleted = jobToBeRendered.time_completed;
			int secondsNow = TimeUtil.getNowInSeconds();
			textProgressInfo = TimeUtil.formatDeltaTimeInSeconds(TimeUtil.convertServerSecondsToClientSeconds(
				timeCompleted) - secondsNow);
			// The cast truncates, so 42.9 percent becomes 42.
			percent = (int) jobToBeRendered.percent;
		} else if (building.upgradingLevels > 0) {
			textProgressInfo = "Waiting";
		}
		// The comparison allows for null: a text that changes from a value to null, or from null
		// to a value, also counts as a change.
		if (percent != popover.getPercent() ||
			(textProgressInfo == null && popover.getFinishedInText() != null) ||
			(textProgressInfo != null && !textProgressInfo.equals(popover.getFinishedInText()))) {
			popover.setFinishedInText(textProgressInfo);
			popover.setPercent(percent);
			hasChanged = true;
		}
		return hasChanged;
	}

	/**
	 * Draws in two passes because only one of the two batches is drawn with at a time: first the
	 * images through the alpha-mask batch, then the text through the text batch. On return the
	 * text batch is left drawing and the sprite batch is ended.
	 */
	public void render(Camera camera, AlphaMaskSpriteBatch spriteBatch, SpriteBatch textSpriteBatch,
					   GameEntityTypes.Building buildingType) {
		synchronized (popoverMap) {
			if (textSpriteBatch.isDrawing()) {
				textSpriteBatch.end();
			}
			if (!spriteBatch.isDrawing()) {
				spriteBatch.begin();
			}
			for (Popover popover : popoverMap.values()) {
				GameEntityTypes.Building buildingToBeRendered = popover.getBuilding();
				if (buildingType == buildingToBeRendered) {
					Vector2 buildingImageCenter = buildingTypeToCenterMap.get(buildingToBeRendered);
					if (buildingImageCenter != null) {
						Vector3 projectedBuildingCenter = cachedVector3.set(buildingImageCenter.x, buildingImageCenter.y, 0);
						// Converts the world position into screen coordinates, which the popover's
						// draw methods take.
						camera.project(projectedBuildingCenter);
						popover.draw(spriteBatch, projectedBuildingCenter.x, projectedBuildingCenter.y);
					}
				}
			}
			spriteBatch.end();
			textSpriteBatch.begin();
			for (Popover popover : popoverMap.values()) {
				GameEntityTypes.Building buildingToBeRendered = popover.getBuilding();
				if (buildingToBeRendered == buildingType) {
					Vector2 buildingImageCenter = buildingTypeToCenterMap.get(buildingToBeRendered);
					if (buildingImageCenter != null) {
						Vector3 projectedBuildingCenter = cachedVector3.set(buildingImageCenter.x, buildingImageCenter.y, 0);
						camera.project(projectedBuildingCenter);
						popover.drawText(textSpriteBatch, projectedBuildingCenter.x, projectedBuildingCenter.y);
					}
				}
			}
		}
	}

	/**
	 * Built once and shared by every popover. The four images are scaled down by the ring menu's
	 * UI scale factor, and the two alpha-mask textures come from the UI atlas for the progress-bar
	 * images.
	 */
	public static class PopoverConfiguration {
		private final Image backgroundLevelInfo;
		private final Image backgroundProgressbarImage;
		private final Image backgroundProgressbarImageInside;
		private final Image progressBarImage;

		private final Texture backgroundProgressbarAlphaMask;
		private final Texture progressBarImageAlphaMask;

		public PopoverConfiguration(TextureStore textureStore) {
			backgroundLevelInfo = new Image(textureStore.getUITexture("itemButtonCenter"));
			backgroundProgressbarImage = new Image(textureStore.getUITexture("boxProgress"));
			backgroundProgressbarImageInside = new Image(textureStore.getUITexture("boxProgressInside"));
			progressBarImage = new Image(textureStore.getUITexture("boxProgressBar"));

			backgroundProgressbarAlphaMask = textureStore.getTextureAtlasUI().getAlphaMask(backgroundProgressbarImage);
			progressBarImageAlphaMask = textureStore.getTextureAtlasUI().getAlphaMask(progressBarImage);

			backgroundLevelInfo.setScale(AbstractRendererRingMenu.SCALE_DOWN_XHDPI_UI_ASSETS);
			backgroundProgressbarImage.setScale(AbstractRendererRingMenu.SCALE_DOWN_XHDPI_UI_ASSETS);
			backgroundProgressbarImageInside.setScale(AbstractRendererRingMenu.SCALE_DOWN_XHDPI_UI_ASSETS);
			progressBarImage.setScale(AbstractRendererRingMenu.SCALE_DOWN_XHDPI_UI_ASSETS);
		}

		public Image getBackgroundProgressbarImage() {
			return backgroundProgressbarImage;
		}

		public Image getProgressBarImage() {
			return progressBarImage;
		}

		/**
		 * The font getters ask TW2FontManager on every call instead of holding a font.
		 */
		public BitmapFont getFontLevelUpText() {
			return TW2FontManager.get().getFontLevelUpInfo();
		}

		public BitmapFont getFontLevelText() {
			return TW2FontManager.get().getFontLevelInfo();
		}

		public BitmapFont getFontProgressTimeText() {
			return TW2FontManager.get().getFontProgressTime();
		}

		public Texture getBackgroundProgressbarAlphaMask() {
			return backgroundProgressbarAlphaMask;
		}

		public Texture getProgressBarImageAlphaMask() {
			return progressBarImageAlphaMask;
		}

	}
}
