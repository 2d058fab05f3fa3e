/*
 * Builds a Tribe/changeProfile request from a description and an application info text; the
 * constructor takes the description first and adds the two values under "description" and
 * "application_info", in that order.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/changeProfile
 */
public class RequestActionTribeChangeProfile extends Request {

    public final static String TYPE = "Tribe/changeProfile";

    public final static String PARAMETER_APPLICATION_INFO = "application_info";
    public final static String PARAMETER_DESCRIPTION      = "description";

    //Ingoing data
    //description;
    //application_info;


    public RequestActionTribeChangeProfile(String description, String application_info) {
        super(TYPE);

        addData(PARAMETER_DESCRIPTION, description);
        addData(PARAMETER_APPLICATION_INFO, application_info);
    }

}
