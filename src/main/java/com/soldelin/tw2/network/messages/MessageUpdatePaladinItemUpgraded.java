/*
 * Binds the "Paladin/itemUpgraded" type to ModelPaladinItemUpgraded. This class has no explicit
 * constructor and no request entries.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelPaladinItemUpgraded;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdatePaladinItemUpgraded extends Message<ModelPaladinItemUpgraded> {

	public static final String TYPE = "Paladin/itemUpgraded";
	/**
	 * Nothing here adds to this set. getRequests returns the shared field itself, so all instances
	 * report identical contents.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelPaladinItemUpgraded> getModelClass() {
		return ModelPaladinItemUpgraded.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
