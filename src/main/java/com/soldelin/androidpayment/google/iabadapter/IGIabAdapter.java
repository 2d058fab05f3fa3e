/*
 * Wraps the in-app billing service, version 3, behind a queue: querySkuDetails,
 * launchPurchaseFlow, consume and queryPurchases each append a Runnable to performAfterSetup and
 * then call startSetup. startSetup binds to the billing service once, and the queue is drained
 * only after onServiceConnected confirms billing support. connect does the same binding with no
 * queued work and reports the outcome to the builder delegate. Purchase results return through
 * handleActivityResult, matched by RC_REQUEST, and go to the most recent purchase delegate. pause
 * unbinds and clears setup unless a buy intent is in flight, so the next request binds again.
 */
package com.soldelin.androidpayment.google.iabadapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.soldelin.androidpayment.IGPaymentActorBuilderDelegate;
import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGRestorablePayment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helper class to in-app billing operations without a UI.
 */
public class IGIabAdapter {
    /**
     * Log Tag.
     */
    private static final String TAG = IGIabAdapter.class.getSimpleName();

    /**
     * Billing response codes
     */
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    private static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    private static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    private static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    /**
     * handleActivityResult logs codes from this list at error level and codes from the next list
     * at info level; codes 0 and 1 are in neither, so OK and user cancel are not logged there.
     */
    private static final List<Integer> billingErrors = Arrays.asList(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, BILLING_RESPONSE_RESULT_ERROR);
    private static final List<Integer> billingWarnings = Arrays.asList(BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE, BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
            BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED);

    /**
     * Key to constants sent within Extras.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    /**
     * Extra keys read from billing service bundles and result intents: the buy intent, purchase
     * data and signature keys in launchPurchaseFlow and handleActivityResult, and the list and
     * token keys in queryPurchases.
     */
    private static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    private static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    private static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    /**
     * Request code passed to startIntentSenderForResult; handleActivityResult ignores any result
     * that carries a different code.
     */
    public static final int RC_REQUEST = 10001; // arbitrary number, greater than 10000

    private IInAppBillingService iabService;
    private Activity activity;
    private ServiceConnection serviceConnection;
    protected IGPaymentActorBuilderDelegate delegate;
    /**
     * Requests waiting for a bound service, run in insertion order; only
     * setupTaskDidSetupIabService removes entries.
     */
    private List<Runnable> performAfterSetup;
    /**
     * Cleared by pause, so after a pause the next request binds again instead of running on a
     * released service.
     */
    private boolean isSetupDone = false; // if iabService is initialised.
    /**
     * Set to false when no service resolves the bind intent; pause calls unbindService only while
     * this is true.
     */
    private boolean isBillingServiceAvailable = true;
    /**
     * Only one purchase delegate is held; a later launchPurchaseFlow replaces it, and
     * handleActivityResult reports to whichever delegate is current.
     */
    private IGIabPurchaseTaskDelegate purchaseTaskDelegate;
    /**
     * True from just before the buy intent starts until handleActivityResult; while it is true,
     * pause keeps the binding.
     */
    private boolean isStartingPaymentIntent;
    /**
     * Prevents a second bind while one is pending; requests queued during that time wait for
     * onServiceConnected.
     */
    private boolean isConnecting = false;

    /**
     * Item type sent to isBillingSupported; the other service calls pass the same literal.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * Leaves activity, delegate and the queue null, so the instance methods need the
     * three-argument constructor.
     */
    public IGIabAdapter() {
    }

    /**
     * Creates an instance. Binding to the billing service starts on {@link #connect()} or with the first queued request.
     *
     * @param activity
     *            Activity used to bind to and unbind from the billing service.
     * @param base64PublicKey
     *            Google Play Developer Console public key.
     * @param delegate
     *            Receives the result of the connection attempt.
     */
    public IGIabAdapter(Activity activity, String base64PublicKey, IGPaymentActorBuilderDelegate delegate) {
        this.activity = activity;
        // The queue starts empty, and nothing binds until connect or the first queued request
        // calls startSetup.
        this.performAfterSetup = new ArrayList<Runnable>();
        this.delegate = delegate;
    }

