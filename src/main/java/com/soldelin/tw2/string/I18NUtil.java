package com.soldelin.tw2.string;

import android.content.Context;
import android.content.res.AssetManager;

import com.badlogic.gdx.utils.StreamUtils;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.IllegalFormatException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to get the translations strings out of language files.
 */
public final class I18NUtil
{

	/** String prefix used internally to mark a string in json strings for later replacement.
	 *  e.g. '$string/base_general' is replaced by the 'base_general'-section in the json file. */
	public static final String STRING_KEY_PREFIX = "$string/";

	private static final String TAG = I18NUtil.class.getSimpleName();

	private I18NUtil()
	{
	}

	/**
	 * Load packaged (built-in) languages file.
	 * @param context
	 */
	public static void loadTranslationsPackagedDefault(Context context)
	{
		AssetManager assetManager = context.getAssets(); // AssetManager use to get resources in /assets folder.
		BufferedReader br = null;
		try
		{
			// Lines are joined without line breaks. JSON parsing does not need them.
			br = new BufferedReader(new InputStreamReader(assetManager.open("lang/default.jsont")));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			TW2Utilities.setLanguageFilePackagedContent(sb.toString());
			br.close();
		}
		catch (IOException e)
		{
			TW2Log.e(TAG,"",e);
		}
		finally
		{
			StreamUtils.closeQuietly(br);
		}
	}

	public static void loadTranslations(File downloadedFile)
	{
		if (downloadedFile == null)
		{
			return;
		}

		try
		{
			// A missing file raises FileNotFoundException, an IOException, so it is only logged.
			loadTranslations(new FileReader(downloadedFile));
		}
		catch (IOException e)
		{
			TW2Log.e(TAG, "", e);
		}
	}

	public static void loadTranslations(Reader downloadedFileReader)
	{
		if (downloadedFileReader == null)
		{
			return;
		}

		BufferedReader br = new BufferedReader(downloadedFileReader);
		try
		{
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = br.readLine()) != null)
			{
				sb.append(line);
			}
			TW2Utilities.setLanguageFileFromServerContent(sb.toString());
			br.close();
		}
		catch (IOException e)
		{
			TW2Log.e(TAG, "", e);
		}
		finally
		{
			StreamUtils.closeQuietly(br);
		}
	}

	public static String getRawString(JSONObject langJSON, JSONObject langDefault, String inString, int count)
	{
		String resultString = null;
		if (inString != null && inString.startsWith(STRING_KEY_PREFIX))
		{
			// 8 is STRING_KEY_PREFIX.length(). Example: "$string/base_general__title" yields the
			// keys "base_general" and "title".
			String keyToParse = inString.substring(8);
			// "__" separates up to three nesting levels. Segments after the third are ignored.
			String[] strings = keyToParse.split("__");
			if (strings.length == 1)
			{
				resultString = getStringFromJson(langJSON, strings[0], null, null, count);
				// A missing or empty translation falls back to the packaged default language.
				if (resultString == null || "".equals(resultString))
				{
					resultString = getStringFromJson(langDefault, strings[0], null, null, count);
				}
			}
			else if (strings.length == 2)
			{
				resultString = getStringFromJson(langJSON, strings[0], strings[1], null, count);
				if (resultString == null || "".equals(resultString))
				{
					resultString = getStringFromJson(langDefault, strings[0], strings[1], null, count);
				}
			}
			else
			{
				resultString = getStringFromJson(langJSON, strings[0], strings[1], strings[2], count);
				if (resultString == null || "".equals(resultString))
				{
					resultString = getStringFromJson(langDefault, strings[0], strings[1], strings[2], count);
				}
			}
			// If neither language has the key, the original "$string/..." text is returned. Input
			// that is null or lacks the prefix returns null.
			if (resultString != null)
			{
				inString = resultString;
			}
		}
		else
		{
			inString = null;
		}
		return inString;
	}

	public static String formatString(String text, final Object... format)
	{
		// Make sure all strings that don't have a format specifier are escaped.
		// Function adapted for our format "%Number" or "%Number$s", formats like "%{name}s" are not supported.
		// Also it makes sure a percentage sign, without numbers after it will not
		// be misinterpreted, escaping will work in all other cases  and only if
		// there are format args to have a format
		String tempTxt = text.replaceAll("%([^0-9sif]|$)", "%%$1");
		// Example: "50% of %1" becomes "50%% of %1$s", and with the argument "x" it formats to
		// "50% of x". Only single-digit indices work: "%12" becomes "%1$s2".
		if (format.length > 0)
		{
			tempTxt = tempTxt.replaceAll("(%[0-9])([^\\$sif]|$)", "$1\\$s$2");
		}
		// On a bad format the error is logged and the escaped, unformatted text is returned
		// instead of throwing.
		try
		{
			return String.format(tempTxt, format);
		}
		catch (IllegalFormatException e)
		{
			TW2Log.e(TAG, "Error formatting string: " + tempTxt + " (with arguments" + printArgs(format) + ")", e);
		}
		return tempTxt;
	}

	private static String printArgs(Object[] args)
	{
		String output = "";
		for (Object arg : args)
		{
			output += " " + arg;
		}
		return output;
	}

	/**
	 * Read a string from the json object.
	 * @param json The json object.
	 * @param key1 Key 1.
	 * @param key2 Key 2.
	 * @param key3 Key 3.
	 * @param count Quantity (to select between singular and plural).
	 * @return The string corresponding to the keys, quantity and json. Or null if not found.
	 */
	private static String getStringFromJson(JSONObject json, String key1, String key2, String key3, int count)
	{
		String result = null;
		try
		{
			if (json == null)
			{
				return null;
			}

			// A missing key throws JSONException, which becomes null so the caller can fall back.
			if (key2 == null)
			{
				// 1st level
				result = json.getString(key1);
			}
			else if (key3 == null)
			{
				// 2nd level
				JSONObject tempObj = json.getJSONObject(key1);
				// The value must be a String or a JSONArray of plural forms. Any other type fails
				// the cast below with an uncaught ClassCastException.
				Object temp = tempObj.get(key2);
				if (temp instanceof String)
				{
					result = (String)temp;
				}
				else
				{
					// pluralisation handling
					result = decidePlural((JSONArray)temp, count);
				}
			}
			else
			{
				// 3rd level
				JSONObject tempObj = json.getJSONObject(key1);
				tempObj = (JSONObject)tempObj.get(key2);
				Object temp = tempObj.get(key3);
				if (temp instanceof String)
				{
					result = (String)temp;
				}
				else
				{
					// pluralisation handling
					result = decidePlural((JSONArray)temp, count);
				}
			}
		}
		catch (JSONException e)
		{
			// key doesn't exist in the given json
			result = null;
		}
		return result;
	}

	/**
	 * Return the string, from JSON array, based on quantity of items.
	 * @param strings 0 = full-string, 1 = general plural string.
	 * @param count The quantity.
	 * @return The string for the right quantity.
	 */
	private static String decidePlural(JSONArray strings, int count) throws JSONException
	{
		// A single entry serves every count. Otherwise a count of 1 or less, including 0 and
		// negatives, uses index 0, and higher counts use index 1. Entries after index 1 are never
		// read.
		if (strings.length() == 1)
		{
			return strings.getString(0);
		}
		else
		{
			if (count <= 1)
			{
				return strings.getString(0);
			}
			else
			{
				return strings.getString(1);
			}
		}
	}

}
