/*
 * Builds a Tribe/changeIcon request whose only data is the Integer icon value, which the
 * constructor adds under the "icon" key.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/changeIcon
 */
public class RequestActionTribeChangeIcon extends Request {

    public final static String TYPE = "Tribe/changeIcon";

    public final static String PARAMETER_ICON = "icon";

    //Ingoing data
    //icon;


    public RequestActionTribeChangeIcon(Integer icon) {
        super(TYPE);

        addData(PARAMETER_ICON, icon);
    }

}
