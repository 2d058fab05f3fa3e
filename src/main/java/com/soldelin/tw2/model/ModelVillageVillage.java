/*
 * Holds one village as public fields that Message.parse fills through Gson, which matches JSON
 * keys to field names. Rhino reaches the same fields by property name through get, put and getIds.
 * The buildings sit in a nested model built the same way, with one ModelBuilding field per
 * building. get and put map each name to its field by comparing strings and throw
 * UnsupportedOperationException on any other name, so a field, its two name checks and its
 * FIELD_IDS entry must change together. getBuilding and getAllBuildings reach into the nested
 * model from the Building enum by the constant's name.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.EnumMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

/**
 * A village of the character with its buildings, resources and effects.
 */
public class ModelVillageVillage extends Model {
	/**
	 * Each field name is also its JSON key under Gson's default naming and its property name in
	 * get and put, so a rename must also change the strings in get, put and FIELD_IDS.
	 */
	public int villageId;
	public String name;
	public int x;
	public int y;
	/**
	 * Kept as float, and put narrows any Number with floatValue.
	 */
	public float loyalty;
	public ModelResources resources;
	public ModelResources production_rates;
	public int storage;
	public int res_last_update;
	public String preceptory_order;
	/**
	 * Starts as an empty array, not null, until data replaces it.
	 */
	public ModelVillageEffectInfo[] effects = new ModelVillageEffectInfo[0];
	/**
	 * Starts with a fresh ModelBuilding in each of its fields, which lets getBuilding return an
	 * object for every building.
	 */
	public EnumModelBuilding buildings = new EnumModelBuilding();

	/**
	 * Names returned by getIds, in field order; a new field must be listed here as well as in get
	 * and put.
	 */
	private static final Object[] FIELD_IDS = new Object[]{"villageId", "name", "x", "y", "loyalty", "resources", "production_rates", "storage", "res_last_update", "preceptory_order", "effects", "buildings"};

	/**
	 * Never null: every building has its field, level 0 where the server sends none.
	 */
	public ModelBuilding getBuilding(GameEntityTypes.Building building) {
		// Passes the enum constant's name() to the nested get, so each Building constant must be
		// spelled exactly like a field of EnumModelBuilding: a constant named wall returns the
		// wall field. A constant with no matching field throws UnsupportedOperationException.
		return (ModelBuilding) buildings.get(building.name(), buildings);
	}

	public Map<GameEntityTypes.Building, ModelBuilding> getAllBuildings() {
		// EnumMap keeps keys in the enum's declaration order. The map is new on each call, but its
		// values are the ModelBuilding objects the village itself holds, so changing one changes
		// the village.
		Map<GameEntityTypes.Building, ModelBuilding> all = new EnumMap<GameEntityTypes.Building, ModelBuilding>(GameEntityTypes.Building.class);
		for (GameEntityTypes.Building building : GameEntityTypes.Building.values) {
			all.put(building, getBuilding(building));
		}
		return all;
	}

