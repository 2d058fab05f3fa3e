/*
 * Builds a Village/autocomplete request from a search string and an amount; the constructor takes
 * the string first and adds it before the amount, under "string" and "amount".
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Village/autocomplete
 */
public class RequestSnapshotVillageAutocomplete extends Request {

    public final static String TYPE = "Village/autocomplete";

    public final static String PARAMETER_AMOUNT = "amount";
    public final static String PARAMETER_STRING = "string";

    //Ingoing data
    //amount;
    //string;

    public RequestSnapshotVillageAutocomplete(String string, Integer amount) {
        super(TYPE);

        addData(PARAMETER_STRING, string);
        addData(PARAMETER_AMOUNT, amount);
    }


}
