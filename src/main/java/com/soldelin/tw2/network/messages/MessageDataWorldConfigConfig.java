/*
 * Ties WorldConfig/config to ModelWorldConfigConfig and marks it as the answer to
 * RequestDataWorldConfigGetConfig.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelWorldConfigConfig;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestDataWorldConfigGetConfig;

import java.util.HashSet;
import java.util.Set;

public class MessageDataWorldConfigConfig extends Message<ModelWorldConfigConfig> {

	public static final String TYPE = "WorldConfig/config";
	public static final Set<String> REQUESTS = new HashSet<>();

	static {
		REQUESTS.add(RequestDataWorldConfigGetConfig.TYPE);
	}

	public MessageDataWorldConfigConfig() {
	}

	/**
	 * Wraps a config model that is already built, so getModel returns it without any parsing.
	 */
	public MessageDataWorldConfigConfig(ModelWorldConfigConfig model) {
		setModel(model);
	}

	@Override
	public Class<ModelWorldConfigConfig> getModelClass() {
		return ModelWorldConfigConfig.class;
	}

	@Override
	public Set<String> getRequests() {
		return REQUESTS;
	}
}
