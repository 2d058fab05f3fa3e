package com.soldelin.tw2;

/**
 * Fixed choices of the graphics: texture densities, atlas kinds and the day and night effect.
 */
public final class TW2Configuration {

	/** Tints the map in a cycle of a few seconds between day and night; off in the game. */
	public static boolean gfxShowDayAndNight = false;

	private TW2Configuration() {
	}

	/**
	 * Texture sets by screen density; the name is also the asset folder, e.g.
	 * textures/HDPI/Tiles/Tiles.atlas.
	 */
	public enum TextureDensities {
		MDPI(1f), TVDPI(1.33f), HDPI(1.5f), XHDPI(2f), D400(2.5f), XXHDPI(3f);

		/** Size of this set's textures against MDPI. */
		public final float textureScale;

		TextureDensities(float textureScale) {
			this.textureScale = textureScale;
		}
	}

	/** The texture atlases; the name is also the asset folder. */
	public enum TextureAtlasTypes {
		Buildings, Tiles, UI, Animations
	}
}
