/*
 * Holds what the payment code needs to reach its backend: the provider, a base64 public key, the
 * backend choice and two flags. The constructors turn the backend enum into a service URL and a
 * WebSocket URL through one of the private setters. The URL generators append fixed paths to the
 * service URL. The int-based constructors map codes through fromVal() before delegating to the
 * enum-based constructor, which alone assigns the fields.
 */
package com.soldelin.androidpayment;

@Api
public class IGPaymentConfig {
    /**
     * These paths are appended to paymentServiceURL by the generate methods below; none of those
     * methods add or strip slashes.
     */
    private static final String PAYMENT_CREDITING_URI = "/provider/notifications";
    private static final String PAYMENT_SESSION_REQUEST_URI = "/api/sessions/";
    private static final String PAYMENT_SESSION_URI = "/api/sessions";
    private boolean debugRemote = false;
    private String paymentServiceURL;
    private String paymentWebsocketUrl;
    private ConfigPaymentProvider paymentProvider;
    private ConfigPaymentBackend paymentBackend;
    private String base64PublicKey;
    /**
     * Only stored here and returned by isUsingStartMarketActivity(); nothing else in this class
     * reads it.
     */
    private boolean isUsingStartMarketActivity;

    /**
     * For GooglePlay this gives the service URL plus "/provider/notifications/google-play". A null
     * provider throws NullPointerException here.
     */
    public String generateCreditingURL() {
        return paymentServiceURL + String.format("%s/%s", PAYMENT_CREDITING_URI, paymentProvider.getAlternateName());
    }

    /**
     * Session id "17" gives the service URL plus "/api/sessions/17"; the id is appended as is,
     * without encoding.
     */
    public String generateRequestSessionURL(String sessionId) {
        return paymentServiceURL + PAYMENT_SESSION_REQUEST_URI + sessionId;
    }

    public String generateSessionURL() {
        return paymentServiceURL + PAYMENT_SESSION_URI;
    }

    @Api
    public String getBase64PublicKey() {
        return base64PublicKey;
    }

    @Api
    public ConfigPaymentProvider getConfigPaymentProvider() {
        return paymentProvider;
    }

    @Api
    public ConfigPaymentBackend getPaymentBackend() {
        return paymentBackend;
    }

    @Api
    public String getPaymentProviderName() {
        return this.paymentProvider.getAlternateName();
    }

    @Api
    public String getPaymentWebsocketUrl() {
        return paymentWebsocketUrl;
    }

    @Api
    public boolean isDebugRemote() {
        return debugRemote;
    }

    @Api
    public boolean isUsingStartMarketActivity() {
        return isUsingStartMarketActivity;
    }

    @Api
    public void setDebugRemote(boolean debugRemote) {
        this.debugRemote = debugRemote;
    }

    /**
     * Replaces the URL picked from the backend. The generate methods read it at call time, so
     * later calls use the new value.
     */
    @Api
    public void setPaymentServiceURL(String paymentServiceURL) {
        this.paymentServiceURL = paymentServiceURL;
    }

    public void setPaymentWebsocketUrl(String paymentWebsocketUrl) {
        this.paymentWebsocketUrl = paymentWebsocketUrl;
    }

    /**
     * Called only from the constructor's switch on the backend.
     */
    @Api
    private void setDevelopPaymentConfig() {
        this.paymentServiceURL = "https://dev.shopbackend.example";
        this.paymentWebsocketUrl = "wss://172.17.52.138:9993";
    }

    @Api
    private void setLocalPaymentConfig() {
        this.paymentServiceURL = "http://172.17.52.138:9998";
        this.paymentWebsocketUrl = "ws://172.17.52.138:9993";
    }

    @Api
    private void setProductionPaymentConfig() {
        this.paymentServiceURL = "https://www.shopbackend.example";
        this.paymentWebsocketUrl = "wss://172.17.52.138:9993";
    }

    @Api
    private void setStagingPaymentConfig() {
        this.paymentServiceURL = "https://staging.shopbackend.example";
        this.paymentWebsocketUrl = "wss://172.17.52.138:9993";
    }

