/*
 * Holds one village effect's type and completion time, both readable and writable by name from
 * Rhino scripts, with getEffectType turning the stored text into an enum.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelVillageEffectInfo extends Model
{

	/** Use the getter to receive an enum */
	public String effect_type;
	public double time_completed;

	private Object[] fieldIds = { "effect_type", "time_completed" };

	public GameEntityTypes.VillageEffectType getEffectType()
	{
		// Returns null for null, "null" or empty text, so a missing effect gives null rather than
		// an exception. Other text must match a VillageEffectType constant after escapeEnumValue,
		// or valueOf throws.
		return (effect_type != null && !"null".equals(effect_type) && !"".equals(effect_type))
				? GameEntityTypes.VillageEffectType.valueOf(escapeEnumValue(effect_type)) : null;
	}

	@Override
    public Object get(String name, Scriptable start)
    {
	    if (name.equals("effect_type")) return effect_type;
		else if (name.equals("time_completed")) return time_completed;
		else if (name.equals("hasOwnProperty")) return hasOwnProperty;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
    }

	@Override
    public void put(String name, Scriptable start, Object value)
	{
		if (name.equals("effect_type")) effect_type = (String) value;
		else if (name.equals("time_completed")) time_completed = ((Number) value).doubleValue();
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public Object[] getIds()
    {
	    return fieldIds;
    }

}
