/*
 * Binds the "Premium/itemChange" type to ModelInventoryItem. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelInventoryItem;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdatePremiumItemChange extends Message<ModelInventoryItem> {

	public static final String TYPE = "Premium/itemChange";
	/**
	 * This class never adds to this set. getRequests returns this single shared instance.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelInventoryItem> getModelClass() {
		return ModelInventoryItem.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
