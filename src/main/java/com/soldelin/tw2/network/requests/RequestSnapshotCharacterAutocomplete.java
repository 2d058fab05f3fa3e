/*
 * Builds a Character/autocomplete request from a search string and an amount; the constructor
 * takes the string first and adds it before the amount, under "string" and "amount".
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/autocomplete
 */
public class RequestSnapshotCharacterAutocomplete extends Request {

	public final static String TYPE = "Character/autocomplete";

	public final static String PARAMETER_AMOUNT = "amount";
	public final static String PARAMETER_STRING = "string";

	//Ingoing data
	//amount;
	//string;

	public RequestSnapshotCharacterAutocomplete(String string, Integer amount) {
		super(TYPE);

		addData(PARAMETER_STRING, string);
		addData(PARAMETER_AMOUNT, amount);
	}


}
