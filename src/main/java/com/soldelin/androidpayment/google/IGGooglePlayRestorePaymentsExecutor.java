/*
 * Fetches the app's owned in-app purchases from the billing service, page by page, and hands each
 * page to the restore delegate as IGRestorablePayment objects. fetchPendingTransactions loops on a
 * continuation token. Each page must have response code 0 and the three list keys, and then each
 * data/signature pair is converted by receiptToPaymentConverter. Results go through this class's
 * own task-delegate methods, which forward to the delegate set with
 * setRestorePaymentsExecutorDelegate. The converter and that delegate must both be set before
 * fetching.
 */
package com.soldelin.androidpayment.google;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGRestorablePayment;
import com.soldelin.androidpayment.IGRestorePaymentsExecutor;
import com.soldelin.androidpayment.google.iabadapter.IGIabRestorePaymentsTaskDelegate;

import java.util.ArrayList;
import java.util.List;

public class IGGooglePlayRestorePaymentsExecutor implements IGRestorePaymentsExecutor<IGGooglePlayContext>, IGIabRestorePaymentsTaskDelegate {

    private IGGooglePlayContext context;
    private GoogleReceiptToPaymentConverter receiptToPaymentConverter;
    private IGRestorePaymentsExecutorDelegate restorePaymentsExecutorDelegate;

    public IGGooglePlayRestorePaymentsExecutor() {
    }

    @Override
    public IGGooglePlayRestorePaymentsExecutor createCopyWith(IGGooglePlayContext context) {
        // The copy gets only the context; the converter and delegate must be set on it again with
        // their setters.
        return new IGGooglePlayRestorePaymentsExecutor(context);
    }

    public IGGooglePlayRestorePaymentsExecutor(IGGooglePlayContext context) {
        this.context = context;
        this.receiptToPaymentConverter = receiptToPaymentConverter;
    }

    @Override
    public void fetchPendingTransactions() {
        String classname = IGGooglePlayRestorePaymentsExecutor.class.getSimpleName();
        Bundle ownedItems;
        // Null requests the first page; later pages use the token returned by the page before.
        String continueToken = null;

        IGPaymentLog.i(classname, "queryPurchases()");

        do {
            try {
                // Checked before every page. A failure on a later page ends the loop, but earlier
                // pages have already been delivered.
                if (context.getServiceConnection() == null || context.getActivity() == null) {
                    restorePaymentsTaskDidFailWithError("IabService or Activity is null - cannot restore Payments now");
                    return;
                }
                ownedItems = ((IGGooglePlayServiceConnection)context.getServiceConnection()).getInAppBillingService()
                        .getPurchases(3, context.getActivity().getPackageName(), "inapp", continueToken);
            } catch (RemoteException e) {
                restorePaymentsTaskDidFailWithError(e.toString());
                return;
            }

            int responseCode = IGGooglePlayHelper.getResponseCode(ownedItems.get("RESPONSE_CODE"));
            if (responseCode != 0) {
                restorePaymentsTaskDidFailWithError("getPurchased() failed: " + IGGooglePlayHelper.getResponseDesc(responseCode));
                return;
            }

            // All three keys are required, though only the data and signature lists are read.
            if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
                    || !ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
                    || !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {
                restorePaymentsTaskDidFailWithError("Bundle returned from getPurchases() doesn't contain required fields.");
                return;
            }

            ArrayList<String> dataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            ArrayList<IGRestorablePayment> restorablePayments = new ArrayList<>();

            // Index i pairs the i-th purchase data with the i-th signature, so both lists are read
            // by the same index.
            for (int i = 0; i < dataList.size(); i++) {
                String purchaseData = dataList.get(i);
                String dataSignature = signatureList.get(i);
                try {
                    restorablePayments.add(receiptToPaymentConverter.convert(purchaseData, dataSignature));
                } catch (Exception e) {
                    IGPaymentLog.e(classname, String.format("Could not parse a restorable payment: %s", purchaseData));
                }
            }
            // Delivered once per page, possibly as an empty list.
            restorePaymentsTaskWantsToAddPayment(restorablePayments);

            // A missing or empty token ends the loop, so a single page with no token gives exactly
            // one delivery.
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    // region IGIabRestorePaymentsTaskDelegate

    @Override
    public void restorePaymentsTaskDidFailWithError(String error) {
        // Fails with a NullPointerException if no delegate has been set.
        restorePaymentsExecutorDelegate.restorePaymentsExecutorDidFailWithError(error);
    }

    @Override
    public void restorePaymentsTaskWantsToAddPayment(List<IGRestorablePayment> payments) {
        restorePaymentsExecutorDelegate.restorePaymentsExecutorWantsToAddPayment(payments);
    }

    // endregion

    public void setReceiptToPaymentConverter(GoogleReceiptToPaymentConverter converter) {
        this.receiptToPaymentConverter = converter;
    }

    // region Properties

    @Override
    public void setRestorePaymentsExecutorDelegate(IGRestorePaymentsExecutorDelegate restorePaymentsExecutorDelegate) {
        this.restorePaymentsExecutorDelegate = restorePaymentsExecutorDelegate;
    }

    // endregion
}
