/*
 * Builds a Tribe/autocomplete request from a search string and an amount; it has the same shape as
 * the character and village variants, with the string added before the amount.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Tribe/autocomplete
 */
public class RequestSnapshotTribeAutocomplete extends Request {

    public final static String TYPE = "Tribe/autocomplete";

    public final static String PARAMETER_AMOUNT = "amount";
    public final static String PARAMETER_STRING = "string";

    //Ingoing data
    //amount;
    //string; 

    public RequestSnapshotTribeAutocomplete(String string, Integer amount) {
        super(TYPE);

        addData(PARAMETER_STRING, string);
        addData(PARAMETER_AMOUNT, amount);
    }


}
