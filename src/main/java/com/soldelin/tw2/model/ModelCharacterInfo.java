package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The selected character: villages, tribe, ranking, coins and what is new.
 */
public class ModelCharacterInfo extends Model {
	public ModelVillage[] villages = new ModelVillage[0];
	public int tribe_id;
	public int points;
	public int rank;
	public int gold_coins;
	public boolean hasChapel;
	/** Use the getter to receive the enums */
	public String[] tribe_rights = new String[0];
	public ModelPairIdType[] new_report_ids;
	public Integer[] new_message_ids;
	public Integer[] new_thread_ids;

	private static final Object[] FIELD_IDS = new Object[]{"villages", "tribe_id", "points", "rank", "gold_coins", "hasChapel", "tribe_rights", "new_report_ids", "new_message_ids", "new_thread_ids"};

	public GameEntityTypes.TribeRight[] getTribeRights() {
		GameEntityTypes.TribeRight[] rights = new GameEntityTypes.TribeRight[tribe_rights.length];
		for (int i = 0; i < rights.length; i++) {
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
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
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
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
