package com.soldelin.androidpayment.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.soldelin.androidpayment.Api;
import com.soldelin.androidpayment.AuthentificationDelegate;
import com.soldelin.androidpayment.Authentificator;
import com.soldelin.androidpayment.IGConnectorDelegate;
import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGItemDeliveryObservator;
import com.soldelin.androidpayment.IGItemDeliveryObservatorDelegate;
import com.soldelin.androidpayment.IGPayment;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGPaymentModule;
import com.soldelin.androidpayment.IGPaymentObservable;
import com.soldelin.androidpayment.IGPaymentQueue;
import com.soldelin.androidpayment.IGProductIdentifier;
import com.soldelin.androidpayment.IGProductRequest;
import com.soldelin.androidpayment.IGPurchaseExecutor;
import com.soldelin.androidpayment.IGPurchaseExecutorError;
import com.soldelin.androidpayment.IGPurchaseTransactionError;
import com.soldelin.androidpayment.IGRemoteProduct;
import com.soldelin.androidpayment.IGRestorablePayment;
import com.soldelin.androidpayment.StoreInstaller;
import com.soldelin.androidpayment.network.IGConnector;
import com.soldelin.unity.nativeruntimecore.NativeObservable;
import com.soldelin.unity.nativeruntimecore.NativeObserver;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used to perform purchases on the device for products stored in the app
 * Its main duty is to initiate item delivery and allow you to get notified about its status
 * Two different models of using this class exists, blocking and non-blocking
 *
 */

