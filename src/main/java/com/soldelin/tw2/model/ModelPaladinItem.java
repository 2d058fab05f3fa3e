/*
 * Describes one paladin item and the bonus it gives, as objects that script code reads and writes
 * by name. The outer class holds level, progress, next_level and a nested Bonus. The Bonus holds
 * the attack and defense fractions and the two loyalty-loss amounts. put for bonus expects a Bonus
 * that is already built, so a script object must be turned into one before it is stored. Each
 * class has its own FIELD_IDS, and unknown names throw UnsupportedOperationException in both.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

/**
 * One paladin item: its level, the progress towards next_level, and what it adds.
 */
public class ModelPaladinItem extends Model {

	public int level;
	public int progress;
	public int next_level;
	/**
	 * Null until put stores a Bonus; any other type fails the cast with ClassCastException.
	 */
	public Bonus bonus;

	private static final Object[] FIELD_IDS = new Object[]{"level", "progress", "next_level", "bonus"};

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("level")) return level;
		if(name.equals("progress")) return progress;
		if(name.equals("next_level")) return next_level;
		if(name.equals("bonus")) return bonus;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		if(name.equals("level")) level = ((Number) value).intValue();
		else if(name.equals("progress")) progress = ((Number) value).intValue();
		else if(name.equals("next_level")) next_level = ((Number) value).intValue();
		else if(name.equals("bonus")) bonus = (Bonus) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return FIELD_IDS;
	}

	/**
	 * attack and defense are fractions (0.1 is +10%); the loyalty losses add to the nobleman's effect.
	 */
	public static class Bonus extends Model {

		public double attack;
		public double defense;
		public int min_loyalty_loss;
		public int max_loyalty_loss;

		/**
		 * Shadows the outer FIELD_IDS, so Bonus.getIds lists only its own four names.
		 */
		private static final Object[] FIELD_IDS = new Object[]{"attack", "defense", "min_loyalty_loss", "max_loyalty_loss"};

		@Override
		public Object get(String name, Scriptable start) {
			if(name.equals("attack")) return attack;
			if(name.equals("defense")) return defense;
			if(name.equals("min_loyalty_loss")) return min_loyalty_loss;
			if(name.equals("max_loyalty_loss")) return max_loyalty_loss;
			if(name.equals("hasOwnProperty")) return hasOwnProperty;
			throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
			// attack and defense keep doubleValue, so 0.15 stays 0.15; the loyalty losses go
			// through intValue, so 2.9 becomes 2.
			if(name.equals("attack")) attack = ((Number) value).doubleValue();
			else if(name.equals("defense")) defense = ((Number) value).doubleValue();
			else if(name.equals("min_loyalty_loss")) min_loyalty_loss = ((Number) value).intValue();
			else if(name.equals("max_loyalty_loss")) max_loyalty_loss = ((Number) value).intValue();
			else throw new UnsupportedOperationException("Field does not exist: "+ name);
		}

		@Override
		public Object[] getIds() {
			return FIELD_IDS;
		}

	}

}
