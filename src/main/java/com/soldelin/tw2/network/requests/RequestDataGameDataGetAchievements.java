package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

/**
 * The definitions of the achievements (points and rewards of each level). Has no parameters; the
 * request is identified only by its TYPE.
 */
public class RequestDataGameDataGetAchievements extends RequestData {

    public static final String TYPE = "GameData/getAchievements";

    public RequestDataGameDataGetAchievements() {
        super(TYPE);
    }

}
