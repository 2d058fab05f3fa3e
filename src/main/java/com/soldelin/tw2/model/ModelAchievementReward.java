/*
 * Holds one reward as a map from content type name to amount; getAllContent re-keys it by the enum
 * through ModelReportView.amountsByType, and scripts reach the raw map through get and put.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.Map;

import org.mozilla.javascript.Scriptable;

public class ModelAchievementReward extends Model {

	/** Amount per AchievementRewardContentType name */
	public Map<String, Integer> content;

	private transient Object[] fieldIds = new Object[]{"content"};

	/**
	 * One entry per AchievementRewardContentType: the amount this reward gives, else 0.
	 */
	public Map<GameEntityTypes.AchievementRewardContentType, Integer> getAllContent() {
		return ModelReportView.amountsByType(GameEntityTypes.AchievementRewardContentType.class, content);
	}

	@Override
	public Object get(String name, Scriptable start) {
		if(name.equals("content")) return content;
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void put(String name, Scriptable start, Object value) {
		// The cast is unchecked: any Map is accepted here, and wrong key or value types only fail
		// later, when an entry is read as a String or an Integer.
		if(name.equals("content")) content = (Map<String, Integer>) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		return fieldIds;
	}

}
