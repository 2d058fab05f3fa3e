/*
 * Builds and sends one POST request that asks the payment backend to create a new payment session,
 * then reports the outcome to an IGPaymentSessionCreatorDelegate. The constructor takes a snapshot
 * of the purchase data from an IGPayment and the config. requestSession turns that snapshot into a
 * JSON body and starts an IGHTTPRequest with this object as its delegate. The request then calls
 * back either httpRequestDidFinish, which wraps the decoded response in an IGPaymentSession, or
 * httpRequestDidFail, which maps the transport error to a SessionCreationError name. Both
 * callbacks forward their result to the session creator delegate, so that delegate must be
 * non-null before requestSession runs.
 */
package com.soldelin.androidpayment;

import com.soldelin.androidpayment.network.IGHTTPRequest;
import com.soldelin.androidpayment.network.IGHTTPRequestDelegate;
import com.soldelin.androidpayment.network.JSONDecoder;
import com.soldelin.androidpayment.network.JSONEncoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class IGPaymentSessionCreator implements IGHTTPRequestDelegate<JSONDecoder> {

    /**
     * Log tag passed to IGPaymentLog when the session URL cannot be built.
     */
    private static final String TAG = IGPaymentSessionCreator.class.getSimpleName();

    // HTTP header constants
    private static final String HTTP_HEADER_API_VERSION = "API-VERSION";
    private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";

    // JSON tag constants
    private static final String TAG_GAME = "game";
    private static final String TAG_PRODUCT_ID = "productId";
    private static final String TAG_PLAYER = "player";
    private static final String TAG_WORLD = "world";
    private static final String TAG_MARKET = "market";
    private static final String TAG_PROVIDER = "provider";
    private static final String TAG_USERAGENT = "userAgent";
    private static final String TAG_TRACKINGID = "trackingId";
    private static final String TAG_AMOUNT = "amount";
    private static final String TAG_CURRENCY = "currency";
    private static final String TAG_RESOURCE_BONUS_PERCENTAL = "bonusPercental";
    private static final String TAG_RESOURCE_BONUS_FIX = "bonusFix";
    private static final String TAG_ONETIME_BONUS_APPLICABLE = "oneTimeBonusApplicable";

    private IGPaymentSessionCreatorDelegate sessionCreatorDelegate;
    private IGPaymentConfig config;
    private IGHTTPRequest<JSONEncoder, JSONDecoder> request;

    /**
     * Purchase data taken from the IGPayment at construction; the nullable ones (userAgent,
     * trackingId and the three bonus fields) are sent only when set.
     */
    private String userAgent;
    private String trackingId;
    private IGProductIdentifier productIdentifier;
    private String marketIdentifier;
    private String worldIdentifier;
    private Integer playerId;
    private Integer expectedPriceInCents;
    private String currencyIdentifier;
    private Integer resourceBonusPercental;
    private Integer resourceBonusAbsolut;
    private Boolean oneTimeBonusApplicable;

    /**
     * Leaves config, delegate and all purchase fields null, so an instance made this way cannot
     * run requestSession and is only useful for calling createCopyWith.
     */
    public IGPaymentSessionCreator() {
    }

    public IGPaymentSessionCreator(IGPaymentConfig config, IGPayment payment, IGPaymentSessionCreatorDelegate sessionCreatorDelegate) {
        this.sessionCreatorDelegate = sessionCreatorDelegate;
        this.config = config;
        this.trackingId = payment.getTrackingId();
        this.userAgent = payment.getUserAgent();
        this.productIdentifier = payment.getProductIdentifier();
        // Puts the developer payload on the product identifier as its suffix, so that
        // toStringIncludingSuffix in requestSession sends the product id with the payload
        // attached.
        this.productIdentifier.setSuffix(payment.getDeveloperPayload());
        this.marketIdentifier = payment.getMarketIdentifier();
        this.worldIdentifier = payment.getWorldIdentifier();
        this.playerId = payment.getPlayerId();
        this.expectedPriceInCents = payment.getExpectedPriceInCents();
        this.currencyIdentifier = payment.getCurrencyIdentifier();
        this.resourceBonusPercental = payment.getResourceBonusPercental();
        this.resourceBonusAbsolut = payment.getResourceBonusAbsolut();
        this.oneTimeBonusApplicable = payment.getOneTimeBonusApplicable();
    }

    /**
     * Returns the session-creation URL from the config, or null after logging if the string is not
     * a valid URL; requestSession treats null as an UnknownError.
     */
    public URL computeRequestSessionURL() {

        String rawURL = config.generateSessionURL();

        try {
            // In remote-debug mode a fixed query parameter is added after "?", which assumes the
            // generated URL carries no query string of its own.
            if (this.config.isDebugRemote())
                rawURL = String.format("%s?%s", rawURL, "XDEBUG_SESSION_START=PHPSTORM");
            return new URL(rawURL);
        } catch (MalformedURLException e) {
            IGPaymentLog.e(TAG, "computeRequestSessionURL()", e);
            return null;
        }
    }

    /**
     * Ignores this instance's state and returns a new creator built entirely from the arguments.
     */
    public IGPaymentSessionCreator createCopyWith(IGPaymentConfig config, IGPayment payment, IGPaymentSessionCreatorDelegate sessionCreatorDelegate) {
        return new IGPaymentSessionCreator(config, payment, sessionCreatorDelegate);
    }

    public IGPaymentSessionCreatorDelegate getSessionCreatorDelegate() {
        return sessionCreatorDelegate;
    }

    @Override
    public void httpRequestDidFinish(IGHTTPRequest request, JSONDecoder responseDecoderObject) {
        // The decoder's contents are the parsed response body, and IGPaymentSession builds the
        // session from them.
        IGPaymentSession paymentSession = new IGPaymentSession(responseDecoderObject.getContents());
        sessionCreatorDelegate.sessionCreatorDidCreatePaymentSession(paymentSession);
    }

    @Override
    public void httpRequestDidFail(IGHTTPRequest request, Integer statusCode, IGHTTPRequest.IGHTTPError error) {

        // Starts as UnknownError so that any error value the switch does not list still produces a
        // valid report.
        SessionCreationError errorType = SessionCreationError.UnknownError;

        switch (error) {
            case Unknown:
                errorType = SessionCreationError.UnknownError;
                break;
            case NoConnection:
                errorType = SessionCreationError.NoConnectionError;
                break;
            case EncodeContents:
                errorType = SessionCreationError.ParseResponseError;
                break;
            case InvalidStatusCode:
                errorType = SessionCreationError.NoConnectionError;
                break;
            case DecodeContents:
                errorType = SessionCreationError.ParseResponseError;
                break;
            default:
                break;
        }
        // The delegate receives the constant's name, for example "ParseResponseError" for a
        // DecodeContents failure.
        sessionCreatorDelegate.sessionCreatorDidFailCreatingSessionWithError(errorType.toString());
    }

    public void requestSession() {

        URL url = computeRequestSessionURL();
        // If no valid URL exists, the failure is reported synchronously and no request is created.
        if (url == null) {
            sessionCreatorDelegate.sessionCreatorDidFailCreatingSessionWithError(SessionCreationError.UnknownError.toString());
            return;
        }
        request = new IGHTTPRequest<>(url);
        request.setHttpMethod(IGHTTPRequest.IGHTTPMethod.POST);
        request.setValueForHTTPHeaderField(
                "application/x-www-form-urlencoded",
                HTTP_HEADER_CONTENT_TYPE);
        request.setValueForHTTPHeaderField("2.2.0", HTTP_HEADER_API_VERSION);
        request.setExpectedStatusCode(200);
        // The delegate is set before start() so that both completion callbacks reach this object.
        request.setDelegate(this);

        HashMap<String, Object> postValues = new HashMap<String, Object>();
        // The game comes from the product identifier, not from the config or the payment.
        postValues.put(TAG_GAME, productIdentifier.getGameIdentifier());
        postValues.put(TAG_MARKET, this.marketIdentifier);
        postValues.put(TAG_WORLD, this.worldIdentifier);
        postValues.put(TAG_PLAYER, this.playerId);
        postValues.put(TAG_PROVIDER, config.getPaymentProviderName());
        // Unlike the game field, the product id is sent with the developer-payload suffix.
        postValues.put(TAG_PRODUCT_ID, productIdentifier.toStringIncludingSuffix());
        postValues.put(TAG_AMOUNT, this.expectedPriceInCents);
        postValues.put(TAG_CURRENCY, this.currencyIdentifier);

        // Optional values are left out of the map when null, so the JSON has no key at all instead
        // of a null value.
        if (this.userAgent != null)
            postValues.put(TAG_USERAGENT, userAgent);

        if (this.trackingId != null)
            postValues.put(TAG_TRACKINGID, trackingId);

        if (this.resourceBonusPercental != null)
            postValues.put(TAG_RESOURCE_BONUS_PERCENTAL, this.resourceBonusPercental);
        if (this.resourceBonusAbsolut != null)
            postValues.put(TAG_RESOURCE_BONUS_FIX, this.resourceBonusAbsolut);

        if (this.oneTimeBonusApplicable != null)
            postValues.put(TAG_ONETIME_BONUS_APPLICABLE, this.oneTimeBonusApplicable);

        final JSONEncoder body = new JSONEncoder(postValues);
        request.setBodyEncoder(body);

        // The empty decoder is filled by the request and handed back in httpRequestDidFinish.
        final JSONDecoder responseBody = new JSONDecoder();
        request.setResponseDecoder(responseBody);

        request.start();
    }

    /**
     * Receives exactly one call for each requestSession: either the created session or an error
     * name.
     */
    public interface IGPaymentSessionCreatorDelegate {

        void sessionCreatorDidCreatePaymentSession(IGPaymentSession paymentSession);

        void sessionCreatorDidFailCreatingSessionWithError(String errorCode);
    }

    // ---- Internal Enum ---

    public enum SessionCreationError {
        NoConnectionError,
        ParseResponseError,
        InvalidGameError,
        UnsetPropertyError,
        UnsupportedPropertyError,
        UnknownError
    }

}
