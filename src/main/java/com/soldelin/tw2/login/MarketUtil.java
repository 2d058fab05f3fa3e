/*
 * Holds the markets known to the app in a static map keyed by market id and answers lookups of
 * markets, URLs and icons. loadMarketsDefault and loadMarkets fill the map from the bundled JSON
 * or a file, so lookups need one of them to have run first. The build type decides which markets
 * are admitted. A later load replaces any market with the same id.
 */
package com.soldelin.tw2.login;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.utils.StreamUtils;
import com.google.gson.Gson;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.TW2Version;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MarketUtil {
	private static Map<String, Market> markets = new HashMap<String, Market>();

	private MarketUtil() {

	}

	/**
	 * Returns the map's live value view, so later loads show up in it.
	 */
	public static Collection<Market> getMarketList() {
		return markets.values();
	}

	/**
	 * An empty id means "en"; an unknown id gives null.
	 */
	public static Market getMarket(String marketID) {
		if("".equals(marketID))
			marketID = "en";

		return markets.get(marketID);
	}

	/**
	 * Tries the build's default market suffix, then the locale country, then the locale language,
	 * then "en". A locale with country GB looks up "uk", and Arabic looks up "ae". The result is
	 * null if none of these ids is loaded.
	 */
	public static Market getRecommendedMarket() {
		final Locale locale = Locale.getDefault();
		Market result = markets.get(TW2Version.getDefaultMarketSuffix());

		if(result == null) {
			String marketSuffixCountry = locale.getCountry().toLowerCase();
			String marketSuffixLanguage = locale.getLanguage().toLowerCase();
			if("gb".equals(marketSuffixCountry))
				marketSuffixCountry = "uk";
			if("ar".equals(marketSuffixLanguage))
				marketSuffixLanguage = "ae";

			result = markets.get(marketSuffixCountry);
			if(result == null) {
				result = markets.get(marketSuffixLanguage);
				if(result == null) {
					result = markets.get("en");
				}
			}
		}

		return result;
	}

	/**
	 * Returns a URL based on the market ID given. Use this method instead of getMarket().name.
	 *
	 * @param marketID The string identifying the market (e.g. "en", "de", "dev-en", etc).
	 */
	public static String getMarketURL(String marketID) {
		if(marketID.equals(""))
			marketID = "en";

		return marketID.startsWith("dev-")
			? markets.get(marketID).name
			: "https://" + marketID + ".tribalwars2.com:443";
	}

	/**
	 * Loads the markets JSON bundled with the app assets.
	 */
	public static void loadMarketsDefault(Context context) {
		final AssetManager assets = context.getAssets();

		Reader reader = null;
		try {
			reader = new InputStreamReader(assets.open("markets.json"));
			final Gson gson = new Gson();
			final Market[] marketList = gson.fromJson(reader, Market[].class);

			for(Market m : marketList) {
				putMarketIfSupportedByVersion(m);
			}
		} catch(IOException e) {
			TW2Log.e("", e);
		} finally {
			StreamUtils.closeQuietly(reader);
		}
	}

	/**
	 * Loads the markets JSON from a given file.
	 */
	public static void loadMarkets(File file) {
		if(file == null) {
			return;
		}

		Reader reader = null;
		try {
			reader = new FileReader(file);
			final Gson gson = new Gson();
			final Market[] marketList = gson.fromJson(reader, Market[].class);

			for(Market m : marketList) {
				putMarketIfSupportedByVersion(m);
			}
		} catch(IOException e) {
			TW2Log.e("", e);
		} finally {
			StreamUtils.closeQuietly(reader);
		}
	}

	public static int getMarketIcon(String marketID) {
		// An empty id uses the "en" icon; an id with no matching drawable falls back to the
		// default market icon.
		return TW2Utilities.toDrawableId("icon_game_market_" + (marketID.equals("") ? "en" : marketID),
			R.drawable.icon_game_market_default);
	}

	private static void putMarketIfSupportedByVersion(Market market) {
		// Ids starting with x, y or z count as test markets.
		final boolean isTestMarket = market.id.startsWith("x") || market.id.startsWith("y") || market.id.startsWith("z");

		// dev- markets load only in develop builds. Develop, snapshot and release-candidate builds
		// load every other market, and all remaining builds leave out the test markets.
		if(market.id.startsWith("dev-")) {
			if(TW2Version.isDevelopVersion()) {
				markets.put(market.id, market);
			}
		} else if(TW2Version.isDevelopVersion() || TW2Version.isSnapshotVersion() || TW2Version.isReleaseCandidateVersion()) {
			markets.put(market.id, market);
		} else if(!isTestMarket) {
			markets.put(market.id, market);
		}
	}
}
