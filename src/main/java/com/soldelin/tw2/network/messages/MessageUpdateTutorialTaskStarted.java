package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTutorialTaskCompleted;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTutorialStartTask;

import java.util.HashSet;
import java.util.Set;

/**
 * The answer to Tutorial/startTask: the task that the character now plays, in the form of a
 * completed task's message (the task that follows it).
 */
public class MessageUpdateTutorialTaskStarted extends Message<ModelTutorialTaskCompleted> {

	public static final String TYPE = "Tutorial/taskStarted";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestActionTutorialStartTask.TYPE);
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
