/*
 * Action request of type Tribe/selectAchievements whose constructor stores the given achievement
 * array as data under the key "achievements".
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestAction;

public class RequestActionTribeSelectAchievements extends RequestAction {

    public static final String TYPE = "Tribe/selectAchievements";

    public static final String PARAMETER_ACHIEVEMENTS = "achievements";

    public RequestActionTribeSelectAchievements(String[] achievements) {
        super(TYPE);
        addData(PARAMETER_ACHIEVEMENTS, achievements);
    }

}
