// Stand-in for Google+ sign-in: there is never a signed-in account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Plus {

	public static final Api API = new Api("Plus.API");
	public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
	public static final Account AccountApi = new Account();

	private Plus() {
	}

	public static final class Account {
		/**
		 * Null whatever the client, whereas Google Play services gives the signed-in account's
		 * name.
		 */
		public String getAccountName(GoogleApiClient client) {
			return null;
		}
	}
}
