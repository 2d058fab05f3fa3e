/*
 * One tribe news post: its id, title, text, author, posting time and pinned flag. get and put map
 * these to script properties by exact name, and getIds returns the six names in declaration order.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelTribeNews extends Model {

	public int news_id;
	public String title;
	public String contents;
	/** The author */
	public String character_name;
	/** Server time in seconds */
	public int time_posted;
	public boolean pinned;

	private transient Object[] fieldIds = new Object[]{"news_id", "title", "contents", "character_name",
			"time_posted", "pinned"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("news_id")) return news_id;
		if(name.equals("title")) return title;
		if(name.equals("contents")) return contents;
		if(name.equals("character_name")) return character_name;
		if(name.equals("time_posted")) return time_posted;
		if(name.equals("pinned")) return pinned;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Numbers go through intValue, so a posting time of 1.5e9 sent as a double becomes
		// 1500000000. pinned needs a Boolean: null there throws NullPointerException on unboxing,
		// and other types throw ClassCastException.
		if(name.equals("news_id")) news_id = ((Number) value).intValue();
		else if(name.equals("title")) title = (String) value;
		else if(name.equals("contents")) contents = (String) value;
		else if(name.equals("character_name")) character_name = (String) value;
		else if(name.equals("time_posted")) time_posted = ((Number) value).intValue();
		else if(name.equals("pinned")) pinned = (Boolean) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
