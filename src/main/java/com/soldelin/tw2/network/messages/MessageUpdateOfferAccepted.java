/*
 * Binds the "Offer/accepted" type to ModelOfferAccepted. This class has no explicit constructor
 * and an empty request set.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelOfferAccepted;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateOfferAccepted extends Message<ModelOfferAccepted> {

	public static final String TYPE = "Offer/accepted";
	/**
	 * This class adds nothing to this set. getRequests returns this one shared instance for every
	 * object.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelOfferAccepted> getModelClass() {
		return ModelOfferAccepted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
