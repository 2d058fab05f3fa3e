package com.soldelin.tw2.network;

import android.os.SystemClock;

import java.lang.reflect.Array;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the server: its type and data. Posted on the bus, DataAccess sends it and, once
 * setTimestamp has run, watches how long its answer takes.
 */
public class Request
{
	/** Without an answer after this time the request counts as delayed. */
	public static final long DELAYED_AFTER_MS = 5 * 1000;
	/** Without an answer after this time the request counts as expired: the connection is dropped. */
	public static final long EXPIRED_AFTER_MS = 30 * 1000;

	private final String type;
	private final JSONObject data = new JSONObject();
	private long timestamp = -1;

	public Request(String type)
	{
		this.type = type;
	}

	public String getType()
	{
		return type;
	}

	/**
	 * Enums go out by their name, arrays and collections as JSON arrays, null as JSON null.
	 */
	public void addData(String key, Object value)
	{
		try
		{
			data.put(key, toJson(value));
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException("Not a JSON value for " + key + ": " + value, e);
		}
	}

	private static Object toJson(Object value)
	{
		if (value == null)
		{
			return JSONObject.NULL;
		}
		if (value instanceof Enum)
		{
			return ((Enum<?>) value).name();
		}
		if (value.getClass().isArray())
		{
			JSONArray array = new JSONArray();
			for (int i = 0; i < Array.getLength(value); i++)
			{
				array.put(toJson(Array.get(value, i)));
			}
			return array;
		}
		if (value instanceof Collection)
		{
			return toJson(((Collection<?>) value).toArray());
		}
		return value;
	}

	/**
	 * Marks the moment the request goes out.
	 */
	public void setTimestamp()
	{
		timestamp = SystemClock.elapsedRealtime();
	}

	public boolean isDelayed()
	{
		return isOlderThan(DELAYED_AFTER_MS);
	}

	public boolean isExpired()
	{
		return isOlderThan(EXPIRED_AFTER_MS);
	}

	private boolean isOlderThan(long milliseconds)
	{
		return timestamp >= 0 && SystemClock.elapsedRealtime() - timestamp > milliseconds;
	}

	public RawMessage getRawMessage() throws JSONException
	{
		return new RawMessage(type, data);
	}
}
