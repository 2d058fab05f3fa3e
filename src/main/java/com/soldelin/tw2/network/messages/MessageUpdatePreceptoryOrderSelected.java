/*
 * Binds the "Preceptory/orderSelected" type to ModelPreceptoryOrderSelected. It can be built empty
 * or with a model, which is stored through the inherited setModel.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelPreceptoryOrderSelected;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdatePreceptoryOrderSelected extends Message<ModelPreceptoryOrderSelected> {

	public static final String TYPE = "Preceptory/orderSelected";
	/**
	 * This class adds no request types, so this set is empty unless other code fills it. It is
	 * shared by all instances through getRequests.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	public MessageUpdatePreceptoryOrderSelected() {
	}

	public MessageUpdatePreceptoryOrderSelected(ModelPreceptoryOrderSelected model) {
		setModel(model);
	}

	@Override
	public Class<ModelPreceptoryOrderSelected> getModelClass() {
		return ModelPreceptoryOrderSelected.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
