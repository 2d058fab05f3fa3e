/*
 * Mutable IGLocalProduct holding only a product id, which the payment wrapper sets for each id it
 * requests.
 */
package com.soldelin.androidpayment;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.soldelin.androidpayment.controller.IGLocalProduct;

public class IGProductCPP implements IGLocalProduct {

    private String productID;

    @Keep
    @NonNull
    @Override
    public String getProductId() {
        return productID;
    }

    @Keep
    public void setProductId(String identifier) {
        productID = identifier;
    }
}
