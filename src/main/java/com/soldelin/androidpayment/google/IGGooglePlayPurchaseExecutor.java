/*
 * Runs one Google Play in-app purchase for an IGGooglePlayContext and reports the outcome to an
 * executor delegate. buy() either opens the StartMarket activity or calls startPurchasing.
 * startPurchasing asks the bound billing service for a buy intent, tagged with the session id and
 * token, and launches it with request code 10001. The host must pass the activity result to
 * handleActivityResult, which turns it into a call on the inner purchaseTaskDelegate. That
 * delegate maps failure text to an IGPurchaseExecutorError and forwards failure or receipt to the
 * executor delegate. The config, session, confirmator and delegate must be set before buy, confirm
 * or cancel, because those methods use them directly.
 */
package com.soldelin.androidpayment.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.soldelin.androidpayment.IGError;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPurchaseConfirmator;
import com.soldelin.androidpayment.IGPurchaseExecutor;
import com.soldelin.androidpayment.IGPurchaseExecutorError;
import com.soldelin.androidpayment.google.iabadapter.IGIabPurchaseTaskDelegate;
import com.soldelin.androidpayment.google.iabadapter.StartMarket;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGooglePlayPurchaseExecutor implements IGPurchaseExecutor<IGGooglePlayContext> {

    private static final String TAG = IGPurchaseExecutor.class.getSimpleName();
    /**
     * Equals the text handleActivityResult builds for RESULT_CANCELED with response code 1, so
     * only that case maps to UserCancelled. A cancel with any other response code ends up as
     * Unknown.
     */
    private static final String USER_CANCELLED_ERROR_MSG = "Purchase canceled - Response: 1";

    /**
     * Keys of the JSON passed as extra data to getBuyIntent, giving {"sessionId": ..., "token":
     * ...}.
     */
    private static final String TAG_SESSION_ID = "sessionId";
    private static final String TAG_TOKEN = "token";

    /**
     * Set true only once the buy intent has been launched. Cleared by a handled activity result,
     * cancelPurchase or onPurchaseActivityDestroy.
     */
    private boolean purchaseInProgress = false;
    /**
     * Every failure and success from startPurchasing and handleActivityResult passes through here.
     * Classification uses exact string equality on the message text.
     */
    private IGIabPurchaseTaskDelegate purchaseTaskDelegate = new IGIabPurchaseTaskDelegate() {
        @Override
        public void purchaseTaskDidFailWithError(String error) {
            // Default for any message that matches neither known text, for example "Null data in
            // IAB activity result.".
            IGPurchaseExecutorError type = IGPurchaseExecutorError.IGPurchaseExecutorErrorUnknown;
            if (error.equals(IGGooglePlayPurchaseExecutor.USER_CANCELLED_ERROR_MSG)) {
                type = IGPurchaseExecutorError.IGPurchaseExecutorErrorUserCancelled;
            } else if (error.equals(IGGooglePlayHelper.getResponseDesc(7))) {
                type = IGPurchaseExecutorError.IGPurchaseExecutorErrorItemAlreadyOwned;
            }
            // The raw message is kept as the underlying error so the delegate still sees the
            // detail behind the mapped type.
            IGError<String, Object> underlyingError = new IGError<String, Object>(error);
            IGError<IGPurchaseExecutorError, String> err = new IGError<IGPurchaseExecutorError, String>(type, underlyingError);
            executorDelegate.purchaseExecutorDidFailWithError(err);
        }

        @Override
        public void purchaseTaskDidFinishPurchaseWithReceiptData(String purchaseData, String dataSignature) {
            // The receipt is passed on unchanged; no verification happens in this class.
            executorDelegate.purchaseExecutorDidFinishPurchaseWithReceiptData(purchaseData, dataSignature);
        }
    };

    private IGPurchaseConfirmator purchaseConfirmator;
    private IGPurchaseExecutorDelegate executorDelegate;
    private IGPaymentConfig config;
    private IGPaymentSession paymentSession;
    private IGGooglePlayContext context;
    private Activity purchaseActivity;

    public IGGooglePlayPurchaseExecutor() {
    }

    @Override
    public IGGooglePlayPurchaseExecutor createCopyWith(IGGooglePlayContext context) {
        return new IGGooglePlayPurchaseExecutor(context);
    }

    public IGGooglePlayPurchaseExecutor(IGGooglePlayContext context) {
        this();
        this.context = context;
    }

    @Override
    public void buy() {
        IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "buy()");
        if (config.isUsingStartMarketActivity()) {
            startMarketActivity();
        } else {
            // Launches the purchase from the context's activity, not from a caller-supplied one.
            startPurchasing(context.getActivity());
        }
    }

    @Override
    public void cancelPurchase() {
        // Finishes the activity stored by startPurchasing, if any. The delegate then gets
        // UserCancelled with no underlying error.
        purchaseInProgress = false;
        if (purchaseActivity != null)
            purchaseActivity.finish();
        IGError<IGPurchaseExecutorError, String> error = new IGError<>(IGPurchaseExecutorError.IGPurchaseExecutorErrorUserCancelled);
        executorDelegate.purchaseExecutorDidFailWithError(error);
    }

    @Override
    public void confirm() {
        // Gives the confirmator the session's receipt JSON just before confirming, so the session
        // must already hold it.
        purchaseConfirmator.setReceipt(paymentSession.getReceiptAsJSON());
        purchaseConfirmator.confirm();
    }

    /**
     * Lets outside code report results through the same message-to-error mapping.
     */
    public IGIabPurchaseTaskDelegate getPurchaseTaskDelegate() {
        return purchaseTaskDelegate;
    }

    /**
     * Returns false for other request codes so the caller can pass them on; true means this result
     * was consumed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "handleActivityResult()");
        // request code used when starting the purchase intent sender
        if (requestCode != 10001)
            return false;

        // Reports the null-data case at once and returns without reading any extras.
        if (data == null && purchaseTaskDelegate != null) {
            purchaseTaskDelegate.purchaseTaskDidFailWithError("Null data in IAB activity result.");
            return true;
        }

        // A RESPONSE_CODE of 0 is the only value treated as success below.
        int responseCode = IGGooglePlayHelper.getResponseCode(data.getExtras().get("RESPONSE_CODE"));
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Success needs RESULT_OK, response 0, and both purchase data and signature present.
        if (resultCode == Activity.RESULT_OK && responseCode == 0) {
            if (purchaseData == null || dataSignature == null)
                if (purchaseTaskDelegate != null) {
                    purchaseTaskDelegate.purchaseTaskDidFailWithError("IAB returned null purchaseData or dataSignature");
                    return true;
                }
            if (purchaseTaskDelegate != null)
                purchaseTaskDelegate.purchaseTaskDidFinishPurchaseWithReceiptData(purchaseData, dataSignature);
        } else if (resultCode == Activity.RESULT_OK) {
            if (purchaseTaskDelegate != null)
                purchaseTaskDelegate.purchaseTaskDidFailWithError("Result code was OK but in-app billing response was not OK: " + responseCode);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (purchaseTaskDelegate != null)
                purchaseTaskDelegate.purchaseTaskDidFailWithError("Purchase canceled - Response: " + responseCode);
        } else {
            if (purchaseTaskDelegate != null)
                purchaseTaskDelegate.purchaseTaskDidFailWithError("Purchase failed. Unknown purchase response. Result code: " + Integer.toString(resultCode));
        }

        // Logging runs after the delegate is notified. Codes in the error set log as errors,
        // warnings log as info, and any other code is not logged.
        if (IGGooglePlayHelper.BILLING_ERRORS.contains(responseCode)) {
            IGPaymentLog.e(IGGooglePlayPurchaseExecutor.TAG, "Purchase failed with response: " + IGGooglePlayHelper.getResponseDesc(responseCode));
        } else if (IGGooglePlayHelper.BILLING_WARNINGS.contains(responseCode)) {
            IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "Purchase failed with response: " + IGGooglePlayHelper.getResponseDesc(responseCode));
        }
        purchaseInProgress = false;
        return true;
    }

    @Override
    public boolean isPurchaseInProgress() {
        return purchaseInProgress;
    }

    @Override
    public void onPurchaseActivityDestroy() {
        purchaseInProgress = false;
        IGError<IGPurchaseExecutorError, String> error = new IGError<>(IGPurchaseExecutorError.IGPurchaseExecutorErrorUserCancelled);
        executorDelegate.purchaseExecutorDidFailWithError(error);
    }

    @Override
    public void setExecutorDelegate(IGPurchaseExecutorDelegate executorDelegate) {
        this.executorDelegate = executorDelegate;
    }

    @Override
    public void setPaymentConfig(IGPaymentConfig config) {
        this.config = config;
    }

    @Override
    public void setPaymentSession(IGPaymentSession session) {
        this.paymentSession = session;
    }

    @Override
    public void setPurchaseConfirmator(IGPurchaseConfirmator confirmator) {
        this.purchaseConfirmator = confirmator;
    }

    /**
     * Alternative to the buy-intent flow. It does not touch purchaseInProgress.
     */
    public void startMarketActivity() {
        Intent intent = new Intent(context.getActivity(), StartMarket.class);
        context.getActivity().startActivity(intent);
    }

    @Override
    public boolean startPurchasing(Activity activity) {
        IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "IabAdapter launchPurchaseFlow: ");
        try {
            // Without a connection it reports the description for code 2 and returns false without
            // launching anything.
            if (!context.getServiceConnection().isConnected()) {
                IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "Can not start purchasing due to: " + IGGooglePlayHelper.getResponseDesc(2));
                purchaseTaskDelegate.purchaseTaskDidFailWithError("" + IGGooglePlayHelper.getResponseDesc(2));
                return false;
            }
            // Relies on the context's service connection being an IGGooglePlayServiceConnection.
            IInAppBillingService mService = ((IGGooglePlayServiceConnection)context.getServiceConnection()).getInAppBillingService();
            Bundle buyIntentBundle = mService.getBuyIntent(3, activity.getPackageName(),
                    paymentSession.getProductIdentifier().toString(), "inapp", generateExtraData());
            int response = IGGooglePlayHelper.getResponseCode(buyIntentBundle.get("RESPONSE_CODE"));
            // On a non-zero code only the description is forwarded, so the delegate maps it by
            // text; code 7 becomes ItemAlreadyOwned.
            if (response != 0) {
                IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "IabAdapter purchase response != null: " + IGGooglePlayHelper.getResponseDesc(response));
                purchaseTaskDelegate.purchaseTaskDidFailWithError("" + IGGooglePlayHelper.getResponseDesc(response));
                return false;
            }
            // Stored so cancelPurchase can finish this activity.
            this.purchaseActivity = activity;
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 10001 must match the check in handleActivityResult, or the result is
            // ignored there.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    10001, new Intent(),
                    0, 0, 0);
            IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "started intent sender ");

            // Reached only after the launch call returned without throwing.
            purchaseInProgress = true;
            return true;
        } catch (RemoteException e) {
            IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "Purchase task exception: " + e.toString());
            purchaseTaskDelegate.purchaseTaskDidFailWithError(e.toString());
        } catch (IntentSender.SendIntentException e) {
            IGPaymentLog.i(IGGooglePlayPurchaseExecutor.TAG, "Purchase task exception: " + e.toString());
            purchaseTaskDelegate.purchaseTaskDidFailWithError(e.toString());
        }

        return false;
    }

    /**
     * If a put throws, the exception is logged and the partly filled object is still returned as a
     * string.
     */
    private String generateExtraData() {
        JSONObject extraData = new JSONObject();
        try {
            extraData.put(TAG_SESSION_ID, paymentSession.getSessionId());
            extraData.put(TAG_TOKEN, paymentSession.getToken());
        } catch (JSONException e) {
            IGPaymentLog.e(IGGooglePlayPurchaseExecutor.TAG, "generateExtraData()", e);
        }
        return extraData.toString();
    }
}
