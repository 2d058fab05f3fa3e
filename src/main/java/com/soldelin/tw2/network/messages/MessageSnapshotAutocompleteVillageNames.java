/*
 * Ties Autocomplete/villageNames to ModelAutocompleteVillageNames and marks it as the answer to
 * RequestSnapshotVillageAutocomplete.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAutocompleteVillageNames;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotVillageAutocomplete;

import java.util.HashSet;
import java.util.Set;

/**
 * The villages whose names start with the searched text.
 */
public class MessageSnapshotAutocompleteVillageNames extends Message<ModelAutocompleteVillageNames> {

	public static final String TYPE = "Autocomplete/villageNames";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotVillageAutocomplete.TYPE);
	}

	@Override
	public Class<ModelAutocompleteVillageNames> getModelClass() {
		return ModelAutocompleteVillageNames.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
