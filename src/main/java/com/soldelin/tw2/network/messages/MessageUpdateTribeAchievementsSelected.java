/*
 * Update message of type Tribe/achievementsSelected carrying ModelTribeAchievementsSelected; its
 * REQUESTS set links it to the Tribe/selectAchievements action, so getRequests reports that
 * request type for every instance.
 */
package com.soldelin.tw2.network.messages;

import com.soldelin.tw2.model.ModelTribeAchievementsSelected;
import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.requests.RequestActionTribeSelectAchievements;

import java.util.HashSet;
import java.util.Set;

public class MessageUpdateTribeAchievementsSelected extends Message<ModelTribeAchievementsSelected> {

    public static final String TYPE = "Tribe/achievementsSelected";
    public static final Set<String> REQUESTS = new HashSet<>();

    static {
        // Runs once when the class loads, so the set already holds the request type before any
        // instance calls getRequests.
        REQUESTS.add(RequestActionTribeSelectAchievements.TYPE);
    }

    public MessageUpdateTribeAchievementsSelected() {
    }

    public MessageUpdateTribeAchievementsSelected(ModelTribeAchievementsSelected model) {
        setModel(model);
    }

    @Override
    public Class<ModelTribeAchievementsSelected> getModelClass() {
        return ModelTribeAchievementsSelected.class;
    }

    @Override
    public Set<String> getRequests() {
        return REQUESTS;
    }

}
