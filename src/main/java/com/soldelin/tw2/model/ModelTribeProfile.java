/*
 * A tribe's profile: identity, texts, open and application flags, ranking figures, counts and
 * achievement names, mirrored to scripts as properties. get and put compare the requested name
 * against each field in turn and act on the first match. getIds returns the fifteen names in
 * declaration order. Numbers may arrive as any Number and are narrowed with intValue, flags must
 * be Boolean, and strings and the achievements array are stored as given.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeProfile extends Model {

	public int tribe_id;
	public String name;
	public String tag;
	public int icon;
	public String description;
	public String application_info;
	public boolean open;
	public boolean allow_applications;
	/** 0 or less: not ranked yet */
	public int rank;
	public int total_points;
	public int kill_score;
	public int num_members;
	public int num_villages;
	public int top_player_points;
	/** The achievements the tribe shows, by type name */
	public String[] achievements;

	/**
	 * Must stay in step with the branches in get and put: a name listed here but missing there
	 * throws UnsupportedOperationException when a script reads it.
	 */
	private transient Object[] fieldIds = new Object[]{"tribe_id", "name", "tag", "icon", "description",
			"application_info", "open", "allow_applications", "rank", "total_points", "kill_score", "num_members",
			"num_villages", "top_player_points", "achievements"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("tribe_id")) return tribe_id;
		// The parameter name shadows the field, so this.name is needed to reach the tribe name;
		// without it, the requested property name would come back.
		if(name.equals("name")) return this.name;
		if(name.equals("tag")) return tag;
		if(name.equals("icon")) return icon;
		if(name.equals("description")) return description;
		if(name.equals("application_info")) return application_info;
		if(name.equals("open")) return open;
		if(name.equals("allow_applications")) return allow_applications;
		if(name.equals("rank")) return rank;
		if(name.equals("total_points")) return total_points;
		if(name.equals("kill_score")) return kill_score;
		if(name.equals("num_members")) return num_members;
		if(name.equals("num_villages")) return num_villages;
		if(name.equals("top_player_points")) return top_player_points;
		if(name.equals("achievements")) return achievements;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("tribe_id")) tribe_id = ((Number) value).intValue();
		else if(name.equals("name")) this.name = (String) value;
		else if(name.equals("tag")) tag = (String) value;
		else if(name.equals("icon")) icon = ((Number) value).intValue();
		else if(name.equals("description")) description = (String) value;
		else if(name.equals("application_info")) application_info = (String) value;
		else if(name.equals("open")) open = (Boolean) value;
		else if(name.equals("allow_applications")) allow_applications = (Boolean) value;
		else if(name.equals("rank")) rank = ((Number) value).intValue();
		else if(name.equals("total_points")) total_points = ((Number) value).intValue();
		else if(name.equals("kill_score")) kill_score = ((Number) value).intValue();
		else if(name.equals("num_members")) num_members = ((Number) value).intValue();
		else if(name.equals("num_villages")) num_villages = ((Number) value).intValue();
		else if(name.equals("top_player_points")) top_player_points = ((Number) value).intValue();
		else if(name.equals("achievements")) achievements = (String[]) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