@Api
public class IGPurchaseController 
implements IGProductRequest.IGProductRequestDelegate,IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent,IGPayment>,IGConnectorDelegate, IGItemDeliveryObservatorDelegate,AuthentificationDelegate,StoreInstaller.Delegate{
	
	private static final String TAG = "IGPurchaseController";
	
	/**
	 * The static purchase controller instance
	 */
	private static IGPurchaseController staticInstance;
	
	
	
	/**
	 * List of all observed products
	 */
	private ArrayList<IGLocalProduct> localProducts;

	/**
	 * List of the products which are purchasable
	 */
	private ArrayList<IGProduct> purchasableProducts;

	/**
	 * Current payment which is executed by the paymentQueue
	 */
	private IGPayment currentPayment;

	/**
	 * The paymentQueue which is used to perform purchases
	 */
	private IGPaymentQueue paymentQueue;

	/**
	 * If true, purchase steps are not continued automatically after tracking
	 */
	private boolean waitForContinueDuringPurchaseSteps;

	/**
	 * True when ever a payment should be continued after the last purchase finished
	 */
	private boolean continuePendingPurchases;

	/**
	 * Indicates if we are currently observing for products to be purchasable
	 */
	private boolean productsRequested;

	/**
	 * Timer running while waiting for crowns
	 */
	private Timer timerPremiumCurrencyReceived;

	/**
	 * Timeout used to wait for crowns. Defaults to 10 seconds
	 */
	private double receivePremiumTimeout;

	/**
	 * Purchase event which is stored temporary till payment has finished
	 */
	private IGPurchaseEvent notifyEvent;

	/**
	 * The paymentModule used by this controller
	 */
	private IGPaymentModule module;

	/**
	 * Observable properties which notifies about purchase events
	 */
	private IGPaymentObservable<IGPurchaseEvent,Object> paymentObservables;

	/**
	 * Observable proxy to report events to native code
	 */
	private NativeObservable nativeObservable;

	/**
	 * Purchase config added to each purchase
	 */
	private IGPurchaseConfig purchaseConfig;

	private InstallationStatus installationStatus;

	private IGItemDeliveryObservator itemDeliveryObservator;

	@Api
	public enum IGPurchaseEvent {
		/**
		 * Value: 0: Event is nil
		 */
		@Api IGPurchaseEventUnknown(0),

		/**
		 * Value: 1: You might want to inform the user about purchasability of products.\n
		 * Receiver: ArrayList<IGProduct>
		 */
		@Api IGPurchaseEventPurchasableProductsUpdated(1),

		/**
		 * Value: 2: List of local products which were not found in the store\n
		 * Receiver: ArrayList<IGLocalProduct>
		 */
		@Api IGPurchaseEventUnknownProductsFound(2),

		/**
		 * Value: 3: Should take care of not being able to purchase products right now.
		 */
		@Api IGPurchaseEventRequestingProductsFailed(3),

		/**
		 * Value: 4: Receive a list of pending payment that could be restored or canceled
		 */
		@Api IGPurchaseEventPendingPurchasesUpdated(4),

		/**
		 * Value: 5: Transaction was marked as finished properly (or it has failed)
		 */
		@Api IGPurchaseEventCompleted(5),

		/**
		 * Value: 6: Premium currency was received and the payment was finished
		 */
		@Api IGPurchaseEventFinished(6),

		/**
		 * Value: 7: The current payment was purchased
		 * @hide
		 */
		@Api IGPurchaseEventPurchased(7),

		/**
		 * Value: 8: Transaction failed
		 */
		@Api IGPurchaseEventFailed(8),

		/**
		 * Value: 9: Transaction failed but stays in a restorable state
		 */
		@Api IGPurchaseEventFailedAsRestorable(9),

		/**
		 * Value: 10: User decided to cancel purchase instead of trying to proceed
		 */
		@Api IGPurchaseEventCancelled(10),
		
		/**
		 * Value: 12: The connector connected to the store service.
		 */
		@Api IGPurchaseEventConnectedToService(12),
		
		/**
		 * Value: 13: The connector failed to connect. The broadcast payload is the string
		 * "Failed".
		 */
		@Api IGPurchaseEventFailedToConnectToService(13),

		/**
		 * Value: 11: Payment was tracked
		 */
		@Api IGPurchaseEventTracked(11),

		/**
		 * Value: 99: Connection to native store was established and now it's lost
		 */
		@Api IGPurchaseEventDidLostConnectivity(99),
		
		/**
		 * Value: 98: Transaction failed because the product is already owned
		 */
		@Api IGPurchaseEventProductAlreadyInUse(98),

		/**
		 * Value: 97: Triggered after receiving an authentication result.
		 */
		@Api IGPurchaseEventAuthentificated(97),
		
		/**
		 * Value: 96: Authentication failed
		 */
		@Api IGPurchaseEventAutentificationFailed(96),
		
		
		/**
		 * Store is not installed
		 */
		@Api IGPurchaseEventStoreMissing(95),

		/**
		 * Store is installed
		 */
		@Api IGPurchaseEventStoreFound(94);
		
		
		/**
		 * val, not the ordinal, is what native observers receive. Constants may be reordered (12
		 * and 13 already come before 11), but changing a value breaks native listeners that match
		 * on it.
		 */
		private int val;
		private IGPurchaseEvent(int val){
			this.val = val;
		}
		public int getVal(){
			return this.val;
		}
		
	};
	
	/**
	 * The constructor does not set the static instance; registerPurchaseController does.
	 * purchaseConfig stays null until one is passed to purchaseProduct, and localProducts stays
	 * null until products are requested.
	 */
	@Api
	public IGPurchaseController(Activity activity, IGPaymentConfig configPayment){
		//init module
		IGPaymentModule module = IGPaymentModule.getModule(activity, configPayment);
		waitForContinueDuringPurchaseSteps = false;
		installationStatus = InstallationStatus.UNKNOWN;
		continuePendingPurchases = false;
		productsRequested = false;
		// The default timeout is 10 seconds. It is read each time the wait for crowns starts.
		receivePremiumTimeout = 10.0;
		this.notifyEvent = IGPurchaseEvent.IGPurchaseEventUnknown;

		this.module = module;
		paymentObservables = new IGPaymentObservable<IGPurchaseEvent, Object>();
		nativeObservable = new NativeObservable();

	}

	/**
	 * Broadcasts the event to java and native
	 * @param event Event to broadcast
	 */
	private void broadCastEvent(IGPurchaseController.IGPurchaseEvent event){
		this.paymentObservables.fireEvent(event, null);
		this.nativeObservable.fireEvent(event.getVal(), null);
	}

	/**
	 * @param event Event to check for validity
	 * @return True if the event is a valid event. else otherwise
	 */
	private boolean checkEventValid(int event){
		// Event ids are not contiguous (0 to 13, then 94 to 99), so the ordinal cannot stand in
		// for the id. Every constant is scanned.
		IGPurchaseEvent e[] = IGPurchaseEvent.values();
		for(IGPurchaseEvent val : e){
			if(val.getVal() == event){
				return true;
			}
		}
		return false;
	}

	@Api
	public static IGPurchaseController getPurchaseController(){
		return staticInstance;
	}
	
	@Api
	public static boolean isRegistered(){
		return staticInstance != null;
	}

	/**
	 * Returns the local product reference for the given productIdentifier (ProductIdentifier::name)
	 */
	@Api
	private IGLocalProduct localProductForProductIdentifier(String productIdentifier){
		// localProducts must already have been set by a request method. The match is an exact
		// string comparison, and with duplicate ids the first entry wins.
		for(IGLocalProduct product : localProducts){
			if(productIdentifier.equals(product.getProductId())){
				return product;
			}
		}
		return null;
	};

	/**
	 * Called by the paymentQueue when a payment failed
	 * @param IGPayment	The failed payment
	 */
	private void paymentQueueDidFailed(IGPayment IGPayment) {
		if(IGPayment != this.currentPayment){
			return;
		}

		//Store event in notify event. Will be broadcasted after payment has finished
		boolean canFinish = true;
		// Failed is the default outcome. Each check below may override it, and if several match,
		// the last one wins. canFinish stays true only for failures that none of the checks
		// recognise.
		this.notifyEvent = IGPurchaseEvent.IGPurchaseEventFailed;

		if(IGPayment.getError() != null &&
				IGPayment.getError().getErrorCode() == IGPurchaseTransactionError.IGPurchaseTransactionErrorPurchaseFailed &&
				IGPayment.getError().getFailureReason() != null &&
				IGPayment.getError().getFailureReason().getErrorCode() == IGPurchaseExecutorError.IGPurchaseExecutorErrorUserCancelled){
			this.notifyEvent = IGPurchaseEvent.IGPurchaseEventCancelled;
			canFinish = false;
		}

		if(IGPayment.getError() != null &&
				IGPayment.getError().getErrorCode() == IGPurchaseTransactionError.IGPurchaseTransactionErrorPurchaseFailed &&
				IGPayment.getError().getFailureReason() != null &&
				IGPayment.getError().getFailureReason().getErrorCode() == IGPurchaseExecutorError.IGPurchaseExecutorErrorItemAlreadyOwned){
			this.notifyEvent = IGPurchaseEvent.IGPurchaseEventProductAlreadyInUse;
			canFinish = false;
		}

		if(IGPayment.getError() != null &&
				IGPayment.getError().getErrorCode() ==  IGPurchaseTransactionError.IGPurchaseTransactionErrorValidationFailed) {
			this.notifyEvent = IGPurchaseEvent.IGPurchaseEventFailedAsRestorable;
			canFinish = false;
		}

		if(IGPayment.getError() != null &&
				IGPayment.getError().getErrorCode() ==  IGPaymentQueue.IGPaymentQueueError.IGPaymentQueuePaymentSessionRequestFailed){
			this.notifyEvent = IGPurchaseEvent.IGPurchaseEventFailedAsRestorable;
			canFinish = false;
		}

		// This is the same object as IGPayment, because of the identity check above. A session
		// creation error keeps the Failed event but passes false for canFinish.
		if(IGPayment.getError() != null &&
				this.currentPayment.getError().getErrorCode() ==  IGPaymentQueue.IGPaymentQueueError.IGPaymentQueuePaymentSessionCreationError){
			canFinish = false;
		}

		// An exception here is only logged. notifyEvent then stays set until a later finish
		// callback for this payment.
		try {
			this.getPaymentQueue().finishPayment(IGPayment,canFinish);
		} catch (Exception e) {
			Log.d("purchaseController", e.toString());
		}
	}

	/**
	 * Will be called by the paymentQueue when ever a payment was finished
	 * @param currentPayment The finished payment
	 */
	private void paymentQueueDidFinish(IGPayment currentPayment) {
		if(currentPayment != this.currentPayment){
			return;
		}
		// currentPayment is cleared before anything is broadcast. Listeners can then start a new
		// purchase from inside the Completed handler, because purchaseProduct refuses to start
		// while a payment is current.
		this.currentPayment = null;

		//We have a payment event to broadcast
		if(notifyEvent != IGPurchaseEvent.IGPurchaseEventUnknown){
			// The stored outcome goes out before Completed, so listeners see Finished then
			// Completed, or Failed then Completed. Unknown means no outcome event is sent, only
			// Completed.
			broadCastEvent(notifyEvent, currentPayment);
		}

		//Broadcast completed event
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventCompleted,currentPayment);

		if (currentPayment instanceof IGRestorablePayment){
			// Interrupted payments are processed one after another. While the flag is set and
			// restorable payments remain, another pending request is issued. The flag is cleared
			// once the list is empty.
			if(continuePendingPurchases && this.getRestorablePayments().size() > 0){
				//Still payments to continue
				this.requestPendingPurchases();
			} else {
				//Seems to be the last one
				continuePendingPurchases = false;
			}
		}
	}

	/**
	 * Notifies that some IGPurchaseTransactions need some action to be completed
	 */
	private void paymentQueueDidFoundPendingPurchases(){
		//Report listener
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventPendingPurchasesUpdated, getRestorablePayments());		
	}

	/**
	 * 
	 * @param purchase	Purchase which was purchased
	 */
	private void paymentQueueDidPurchase(IGPayment purchase) {
		if(purchase != this.currentPayment){
			return;
		}

		//Start waiting for crowns
		startWaitingForCrowns();
		//Notify listener
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventPurchased,purchase);
	}

	/**
	 * Payment information was reported to backend
	 * @param payment
	 */
	private void paymentQueueDidTrackPayment(IGPayment payment){
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventTracked, payment);

		// Without the wait flag, each tracked step continues the purchase immediately. With the
		// flag set, the caller must call continueCurrentPurchaseStep.
		if(!this.isWaitForContinueDuringPurchaseSteps()){
			this.continueCurrentPurchaseStep();
		}
	}

	/**
	 * Registers the purchase controller with a certain payment config.
	 * @param purchaseConfig Payment config to be used
	 */

	@Api
	public static void registerPurchaseController(Activity activity, IGPaymentConfig purchaseConfig){
		Log.d("IGPurchaseController", String.format("Register purchase controller with purchaseConfig %s and provider %s.",purchaseConfig.getPaymentBackend(), purchaseConfig.getConfigPaymentProvider().toString()));
		// Registering is allowed only once. onDestroy clears the instance, and after that
		// registering works again.
		if(staticInstance != null){
			Log.d("IGPurchaseController", "registerPurchaseController invoked twice. Cancel");
			throw new RuntimeException("The purchase controller is already registered. Its only possible to register once.");
		}
		Log.d("IGPurchaseController", "Successfully created purchase controller");

		staticInstance = new IGPurchaseController(activity, purchaseConfig);
	}

	/**
	 * Starts waiting for crowns after a purchase was completed. If failed to receive crowns after a
	 * certain amount of time we will finish payment but with a failed state
	 */
	private void startWaitingForCrowns(){
		// The cast binds before the multiplication, so the fractional part of the seconds value is
		// dropped first. The default 10.0 gives 10000 ms, and 2.7 gives 2000 ms.
		long timeOut = (long) receivePremiumTimeout * 1000L;

		// Only one timeout may be pending. A new purchase replaces any earlier timer, and a
		// cancelled Timer never runs its task.
		if(this.timerPremiumCurrencyReceived != null){
			this.timerPremiumCurrencyReceived.cancel();
		}

		this.timerPremiumCurrencyReceived = new Timer();
		// java.util.Timer runs the task on its own background thread, so the timeout handling
		// happens off the thread that started the purchase.
		this.timerPremiumCurrencyReceived.schedule(new TimerTask() {

			@Override
			public void run() {
				waitingForCrownsDidTimeout();
			}
		}, timeOut);
	}

	private void waitingForCrownsDidTimeout(){
		try {
			//Stop monitoring
			if(this.itemDeliveryObservator != null){
				// Delivery observation stops before the payment is finalised as failed.
				this.itemDeliveryObservator.cancel();
			}

			//Now finalize payment
			notifyEvent = IGPurchaseEvent.IGPurchaseEventFailed;
			// The outcome is set before finishing, so the finish callback broadcasts Failed
			// followed by Completed.
			this.getPaymentQueue().finishPayment(this.currentPayment);

		} catch (Exception e) {
			Log.d(TAG, "Finish payment timeout");
		}
	}

	public void addTarget(IGPaymentObservable.IGPaymentObserver ob, IGPurchaseEvent event){
		this.paymentObservables.addTarget(ob, event);
	}

	/**
	 * Perform authentication on native devices
	 */
	@Api
	public void authentificate(){
		this.module.getActorBuilder().buildAuthentificator(this).authenticate();
	}

	/**
	 * Call this to cancel the first pending purchase
	 */
	@Api
	public void cancelInterruptedPurchase(){
		// A null list is treated the same as an empty one. Nothing is cancelled and the flags stay
		// untouched.
		if(this.getRestorablePayments() == null){
			return;
		}

		if(this.getRestorablePayments().size() > 0){
			this.continuePendingPurchases = true;
			IGRestorablePayment pendingPayment = this.getRestorablePayments().get(0);

			//Notify event for deferred payment
			this.currentPayment = pendingPayment;
			this.notifyEvent = IGPurchaseEvent.IGPurchaseEventUnknown;

			//Cancel the payment
			this.getPaymentQueue().cancelPayment(pendingPayment);

			//Continue canceling
			this.paymentQueueDidFinish(pendingPayment);
		}
	}

	/**
	 * Call this to verify if our store is installed on the device
	 */
	@Api
	public void checkInstallation(){
		this.module.getActorBuilder().buildStoreInstaller(this).checkInstallation();
	}

	/**
	 * Allows the connector to connect payment
	 */
	@Api
	public void connect(){
		this.module.getActorBuilder().buildConnector(this).connect();
	}

	/**
	 * Call this method if you enabled waitForContinueDuringPurchaseSteps and awaits the completion
	 * of the current payment step.
	 */
	@Api
	public void continueCurrentPurchaseStep(){
		// This continues whichever payment is current at the time of the call.
		this.getPaymentQueue().continuePayment(this.currentPayment);
	}

	/**
	 * Call this method if you need to continue a payment which currently pending
	 */
	@Api
	public void continueInterruptedPurchase(){
		if(this.getRestorablePayments() == null){
			return ;
		}

		if(this.getRestorablePayments().size() > 0){
			this.continuePendingPurchases = true;
			IGRestorablePayment pendingPayment = this.getRestorablePayments().get(0);
			// It is set before addPayment so that the queue callbacks for this payment pass the
			// current-payment check.
			this.currentPayment = pendingPayment;

			this.getPaymentQueue().addPayment(pendingPayment);
		}
	}

	/**
	 * Called after authentication result was processed
	 * @param authentificator
	 */
	@Override
	public void didAuthentificate(Authentificator authentificator) {
		this.broadCastEvent(IGPurchaseEvent.IGPurchaseEventAuthentificated);
	}

	/**
	 * Called when authentificator failed
	 * @param authentificator
	 * @param error
	 */
	@Override
	public void didFailedAuthentification(Authentificator authentificator, String error) {
		this.broadCastEvent(IGPurchaseEvent.IGPurchaseEventAutentificationFailed);
	}

	/**
	 * This method needs to be called via delegate
	 * @param productIdentifier	ProductIdentifier of the product we receive premium currency for
	 */
	@Api
	public void didReceivePremiumCurrencyForProductWithExternalProductIdentifier(String productIdentifier){
		//Only process productIdentifier when it matches the current payment
		if((this.externalProductIdentifierForPayment(this.currentPayment).startsWith(productIdentifier))){
			//Stop timer
			if(this.timerPremiumCurrencyReceived != null){
				this.timerPremiumCurrencyReceived.cancel();
			}

			//Now finalize payment
			try {
				// The outcome is set before finishing, so the finish callback broadcasts Finished
				// followed by Completed.
				notifyEvent = IGPurchaseEvent.IGPurchaseEventFinished;
				this.getPaymentQueue().finishPayment(this.currentPayment);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "Failed to finish payment due to:"+e.toString());
			}
		}
	}

	/**
	 * Returns the external productIdentifier of the product which was purchased
	 * @return The productIdentifier of product which was bought
	 */
	@Api
	public String externalProductIdentifierForPayment(IGPayment payment){
		return payment.getPaymentSession().getProductIdentifier().toStringIncludingSuffix();
	}

	public IGContext getContext(){
		return this.getModule().getActorBuilder().getContext();
	}

	/**
	 * Returns the first interrupted payment if any exist otherwise null
	 * @return nullable IGPayment
	 */
	@Api
	public IGPayment getCurrentInterruptedPurchase(){
		// Index 0 is the same payment that cancelInterruptedPurchase and
		// continueInterruptedPurchase act on.
		if(this.getRestorablePayments().size() > 0){
			return this.getRestorablePayments().get(0);
		}

		return null;
	}

	@Api
	public IGPayment getCurrentPayment(){
		return this.currentPayment;
	}

	@Api
	public InstallationStatus getInstallationStatus() {
		return this.installationStatus;
	}

	/**
	 * Returns the list of observed localProducts
	 */
	@Api
	public ArrayList<IGLocalProduct> getLocalProducts(){
		return localProducts;
	}

	public IGPaymentModule getModule(){
		return this.module;
	}

	/**
	 *
	 * @return The paymentQueue instance. Takes the queue from the module and registers this controller for its events on first access.
	 */
	protected IGPaymentQueue getPaymentQueue(){
		// The queue is fetched lazily. This controller subscribes to its five events exactly once,
		// on first access, so every path to the queue has to go through this getter.
		if(this.paymentQueue == null){
			this.paymentQueue = this.module.getPaymentQueue();
			this.paymentQueue.addTarget(this, IGPaymentQueue.IGPaymentEvent.IGPaymentEventFinished);
			this.paymentQueue.addTarget(this, IGPaymentQueue.IGPaymentEvent.IGPaymentEventPurchased);
			this.paymentQueue.addTarget(this, IGPaymentQueue.IGPaymentEvent.IGPaymentEventFailed);
			this.paymentQueue.addTarget(this, IGPaymentQueue.IGPaymentEvent.IGPaymentQueuePendingPaymentsFound);
			this.paymentQueue.addTarget(this, IGPaymentQueue.IGPaymentEvent.IGPaymentEventTracked);
		}
		return this.paymentQueue;
	}

	/**
	 * Returns the list of purchasable products
	 */
	@Api
	public ArrayList<IGProduct> getPurchasableProducts(){
		return purchasableProducts;
	}

	/**
	 * Timeout used for waiting for crowns when processing payment
	 * @return Timeout in seconds
	 */
	@Api
	public double getReceivePremiumTimeout() {
		return receivePremiumTimeout;
	}

	/**
	 * 
	 * @return List of pending purchases
	 */
	@Api
	public List<IGRestorablePayment> getRestorablePayments(){
		return this.getPaymentQueue().getPendingPayments();
	}

	/**
	 * Used on native devices to forward app result events to the payment process
	 * @param requestCode	The integer request code originally supplied to
	 *                     startActivityForResult(), allowing you to identify who this
	 *                     result came from.
	 * @param resultCode	The integer result code returned by the child activity
	 *                     through its setResult().
	 * @param data	An Intent, which can return result data to the caller
	 *               (various data can be attached to Intent "extras").
	 *
	 * @return The result reported by the payment module
	 */
	@Api
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data){
		return this.module.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Check whenever there are restorable payments
	 * @return Whenever there are any records of interrupted payments
	 */
	@Api
	public boolean hasInterruptedPurchase(){
		return this.getRestorablePayments().size() > 0;
	}

	/**
	 * Call this method if you want the controller to download and install the store app if not
	 * installed yet.
	 */
	@Api
	public void install(){
		this.module.getActorBuilder().buildStoreInstaller(this).install();
	}

	/**
	 *
	 * @return True if connector is connected to payment backend
	 */
	@Api
	public boolean isConnected(){
		return this.getModule().getActorBuilder().isConnected();
	}

	/**
	 * Controlls the auto continue during purchase steps.<p>
	 * if set to true the payment will not automatically ask for continue during backend communication
	 * @return Waiting
	 */
	@Api
	public boolean isWaitForContinueDuringPurchaseSteps(){
		return this.waitForContinueDuringPurchaseSteps;
	}

	/**
	 * Starts a new itemDeliveryObservation process for the given IGPayment
	 */
	@Api
	public void observeCoinsDelivery(IGPayment payment){
		// This replaces the reference to any earlier observator. A timeout cancels only the most
		// recent one.
		this.itemDeliveryObservator = this.module.getActorBuilder().buildItemDeliveryObservator(this);
		try {
			itemDeliveryObservator.observe(payment);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Log.d(TAG, "Failed to observe the payment status change due to:"+e.toString());
		} catch (InterruptedException e) {
			e.printStackTrace();
			Log.d(TAG, "Failed to observe the payment status change due to:"+e.toString());
		}
	}


	/**
	 * Called when there was an error while trying to check for store installation.
	 */
	@Override
	public void onCheckInstallationFailed() {
		// The installation status is left unchanged. Listeners receive event id 0.
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventUnknown);
	}

	/**
	 * Called when checked installation successfully if any error occured during installation it will trigger onCheckInstallationFailed()
	 *
	 * @param installed indicates if store is installed on device.
	 */
	@Override
	public void onCheckInstallationSucceed(boolean installed) {
		if(installed){
			this.installationStatus = InstallationStatus.INSTALLED;
			broadCastEvent(IGPurchaseEvent.IGPurchaseEventStoreFound);
		} else {
			this.installationStatus = InstallationStatus.UNINSTALLED;
			broadCastEvent(IGPurchaseEvent.IGPurchaseEventStoreMissing);
		}

	}
	
	/**
	 * Called when our application is destroyed
	 */
	@Api
	public void onDestroy(){
		if(this.module != null){
			this.module.onDestroy();
		}
		// After this, getPurchaseController returns null and isRegistered returns false.
		staticInstance = null;
	}

	/**
	 * Informs listener that the item of a payment was delivered to the user.
	 * @param observator
	 * @param payment
	 */
	@Override
	public void onItemDelivered(IGItemDeliveryObservator observator, IGPayment payment) {
		// The delivered payment's own identifier is passed on. Finalisation happens only if it
		// also prefixes the current payment's identifier.
		this.didReceivePremiumCurrencyForProductWithExternalProductIdentifier(this.externalProductIdentifierForPayment(payment));
	}

	/**
	 * Used on native devices to forward onPause events to payment
	 */
	@Api
	public void onPause(){
		if(this.module != null){
			this.module.onPause();
		}
	}
	
	/**
	 * @param activity The parent activity which launches payment
	 */
	@Api
	public void onResume(Activity activity){
		if(this.module != null){
			this.module.onResume(activity);
		}
	}

	/**
	 * Called when ever the payment connects to native store
	 * @param connector	Connector which connected
	 */
	@Override
	public void paymentConnectorDidConnect(IGConnector connector) {
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventConnectedToService);
	}

	/**
	 * Called when a connector failed to connect
	 * @param connector	Connector which did fail to connect
	 */
	@Override
	public void paymentConnectorDidFailed(IGConnector connector) {
		 broadCastEvent(IGPurchaseEvent.IGPurchaseEventFailedToConnectToService,"Failed");
	}

	/**
	 * Called when an active connector loses his connection
	 * @param connector	Connector which lost its connection
	 */
	@Override
	public void paymentConnectorLostConnection(IGConnector connector) {
		//Cancel payment if there is one
		IGPurchaseExecutor executor = (this.getModule().getActorBuilder().getPurchaseExecutor());
		// A purchase still in progress is cancelled before the lost connectivity is reported.
		if(executor != null && executor.isPurchaseInProgress()){
			executor.cancelPurchase();
		}

		//Report event
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventDidLostConnectivity);
	}

	/**
	 * Called by the product request
	 * @param error	The error reported
	 */
	@Override
	public void productRequestDidFailWithError(String error) {
		// Results are dropped unless a request is open. Clearing the flag means only the first
		// answer to a request is handled, whether success or failure.
		if(!productsRequested){
			return;
		}

		productsRequested = false;
		broadCastEvent(IGPurchaseEvent.IGPurchaseEventRequestingProductsFailed);
	}

	/**
	 * Called by the product request if products were gathered
	 * @param remoteProducts	Validated products which are purchasable on the device
	 */
	@Override
	public void productRequestDidRetrieveValidProducts(IGRemoteProduct[] remoteProducts) {
		// Any result that arrives after the first answer, or without a request, is ignored.
		if(!productsRequested){
			return;
		}

		productsRequested = false;
		//Store valid products in array
		ArrayList<IGProduct> purchasableProducts = new ArrayList<IGProduct>();

		ArrayList<IGLocalProduct> localProductFound = new ArrayList<IGLocalProduct>();
		//Create on the fly products
		for(IGRemoteProduct remoteProduct : remoteProducts){
			//Get local product
			IGLocalProduct localProduct = this.localProductForProductIdentifier(remoteProduct.getProductId());

			//Will be null if not found in default set
			if(localProduct != null){
				// Remote products with no local counterpart are skipped silently. Duplicate remote
				// ids produce duplicate purchasable entries.
				purchasableProducts.add(new IGProduct(localProduct, remoteProduct));
				localProductFound.add(localProduct);
			}
		}

		this.purchasableProducts = purchasableProducts;

		//Now broadcast event
		this.broadCastEvent(IGPurchaseEvent.IGPurchaseEventPurchasableProductsUpdated,this.purchasableProducts);

		//Broadcast all products which haven't been found
		ArrayList<IGLocalProduct> productsNotFound = new ArrayList<IGLocalProduct>();

		//Add all possible products and remove from list the current found ones
		productsNotFound.addAll(this.localProducts);
		// The unmatched products are the requested ones minus those the store returned. Example:
		// request A, B and C, store returns A and C, and B is reported. No event is sent when all
		// are matched.
		productsNotFound.removeAll(localProductFound);

		if(productsNotFound.size() > 0){
			this.broadCastEvent(IGPurchaseEvent.IGPurchaseEventUnknownProductsFound, productsNotFound);
		}
	}

	/**
	 * Request the purchase of a given product
	 * @param product	IGProduct to purchase
	 * @param purchaseMetaInfo	Reference to the resource you're purchasing aka product
	 */
	@Api
	public void purchaseProduct(IGProduct product,String purchaseMetaInfo, IGPurchaseConfig purchaseConfig){
		// The cast picks the overload that takes a sessionUrl, with sessionUrl null.
		this.purchaseProduct(product, purchaseMetaInfo, (String)null, purchaseConfig);
	}
	
	/**
	 * Stops the observation of a certain event target is for
	 */
	public void removeTarget(IGPaymentObservable.IGPaymentObserver ob, IGPurchaseEvent event){
		this.paymentObservables.removeTarget(ob,event);
	}
	
	/**
	 * Instructs the paymentQueue to continue pending purchases
	 */
	@Api
	public void requestPendingPurchases(){
		this.getPaymentQueue().requestPendingPayments();
	}

	/**
	 * Will gather a list of purchasable products
	 * @param localProducts ProductIdentifier which represent purchasable products
	 */
	public void requestPurchasableProductsForLocalProducts(ArrayList<IGLocalProduct> localProducts){
		//Request purchasable products
		this.productsRequested = true;
		this.localProducts= localProducts;

		IGProductRequest request = this.module.generateProductRequest();
		request.setProductRequestDelegate(this);

		//Collect all local product ids
		String[] products = new String[localProducts.size()];

		// The ids keep the same order as localProducts.
		for(int i=0; i< localProducts.size();i++){
			products[i] = localProducts.get(i).getProductId();
		}

		request.requestValidProductIds(products);
	}

	/**
	 * Allows you to request products which are purchasable
	 * @param products List of strings which should represent products we trying to purchase
	 */
	@Api
	public void requestPurchasableProductsForLocalProductsByStrings(ArrayList<String> products){
		//Request purchasable products
		this.productsRequested = true;

		//Allocate our local products
		ArrayList<IGLocalProduct> localProducts = new ArrayList<IGLocalProduct>();

		String localProductIds[] = new String[products.size()];
		//Generate on the fly products
		for(int i=0; i<products.size();i++){
			// The loop value is copied into a final local so the anonymous product can capture it.
			final String product = products.get(i);
			localProductIds[i] = product;
			localProducts.add(new IGLocalProduct() {

				@Override
				public String getProductId() {
					return product;
				}
			});
		}

		//Update internal local product array
		this.localProducts = localProducts;

		IGProductRequest request = this.module.generateProductRequest();
		request.setProductRequestDelegate(this);

		request.requestValidProductIds(localProductIds);
	}

	/**
	 * @param mockGame	The fake game which we wanna use
	 */
	@Api
	public void setMockGame(String mockGame){
		this.getContext().setMockGame(mockGame);
	}

	/**
	 * Sets game mode.
	 * @param mode game mode
	 */
	@Api
	public void setMode(int mode){
		this.getContext().setMode(mode);
	}

	/**
	 * Sets the delay for timeout during waiting for premium currency delivery
	 * @param receivePremiumTimeout Timeout in seconds
	 */
	@Api
	public void setReceivePremiumTimeout(double receivePremiumTimeout) {
		this.receivePremiumTimeout = receivePremiumTimeout;
	}

	/**
	 * Controlls the auto continue during purchase steps.<p>
	 * if set to true the payment will not automatically ask for continue during backend communication
	 * @param waitForContinue	New value for waitForContinue
	 */
	@Api
	public void setWaitForContinueDuringPurchaseSteps(boolean waitForContinue) {
		this.waitForContinueDuringPurchaseSteps = waitForContinue;
	}

	/**
	 * Adds a native observer
	 */
	@Api
	public void addTarget(NativeObserver target, int event){
		// Native ids are plain ints, so they are checked against the enum values. Unknown ids are
		// logged and the registration is skipped.
		if(!this.checkEventValid(event)){
			IGPaymentLog.e("IGPurchaseController",String.format("Did not register target observer. Event with id %d is not valid.",event));
			return;
		}
		this.nativeObservable.addTarget(target,event);
	}

	@Override
	public void fireEvent(IGPaymentQueue.IGPaymentEvent event, IGPayment payment) {
		switch (event) {
			case IGPaymentEventFinished:{
				this.paymentQueueDidFinish(payment);
				break;

			}case IGPaymentQueuePendingPaymentsFound:{
				this.paymentQueueDidFoundPendingPurchases();
				break;
			}case IGPaymentEventTracked:{
				this.paymentQueueDidTrackPayment(payment);
				break;
			}case IGPaymentEventFailed:{
				this.paymentQueueDidFailed(payment);
				break;
			}case IGPaymentEventPurchased:{
				//Only process if payment is current one
				if(payment == currentPayment){
					//Start waiting for crowns
					startWaitingForCrowns();
					//Notify listener
					broadCastEvent(IGPurchaseEvent.IGPurchaseEventPurchased,payment);
				}
				break;
			}
		}
	}

	@Api
	public void removeTarget(NativeObserver target, int event) {
		// An unknown id is logged and nothing is removed.
		if(!this.checkEventValid(event)){
			IGPaymentLog.e("IGPurchaseController",String.format("Did not remove target observer. Event with id %d is not valid.",event));
			return;
		}
		this.nativeObservable.removeTarget(target, event);
	}

	/**
	 * Broadcasts the event to java and native
	 * @param event Event to broadcast
	 */
	private void broadCastEvent(IGPurchaseController.IGPurchaseEvent event, Object obj){
		this.paymentObservables.fireEvent(event, obj);
		this.nativeObservable.fireEvent(event.getVal(), obj);
	}

	@Api
	public void purchaseProduct(IGProduct product, String purchaseReference, String sessionUrl, IGPurchaseConfig purchaseConfig){
		this.purchaseProduct(product, purchaseReference, sessionUrl, null, purchaseConfig);
	}

	/**
	 * Request the purchase of a given product
	 * @param product	IGProduct to purchase
	 * @param purchaseReference	Reference to the resource you're purchasing aka product
	 */
	@Api
	public void purchaseProduct(IGProduct product, String purchaseReference, String sessionUrl, String additionalData, IGPurchaseConfig purchaseConfig){
		this.purchaseProduct(product, purchaseReference, sessionUrl, additionalData, null, null, purchaseConfig);
	}

	/**
	 * Request the purchase of a given product
	 * @param product	IGProduct to purchase
	 * @param purchaseReference	Reference to the resource you're purchasing aka product
	 * @param shouldVerifyTransaction Lets you set if we wanna verify the transaction
	 */
	@Api
	public void purchaseProduct(IGProduct product, String purchaseReference, String sessionUrl, String additionalData, Boolean shouldVerifyTransaction, IGPurchaseConfig purchaseConfig){
		// lastPayment and lastExpensePayment are passed as null on this path.
		this.purchaseProduct(product, purchaseReference, sessionUrl, additionalData, null, null, shouldVerifyTransaction, purchaseConfig);
	}

	/**
	 * Request the purchase of a given product
	 * @param product	IGProduct to purchase
	 * @param purchaseReference	Reference to the resource you're purchasing
	 */
	@Api
	public void purchaseProduct(IGProduct product,String purchaseReference,String sessionUrl, String additionalData, Integer lastPayment,
								Integer lastExpensePayment, IGPurchaseConfig purchaseConfig){
		this.purchaseProduct(product, purchaseReference, sessionUrl, additionalData, lastPayment, lastExpensePayment, null, purchaseConfig);
	}

	@Api
	public void purchaseProduct(IGProduct product, String metaInfo,
								String sessionUrl, String productData,
								Integer lastPayment, Integer lastExpensePayment,
								Boolean shouldVerifyTransaction, IGPurchaseConfig purchaseConfig) {

		String purchaseTransactionMetaInfo = metaInfo;
		// An empty metaInfo is normalised to null, so "" and null behave the same downstream.
		if(purchaseTransactionMetaInfo != null && purchaseTransactionMetaInfo.isEmpty()){
			purchaseTransactionMetaInfo = null;
		}

		// The config is sticky. A non-null config replaces the stored one and is reused by later
		// calls that pass null.
		if(purchaseConfig != null){
			this.purchaseConfig = purchaseConfig;
			Log.d("IGPurchaseController", String.format("Purchase config updated to market %s, world %s, player %d", this.purchaseConfig.getMarket(), this.purchaseConfig.getWorld(), this.purchaseConfig.getPlayerId()));
		}

		//Check if we still have some configuration left
		if(this.purchaseConfig == null){
			//If not throw exception
			throw new IllegalArgumentException("No config given to purchaseController");
		}
		//Check for currently open payment where the callback hasn't been called. Are we still processing?
		if (this.currentPayment != null) {
			throw new IllegalStateException("There is a payment still in progress. Please prevent the user from further purchases");

		}

		//Check for pending purchases
		if(!this.getRestorablePayments().isEmpty()){
			throw new IllegalStateException("You'll need to process pending purchases with continue or cancel payment first");
		}

		Integer appliedLastPayment = lastPayment;
		Integer appliedLastLatestExpensePayment = lastExpensePayment;

		IGProductIdentifier productIdentifier = new IGProductIdentifier(product.getProduct().getProductId());
		this.currentPayment = new IGPayment(productIdentifier,purchaseTransactionMetaInfo,sessionUrl,productData,
				this.purchaseConfig.getMarket(),this.purchaseConfig.getWorld(), this.purchaseConfig.getPlayerId(),
				product.getProduct().getExpectedPriceInCents(), product.getProduct().getCurrencyCode(),appliedLastPayment,
				appliedLastLatestExpensePayment, shouldVerifyTransaction);

		// The outcome is reset so that an event left over from a previous payment is not broadcast
		// when this one finishes.
		this.notifyEvent = IGPurchaseEvent.IGPurchaseEventUnknown;
		// currentPayment is assigned before the queue sees the payment. Every queue callback
		// compares against it and ignores other payments.
		this.getPaymentQueue().addPayment(this.currentPayment);
	}

	@Api
	public void completeFailedPurchase(){

	}

}
