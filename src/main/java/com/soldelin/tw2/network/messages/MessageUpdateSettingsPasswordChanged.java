/*
 * Binds the "Settings/passwordChanged" type to ModelSettingsPasswordChanged. It offers an empty
 * constructor and one that stores a model through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelSettingsPasswordChanged;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateSettingsPasswordChanged extends Message<ModelSettingsPasswordChanged> {

	public static final String TYPE = "Settings/passwordChanged";
	/**
	 * This class adds no request type, so this set is empty unless other code fills it. Every
	 * instance returns this same static set from getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdateSettingsPasswordChanged() {
	}

	public MessageUpdateSettingsPasswordChanged(ModelSettingsPasswordChanged model) {
		setModel(model);
	}

	@Override
	public Class<ModelSettingsPasswordChanged> getModelClass() {
		return ModelSettingsPasswordChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
