/*
 * Ties Village/village to ModelVillageVillage, whose fields Gson fills in Message.parse, and marks
 * it as the answer to RequestDataVillageGetVillage.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataVillageGetVillage;

import java.util.HashSet;
import java.util.Set;

public class MessageDataVillageVillage extends Message<ModelVillageVillage> {

	public static final String TYPE = "Village/village";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataVillageGetVillage.TYPE);
	}

	public MessageDataVillageVillage() {
	}

	public MessageDataVillageVillage(ModelVillageVillage model) {
		setModel(model);
	}

	@Override
	public Class<ModelVillageVillage> getModelClass() {
		return ModelVillageVillage.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
