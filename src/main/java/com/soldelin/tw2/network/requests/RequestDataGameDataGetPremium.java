/*
 * Parameterless data request whose constructor passes only its type, GameData/getPremium, to
 * RequestData.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

public class RequestDataGameDataGetPremium extends RequestData {

    public static final String TYPE = "GameData/getPremium";

    public RequestDataGameDataGetPremium() {
        super(TYPE);
    }

}
