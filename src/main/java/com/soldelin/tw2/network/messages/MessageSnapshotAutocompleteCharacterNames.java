/*
 * Ties Autocomplete/characterNames to ModelAutocompleteCharacterNames, which Message.parse fills
 * through Gson, and marks it as the answer to RequestSnapshotCharacterAutocomplete.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAutocompleteCharacterNames;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterAutocomplete;

import java.util.HashSet;
import java.util.Set;

/**
 * The characters whose names start with the searched text.
 */
public class MessageSnapshotAutocompleteCharacterNames extends Message<ModelAutocompleteCharacterNames> {

	public static final String TYPE = "Autocomplete/characterNames";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotCharacterAutocomplete.TYPE);
	}

	public MessageSnapshotAutocompleteCharacterNames() {
	}

	/**
	 * Wraps a result model that is already built instead of parsing server data; getModel returns
	 * this object.
	 */
	public MessageSnapshotAutocompleteCharacterNames(ModelAutocompleteCharacterNames model) {
		setModel(model);
	}

	@Override
	public Class<ModelAutocompleteCharacterNames> getModelClass() {
		return ModelAutocompleteCharacterNames.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
