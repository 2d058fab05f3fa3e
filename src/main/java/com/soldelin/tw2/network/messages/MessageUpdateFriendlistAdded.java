/*
 * Pairs the "Friendlist/added" type with ModelFriend and links it to the friend-list add request.
 * It gives two ways to build an instance: empty, or already holding a model.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelFriend;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionFriendlistAdd;

import java.util.HashSet;
import java.util.Set;

/**
 * The contact that joined the character's friend list.
 */
public class MessageUpdateFriendlistAdded extends Message<ModelFriend> {

	public static final String TYPE = "Friendlist/added";
	/**
	 * Filled once in the static block. getRequests returns this shared instance rather than a
	 * copy.
	 */
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionFriendlistAdd.TYPE);
	}

	/**
	 * Leaves the model unset. The model-taking constructor below fills it through setModel.
	 */
	public MessageUpdateFriendlistAdded() {
	}

	public MessageUpdateFriendlistAdded(ModelFriend model) {
		setModel(model);
	}

	@Override
	public Class<ModelFriend> getModelClass() {
		return ModelFriend.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