	@Override
	public Object get(String name, Scriptable start) {
		// Int fields come back boxed as Integer and loyalty as Float; hasOwnProperty yields the
		// member inherited from Model.
		if(name.equals("villageId")) return villageId;
		if(name.equals("name")) return this.name;
		if(name.equals("x")) return x;
		if(name.equals("y")) return y;
		if(name.equals("loyalty")) return loyalty;
		if(name.equals("resources")) return resources;
		if(name.equals("production_rates")) return production_rates;
		if(name.equals("storage")) return storage;
		if(name.equals("res_last_update")) return res_last_update;
		if(name.equals("preceptory_order")) return preceptory_order;
		if(name.equals("effects")) return effects;
		if(name.equals("buildings")) return buildings;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// Any name not matched above ends here, so looking up an unlisted property fails with this
		// exception.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// Numbers are narrowed, so 3.9 put to x stores 3. For the numeric fields a value that is
		// not a Number throws ClassCastException and null throws NullPointerException, while the
		// object fields accept null. put has no hasOwnProperty case, so that name throws here.
		if(name.equals("villageId")) villageId = ((Number) value).intValue();
		else if(name.equals("name")) this.name = (String) value;
		else if(name.equals("x")) x = ((Number) value).intValue();
		else if(name.equals("y")) y = ((Number) value).intValue();
		else if(name.equals("loyalty")) loyalty = ((Number) value).floatValue();
		else if(name.equals("resources")) resources = (ModelResources) value;
		else if(name.equals("production_rates")) production_rates = (ModelResources) value;
		else if(name.equals("storage")) storage = ((Number) value).intValue();
		else if(name.equals("res_last_update")) res_last_update = ((Number) value).intValue();
		else if(name.equals("preceptory_order")) preceptory_order = (String) value;
		else if(name.equals("effects")) effects = (ModelVillageEffectInfo[]) value;
		else if(name.equals("buildings")) buildings = (EnumModelBuilding) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

	/**
	 * One field per building, named as the server names it.
	 */
	public static class EnumModelBuilding extends Model {
		/**
		 * These initializers give each village its own ModelBuilding for every building.
		 */
		public ModelBuilding headquarter = new ModelBuilding();
		public ModelBuilding timber_camp = new ModelBuilding();
		public ModelBuilding clay_pit = new ModelBuilding();
		public ModelBuilding iron_mine = new ModelBuilding();
		public ModelBuilding farm = new ModelBuilding();
		public ModelBuilding warehouse = new ModelBuilding();
		public ModelBuilding chapel = new ModelBuilding();
		public ModelBuilding church = new ModelBuilding();
		public ModelBuilding rally_point = new ModelBuilding();
		public ModelBuilding barracks = new ModelBuilding();
		public ModelBuilding statue = new ModelBuilding();
		public ModelBuilding wall = new ModelBuilding();
		public ModelBuilding tavern = new ModelBuilding();
		public ModelBuilding market = new ModelBuilding();
		public ModelBuilding hospital = new ModelBuilding();
		public ModelBuilding academy = new ModelBuilding();
		public ModelBuilding preceptory = new ModelBuilding();
		public ModelBuilding fortress = new ModelBuilding();

		/**
		 * Eighteen names, in field order.
		 */
		private static final Object[] FIELD_IDS = new Object[]{"headquarter", "timber_camp", "clay_pit", "iron_mine", "farm", "warehouse", "chapel", "church", "rally_point", "barracks", "statue", "wall", "tavern", "market", "hospital", "academy", "preceptory", "fortress"};

		@Override
		public Object get(String name, Scriptable start) {
			// Same scheme as the outer get: each name returns its field, hasOwnProperty returns
			// the inherited member, and any other name throws.
			if(name.equals("headquarter")) return headquarter;
			if(name.equals("timber_camp")) return timber_camp;
			if(name.equals("clay_pit")) return clay_pit;
			if(name.equals("iron_mine")) return iron_mine;
			if(name.equals("farm")) return farm;
			if(name.equals("warehouse")) return warehouse;
			if(name.equals("chapel")) return chapel;
			if(name.equals("church")) return church;
			if(name.equals("rally_point")) return rally_point;
			if(name.equals("barracks")) return barracks;
			if(name.equals("statue")) return statue;
			if(name.equals("wall")) return wall;
			if(name.equals("tavern")) return tavern;
			if(name.equals("market")) return market;
			if(name.equals("hospital")) return hospital;
			if(name.equals("academy")) return academy;
			if(name.equals("preceptory")) return preceptory;
			if(name.equals("fortress")) return fortress;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			// A value that is not a ModelBuilding throws ClassCastException, and an unknown name
			// throws UnsupportedOperationException.
			if(name.equals("headquarter")) headquarter = (ModelBuilding) value;
			else if(name.equals("timber_camp")) timber_camp = (ModelBuilding) value;
			else if(name.equals("clay_pit")) clay_pit = (ModelBuilding) value;
			else if(name.equals("iron_mine")) iron_mine = (ModelBuilding) value;
			else if(name.equals("farm")) farm = (ModelBuilding) value;
			else if(name.equals("warehouse")) warehouse = (ModelBuilding) value;
			else if(name.equals("chapel")) chapel = (ModelBuilding) value;
			else if(name.equals("church")) church = (ModelBuilding) value;
			else if(name.equals("rally_point")) rally_point = (ModelBuilding) value;
			else if(name.equals("barracks")) barracks = (ModelBuilding) value;
			else if(name.equals("statue")) statue = (ModelBuilding) value;
			else if(name.equals("wall")) wall = (ModelBuilding) value;
			else if(name.equals("tavern")) tavern = (ModelBuilding) value;
			else if(name.equals("market")) market = (ModelBuilding) value;
			else if(name.equals("hospital")) hospital = (ModelBuilding) value;
			else if(name.equals("academy")) academy = (ModelBuilding) value;
			else if(name.equals("preceptory")) preceptory = (ModelBuilding) value;
			else if(name.equals("fortress")) fortress = (ModelBuilding) value;
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}
	}
}
