/*
 * Maps Village/changeVillageOwner to a ModelVillageChangeVillageOwner body. No request type is
 * added to its set, and the implicit no-argument constructor is its only constructor.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageChangeVillageOwner;
import com.soldelin.tw2.network.Message;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateVillageChangeVillageOwner extends Message<ModelVillageChangeVillageOwner> {

	public static final String TYPE = "Village/changeVillageOwner";
	public static final Set<String> REQUESTS = new HashSet<>();

	@Override
	public Class<ModelVillageChangeVillageOwner> getModelClass() {
		return ModelVillageChangeVillageOwner.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}

}
