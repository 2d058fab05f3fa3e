/*
 * Ties "Premium/inventory" to ModelPremiumInventory and links it to the single request type added
 * in the static block.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelPremiumInventory;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotPremiumGetInventory;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotPremiumInventory extends Message<ModelPremiumInventory> {

	public static final String TYPE = "Premium/inventory";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotPremiumGetInventory.TYPE);
	}

	@Override
	public Class<ModelPremiumInventory> getModelClass() {
		return ModelPremiumInventory.class;
	}

	/**
	 * Hands back the static set rather than a copy, so all instances share one collection.
	 */
	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
