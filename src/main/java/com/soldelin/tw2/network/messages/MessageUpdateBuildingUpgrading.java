/*
 * Ties "Building/upgrading" to ModelBuildingUpgrading and links the building upgrade request type.
 * It offers an empty constructor and one that takes a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelBuildingUpgrading;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionBuildingUpgrade;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateBuildingUpgrading extends Message<ModelBuildingUpgrading> {

	public static final String TYPE = "Building/upgrading";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionBuildingUpgrade.TYPE);
	}

	public MessageUpdateBuildingUpgrading() {
	}

	/**
	 * Stores the model through setModel with no null check here.
	 */
	public MessageUpdateBuildingUpgrading(ModelBuildingUpgrading model) {
		setModel(model);
	}

	@Override
	public Class<ModelBuildingUpgrading> getModelClass() {
		return ModelBuildingUpgrading.class;
	}

	@Override
	public Set<String> getRequests() {
		// Returns the shared static set, not a copy.
		return REQUESTS;
	}
}
