package com.soldelin.tw2.login;

public class Market {
    /** The market ID (e.g. 'en', 'dev-en', etc.) */
    public String id;
    /**
     * For dev- markets this holds the server URL used by getMarketURL.
     */
    public String name;
    public String locale;
}
