/*
 * Binds the "Offer/removed" type to ModelOfferRemoved. This class has no explicit constructor and
 * an empty request set.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelOfferRemoved;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateOfferRemoved extends Message<ModelOfferRemoved> {

	public static final String TYPE = "Offer/removed";
	/**
	 * Left empty by this class. Every instance returns this shared set, so outside additions would
	 * show up for all of them.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelOfferRemoved> getModelClass() {
		return ModelOfferRemoved.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
