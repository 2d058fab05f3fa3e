/*
 * Records which effect ended on which village, with script access by name to both fields and a
 * typed view of the effect name through getEffectType.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelVillageEffectExpired extends Model
{

	public int village_id;
	/** Use the getter to receive an enum */
	public String effect_type;

	private Object[] fieldIds = { "village_id", "effect_type" };

	public GameEntityTypes.VillageEffectType getEffectType()
	{
		// Treats null, the text "null" and the empty string alike as no effect and returns null.
		// Any other text goes through escapeEnumValue and Enum.valueOf, which throws
		// IllegalArgumentException when no VillageEffectType constant matches.
		return (effect_type != null && !"null".equals(effect_type) && !"".equals(effect_type))
				? GameEntityTypes.VillageEffectType.valueOf(escapeEnumValue(effect_type)) : null;
	}

	@Override
    public Object get(String name, Scriptable start)
    {
		if (name.equals("village_id")) return village_id;
		else if (name.equals("effect_type")) return effect_type;
		else if (name.equals("hasOwnProperty")) return hasOwnProperty;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public void put(String name, Scriptable start, Object value)
	{
		if (name.equals("village_id")) village_id = ((Number) value).intValue();
		else if (name.equals("effect_type")) effect_type = (String) value;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public Object[] getIds()
    {
	    return fieldIds;
    }

}
