/*
 * Builds a Character/extendNoobProtection request that carries no data; the constructor only
 * passes the type on to Request.
 */
package com.soldelin.tw2.network.requests;

import com.soldelin.tw2.network.Request;

/**
 * Request: Character/extendNoobProtection
 */
public class RequestActionCharacterExtendNoobProtection extends Request {

	public final static String TYPE = "Character/extendNoobProtection";


	public RequestActionCharacterExtendNoobProtection() {
		super(TYPE);

	}

}
