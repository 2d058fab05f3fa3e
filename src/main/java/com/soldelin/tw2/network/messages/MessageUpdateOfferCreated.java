/*
 * Binds the "Offer/created" type to ModelOfferCreated. This class has no explicit constructor and
 * an empty request set.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelOfferCreated;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateOfferCreated extends Message<ModelOfferCreated> {

	public static final String TYPE = "Offer/created";
	/**
	 * No entries are added in this class. The same static set is returned by getRequests for all
	 * instances.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelOfferCreated> getModelClass() {
		return ModelOfferCreated.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
