/*
 * Describes one purchase to be made. Product, market, world, player, expected price in cents and
 * currency are required, while payload, tracking id, user agent and the bonus values are optional.
 * Each shorter constructor passes null for the optionals it omits and ends in the twelve-argument
 * one, which alone assigns the fields. validatePayment() checks the required fields in a fixed
 * order, and the session and error are attached later through their setters. IGPaymentError lists
 * numeric failure codes.
 */
package com.soldelin.androidpayment;

@Api
public class IGPayment {

    private IGPaymentSession paymentSession;
    private String developerPayload;
    private String worldIdentifier;
    private String trackingId;
    private String userAgent;
    private String marketIdentifier;
    /**
     * -1 marks "not set" for validatePayment(), so a real player id of -1 cannot pass validation.
     */
    private int playerId = -1;
    private IGError error;
    /**
     * Uses the same -1 sentinel; a price of 0 counts as set and passes.
     */
    private int expectedPriceInCents = -1;
    private String currencyIdentifier;
    /**
     * Protected, unlike the other fields, so subclasses can set the product directly.
     */
    protected IGProductIdentifier productIdentifier;
    /**
     * Boxed so that null can mean no bonus given; the shorter constructors pass null for these
     * three fields.
     */
    private Integer resourceBonusAbsolut;
    private Integer resourceBonusPercental;
    private Boolean oneTimeBonusApplicable;

    @Api
    public String getCurrencyIdentifier() {
        return currencyIdentifier;
    }

    @Api
    public String getDeveloperPayload() {
        return developerPayload;
    }

    public IGError getError() {
        return error;
    }

    @Api
    public int getExpectedPriceInCents() {
        return expectedPriceInCents;
    }

    @Api
    public String getMarketIdentifier() {
        return marketIdentifier;
    }

    @Api
    public Boolean getOneTimeBonusApplicable() {
        return oneTimeBonusApplicable;
    }

    @Api
    public IGPaymentSession getPaymentSession() {
        return paymentSession;
    }

    @Api
    public int getPlayerId() {
        return playerId;
    }

    @Api
    public String getProductId() {
        // Throws NullPointerException when productIdentifier is null, for example on an instance
        // built with the no-argument constructor.
        return getProductIdentifier().toString();
    }

    @Api
    public IGProductIdentifier getProductIdentifier() {
        return productIdentifier;
    }

    @Api
    public Integer getResourceBonusAbsolut() {
        return resourceBonusAbsolut;
    }

    @Api
    public Integer getResourceBonusPercental() {
        return resourceBonusPercental;
    }

    @Api
    public String getTrackingId() {
        return trackingId;
    }

    @Api
    public String getUserAgent() {
        return userAgent;
    }

    @Api
    public String getWorldIdentifier() {
        return worldIdentifier;
    }

    public void setError(IGError error) {
        this.error = error;
    }

    @Api
    public void setPaymentSession(IGPaymentSession paymentSession) {
        this.paymentSession = paymentSession;
    }

    /**
     * Throws IllegalArgumentException naming only the first missing property in the order checked.
     * If both market and currency are missing, the message names marketIdentifier.
     * developerPayload, trackingId, userAgent and the bonus fields are not checked.
     */
    @Api
    protected void validatePayment() {
        if (productIdentifier == null) {
            throw new IllegalArgumentException("Property \"productIdentifier\" must be set");
        } else if (marketIdentifier == null) {
            throw new IllegalArgumentException("Property \"marketIdentifier\" must be set");
        } else if (worldIdentifier == null) {
            throw new IllegalArgumentException("Property \"worldIdentifier\" must be set");
        } else if (playerId == -1) {
            throw new IllegalArgumentException("Property \"playerId\" must be set");
        } else if (expectedPriceInCents == -1) {
            throw new IllegalArgumentException("Property \"expectedPriceInCents\" must be set");
        } else if (currencyIdentifier == null) {
            throw new IllegalArgumentException("Property \"currencyIdentifier\" must be set");
        }
    }

