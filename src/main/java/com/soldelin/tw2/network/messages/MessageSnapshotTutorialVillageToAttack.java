/*
 * Ties "Tutorial/villageToAttack" to ModelTutorialVillageToAttack and links one request type. It
 * can be built empty or around an existing model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTutorialVillageToAttack;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTutorialGetVillageToAttack;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotTutorialVillageToAttack extends Message<ModelTutorialVillageToAttack> {

	public static final String TYPE = "Tutorial/villageToAttack";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTutorialGetVillageToAttack.TYPE);
	}

	/**
	 * The empty constructor leaves the model unset, so a later setModel call must supply it.
	 */
	public MessageSnapshotTutorialVillageToAttack() {
	}

	/**
	 * Stores the given model through the inherited setModel, with no null check here.
	 */
	public MessageSnapshotTutorialVillageToAttack(ModelTutorialVillageToAttack model) {
		setModel(model);
	}

	@Override
	public Class<ModelTutorialVillageToAttack> getModelClass() {
		return ModelTutorialVillageToAttack.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
