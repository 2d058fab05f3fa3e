/*
 * Ties Autocomplete/tribeNames to ModelAutocompleteTribeNames and marks it as the answer to
 * RequestSnapshotTribeAutocomplete. With only the implicit constructor, its model comes from parse
 * or setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelAutocompleteTribeNames;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeAutocomplete;

import java.util.HashSet;
import java.util.Set;

public class MessageSnapshotAutocompleteTribeNames extends Message<ModelAutocompleteTribeNames> {

	public static final String TYPE = "Autocomplete/tribeNames";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestSnapshotTribeAutocomplete.TYPE);
	}

	@Override
	public Class<ModelAutocompleteTribeNames> getModelClass() {
		return ModelAutocompleteTribeNames.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
