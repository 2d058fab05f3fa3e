/*
 * Maps Tribe/memberRightsSet to a ModelTribeMemberRightsSet body. Nothing here adds to its request
 * set, so getRequests returns an empty shared set unless other code adds to it.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeMemberRightsSet;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeMemberRightsSet extends Message<ModelTribeMemberRightsSet> {

	public static final String TYPE = "Tribe/memberRightsSet";
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelTribeMemberRightsSet> getModelClass() {
		return ModelTribeMemberRightsSet.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