    /**
     * Leaves every field unset, so validatePayment() on such an instance throws for
     * productIdentifier first.
     */
    @Api
    public IGPayment() {
    }

    @Api
    public IGPayment(IGProductIdentifier productIdentifier, String developerPayload, String marketIdentifier, String worldIdentifier, int playerId, int expectedPriceInCents, String currencyIdentifier) {
        // Delegates with trackingId null. Each later overload adds userAgent, then the two bonus
        // values, then the one-time flag, and each of these defaults to null in the shorter forms.
        this(productIdentifier, developerPayload, null, marketIdentifier, worldIdentifier, playerId, expectedPriceInCents, currencyIdentifier);
    }

    @Api
    public IGPayment(IGProductIdentifier productIdentifier, String developerPayload, String trackingId, String marketIdentifier, String worldIdentifier, int playerId, int expectedPriceInCents, String currencyIdentifier) {
        this(productIdentifier, developerPayload, trackingId, null, marketIdentifier, worldIdentifier, playerId, expectedPriceInCents, currencyIdentifier);
    }

    @Api
    public IGPayment(IGProductIdentifier productIdentifier, String developerPayload, String trackingId, String userAgent, String marketIdentifier, String worldIdentifier, int playerId, int expectedPriceInCents, String currencyIdentifier) {
        this(productIdentifier, developerPayload, trackingId, userAgent, marketIdentifier, worldIdentifier, playerId, expectedPriceInCents, currencyIdentifier, null, null);
    }

    @Api
    public IGPayment(IGProductIdentifier productIdentifier, String developerPayload, String trackingId, String userAgent, String marketIdentifier, String worldIdentifier, int playerId, int expectedPriceInCents, String currencyIdentifier, Integer resourceBonusPercental, Integer resourceBonusAbsolut) {
        this(productIdentifier, developerPayload, trackingId, userAgent, marketIdentifier, worldIdentifier, playerId, expectedPriceInCents, currencyIdentifier, resourceBonusPercental, resourceBonusAbsolut, null);
    }

    /**
     * Stores every argument as given, with no checks; validation happens only when
     * validatePayment() is called.
     */
    @Api
    public IGPayment(IGProductIdentifier productIdentifier, String developerPayload, String trackingId, String userAgent, String marketIdentifier, String worldIdentifier, int playerId, int expectedPriceInCents, String currencyIdentifier, Integer resourceBonusPercental, Integer resourceBonusAbsolut, Boolean oneTimeBonusApplicable) {
        this.productIdentifier = productIdentifier;
        this.developerPayload = developerPayload;
        this.trackingId = trackingId;
        this.userAgent = userAgent;
        this.marketIdentifier = marketIdentifier;
        this.worldIdentifier = worldIdentifier;
        this.playerId = playerId;
        this.expectedPriceInCents = expectedPriceInCents;
        this.currencyIdentifier = currencyIdentifier;
        this.resourceBonusPercental = resourceBonusPercental;
        this.resourceBonusAbsolut = resourceBonusAbsolut;
        this.oneTimeBonusApplicable = oneTimeBonusApplicable;
    }

    /**
     * The codes are fixed ints 0 to 6 in declaration order, and getVal() returns the code.
     */
    @Api
    public enum IGPaymentError {
        @Api
        IGPaymentErrorUnknown(0),
        @Api
        IGPaymentErrorInnoPaymentInvalidResponse(1),
        @Api
        IGPaymentErrorInnoPaymentNotReachable(2),
        @Api
        IGPaymentErrorPaymentProviderNotReachable(3),
        @Api
        IGPaymentErrorPaymentProviderInvalidProductId(4),
        @Api
        IGPaymentErrorPaymentProviderUnavailableProductId(5),
        @Api
        IGPaymentErrorPaymentProviderUserCancelled(6);

        private int val;

        IGPaymentError(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }
}
