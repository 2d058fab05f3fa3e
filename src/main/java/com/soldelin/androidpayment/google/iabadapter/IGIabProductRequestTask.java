/*
 * Asks the in-app billing service, on a background thread, for the details of a list of product
 * IDs, then reports the IDs it gets back to a delegate on the main thread. The constructor copies
 * the IDs. doInBackground either stores the returned list in responseList or stores a message in
 * error. onPostExecute chooses the delegate callback by whether responseList was set. The delegate
 * has to be set before the task runs, because onPostExecute calls it without a null check.
 */
package com.soldelin.androidpayment.google.iabadapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.google.IGGooglePlayHelper;
import com.soldelin.androidpayment.google.IGGooglePlayServiceConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides running an AsyncTask to fetch valid product IDs from Google
 */
public class IGIabProductRequestTask extends AsyncTask<Void, Void, Void> {

    /**
     * Bundle key under which the requested product IDs are sent to getSkuDetails.
     */
    private final static String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
    /**
     * Bundle key under which the service returns the detail list; its presence is the success test
     * in doInBackground.
     */
    private final static String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    private final IGGooglePlayServiceConnection iabService;
    private final Context ctx;
    private IGIabProductRequestTaskDelegate productRequestTaskDelegate;
    /**
     * Stays null until a non-empty list is received, and onPostExecute uses exactly that to pick
     * success or failure.
     */
    private ArrayList<String> responseList;
    private ArrayList<String> availableProductIds = new ArrayList<String>();
    /**
     * Last failure text handed to the delegate; stays null if the run was never reached or
     * succeeded.
     */
    private String error;

    /**
     * Constructor.
     *
     * @param iabService Iab service to fetch products
     */
    public IGIabProductRequestTask(Context ctx, IGGooglePlayServiceConnection iabService, List<String> productIds) {
        // Copies the entries so later changes to the caller's list do not alter the request; a
        // null productIds throws here.
        for (String productId : productIds) {
            availableProductIds.add(productId);
        }
        this.iabService = iabService;
        this.ctx = ctx;
    }

    /**
     * Sets the delegate with operations associated with the validation process. See {@link
     * com.soldelin.androidpayment.google.iabadapter.IGIabProductRequestTaskDelegate}
     *
     * @param productRequestTaskDelegate ProductRequestTaskDelegate Object to be delegated to as
     * being the delegate.
     */
    public void setProductRequestTaskDelegate(IGIabProductRequestTaskDelegate productRequestTaskDelegate) {
        this.productRequestTaskDelegate = productRequestTaskDelegate;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, availableProductIds);
            // Returning early leaves responseList null, so onPostExecute reports this message
            // through the failure callback.
            if (iabService == null || ctx == null) {
                error = "IabService or Activity is null - cannot restore Payments now";
                return null;
            }
            // A disconnected service is not an exception here: the same response description is
            // logged and stored as the error.
            if (!iabService.isConnected()) {
                IGPaymentLog.i(IGIabProductRequestTask.class.getSimpleName(), "Can not request products due to: " + IGGooglePlayHelper.getResponseDesc(2));
                this.error = IGGooglePlayHelper.getResponseDesc(2);
                return null;
            }

            /** Returns a Bundle with "DETAILS_LIST" if there was no error, "RESPONSE_CODE" otherwise */
            Bundle skuDetails = iabService.getInAppBillingService().getSkuDetails(3, ctx.getPackageName(), "inapp", querySkus);

            /** Reads all productIds from the purchases detail map */
            if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
                // When the list key is missing, the response code becomes the error; if there is
                // no code either, execution falls through and the null list below produces the
                // generic error.
                Object error = skuDetails.get("RESPONSE_CODE");
                if (error != null) {
                    this.error = String.valueOf(error);
                    return null;
                }

            }
            ArrayList<String> availabelProducts = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
            // A null list and an empty list both count as failure, so the success callback never
            // receives an empty list.
            if (availabelProducts == null || availabelProducts.isEmpty()) {
                error = "ProductRequestTask did not retrieve valid product IDs";
                return null;
            }
            responseList = availabelProducts;

        } catch (RemoteException e) {
            // Only RemoteException is caught; responseList stays null, so the failure callback
            // receives the exception text.
            error = e.toString();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);

        // Runs on the main thread after doInBackground, so the delegate callbacks can touch the
        // UI.
        if (responseList != null) {
            productRequestTaskDelegate.productRequestTaskDelegateDidRetrieveValidProducts(responseList);
        } else {
            productRequestTaskDelegate.productRequestTaskDelegateDidFailWithError(error);
        }
    }
}