    public IGPaymentConfig(ConfigPaymentProvider paymentProvider, String base64PublicKey, ConfigPaymentBackend paymentBackend, boolean isUsingStartMarketActivity) {
        this(paymentProvider, base64PublicKey, paymentBackend, isUsingStartMarketActivity, false);
    }

    /**
     * An int with no matching constant becomes null. An unknown provider is stored as null, while
     * an unknown backend makes the switch below throw NullPointerException.
     */
    @Api
    public IGPaymentConfig(int paymentProvider, String base64PublicKey, int paymentBackend, boolean isUsingStartMarketActivity) {
        this(ConfigPaymentProvider.fromVal(paymentProvider), base64PublicKey, ConfigPaymentBackend.fromVal(paymentBackend), isUsingStartMarketActivity, false);
    }

    @Api
    public IGPaymentConfig(int paymentProvider, String base64PublicKey, int paymentBackend, boolean isUsingStartMarketActivity, boolean debugRemote) {
        this(ConfigPaymentProvider.fromVal(paymentProvider), base64PublicKey, ConfigPaymentBackend.fromVal(paymentBackend), isUsingStartMarketActivity, debugRemote);
    }

    public IGPaymentConfig(ConfigPaymentProvider paymentProvider, String base64PublicKey, ConfigPaymentBackend paymentBackend, boolean isUsingStartMarketActivity, boolean debugRemote) {
        // Switching on a null enum throws NullPointerException before any field is set.
        switch (paymentBackend) {
            case production:
                this.setProductionPaymentConfig();
                break;
            case staging:
                this.setStagingPaymentConfig();
                break;
            case develop:
                this.setDevelopPaymentConfig();
                break;
            case local:
                this.setLocalPaymentConfig();
                break;
        }
        this.paymentProvider = paymentProvider;
        this.base64PublicKey = base64PublicKey;
        this.paymentBackend = paymentBackend;
        this.isUsingStartMarketActivity = isUsingStartMarketActivity;
        this.debugRemote = debugRemote;
    }

    /**
     * The codes differ from declaration order (GooglePlay is 0 but declared second), so convert
     * with getVal() and fromVal(), not ordinal().
     */
    @Api
    public enum ConfigPaymentProvider {
        @Api
        Amazon(1, "amazon-appstore"),
        @Api
        GooglePlay(0, "google-play"),
        @Api
        Samsung(2, "samsung");

        private int val;
        private String alternateName;

        @Api
        ConfigPaymentProvider(int val, String name) {
            this.val = val;
            this.alternateName = name;
        }

        /**
         * Unknown codes return null instead of throwing.
         */
        public static ConfigPaymentProvider fromVal(int val) {
            switch (val) {
                case 0:
                    return GooglePlay;
                case 1:
                    return Amazon;
                case 2:
                    return Samsung;
            }
            return null;
        }

        /**
         * Recognizes only two names. "samsung" and any other name return null, and a null name
         * throws NullPointerException.
         */
        public static ConfigPaymentProvider fromXmlName(String name) {
            if (name.equals("google-play")) {
                return GooglePlay;
            }
            if (name.equals("amazon-appstore")) {
                return Amazon;
            }
            return null;
        }

        public String getAlternateName() {
            return this.alternateName;
        }

        public int getVal() {
            return val;
        }
    }

    /**
     * Declared in reverse code order, so ordinal() of local is 0 while its code is 3.
     */
    @Api
    public enum ConfigPaymentBackend {
        @Api
        local(3),
        @Api
        develop(2),
        @Api
        staging(1),
        @Api
        production(0);

        private int val;

        ConfigPaymentBackend(int val) {
            this.val = val;
        }

        public static ConfigPaymentBackend fromVal(int val) {
            switch (val) {
                case 3:
                    return local;
                case 2:
                    return develop;
                case 1:
                    return staging;
                case 0:
                    return production;
            }
            return null;
        }

        public int getVal() {
            return this.val;
        }
    }
}
