/*
 * Exposes the selected character's data to Rhino scripts by name. get and put map each of the
 * fifteen ids in FIELD_IDS to a field and throw UnsupportedOperationException for any other id.
 * getTribeRights converts the raw tribe_rights strings into GameEntityTypes.TribeRight constants
 * one by one.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The selected character: villages, tribe, ranking, coins, premium currency, tutorial progress
 * and what is new.
 */
public class ModelCharacterInfo extends Model {
	/**
	 * villages and tribe_rights start as empty arrays, so reading them before any put gives length
	 * 0.
	 */
	public ModelVillage[] villages = new ModelVillage[0];
	public int tribe_id;
	public int points;
	public int rank;
	public int gold_coins;
	public boolean hasChapel;
	/** Use the getter to receive the enums */
	public String[] tribe_rights = new String[0];
	/**
	 * Unlike villages, these three arrays have no default and stay null until put sets them, so
	 * reading their length before that throws NullPointerException.
	 */
	public ModelPairIdType[] new_report_ids;
	public Integer[] new_message_ids;
	public Integer[] new_thread_ids;
	public int character_id;
	public String character_name;
	public int premium;
	/** Whether the character still plays the tutorial, and the index of its current task. */
	public boolean tutorial;
	public int tutorial_task;

	private static final Object[] FIELD_IDS = new Object[]{"villages", "tribe_id", "points", "rank", "gold_coins", "hasChapel", "tribe_rights", "new_report_ids", "new_message_ids", "new_thread_ids", "character_id", "character_name", "premium", "tutorial", "tutorial_task"};

	public GameEntityTypes.TribeRight[] getTribeRights() {
		// The result has one entry per stored string, so an empty tribe_rights gives an empty
		// array. A null tribe_rights, which put allows, throws NullPointerException here.
		GameEntityTypes.TribeRight[] rights = new GameEntityTypes.TribeRight[tribe_rights.length];
		for (int i = 0; i < rights.length; i++) {
			// Each string passes through escapeEnumValue before valueOf. One unmatched string
			// makes the whole call throw IllegalArgumentException, and no partial array is
			// returned.
			rights[i] = GameEntityTypes.TribeRight.valueOf(escapeEnumValue(tribe_rights[i]));
		}
		return rights;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("villages")) return villages;
		if(name.equals("tribe_id")) return tribe_id;
		if(name.equals("points")) return points;
		if(name.equals("rank")) return rank;
		if(name.equals("gold_coins")) return gold_coins;
		if(name.equals("hasChapel")) return hasChapel;
		if(name.equals("tribe_rights")) return tribe_rights;
		if(name.equals("new_report_ids")) return new_report_ids;
		if(name.equals("new_message_ids")) return new_message_ids;
		if(name.equals("new_thread_ids")) return new_thread_ids;
		if(name.equals("character_id")) return character_id;
		if(name.equals("character_name")) return character_name;
		if(name.equals("premium")) return premium;
		if(name.equals("tutorial")) return tutorial;
		if(name.equals("tutorial_task")) return tutorial_task;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// hasChapel and tutorial are unboxed from (Boolean), so a null or non-Boolean value
		// throws. The int fields truncate any Number, e.g. 1500.0 gold_coins becomes 1500.
		if(name.equals("villages")) villages = (ModelVillage[]) value;
		else if(name.equals("tribe_id")) tribe_id = ((Number) value).intValue();
		else if(name.equals("points")) points = ((Number) value).intValue();
		else if(name.equals("rank")) rank = ((Number) value).intValue();
		else if(name.equals("gold_coins")) gold_coins = ((Number) value).intValue();
		else if(name.equals("hasChapel")) hasChapel = (Boolean) value;
		else if(name.equals("tribe_rights")) tribe_rights = (String[]) value;
		else if(name.equals("new_report_ids")) new_report_ids = (ModelPairIdType[]) value;
		else if(name.equals("new_message_ids")) new_message_ids = (Integer[]) value;
		else if(name.equals("new_thread_ids")) new_thread_ids = (Integer[]) value;
		else if(name.equals("character_id")) character_id = ((Number) value).intValue();
		else if(name.equals("character_name")) character_name = (String) value;
		else if(name.equals("premium")) premium = ((Number) value).intValue();
		else if(name.equals("tutorial")) tutorial = (Boolean) value;
		else if(name.equals("tutorial_task")) tutorial_task = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
