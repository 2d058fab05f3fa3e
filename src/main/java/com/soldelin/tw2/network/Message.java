package com.soldelin.tw2.network;

import com.google.gson.Gson;
import com.soldelin.tw2.data.Model;

import java.util.Set;

import org.json.JSONObject;

/**
 * A message from the server: its data as a model of the subclass's model class. Each subclass names
 * its type in TYPE and the request types it answers in REQUESTS.
 */
public abstract class Message<M extends Model>
{
	private static final Gson GSON = new Gson();

	private M model;

	/**
	 * Reads the data into a new model and keeps it. Data of null gives an empty model, so a message
	 * without data is still handed on.
	 */
	public Model parse(JSONObject data)
	{
		setModel(GSON.fromJson(data == null ? "{}" : data.toString(), getModelClass()));
		return model;
	}

	public M getModel()
	{
		return model;
	}

	public void setModel(M model)
	{
		this.model = model;
	}

	public abstract Class<M> getModelClass();

	/**
	 * @return the types of the requests that this message answers
	 */
	public abstract Set<String> getRequests();
}
