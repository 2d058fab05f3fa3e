/*
 * A village's units by type and its recruiting queues by building, held as three script
 * properties, the last two of which are nested models. AvailableUnits and Queues each map their
 * own field names through get and put. The outer getAvailableUnit and getQueue reuse those get
 * methods with an enum's name() as the key, so those names must match the nested field names
 * exactly. Both nested objects are created up front, so the lookups work on a fresh instance; unit
 * fields stay null until set, while each queue starts as an empty array.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * The units of a village and its recruiting queues.
 */
public class ModelVillageUnitInfo extends Model {
	public int village_id;
	/**
	 * Created up front so getAvailableUnit finds an object on a new instance; if put replaces it
	 * with null, getAvailableUnit throws NullPointerException.
	 */
	public AvailableUnits available_units = new AvailableUnits();
	public Queues queues = new Queues();

	private static final Object[] FIELD_IDS = new Object[]{"village_id", "available_units", "queues"};

	/**
	 * @return null for a unit that the server did not send
	 */
	public ModelVillageUnit getAvailableUnit(GameEntityTypes.Unit unit) {
		// Passes the enum constant's name() straight to AvailableUnits.get. A constant named spear
		// returns the spear field, and a name with no matching branch throws
		// UnsupportedOperationException instead of returning null.
		return (ModelVillageUnit) available_units.get(unit.name(), available_units);
	}

	/**
	 * @return null for a building without a recruiting queue
	 */
	public ModelRecruitmentJob[] getQueue(GameEntityTypes.Building building) {
		// When hasRecruitingQueue is false, the result is null without touching queues. When it is
		// true, building.name() must equal barracks, academy or preceptory exactly, or Queues.get
		// throws UnsupportedOperationException.
		return building.hasRecruitingQueue() ? (ModelRecruitmentJob[]) queues.get(building.name(), queues) : null;
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("village_id")) return village_id;
		if(name.equals("available_units")) return available_units;
		if(name.equals("queues")) return queues;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("village_id")) village_id = ((Number) value).intValue();
		else if(name.equals("available_units")) available_units = (AvailableUnits) value;
		else if(name.equals("queues")) queues = (Queues) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

	/**
	 * One field per unit type.
	 */
	public static class AvailableUnits extends Model {
		public ModelVillageUnit spear;
		public ModelVillageUnit sword;
		public ModelVillageUnit axe;
		public ModelVillageUnit archer;
		public ModelVillageUnit light_cavalry;
		public ModelVillageUnit mounted_archer;
		public ModelVillageUnit heavy_cavalry;
		public ModelVillageUnit ram;
		public ModelVillageUnit catapult;
		public ModelVillageUnit knight;
		public ModelVillageUnit snob;
		public ModelVillageUnit trebuchet;
		public ModelVillageUnit doppelsoldner;
		public ModelVillageUnit spy;

		/**
		 * Fourteen keys in declaration order; a new unit field must be added here and to both
		 * switches to be listed and reachable.
		 */
		private static final Object[] FIELD_IDS = new Object[]{"spear", "sword", "axe", "archer", "light_cavalry", "mounted_archer", "heavy_cavalry", "ram", "catapult", "knight", "snob", "trebuchet", "doppelsoldner", "spy"};

		@Override
		public Object get(String name, Scriptable start) {
			if(name.equals("spear")) return spear;
			if(name.equals("sword")) return sword;
			if(name.equals("axe")) return axe;
			if(name.equals("archer")) return archer;
			if(name.equals("light_cavalry")) return light_cavalry;
			if(name.equals("mounted_archer")) return mounted_archer;
			if(name.equals("heavy_cavalry")) return heavy_cavalry;
			if(name.equals("ram")) return ram;
			if(name.equals("catapult")) return catapult;
			if(name.equals("knight")) return knight;
			if(name.equals("snob")) return snob;
			if(name.equals("trebuchet")) return trebuchet;
			if(name.equals("doppelsoldner")) return doppelsoldner;
			if(name.equals("spy")) return spy;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			// Each entry must already be a ModelVillageUnit; a stored null makes getAvailableUnit
			// return null for that unit.
			if(name.equals("spear")) spear = (ModelVillageUnit) value;
			else if(name.equals("sword")) sword = (ModelVillageUnit) value;
			else if(name.equals("axe")) axe = (ModelVillageUnit) value;
			else if(name.equals("archer")) archer = (ModelVillageUnit) value;
			else if(name.equals("light_cavalry")) light_cavalry = (ModelVillageUnit) value;
			else if(name.equals("mounted_archer")) mounted_archer = (ModelVillageUnit) value;
			else if(name.equals("heavy_cavalry")) heavy_cavalry = (ModelVillageUnit) value;
			else if(name.equals("ram")) ram = (ModelVillageUnit) value;
			else if(name.equals("catapult")) catapult = (ModelVillageUnit) value;
			else if(name.equals("knight")) knight = (ModelVillageUnit) value;
			else if(name.equals("snob")) snob = (ModelVillageUnit) value;
			else if(name.equals("trebuchet")) trebuchet = (ModelVillageUnit) value;
			else if(name.equals("doppelsoldner")) doppelsoldner = (ModelVillageUnit) value;
			else if(name.equals("spy")) spy = (ModelVillageUnit) value;
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}
	}

	/**
	 * The recruiting queue of each building that has one.
	 */
	public static class Queues extends Model {
		/**
		 * Empty arrays by default, so a queue never set reads as zero jobs rather than null; put
		 * can still store null.
		 */
		public ModelRecruitmentJob[] barracks = new ModelRecruitmentJob[0];
		public ModelRecruitmentJob[] academy = new ModelRecruitmentJob[0];
		public ModelRecruitmentJob[] preceptory = new ModelRecruitmentJob[0];

		private static final Object[] FIELD_IDS = new Object[]{"barracks", "academy", "preceptory"};

		@Override
		public Object get(String name, Scriptable start) {
			if(name.equals("barracks")) return barracks;
			if(name.equals("academy")) return academy;
			if(name.equals("preceptory")) return preceptory;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			// Replaces the whole queue array in one assignment, with no merging with the old jobs.
			if(name.equals("barracks")) barracks = (ModelRecruitmentJob[]) value;
			else if(name.equals("academy")) academy = (ModelRecruitmentJob[]) value;
			else if(name.equals("preceptory")) preceptory = (ModelRecruitmentJob[]) value;
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}
	}
}