    /**
     * When already set up, success is reported at once; otherwise the delegate hears later from
     * onServiceConnected or from a setup failure.
     */
    public final void connect() {
        if (this.isSetupDone) {
            this.delegate.paymentActorBuilderDidConnect();
        } else {
            this.startSetup();
        }
    }

    /**
     * Takes the head before running it, so the queue drains in order and a runnable that throws is
     * not run again. Requests added while draining are picked up by the same loop.
     */
    public final void setupTaskDidSetupIabService() {
        while (this.performAfterSetup.size() > 0) {
            IGPaymentLog.d(TAG, "PERFORM AFTER SETUP - SIZE > 0");
            Runnable runnable = this.performAfterSetup.get(0);
            this.performAfterSetup.remove(runnable);
            runnable.run();
        }
    }

    /**
     * Only reports the failure; queued requests stay in performAfterSetup until a later successful
     * setup drains them.
     */
    public final void setupTaskDidFailWithError(String localizedDescription) {
        this.delegate.paymentActorBuilderFailedToConnect(localizedDescription);
    }

    /**
     * Three cases: already set up drains the queue immediately; a pending bind returns and leaves
     * draining to onServiceConnected; otherwise a new connection is built and bound.
     */
    private void startSetup() {
        if (this.isSetupDone || isConnecting) {
            if (this.isSetupDone) {
                IGPaymentLog.i(TAG, "setup done");
                this.setupTaskDidSetupIabService();
            }
        } else {
            this.isConnecting = true;
            this.serviceConnection = new ServiceConnection() {
                @Override
                public final void onServiceDisconnected(ComponentName name) {
                    // The framework calls this when the bound service goes away; clearing
                    // isConnecting lets a later startSetup bind again.
                    iabService = null;
                    isConnecting = false;
                }

                @Override
                public final void onServiceConnected(ComponentName name, IBinder service) {
                    IGPaymentLog.i(TAG, "onServiceConnected");
                    // Converts the raw binder into the AIDL proxy that every queued request uses.
                    iabService = IInAppBillingService.Stub.asInterface(service);
                    String packageName = activity.getPackageName();

                    try {
                        // See if the in-app billing version we need is supported.
                        int response = iabService.isBillingSupported(
                                3,
                                packageName,
                                IGIabAdapter.ITEM_TYPE_INAPP);

                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            setupTaskDidFailWithError("Error checking for billing v3 support.");
                            isConnecting = false;
                            return;
                        }
                    } catch (RemoteException ex) {
                        IGPaymentLog.e(TAG, "onServiceConnected() RemoteException", ex);
                        setupTaskDidFailWithError(ex.toString());
                        isConnecting = false;
                        return;
                    }

                    IGPaymentLog.i(TAG, "Iab setup done");
                    // The flags are set before draining, so the delegate is told of the connection
                    // only after every queued request has run.
                    isConnecting = false;
                    isSetupDone = true;
                    setupTaskDidSetupIabService();
                    delegate.paymentActorBuilderDidConnect();
                }
            };

            // The package is set explicitly because Android rejects binding with an implicit
            // service intent from version 5.0 onward.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // Checks whether the store app provides the service before binding; when it does not,
            // the failure is reported synchronously.
            List<ResolveInfo> queryIntentServices = this.activity.getPackageManager().queryIntentServices(serviceIntent, 0);
            if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                IGPaymentLog.i(TAG, "BIND Service");
                // service found, bind it
                this.activity.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                IGPaymentLog.i(TAG, "Setup Failed");
                this.isBillingServiceAvailable = false;
                this.isConnecting = false;
                this.setupTaskDidFailWithError("No Service available to handle that Intent.");
            }
        }
    }

    /**
     * The product request task is built when the runnable runs, so it receives the service proxy
     * current at that time and delivers results to the given delegate.
     */
    public final void querySkuDetails(final List<String> productIds, final IGIabProductRequestTaskDelegate delegate) throws RemoteException {
        this.performAfterSetup.add(new Runnable() {
            public final void run() {
                IGPaymentLog.i(TAG, "run querySKUDetails");

                IGIabProductRequestTask productRequestTask = new IGIabProductRequestTask(activity, iabService, productIds);
                productRequestTask.setProductRequestTaskDelegate(delegate);
                productRequestTask.execute(null, null, null);
            }
        });

        this.startSetup();
    }

    /**
     * The delegate is stored immediately rather than when the runnable runs. The activity
     * argument, not the field, supplies the package name and starts the buy flow, and extraData
     * goes to getBuyIntent as its last argument.
     */
    public final void launchPurchaseFlow(final Activity activity, final String purchaseSKU, final IGIabPurchaseTaskDelegate delegate, final String extraData) {
        this.purchaseTaskDelegate = delegate;
        this.performAfterSetup.add(new Runnable() {
            public final void run() {
                IGPaymentLog.i(TAG, "IabAdapter launchPurchaseFlow: ");
                Bundle buyIntentBundle;

                try {
                    buyIntentBundle = iabService.getBuyIntent(3, activity.getPackageName(), purchaseSKU, "inapp", extraData);
                    // getResponseCode accepts an Integer or Long value and treats a missing one as
                    // OK.
                    int response = getResponseCode(buyIntentBundle.get(RESPONSE_CODE));
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        IGPaymentLog.i(TAG, "IabAdapter purchase response != null: " + getResponseDesc(response));
                        purchaseTaskDelegate.purchaseTaskDidFailWithError(getResponseDesc(response) + "");
                    } else {
                        PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
                        // Set before the sender starts, so a pause caused by the purchase screen
                        // does not unbind the service.
                        isStartingPaymentIntent = true;
                        // The store reports back through the activity's result callback with
                        // RC_REQUEST; the fill-in intent is empty and all flag values are zero.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                RC_REQUEST,
                                new Intent(),
                                0, 0, 0);
                        IGPaymentLog.i(TAG, "started intent sender ");
                    }
                } catch (RemoteException ex) {
                    IGPaymentLog.i(TAG, "Purchase task exception: " + ex.toString());
                    purchaseTaskDelegate.purchaseTaskDidFailWithError(ex.toString());
                } catch (IntentSender.SendIntentException ex) {
                    IGPaymentLog.i(TAG, "Purchase task exception: " + ex.toString());
                    purchaseTaskDelegate.purchaseTaskDidFailWithError(ex.toString());
                }
            }
        });
        this.startSetup();
    }

    /**
     * A null value maps to 0 (OK), Integer and Long map to their int value, and any other type
     * maps to 1008. For example, Long 7 gives 7, and getResponseDesc then reads "7:Item Already
     * Owned".
     */
    public static int getResponseCode(Object response) {
        int responseCode = BILLING_RESPONSE_RESULT_ERROR;

        if (response == null) {
            responseCode = 0;
        } else if (response instanceof Long) {
            responseCode = ((Long) response).intValue();
        } else if (response instanceof Integer) {
            responseCode = (int) (Integer) response;
        } else {
            responseCode = 1008;
        }

        return responseCode;
    }

    /**
     * Billing response codes.
     */
    private static final String[] IAB_MSGS = { "0:OK", "1:User Canceled", "2:Unknown", "3:Billing Unavailable", "4:Item unavailable", "5:Developer Error",
            "6:Error", "7:Item Already Owned", "8:Item not owned" };
    /**
     * Indexed by -1000 minus the code, so -1003 gives index 3, "-1003:Purchase signature
     * verification failed".
     */
    private static final String[] IABHELPER_MSGS = { "0:OK", "-1001:Remote exception during initialization", "-1002:Bad response received",
            "-1003:Purchase signature verification failed", "-1004:Send intent failed", "-1005:User cancelled", "-1006:Unknown purchase response",
            "-1007:Missing token", "-1008:Unknown error", "-1009:Subscriptions not available/", "-1010:Invalid consumption attempt" };
    private static final int ERROR_OFFSET = 1000;

    /**
     * Codes at or below -1000 use the helper table, and -1011 or lower falls to "code:Unknown IAB
     * Helper Error". Codes from -999 to -1, or from 9 up, give "code:Unknown", so 1008 gives
     * "1008:Unknown". Codes 0 to 8 index IAB_MSGS.
     */
    public static String getResponseDesc(int code) {
        String ret = "";

        if (code <= -ERROR_OFFSET) {
            int index = -ERROR_OFFSET - code;
            if (index >= 0 && index < IABHELPER_MSGS.length) {
                ret = IABHELPER_MSGS[index];
            } else {
                ret = String.valueOf(code) + ":Unknown IAB Helper Error";
            }
        } else if (code < 0 || code >= IAB_MSGS.length) {
            ret = String.valueOf(code) + ":Unknown";
        } else {
            ret = IAB_MSGS[code];
        }

        return ret;
    }

    /**
     * Returns false only for other request codes, leaving them to the caller. The in-flight flag
     * is cleared before that check, so any activity result clears it.
     */
    public final boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        IGPaymentLog.i(TAG, "handleActivityResult()");

        isStartingPaymentIntent = false;
        if (requestCode != RC_REQUEST) {
            return false;
        }
        if (data == null) {
            if (this.purchaseTaskDelegate != null) {
                this.purchaseTaskDelegate.purchaseTaskDidFailWithError("Null data in IAB activity result.");
            }
            return true;
        }

        Bundle bundle = data.getExtras();
        int responseCode = getResponseCode(bundle.get(RESPONSE_CODE));
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Success needs both RESULT_OK and a billing OK, plus non-null purchase data and
        // signature. Every other combination reports a failure carrying the result or response
        // code.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                if (this.purchaseTaskDelegate != null) {
                    this.purchaseTaskDelegate.purchaseTaskDidFailWithError("IAB returned null purchaseData or dataSignature");
                }
                return true;
            }
            if (this.purchaseTaskDelegate != null) {
                this.purchaseTaskDelegate.purchaseTaskDidFinishPurchaseWithReceiptData(purchaseData, dataSignature);
            }

        } else if (resultCode == Activity.RESULT_OK) {
            // result code was OK, but in-app billing response was not OK.
            if (this.purchaseTaskDelegate != null) {
                this.purchaseTaskDelegate.purchaseTaskDidFailWithError("Result code was OK but in-app billing response was not OK: " + responseCode);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (this.purchaseTaskDelegate != null) {
                this.purchaseTaskDelegate.purchaseTaskDidFailWithError("Purchase canceled - Response: " + responseCode);
            }
        } else {
            if (this.purchaseTaskDelegate != null) {
                this.purchaseTaskDelegate.purchaseTaskDidFailWithError("Purchase failed. Unknown purchase response. Result code: " + Integer.toString(resultCode));
            }
        }

        // Runs after the delegate call on every path except the early returns.
        if (billingErrors.contains(responseCode)) {
            IGPaymentLog.e(TAG,
                    "Purchase failed with response: " + getResponseDesc(responseCode));
        } else if (billingWarnings.contains(responseCode)) {
            IGPaymentLog.i(TAG, "Purchase failed with response: " + getResponseDesc(responseCode));
        }

        return true;
    }

    /**
     * The consume result is only logged; no delegate is told of success or failure.
     */
    public final void consume(final String token) {
        this.performAfterSetup.add(new Runnable() {

            @Override
            public void run() {
                try {
                    int response = iabService.consumePurchase(3, activity.getPackageName(), token);
                    IGPaymentLog.i(TAG, "consume response: " + response);
                } catch (RemoteException ex) {
                    IGPaymentLog.e(TAG, "consume", ex);
                }
            }
        });
        this.startSetup();
    }

    /**
     * Reads owned items page by page, handing each page to the delegate separately, and stops when
     * the continuation token is null or empty. A failure on a later page arrives after earlier
     * pages were already delivered.
     */
    public final void queryPurchases(final IGIabRestorePaymentsTaskDelegate restorePaymentsTaskDelegate) {
        this.performAfterSetup.add(new Runnable() {
            public final void run() {
                IGPaymentLog.i(TAG, "queryPurchases()");
                String continueToken = null;
                try {
                    do {
                        // Checked on every page, because a pause can clear both references between
                        // requests.
                        if (iabService == null || activity == null) {
                            restorePaymentsTaskDelegate.restorePaymentsTaskDidFailWithError("IabService or Activity is null - cannot restore Payments now");
                            return;
                        }
                        Bundle ownedItems = iabService.getPurchases(3, activity.getPackageName(), "inapp", continueToken);
                        int response = getResponseCode(ownedItems.get(RESPONSE_CODE));
                        if (response != BILLING_RESPONSE_RESULT_OK) {
                            restorePaymentsTaskDelegate.restorePaymentsTaskDidFailWithError("getPurchased() failed: " + getResponseDesc(response));
                            return;
                        }
                        if (!ownedItems.containsKey(RESPONSE_INAPP_ITEM_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_PURCHASE_DATA_LIST) || !ownedItems.containsKey(RESPONSE_INAPP_SIGNATURE_LIST)) {
                            restorePaymentsTaskDelegate.restorePaymentsTaskDidFailWithError("Bundle returned from getPurchases() doesn't contain required fields.");
                            return;
                        }

                        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                        ArrayList<IGRestorablePayment> purchases = new ArrayList<IGRestorablePayment>();

                        // Purchase data and signatures are paired by index, so the signature list
                        // is expected to be at least as long as the data list.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            IGRestorablePayment purchase = new IGRestorablePayment(purchaseData, signature);
                            purchases.add(purchase);
                        }

                        // if continuationToken != null, call getPurchases again
                        // and pass in the token to retrieve more items
                        restorePaymentsTaskDelegate.restorePaymentsTaskWantsToAddPayment(purchases);

                        continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);

                    } while (!TextUtils.isEmpty(continueToken));
                } catch (RemoteException ex) {
                    restorePaymentsTaskDelegate.restorePaymentsTaskDidFailWithError(ex.toString());
                }
            }
        });
        this.startSetup();
    }

    /**
     * Only swaps the activity; no bind happens here, and after a pause the next queued request
     * rebinds through startSetup.
     */
    public final void resume(Activity activity) {
        IGPaymentLog.i(TAG, "resume --- startingIntent: " + isStartingPaymentIntent);
        this.activity = activity;
    }

    /**
     * Returns true when it released the service and false when a buy intent is in flight, in which
     * case everything is kept. Queued requests are not cleared.
     */
    public final boolean pause() {
        if (!isStartingPaymentIntent) {
            IGPaymentLog.i(TAG, "pause - will unbind from service.");
            this.isSetupDone = false;
            // Unbinds only when a connection was built, an activity is still held and a billing
            // service resolved.
            if (this.serviceConnection != null && this.activity != null && this.isBillingServiceAvailable) {
                this.activity.unbindService(this.serviceConnection);
            }
            this.activity = null;
            this.serviceConnection = null;
            this.iabService = null;
            return true;
        }
        return false;
    }

    /**
     * Lets the caller set or clear the flag that pause checks, outside launchPurchaseFlow and
     * handleActivityResult.
     */
    public final void setIsStartingPaymentIntent(boolean isStartingPaymentIntent) {
        this.isStartingPaymentIntent = isStartingPaymentIntent;
    }
}
