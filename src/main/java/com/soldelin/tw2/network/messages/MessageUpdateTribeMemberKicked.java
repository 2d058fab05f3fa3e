/*
 * Maps Tribe/memberKicked to a ModelTribeMemberKicked body. It has no static block, so its request
 * set stays empty and no request type is linked to it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeMemberKicked;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeMemberKicked extends Message<ModelTribeMemberKicked> {

	public static final String TYPE = "Tribe/memberKicked";
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelTribeMemberKicked> getModelClass() {
		return ModelTribeMemberKicked.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
