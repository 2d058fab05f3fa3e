/*
 * Builds a Tribe/changeName request that carries the new name and tag; the constructor adds them
 * under "name" and "tag", with the name first.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/changeName
 */
public class RequestActionTribeChangeName extends Request {

    public final static String TYPE = "Tribe/changeName";

    public final static String PARAMETER_NAME = "name";
    public final static String PARAMETER_TAG  = "tag";

    //Ingoing data
    //name;
    //tag;

    public RequestActionTribeChangeName(String name, String tag) {
        super(TYPE);

        addData(PARAMETER_NAME, name);
        addData(PARAMETER_TAG, tag);
    }

}
