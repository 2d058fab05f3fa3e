/*
 * Maps Tutorial/taskCompleted to a ModelTutorialTaskCompleted body and ties it to the
 * complete-task tutorial request. Unlike the tribe messages, it offers a constructor that sets the
 * model at once.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTutorialTaskCompleted;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTutorialCompleteTask;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTutorialTaskCompleted extends Message<ModelTutorialTaskCompleted> {

	public static final String TYPE = "Tutorial/taskCompleted";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTutorialCompleteTask.TYPE);
	}

	/**
	 * Leaves the model unset until setModel is called.
	 */
	public MessageUpdateTutorialTaskCompleted() {
	}

	/**
	 * Passes the model straight to setModel, so a ready message can be built in one step.
	 */
	public MessageUpdateTutorialTaskCompleted(ModelTutorialTaskCompleted model) {
		setModel(model);
	}

	@Override
	public Class<ModelTutorialTaskCompleted> getModelClass() {
		return ModelTutorialTaskCompleted.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
