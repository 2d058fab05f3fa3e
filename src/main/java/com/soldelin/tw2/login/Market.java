package com.soldelin.tw2.login;

public class Market {
    /** The market ID (e.g. 'en', 'dev-en', etc.) */
    public String id;
    /**
     * For dev- markets this holds the server URL used by getMarketURL.
     */
    public String name;
    public String locale;
    /**
     * For dev- markets, the payment backend that a develop build reaches (its service and
     * WebSocket URLs); null keeps the addresses of the payment config's backend.
     */
    public String payment_service_url;
    public String payment_websocket_url;
}
