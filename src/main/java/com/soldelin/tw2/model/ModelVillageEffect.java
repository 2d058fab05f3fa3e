/*
 * Holds a village id for Rhino scripts: only village_id is readable and writable by name, and the
 * nested info object stays outside script access.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.Model;

import org.mozilla.javascript.Scriptable;

public class ModelVillageEffect extends Model
{

	public int village_id;
	/**
	 * Not in fieldIds and not handled by get or put, so it is set and read only as a Java field.
	 */
	public ModelVillageEffectInfo __;

	private Object[] fieldIds = { "village_id" };

	@Override
    public Object get(String name, Scriptable start)
    {
	    if (name.equals("village_id")) return village_id;
		else if (name.equals("hasOwnProperty")) return hasOwnProperty;
		else throw new UnsupportedOperationException("Field does not exist: " + name);
    }

	@Override
    public void put(String name, Scriptable start, Object value)
	{
		// Any Number is accepted and truncated by intValue, e.g. 12.9 becomes 12; a non-Number
		// throws ClassCastException.
		if (name.equals("village_id")) village_id = ((Number) value).intValue();
		else throw new UnsupportedOperationException("Field does not exist: " + name);
	}

	@Override
    public Object[] getIds()
    {
	    return fieldIds;
    }

}
