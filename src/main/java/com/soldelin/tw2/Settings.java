/*
 * Wraps booleans and one int in the shared settings store behind typed static getters and setters.
 * Each key is read with its own default, so an unset key reads as that default. Writes use
 * apply(), which updates the in-memory values at once and saves to disk in the background, so a
 * get right after a set already sees the new value.
 */
package com.soldelin.tw2;

/**
 * The player's settings and a few flags of the game, stored in the settings of
 * {@link TW2Utilities#getSettings()}. Display and sound options are on until switched off.
 */
public final class Settings {

	/**
	 * These strings are the stored names. Renaming one leaves the saved value unreachable, and its
	 * getter falls back to the default. A key must keep one type, because getBoolean on a key
	 * stored as another type throws ClassCastException.
	 */
	private static final String DATA_BASE_INITIAL = "data_base_initial";
	private static final String FIRST_LOGIN = "first_login";
	private static final String FIRST_PURCHASE_WINDOW_SEEN = "first_purchase_window_seen";
	private static final String BUILDING_LEVEL_INDICATOR = "settings_building_level_indicator";
	private static final String ANIMATION = "settings_animation";
	private static final String ZOOM_ANIMATION = "settings_zoom_animation";
	private static final String TREES = "settings_trees";
	private static final String FOG = "settings_fog";
	private static final String MUSIC = "settings_music";
	private static final String SOUND_EFFECTS = "settings_sound_effects";
	private static final String IN_GAME_NOTIFICATIONS = "settings_in_game_notifications";

	private Settings() {
	}

	/** True once the reports database holds the reports of the current character. */
	public static boolean getDataBaseInitial() {
		// False when unset, so a fresh install treats the reports database as not yet filled.
		return get(DATA_BASE_INITIAL, false);
	}

	public static void setDataBaseInitial(boolean dataBaseInitial) {
		put(DATA_BASE_INITIAL, dataBaseInitial);
	}

	/** Seconds since 1970 from which the first-purchase offer counts; 0 when unset. */
	public static int getFirstLoginValue() {
		// An unset value reads as 0, so callers must treat 0 as no value rather than as the epoch
		// itself.
		return TW2Utilities.getSettings().getInt(FIRST_LOGIN, 0);
	}

	public static void setFirstLoginValue(int seconds) {
		// Written here rather than through put, which only takes booleans.
		TW2Utilities.getSettings().edit().putInt(FIRST_LOGIN, seconds).apply();
	}

	public static boolean getFirstPurchaseWindowSeen() {
		// False until set, so on a fresh install the first-purchase window counts as unseen.
		return get(FIRST_PURCHASE_WINDOW_SEEN, false);
	}

	public static void setFirstPurchaseWindowSeen(boolean seen) {
		put(FIRST_PURCHASE_WINDOW_SEEN, seen);
	}

	public static boolean getBuildingLevelIndicator() {
		return get(BUILDING_LEVEL_INDICATOR, true);
	}

	public static void setBuildingLevelIndicator(boolean show) {
		put(BUILDING_LEVEL_INDICATOR, show);
	}

	public static boolean getAnimation() {
		return get(ANIMATION, true);
	}

	public static void setAnimation(boolean on) {
		put(ANIMATION, on);
	}

	public static boolean getZoomAnimation() {
		return get(ZOOM_ANIMATION, true);
	}

	public static void setZoomAnimation(boolean on) {
		put(ZOOM_ANIMATION, on);
	}

	public static boolean getTrees() {
		return get(TREES, true);
	}

	public static void setTrees(boolean on) {
		put(TREES, on);
	}

	public static boolean getFog() {
		return get(FOG, true);
	}

	public static void setFog(boolean on) {
		put(FOG, on);
	}

	public static boolean getMusic() {
		return get(MUSIC, true);
	}

	public static void setMusic(boolean on) {
		put(MUSIC, on);
	}

	public static boolean getSoundEffects() {
		return get(SOUND_EFFECTS, true);
	}

	public static void setSoundEffects(boolean on) {
		put(SOUND_EFFECTS, on);
	}

	public static boolean getInGameNotifications() {
		return get(IN_GAME_NOTIFICATIONS, true);
	}

	public static void setInGameNotifications(boolean on) {
		put(IN_GAME_NOTIFICATIONS, on);
	}

	/**
	 * Every boolean getter funnels through here. The default comes back only for a key that was
	 * never written; a stored false stays false.
	 */
	private static boolean get(String key, boolean defaultValue) {
		return TW2Utilities.getSettings().getBoolean(key, defaultValue);
	}

	/**
	 * Each call opens a new editor, so several setters in a row each schedule their own background
	 * save.
	 */
	private static void put(String key, boolean value) {
		TW2Utilities.getSettings().edit().putBoolean(key, value).apply();
	}
}
