/*
 * Sends a session's receipt to the crediting endpoint taken from the payment config and turns the
 * HTTP outcome into delegate callbacks. validate builds the URL and configures a POST request with
 * headers and a body holding the receipt data and signature. It then starts the request with this
 * object as its delegate. A finished request reports success; a failed one is mapped to an error
 * enum, whose name reaches the delegate as a string. A malformed URL is reported through the same
 * failure callback and stops validate early.
 */
package com.soldelin.androidpayment;

import com.soldelin.androidpayment.network.Decodeable;
import com.soldelin.androidpayment.network.IGHTTPRequest;
import com.soldelin.androidpayment.network.IGHTTPRequestDelegate;
import com.soldelin.androidpayment.network.JSONDecoder;
import com.soldelin.androidpayment.network.JSONEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class IGPurchaseValidator implements IGHTTPRequestDelegate {

    // Types
    //------

    public enum IGPurchaseValidatorError {
        IGPurchaseValidatorErrorUnknown,
        IGPurchaseValidatorErrorUnexpectedResponse,
        IGPurchaseValidatorErrorSessionNotFound,
        IGPurchaseValidatorErrorReceiptAlreadyReceived,
    }

    // Interface
    public interface IGPurchaseValidatorDelegate {
        void purchaseValidatorDidFailWithError(String error);
        void purchaseValidatorDidValidate();
    }

    // Private static constants
    //-------------------------

    private static final String TAG = "IGPurchaseValidator";

    /**
     * Header names the request uses for the API version, the body format and the session token.
     */
    private static final String HTTP_HEADER_API_VERSION = "API-VERSION";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    private static final String HTTP_HEADER_TOKEN = "TOKEN";

    // Private properties
    //-------------------
    private IGContext context;

    private IGPaymentSession paymentSession;
    private IGPaymentConfig paymentConfig;
    /**
     * Last request started by validate.
     */
    private IGHTTPRequest<JSONEncoder, JSONDecoder> request;
    private IGPurchaseValidatorDelegate validatorDelegate;

    /**
     * Keys of the body map: the session's JSON receipt goes under data and its signature under
     * signature.
     */
    private static final String TAG_DATA = "data";
    private static final String TAG_SIGNATURE = "signature";

    public IGPurchaseValidator() {

    }

    /**
     * Builds a validator with only a config. Delegate, session and context stay null and must be
     * set before validate, since validate and the failure paths dereference them.
     */
    public IGPurchaseValidator(IGPaymentConfig paymentConfig) {
        this.paymentConfig = paymentConfig;

        this.setValidatorDelegate(null);
        this.setPaymentSession(null);

        this.setContext(null);
    }

    public IGPurchaseValidator(IGPaymentConfig paymentConfig,
                               IGPurchaseValidatorDelegate validatorDelegate,
                               IGPaymentSession paymentSession,
                               IGContext context
    ) {
        this.paymentConfig = paymentConfig;

        this.setValidatorDelegate(validatorDelegate);
        this.setPaymentSession(paymentSession);

        this.setContext(context);
    }

    /**
     * Returns a new validator built only from the arguments; nothing is taken from this instance.
     */
    public IGPurchaseValidator createCopyWith(IGPaymentConfig paymentConfig,
                                              IGPurchaseValidatorDelegate validatorDelegate,
                                              IGPaymentSession paymentSession,
                                              IGContext context) {

        return new IGPurchaseValidator(paymentConfig, validatorDelegate, paymentSession, context);
    }

    /**
     * Values are read from the session at call time, so the receipt and signature must be stored
     * on the session first; a null receipt goes into the map as a null value.
     */
    public HashMap<String, Object> createJSONBody() {
        HashMap<String, Object> jsonBody = new HashMap<String, Object>();

        jsonBody.put(TAG_DATA, this.paymentSession.getReceiptAsJSON());
        jsonBody.put(TAG_SIGNATURE, this.paymentSession.getReceiptSignature());


        return jsonBody;
    }

    /**
     * Generate validation url and return URL created or null if an error occurs.
     *
     * @return java.net.URL or null if an error
     */
    private URL generateValidatorURL() {
        URL url;
        try {
            // With remote debugging on, a debug-session query parameter is appended, giving the
            // crediting URL followed by ? and XDEBUG_SESSION_START=PHPSTORM.
            String creditingURL = paymentConfig.generateCreditingURL();

            if (this.paymentConfig.isDebugRemote()) {
                String PHPSTORM = "XDEBUG_SESSION_START=PHPSTORM";
                creditingURL = String.format("%s?%s", creditingURL, PHPSTORM);
            }

            url = new URL(creditingURL);
        } catch (MalformedURLException malformedURLException) {



            // The delegate is notified here, so callers only need to stop when null comes back.
            url = null;
            this.validatorDelegate
                    .purchaseValidatorDidFailWithError(malformedURLException.getMessage());
        }

        return url;
    }


    public IGContext getContext() {
        return context;
    }

    public IGPaymentSession getPaymentSession() {
        return paymentSession;
    }

    public IGPurchaseValidatorDelegate getValidatorDelegate() {
        return validatorDelegate;
    }

    @Override
    public void httpRequestDidFail(IGHTTPRequest request, Integer statusCode, IGHTTPRequest.IGHTTPError httpError) {

        IGPurchaseValidatorError purchaseValidatorError;

        // A transport error takes precedence over the status code and maps to unknown.
        if (httpError != null) {
            purchaseValidatorError = IGPurchaseValidatorError.IGPurchaseValidatorErrorUnknown;
        } else {
            // Map the HTTP status code to a validator error
            switch (statusCode) {
                // Only 400, 404 and 500 get their own kinds. For example, a 404 reaches the
                // delegate as the string IGPurchaseValidatorErrorSessionNotFound, and any other
                // status maps to unknown.
                case 400:
                    purchaseValidatorError = IGPurchaseValidatorError.IGPurchaseValidatorErrorUnexpectedResponse;
                    break;
                case 404:
                    purchaseValidatorError = IGPurchaseValidatorError.IGPurchaseValidatorErrorSessionNotFound;
                    break;
                case 500:
                    purchaseValidatorError = IGPurchaseValidatorError.IGPurchaseValidatorErrorReceiptAlreadyReceived;
                    break;
                default:
                    purchaseValidatorError = IGPurchaseValidatorError.IGPurchaseValidatorErrorUnknown;
                    break;
            }
        }

        // Pass error to delegate
        this.validatorDelegate
                .purchaseValidatorDidFailWithError(purchaseValidatorError.name());
    }

    @Override
    public void httpRequestDidFinish(IGHTTPRequest request, Decodeable result) {
        // Any completed request counts as validated; the decoded result is not read.
        this.validatorDelegate.purchaseValidatorDidValidate();
    }


    public void setContext(IGContext context) {
        this.context = context;
    }

    public void setPaymentSession(IGPaymentSession paymentSession) {
        this.paymentSession = paymentSession;
    }

    public void setValidatorDelegate(IGPurchaseValidatorDelegate validatorDelegate) {
        this.validatorDelegate = validatorDelegate;
    }

    public void validate() {

        // Generate URL

        URL validatorURL = this.generateValidatorURL();
        // generateValidatorURL has already told the delegate about the failure, so returning here
        // avoids a second report.
        if (validatorURL == null) {
            return;
        }

        // Create request and set some properties
        IGHTTPRequest<JSONEncoder, JSONDecoder> request = new IGHTTPRequest<JSONEncoder, JSONDecoder>(validatorURL);
        // Kept in a field so the request stays referenced by this validator after validate
        // returns.
        this.request = request;

        // Set delegate
        request.setDelegate(this);

        // Set expected status code
        request.setExpectedStatusCode(202);

        // Set HTTP method to POST
        request.setHttpMethod(IGHTTPRequest.IGHTTPMethod.POST);

        // Set required headers
        request.setValueForHTTPHeaderField("application/x-www-form-urlencoded", HTTP_HEADER_CONTENT_TYPE);

        // Set api version
        request.setValueForHTTPHeaderField("2.0.0", HTTP_HEADER_API_VERSION);

        // The session token goes into its own header, next to the fixed API version, so the
        // session must carry a token before validate.
        request.setValueForHTTPHeaderField(
                paymentSession.getToken(),
                HTTP_HEADER_TOKEN);

        JSONEncoder encoder = new JSONEncoder(this.createJSONBody());
        request.setBodyEncoder(encoder);

        // The outcome arrives through httpRequestDidFinish or httpRequestDidFail, because this
        // validator was set as the request delegate with 202 as the expected status.
        request.start();

    }
}
