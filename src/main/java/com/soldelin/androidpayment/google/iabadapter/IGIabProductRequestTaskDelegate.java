/*
 * Result of a product request task: the SKU details as strings, or an error message.
 */
package com.soldelin.androidpayment.google.iabadapter;

import java.util.List;

public interface IGIabProductRequestTaskDelegate {
    void productRequestTaskDelegateDidRetrieveValidProducts(List<String> skuDetails);

    void productRequestTaskDelegateDidFailWithError(String error);
}
