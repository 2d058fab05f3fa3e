/*
 * Maps Tribe/settingsChanged to a ModelTribeSettingsChanged body and registers the change-settings
 * tribe request.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeSettingsChanged;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeSettings;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeSettingsChanged extends Message<ModelTribeSettingsChanged> {

	public static final String TYPE = "Tribe/settingsChanged";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTribeChangeSettings.TYPE);
	}

	@Override
	public Class<ModelTribeSettingsChanged> getModelClass() {
		return ModelTribeSettingsChanged.class;
	}

	@Override
	public Set<String> getRequests() {
		// Hands back the class-wide set itself without making a copy, so callers see the shared
		// entries and can change them.
		return REQUESTS;
	}

}
