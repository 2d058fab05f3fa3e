package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.Map;

import org.mozilla.javascript.Scriptable;

/**
 * Prices in premium currency: of a build queue slot, of an instant build, an instant recruiting
 * and a build cost reduction, and of each level of the paladin weapon of each unit type.
 */
public class ModelGameDataPremium extends Model {
	public int premium_build_queue_slot;
	public int premium_instant_build;
	public int premium_instant_recruit;
	public int premium_build_cost_reduction;
	public Map<String, Integer[]> premium_paladin_weapon;

	private static final Object[] FIELD_IDS = new Object[]{"premium_build_queue_slot", "premium_instant_build", "premium_instant_recruit",
			"premium_build_cost_reduction", "premium_paladin_weapon"};

	/**
	 * @return the price of each next level, indexed by the current level
	 */
	public Integer[] getPremiumPaladinWeapon(GameEntityTypes.Unit unit) {
		return premium_paladin_weapon == null ? null : premium_paladin_weapon.get(unit.name());
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("premium_build_queue_slot")) return premium_build_queue_slot;
		if(name.equals("premium_instant_build")) return premium_instant_build;
		if(name.equals("premium_instant_recruit")) return premium_instant_recruit;
		if(name.equals("premium_build_cost_reduction")) return premium_build_cost_reduction;
		if(name.equals("premium_paladin_weapon")) return premium_paladin_weapon;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("premium_build_queue_slot")) premium_build_queue_slot = ((Number) value).intValue();
		else if(name.equals("premium_instant_build")) premium_instant_build = ((Number) value).intValue();
		else if(name.equals("premium_instant_recruit")) premium_instant_recruit = ((Number) value).intValue();
		else if(name.equals("premium_build_cost_reduction")) premium_build_cost_reduction = ((Number) value).intValue();
		else if(name.equals("premium_paladin_weapon")) premium_paladin_weapon = (Map<String, Integer[]>) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}
}
