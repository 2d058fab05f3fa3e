/*
 * Connects a caller to the shared IGPurchaseController and relays the controller's events back to
 * a ListenerTargetCPP. The caller first gets the single instance from getInstance. It then calls
 * init(Activity) with registerPurchaseController, or init(Activity, IGPaymentConfig), which
 * registers the controller once and caches it. After that, setPurchaseConfig, the product request
 * and connect can run. Controller events come in through fireEvent and can be reposted to
 * mainActivity's UI thread. scheduleCallback converts each event's parameter and calls the
 * matching listener method. Static flags are shared by every instance and keep registration,
 * listener setup and connection to one time each.
 */
package com.soldelin.androidpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.soldelin.androidpayment.controller.IGLocalProduct;
import com.soldelin.androidpayment.controller.IGProduct;
import com.soldelin.androidpayment.controller.IGPurchaseConfig;
import com.soldelin.androidpayment.controller.IGPurchaseController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class IGPaymentWrapper implements IGPaymentObservable.IGPaymentObserver<IGPurchaseController.IGPurchaseEvent, Object>, IGPaymentLog.IGPaymentLogDelegate {

    public enum ConfigPaymentBackend {
        develop,
        staging,
        production
    }

    /**
     * When true, events from background threads and repeated connect reports go through
     * mainActivity.runOnUiThread, so mainActivity must be set. When false, they run on the calling
     * thread.
     */
    public static Boolean scheduleOnUiThread = true;

    /**
     * The most recent event and its parameter. fireEvent stores them and scheduleCallback reads
     * them.
     */
    private IGPurchaseController.IGPurchaseEvent m_event;

    private Object m_param;

    /**
     * Set by addTarget and cleared by removeTarget. connect checks it to decide whether listeners
     * must be added first.
     */
    private static boolean alreadyAddedAsListener = false;

    /**
     * Set after the first controller connect. Nothing in this class clears it, so later connect
     * calls only report the connection to the listener again.
     */
    private static boolean alreadyConnected = false;

    /**
     * Checked by the instance registerPurchaseController and by init(Activity, IGPaymentConfig),
     * so the controller is registered through them only once while this class is loaded.
     */
    private static boolean alreadyRegistered = false;

    private static IGPaymentWrapper instance;

    /**
     * Filled by init or the instance registerPurchaseController. Every forwarding method
     * dereferences it, so one of those must run first.
     */
    private static IGPurchaseController purchaseController;

    /**
     * mainActivity is used for UI-thread posting and by the static registerPurchaseController.
     * m_activity is set by init(Activity) and used by the instance registerPurchaseController.
     */
    public static Activity mainActivity;
    public static Activity m_activity = null;

    /**
     * Created in addTarget. connect and scheduleCallback call it, so no event can be delivered
     * before addTarget has run.
     */
    private ListenerTargetCPP listener;

    private IGPaymentConfig paymentConfig;

    /**
     * Maps each local product id to its IGProduct, taken from the last products-updated event. It
     * stays null until then, and while it is null purchaseProduct returns early.
     */
    private Map<String, IGProduct> productsMapping;

    public static String userAgent;

    /**
     * Set by setPurchaseConfig. purchaseProduct passes it on, and the finished and purchased cases
     * read market, world and player id from it.
     */
    private IGPurchaseConfig purchaseConfig;

    /**
     * IGPaymentLog delegate methods. Each one passes the tag and message unchanged to the matching
     * android.util.Log level.
     */
    @Keep
    @Override
    public void d(String tag, @NonNull String msg) {
        Log.d(tag, msg);
    }

    @Keep
    @Override
    public void e(String tag, @NonNull String msg) {
        Log.e(tag, msg);
    }

    @Keep
    @Override
    public void e(String tag, @NonNull String msg, @NonNull Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Subscribes this wrapper to the same twelve events that scheduleCallback handles, and creates
     * a new listener on each call. removeTarget must list the same events.
     */
    @Keep
    public void addTarget() {
        Log.i("IGPaymentWrapper", "addTarget");

        this.listener = new ListenerTargetCPP();

        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchasableProductsUpdated);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchased);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPendingPurchasesUpdated);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailed);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventCancelled);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailedAsRestorable);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFinished);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventRequestingProductsFailed);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventUnknown);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventUnknownProductsFound);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventConnectedToService);
        purchaseController.addTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailedToConnectToService);

        alreadyAddedAsListener = true;
    }

    @Keep
    public void cancelInterruptedPurchase() {
        Log.i("IGPaymentWrapper", "cancelInterruptedPurchase");
        purchaseController.cancelInterruptedPurchase();
    }

    @Keep
    public void completeInterruptedPurchase() {
        Log.i("IGPaymentWrapper", "completeInterruptedPurchase");
        purchaseController.completeFailedPurchase();
    }

    // Registers as listener on first use, connects only once; later calls just report the connection again
    @Keep
    public void connect() {
        // First call: listeners are not yet registered, so addTarget runs and connect recurses.
        // The recursive call skips this block and reaches the controller connect below, and the
        // outer call then returns.
        Log.d("IGPaymentUE", "Entered JAVA CONNECT");

        if (!alreadyAddedAsListener) {
            Log.d("IGPaymentUE", "Add target");

            addTarget();

            Log.d("IGPaymentUE", "Connect");

            connect();

            return;
        }

        if (alreadyConnected) {
            Log.d("IGPaymentUE", "Schedule onConnectedToService at main thread");

            // Already connected, so the controller is not asked again and the listener hears
            // onConnectedToService at once. The call is posted to the UI thread when
            // scheduleOnUiThread is set.
            if (scheduleOnUiThread) {
                this.mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IGPaymentUE", "Run on mainthreadd onConnectedToService");

                        listener.onConnectedToService();
                    }
                });
            }
            else {
                listener.onConnectedToService();
            }
        }
        else {
            Log.d("IGPaymentUE", "Call connect");

            purchaseController.connect();

            Log.d("IGPaymentUE", "Set already connected");

            // Set as soon as the controller's connect call returns. The outcome arrives later
            // through the connected or failed-to-connect events.
            alreadyConnected = true;
        }

        Log.i("IGPaymentWrapper", "connect");
    }

    @Keep
    public void continueInterruptedPurchase() {
        Log.i("IGPaymentWrapper", "continueInterruptedPurchase");
        purchaseController.continueInterruptedPurchase();
    }

    @Keep
    public void didReceivePremiumCurrencyForProductionWithIdentifier(String identifier) {
        Log.i("IGPaymentWrapper", "didReceivePremiumCurrencyForProductionWithIdentifier   " + identifier);
        purchaseController.didReceivePremiumCurrencyForProductWithExternalProductIdentifier(identifier);
    }

    @Keep
    public boolean handleActivityResult(int requestCode, int resultCode,
                                               Intent data) {
        // Returns false without touching the controller when none is registered, so activity
        // results may be passed in before initialisation.
        if (!IGPurchaseController.isRegistered()) return false;

        Log.i("IGPaymentWrapper", "handleActivityResult  requestCode: " + requestCode + "  resultCode: " + resultCode);
        return purchaseController.handleActivityResult(requestCode, resultCode, data);
    }

    @Keep
    @Override
    public void i(String tag, @NonNull String msg) {
        Log.i(tag, msg);
    }

    @Keep
    public void onPause() {
        Log.i("IGPaymentWrapper", "onPause");
        purchaseController.onPause();
    }

    @Keep
    public void onResume(Activity activity) {
        Log.i("IGPaymentWrapper", "onResume");
        purchaseController.onResume(activity);
    }

    @Keep
    public void purchaseProduct(String productIdentifier, String suffix) {
            try {
                Log.i("IGPAYMENTWRAPPER", "Calling purchase Product");
                // Returns silently when no product list has arrived yet or the id is not in it, so
                // purchases need a prior product request.
                if (productsMapping == null) {
                    Log.i("IGPAYMENTWRAPPER", "Products not requested yet");
                    return;
                }
                IGProduct product = productsMapping.get(productIdentifier);
                if (product == null) {
                    Log.i("IGPAYMENTWRAPPER", "Produkt is empty");
                    return;
                }
                Log.i("IGPAYMENTWRAPPER", String.format("Calling purchase Product with ID: %s", product.getProduct().getProductId()));
                // An empty suffix becomes null. Any exception, including one from a null suffix,
                // is printed by the catch below and not rethrown, so the caller sees no error.
                purchaseController.purchaseProduct(productsMapping.get(productIdentifier), suffix.equals("") ? null: suffix, null, userAgent, purchaseConfig);
                Log.i("IGPAYMENTWRAPPER", "Did called purchase");
            } catch (Exception e) {
                e.printStackTrace();
            }
    }



    /**
     * Unknown provider or backend ids throw RuntimeException before anything changes. After that,
     * paymentConfig is replaced on each call, but registration happens only the first time; later
     * calls just fetch the shared controller again.
     */
    @Keep
    public void registerPurchaseController(int providerId, String config, int backendId, boolean unlockIdentifier) {

        IGPaymentConfig.ConfigPaymentProvider provider = parsePaymentProviderFromInt(providerId);
        IGPaymentConfig.ConfigPaymentBackend backend = parsePaymentBackendFromInt(backendId);

        paymentConfig = new IGPaymentConfig(
                provider,
                config,
                backend,
                unlockIdentifier);

        if (!alreadyRegistered) {
            // Uses m_activity, so init(Activity) must run before this.
            IGPurchaseController.registerPurchaseController(this.m_activity, paymentConfig);
            alreadyRegistered = true;
        }

        purchaseController = IGPurchaseController.getPurchaseController();
    }

    /**
     * Drops every subscription made by addTarget and clears the flag, so the next connect adds the
     * targets again and creates a new listener.
     */
    @Keep
    public void removeTarget() {
        Log.i("IGPaymentWrapper", "removeTarget");

        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchasableProductsUpdated);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPurchased);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPendingPurchasesUpdated);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailed);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventCancelled);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailedAsRestorable);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFinished);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventRequestingProductsFailed);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventUnknown);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventUnknownProductsFound);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventConnectedToService);
        purchaseController.removeTarget(this, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventFailedToConnectToService);

        alreadyAddedAsListener = false;

        Log.i("IGPaymentWrapper", "targets removed");
    }

    @Keep
    public void requestPendingPurchases() {
        Log.i("IGPaymentWrapper", "requestPendingPurchases");
        purchaseController.requestPendingPurchases();
    }

    @Keep
    public void reuestPurchaseableProductsForLocalProducts(ArrayList<String> productIds) {

        Log.i("IGPaymentWrapper", "requestPurchaseableProductsForLocalPrpducts");

        ArrayList<IGLocalProduct> products =  new ArrayList<>();

        for (String productId : productIds) {
            IGProductCPP product = new IGProductCPP();
            Log.i("IGPAYMENTWRAPPER", productId);
            product.setProductId(productId);
            products.add(product);
        }

        purchaseController.requestPurchasableProductsForLocalProducts(products);

    }

    /**
     * Controller observer callback. With scheduleOnUiThread, a call from a background thread is
     * posted to mainActivity's UI thread, while a call already on the main thread runs at once.
     * Otherwise it runs on the caller's thread.
     */
    @Override
    public void fireEvent(IGPurchaseController.IGPurchaseEvent event, Object param) {
        Log.i("IGPaymentWrapper", "FireEvent" + event.toString());

        this.m_event = event;
        this.m_param = param;

        if (scheduleOnUiThread) {
            if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable reads m_event and m_param when it runs, so it sees the
                        // values stored by the latest fireEvent.
                        scheduleCallback(m_event, m_param);
                    }
                });
            } else {
                scheduleCallback(m_event, m_param);
            }
        }
        else {
            scheduleCallback(m_event, m_param);
        }
    }

    /**
     * Dispatches on the m_event and m_param fields stored by fireEvent; the two arguments are not
     * read. Each case casts the parameter to the type its listener method takes.
     */
    public void scheduleCallback(IGPurchaseController.IGPurchaseEvent event, Object param) {
        switch (this.m_event) {
            case IGPurchaseEventConnectedToService: {

                this.listener.onConnectedToService();
                break;
            }
            case IGPurchaseEventFailedToConnectToService: {

                this.listener.onFailedToConnectToService((String)this.m_param);

                break;
            }
            case IGPurchaseEventCancelled: {

                this.listener.onDidCancelled();

                break;
            }
            case IGPurchaseEventFailed: {

                IGPayment info = (IGPayment)this.m_param;

                // The listener receives the fixed message "error" along with the payment.
                this.listener.onPaymentDidFail(info, "error");

                break;
            }
            case IGPurchaseEventFailedAsRestorable: {

                IGPayment info = (IGPayment)this.m_param;

                this.listener.onDidFailedAsRestoreable(info);

                break;
            }
            case IGPurchaseEventFinished: {

                IGPayment payment;

                String productId = " ";

                // Only the exact class IGRestorablePayment is converted; any other parameter,
                // subclasses included, is cast to IGPayment. The product id comes from the receipt
                // JSON, and market, world and player id come from purchaseConfig, with single
                // spaces and zero filling the remaining arguments. Example: receipt
                // {"productId":"game_100"} yields IGProductIdentifier("game_100").
                if (this.m_param.getClass() == IGRestorablePayment.class) {
                    IGRestorablePayment restoreable = (IGRestorablePayment)this.m_param;
                    Log.i("IGPaymentWrapper", "FireEvent" + restoreable.getReceiptAsJSON());
                    Log.i("IGPaymentWrapper", "FireEvent" + restoreable.getSignature());

                    JSONObject Receipt = null;
                    try {
                        Receipt = new JSONObject(restoreable.getReceiptAsJSON());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        productId = Receipt.getString("productId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    payment = new IGPayment(
                        new IGProductIdentifier(productId),
                        " ",
                        purchaseConfig.getMarket(),
                        purchaseConfig.getWorld(),
                        Integer.valueOf(purchaseConfig.getPlayerId().intValue()).intValue(),
                        0,
                        " "
                );
                }
                else {
                    payment = (IGPayment)this.m_param;
                }

                Log.i("IGPaymentWrapper", "FireEvent" + payment.toString());

                this.listener.onPaymentDidFinish(payment);

                break;
            }
            case IGPurchaseEventPendingPurchasesUpdated: {

                ArrayList<IGRestorablePayment> restorablePayments =  new ArrayList<>();

                 // Copies the controller's current restorable payments. The second list passed to
                 // the listener is always empty.
                 for ( IGRestorablePayment payment :  purchaseController.getRestorablePayments() ) {
                     restorablePayments.add(payment);
                 }

                ArrayList<IGPayment> payment =  new ArrayList<>();

                this.listener.onPendingPurchasesUpdated(restorablePayments, payment);

                break;
            }
            case IGPurchaseEventUnknownProductsFound: {

                // The controller reports the local products that the store did not know, so only
                // their ids are handed on.
                ArrayList<IGLocalProduct> array = (ArrayList<IGLocalProduct>)this.m_param;

                ArrayList<IGRemoteProduct> remoteProducts = new ArrayList<IGRemoteProduct>();

                for (IGLocalProduct object : array) {
                    remoteProducts.add(new IGRemoteProduct(null, object.getProductId(), null, null, null, null));
                }

                this.listener.onUnkownProductFound(remoteProducts);

                break;
            }
            case IGPurchaseEventPurchasableProductsUpdated: {

                ArrayList<IGProduct> array = (ArrayList<IGProduct>)this.m_param;

                ArrayList<IGRemoteProduct> remoteProducts = new ArrayList<IGRemoteProduct>();

                // A new map replaces the old one, so products left out of this update can no
                // longer be bought through purchaseProduct. If a local id appears twice, the last
                // entry is kept.
                productsMapping = new HashMap<String, IGProduct>();

                for (IGProduct object : array) {
                    Log.i("IGPAYMENTWRAPPER", object.getLocalProduct().getProductId());
                    productsMapping.put(object.getLocalProduct().getProductId(), object);
                    remoteProducts.add(object.getProduct());
                }

                this.listener.onProductList(remoteProducts);

                break;
            }
            case IGPurchaseEventRequestingProductsFailed: {

                this.listener.onProductListUnavailable();

                break;
            }
            case IGPurchaseEventUnknown: {

                this.listener.onUnkownEvent();

                break;
            }
            case IGPurchaseEventPurchased: {

                IGPayment payment;

                String productId = " ";

                // Same restorable-to-IGPayment conversion as in the finished case, so the two
                // blocks must be kept in step.
                if (this.m_param.getClass() == IGRestorablePayment.class) {
                    IGRestorablePayment restoreable = (IGRestorablePayment)this.m_param;
                    Log.i("IGPaymentWrapper", "FireEvent" + restoreable.getReceiptAsJSON());
                    Log.i("IGPaymentWrapper", "FireEvent" + restoreable.getSignature());

                    JSONObject Receipt = null;
                    try {
                        Receipt = new JSONObject(restoreable.getReceiptAsJSON());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        productId = Receipt.getString("productId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    payment = new IGPayment(
                            new IGProductIdentifier(productId),
                            " ",
                            purchaseConfig.getMarket(),
                            purchaseConfig.getWorld(),
                            Integer.valueOf(purchaseConfig.getPlayerId().intValue()).intValue(),
                            0,
                            " "
                    );
                }
                else {
                    payment = (IGPayment)this.m_param;
                }

                Log.i("IGPaymentWrapper", "FireEvent" + payment.toString());


                this.listener.onDidPurchased(payment);

                break;
            }
            default:
                this.listener.onUnkownEvent();

                break;
        }
    }

    /**
     * Takes a ready config and an explicit activity instead of integer ids. It shares the one-time
     * registration guard with the instance registerPurchaseController.
     */
    @Keep
    public void init(Activity activity, IGPaymentConfig paymentConfig) {

        this.paymentConfig = paymentConfig;

        Log.i("IGPaymentWrapper", "init");

        if (!alreadyRegistered) {
            IGPurchaseController.registerPurchaseController(activity, paymentConfig);
            alreadyRegistered = true;
        }

        purchaseController = IGPurchaseController.getPurchaseController();
    }

    /**
     * Registers with mainActivity on every call. It does not check or set alreadyRegistered and
     * does not refresh purchaseController.
     */
    @Keep
    public static void registerPurchaseController(IGPaymentConfig paymentConfig) {

        Log.i("IGPaymentWrapper", "registerPurchaseController");

        IGPurchaseController.registerPurchaseController(mainActivity, paymentConfig);
    }

    /**
     * Only the first call creates the instance and makes it IGPaymentLog's delegate at Info level.
     * getWrapper casts the returned Object back to this class.
     */
    @Keep
    public static Object getInstance() {

        Log.i("IGPaymentWrapper", "get Instance() ");

        if (instance == null) {
            instance = new IGPaymentWrapper();
            IGPaymentLog.setLogLevel(IGPaymentLog.Level.Info);
            IGPaymentLog.setPaymentLogDelegate(instance);
        }

        return instance;
    }

    /**
     * 0 maps to develop, 1 to staging and 2 to production. Any other id throws RuntimeException,
     * so the initial develop value is only a placeholder.
     */
    private IGPaymentConfig.ConfigPaymentBackend parsePaymentBackendFromInt(int backendId) {

        IGPaymentConfig.ConfigPaymentBackend paymentBackend = IGPaymentConfig.ConfigPaymentBackend.develop;

        switch (backendId) {
            case 0:
                paymentBackend = IGPaymentConfig.ConfigPaymentBackend.develop;
                break;
            case 1:
                paymentBackend = IGPaymentConfig.ConfigPaymentBackend.staging;
                break;
            case 2:
                paymentBackend = IGPaymentConfig.ConfigPaymentBackend.production;
                break;
            default:
                throw new RuntimeException(String.format("Requested payment backend with id %d is unknown", backendId));
        }
        return paymentBackend;
    }

    /**
     * Only 0 (GooglePlay) is accepted; any other id throws RuntimeException.
     */
    private IGPaymentConfig.ConfigPaymentProvider parsePaymentProviderFromInt(int providerId) {

        IGPaymentConfig.ConfigPaymentProvider paymentProvider = IGPaymentConfig.ConfigPaymentProvider.GooglePlay;

        switch (providerId) {
            case 0:
                paymentProvider = IGPaymentConfig.ConfigPaymentProvider.GooglePlay;
                break;
            default:
                throw new RuntimeException(String.format("Requested payment provider with id %d is unknown", providerId));
        }
        return paymentProvider;
    }

    public static IGPaymentWrapper getWrapper() {
        return (IGPaymentWrapper)getInstance();
    }

    /**
     * Only stores the activity that the instance registerPurchaseController passes to the
     * controller; nothing is registered here.
     */
    public void init(final Activity activity) {
        m_activity = activity;
    }

    @Keep
    public void setPurchaseConfig(String whichWorld, String marketGroup, String playerID) {
        Log.i("IGPaymentWrapper", "setPurchaseConfig");

        IGPurchaseConfig config = new IGPurchaseConfig();

        config.setWorld(whichWorld);
        config.setMarket(marketGroup);
        // playerID must be a decimal integer string, for example "42" gives player id 42. Any
        // other string makes Integer.parseInt throw NumberFormatException, and the previous config
        // stays in place.
        config.setPlayerId(Integer.parseInt(playerID));

        this.purchaseConfig = config;
    }
}
