/*
 * Parameterless data request whose constructor passes only its type, GameData/getOfficers, to
 * RequestData.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.RequestData;

public class RequestDataGameDataGetOfficers extends RequestData {

    public static final String TYPE = "GameData/getOfficers";

    public RequestDataGameDataGetOfficers() {
        super(TYPE);
    }

}
