/*
 * Holds a store product's identity, texts and price. The price is kept both as a display string
 * and as an exact amount in micros, and a cents view is derived from the micros.
 */
package com.soldelin.androidpayment;

import java.math.BigInteger;

public class IGRemoteProduct {

    private String currencyCode;
    private BigInteger expectedPriceInMicros;
    private String formattedPrice;
    private String productDescription;
    private String productId;
    private String productName;

    public IGRemoteProduct(String formattedPrice, String productId, String productName, BigInteger expectedPriceInMicros, String productDescription, String currencyCode) {
        this.formattedPrice = formattedPrice;
        this.productId = productId;
        this.productName = productName;
        this.expectedPriceInMicros = expectedPriceInMicros;
        this.productDescription = productDescription;
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return this.currencyCode;
    }

    /**
     * One cent is 10,000 micros, so 1,990,000 micros gives 199. BigInteger division truncates
     * toward zero, so 1,995,000 also gives 199. intValue keeps only the low 32 bits of the
     * quotient.
     */
    public int getExpectedPriceInCents() {
        return this.getExpectedPriceInMicros().divide(new BigInteger("10000")).intValue();
    }

    public BigInteger getExpectedPriceInMicros() {
        return this.expectedPriceInMicros;
    }

    public String getFormattedPrice() {
        return this.formattedPrice;
    }

    public String getProductDescription() {
        return this.productDescription;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setExpectedPriceInMicros(BigInteger expectedPriceInMicros) {
        this.expectedPriceInMicros = expectedPriceInMicros;
    }

    public void setFormattedPrice(String formattedPrice) {
        this.formattedPrice = formattedPrice;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
