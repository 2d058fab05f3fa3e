/*
 * Asks the payment server to cancel one session by sending a PUT with status cancel to the
 * session's URL, authenticated with the session token. The outcome reaches the HTTP delegate
 * callbacks, which only log it. createCopyWith gives a configured instance from any instance,
 * including one made with the empty constructor.
 */
package com.soldelin.androidpayment;

import android.util.Log;

import com.soldelin.androidpayment.network.Decodeable;
import com.soldelin.androidpayment.network.IGHTTPRequest;
import com.soldelin.androidpayment.network.IGHTTPRequestDelegate;
import com.soldelin.androidpayment.network.JSONEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IGPaymentSessionCancelRequest implements IGHTTPRequestDelegate {

    private IGPaymentSession paymentSession;
    private IGPaymentConfig paymentConfig;
    private IGHTTPRequest request;

    /**
     * Leaves config and session null, so cancel() needs an instance from the two-argument
     * constructor or createCopyWith.
     */
    public IGPaymentSessionCancelRequest() {
    }

    public IGPaymentSessionCancelRequest(IGPaymentConfig paymentConfig, IGPaymentSession paymentSession) {
        this.paymentConfig = paymentConfig;
        this.paymentSession = paymentSession;
    }

    public void cancel() {
        URL url;
        try {
            // The URL comes from generateRequestSessionURL with the numeric session id passed as
            // text, e.g. 42 becomes "42".
            String urlString = paymentConfig.generateRequestSessionURL(new Integer(paymentSession.getSessionId()).toString());
            url = new URL(urlString);
            request = new IGHTTPRequest(url);
            // 204 is the HTTP status for success with an empty body.
            request.setExpectedStatusCode(204);
            request.setHttpMethod(IGHTTPRequest.IGHTTPMethod.PUT);
            request.setValueForHTTPHeaderField("application/x-www-form-urlencoded", "Content-Type");
            request.setValueForHTTPHeaderField(paymentSession.getToken(), "TOKEN");
            request.setValueForHTTPHeaderField("2.0.0", "API-VERSION");
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("status", "cancel");
            JSONEncoder bodyEncoder = new JSONEncoder(data);
            request.setBodyEncoder(bodyEncoder);
            // This object receives the callbacks, and the request is kept in a field while it
            // runs.
            request.setDelegate(this);
            request.start();
        } catch (MalformedURLException e) {
            // A malformed URL is only printed; no request starts and no callback follows.
            e.printStackTrace();
        }
    }

    public IGPaymentSessionCancelRequest createCopyWith(IGPaymentConfig paymentConfig, IGPaymentSession paymentSession) {
        return new IGPaymentSessionCancelRequest(paymentConfig, paymentSession);
    }

    @Override
    public void httpRequestDidFail(IGHTTPRequest request, Integer statusCode, IGHTTPRequest.IGHTTPError error) {
        // Failure is logged with the session id only; nothing retries the cancel.
        Log.w("IGPSessionCancelR", "Failed to cancel session with id " + paymentSession.getSessionId());
    }

    @Override
    public void httpRequestDidFinish(IGHTTPRequest request, Decodeable decodable) {
        Log.i("IGPSessionCancelR", "Finished to cancel session with id " + paymentSession.getSessionId());
    }

}
