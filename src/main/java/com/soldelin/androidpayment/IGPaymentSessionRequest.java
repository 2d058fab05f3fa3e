/*
 * Fetches an existing payment session again, using the session id and token stored in an
 * IGRestorablePayment, and reports the result to an IGSessionRequestDelegate. requestSession
 * builds the URL from the config and the session id, adds the API version and TOKEN headers, and
 * starts an IGHTTPRequest with this object as its delegate. A successful response becomes an
 * IGPaymentSession, which is returned together with the same restorable payment. Failures are
 * wrapped in an IGError carrying a SessionCreationError. The delegate must be set through
 * setIGSessionRequestDelegate before requestSession, because both the URL failure path and the
 * callbacks call it.
 */
package com.soldelin.androidpayment;

import com.soldelin.androidpayment.network.IGHTTPRequest;
import com.soldelin.androidpayment.network.IGHTTPRequestDelegate;
import com.soldelin.androidpayment.network.JSONDecoder;
import com.soldelin.androidpayment.network.JSONEncoder;

import java.net.MalformedURLException;
import java.net.URL;

public class IGPaymentSessionRequest implements IGHTTPRequestDelegate<JSONDecoder> {

    // HTTP header constants
    private static final String HTTP_HEADER_API_VERSION = "API-VERSION";
    private static final String HTTP_HEADER_TOKEN = "TOKEN";

    private static final String HTTP_METHOD_GET = "GET";

    private IGPaymentConfig config;
    private IGHTTPRequest<JSONEncoder, JSONDecoder> request;
    private IGSessionRequestDelegate sessionRequestDelegate;
    private IGRestorablePayment restorablePayment;

    public IGPaymentSessionRequest() {
    }

    public IGPaymentSessionRequest(IGPaymentConfig config, IGRestorablePayment restorablePayment) {
        this.config = config;
        this.restorablePayment = restorablePayment;
    }

    /**
     * Returns null only after it has already told the delegate about the failure, so the caller
     * just needs to stop.
     */
    private URL generateRequestURL() {

        URL url;

        try {
            String urlString = this.config.generateRequestSessionURL(this.restorablePayment.getSessionId());
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            IGError paymentProviderError = new IGError<>(e.toString());
            // The URL exception text goes in a nested IGError under UnknownError, so the delegate
            // can see both the category and the cause.
            IGError<IGPaymentSessionCreator.SessionCreationError, String> underlyingError = new IGError<>(IGPaymentSessionCreator.SessionCreationError.UnknownError, paymentProviderError);
            sessionRequestDelegate.sessionRequestDidFailRetrievingSessionWithError(underlyingError);
            return null;
        }
        return url;
    }

    /**
     * The returned copy has no session request delegate, so the caller has to set one on it before
     * requesting.
     */
    public IGPaymentSessionRequest createCopyWith(IGPaymentConfig config, IGRestorablePayment restorablePayment) {
        return new IGPaymentSessionRequest(config, restorablePayment);
    }

    public IGSessionRequestDelegate getSessionRequestDelegate() {
        return sessionRequestDelegate;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void httpRequestDidFinish(IGHTTPRequest request, JSONDecoder decoder) {
        IGPaymentSession paymentSession = new IGPaymentSession(decoder.getContents());
        // The restorable payment is passed back so the delegate can tell which stored payment this
        // session belongs to.
        sessionRequestDelegate.sessionRequestDidRetrievePaymentSession(paymentSession,
                this.restorablePayment);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void httpRequestDidFail(IGHTTPRequest request, Integer statusCode, IGHTTPRequest.IGHTTPError error) {
        // Starts as UnknownError for any error value not listed; here InvalidStatusCode also ends
        // up as UnknownError, whereas the session creator reports it as NoConnectionError.
        IGPaymentSessionCreator.SessionCreationError paymentError = IGPaymentSessionCreator.SessionCreationError.UnknownError;

        switch (error) {
            case Unknown:
                paymentError = IGPaymentSessionCreator.SessionCreationError.UnknownError;
                break;
            case NoConnection:
                paymentError = IGPaymentSessionCreator.SessionCreationError.NoConnectionError;
                break;
            case EncodeContents:
                paymentError = IGPaymentSessionCreator.SessionCreationError.ParseResponseError;
                break;
            case InvalidStatusCode:
                paymentError = IGPaymentSessionCreator.SessionCreationError.UnknownError;
                break;
            case DecodeContents:
                paymentError = IGPaymentSessionCreator.SessionCreationError.ParseResponseError;
                break;
            default:
                break;
        }
        // This IGError carries only the category, with no underlying cause.
        IGError<IGPaymentSessionCreator.SessionCreationError, String> underlyingError = new IGError<>(paymentError);
        sessionRequestDelegate.sessionRequestDidFailRetrievingSessionWithError(underlyingError);
    }

    public void requestSession() {
        URL url = this.generateRequestURL();
        if (url == null) {
            // The delegate was already notified inside generateRequestURL.
            return;
        }

        request = new IGHTTPRequest<>(url);
        request.setDelegate(this);
        request.setExpectedStatusCode(200);
        request.setValueForHTTPHeaderField("2.0.0", HTTP_HEADER_API_VERSION);
        // The stored token goes in the TOKEN header to authorize access to the existing session;
        // no body encoder is set for this request.
        request.setValueForHTTPHeaderField(this.restorablePayment.getToken(), HTTP_HEADER_TOKEN);

        JSONDecoder responseBody = new JSONDecoder();
        request.setResponseDecoder(responseBody);
        request.start();
    }

    public void setIGSessionRequestDelegate(IGSessionRequestDelegate sessionRequestDelegate) {
        this.sessionRequestDelegate = sessionRequestDelegate;
    }

    public interface IGSessionRequestDelegate {
        void sessionRequestDidRetrievePaymentSession(IGPaymentSession session, IGRestorablePayment restorablePayment);

        void sessionRequestDidFailRetrievingSessionWithError(IGError<IGPaymentSessionCreator.SessionCreationError, String> error);
    }
}
