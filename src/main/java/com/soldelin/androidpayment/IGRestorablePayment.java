/*
 * Carries a previously made purchase as a payment that can be resumed: its receipt, signature,
 * order, product, session and token. validatePayment checks that the session fields needed to
 * resume it are present.
 */
package com.soldelin.androidpayment;

public class IGRestorablePayment extends IGPayment {

    private static final String TAG = "IGRestorablePayment";

    // Private properties
    //-------------------

    private String orderId;
    private String receiptAsJSON;
    private String sessionId;
    private String signature;
    private String token;

    private static final String TAG_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String TAG_ORDER_ID = "orderId";
    private static final String TAG_PRODUCT_ID = "productId";
    private static final String TAG_SESSION_ID = "sessionId";
    private static final String TAG_TOKEN = "token";

    // Public methods
    //---------------

    @Override
    public void validatePayment() {
        // Only sessionId and token are required; receipt, signature and order id may stay null.
        // The constructor does not run this check, so a payment can be created incomplete and
        // filled through the setters first.
        if (sessionId == null) {
            throw new IllegalArgumentException("Property \"sessionId\" must be set");
        }
        if (token == null) {
            throw new IllegalArgumentException("Property \"token\" must be set");
        }
    }

    // Creating with fields
    public IGRestorablePayment(String receiptAsJSON,
                        String signature,
                        String orderId,
                        String productId,
                        String sessionId,
                        String token) {

        this.receiptAsJSON = receiptAsJSON;
        this.signature = signature;
        this.orderId = orderId;
        // The product id is wrapped into the inherited product identifier rather than kept as a
        // string.
        this.productIdentifier = new IGProductIdentifier(productId);
        this.sessionId = sessionId;
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReceiptAsJSON() {
        return receiptAsJSON;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
