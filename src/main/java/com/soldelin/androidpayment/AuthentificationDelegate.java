/*
 * Receives the outcome of an Authentificator: success, or failure with an error message.
 */
package com.soldelin.androidpayment;

public interface AuthentificationDelegate {
    void didAuthentificate(Authentificator authentificator);

    void didFailedAuthentification(Authentificator authentificator, String error);
}
