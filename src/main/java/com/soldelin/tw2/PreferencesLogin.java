package com.soldelin.tw2;

import android.content.SharedPreferences;

/**
 * What the login keeps between starts: market, player, token, character and world, and the versions
 * of the downloaded packs. Stored in the settings of {@link TW2Utilities#getSettings()}; each value
 * that was never set reads as its default, never as null.
 */
public final class PreferencesLogin {

	private static final String MARKET_IDENTIFIER = "login_market_identifier";
	private static final String TOKEN = "login_token";
	private static final String CHARACTER_ID = "login_character_id";
	private static final String WORLD_ID = "login_world_id";
	private static final String PLAYER = "login_player";
	private static final String TEMP_PASSWORD = "login_temp_password";
	private static final String HAS_CHOSEN_NAME = "login_has_chosen_name";
	private static final String TEXTURE_PACK_VERSION = "texture_pack_version";
	private static final String MUSIC_PACK_VERSION = "music_pack_version";

	private PreferencesLogin() {
	}

	/** "" until a market is chosen. */
	public static String getMarketIdentifier() {
		return getString(MARKET_IDENTIFIER);
	}

	public static void setMarketIdentifier(String marketIdentifier) {
		putString(MARKET_IDENTIFIER, marketIdentifier);
	}

	/** "" before the first login; "invalid_token" once the server refused it. */
	public static String getToken() {
		return getString(TOKEN);
	}

	public static void setToken(String token) {
		putString(TOKEN, token);
	}

	/** 0 while no character is chosen. */
	public static int getCharacterId() {
		return TW2Utilities.getSettings().getInt(CHARACTER_ID, 0);
	}

	public static void setCharacterId(int characterId) {
		edit().putInt(CHARACTER_ID, characterId).apply();
	}

	public static String getWorldId() {
		return getString(WORLD_ID);
	}

	public static void setWorldId(String worldId) {
		putString(WORLD_ID, worldId);
	}

	public static String getPlayer() {
		return getString(PLAYER);
	}

	public static void setPlayer(String player) {
		putString(PLAYER, player);
	}

	/** The password that the server gave a guest. */
	public static void setTempPassword(String tempPassword) {
		putString(TEMP_PASSWORD, tempPassword);
	}

	/** False only for a guest who still has the name that the server gave. */
	public static boolean hasChosenName() {
		return TW2Utilities.getSettings().getBoolean(HAS_CHOSEN_NAME, true);
	}

	public static void setHasChosenName(boolean hasChosenName) {
		edit().putBoolean(HAS_CHOSEN_NAME, hasChosenName).apply();
	}

	public static String getTexturePackVersion() {
		return getString(TEXTURE_PACK_VERSION);
	}

	public static void setTexturePackVersion(String version) {
		putString(TEXTURE_PACK_VERSION, version);
	}

	public static String getMusicPackVersion() {
		return getString(MUSIC_PACK_VERSION);
	}

	public static void setMusicPackVersion(String version) {
		putString(MUSIC_PACK_VERSION, version);
	}

	private static String getString(String key) {
		return TW2Utilities.getSettings().getString(key, "");
	}

	private static void putString(String key, String value) {
		edit().putString(key, value == null ? "" : value).apply();
	}

	private static SharedPreferences.Editor edit() {
		return TW2Utilities.getSettings().edit();
	}
}
