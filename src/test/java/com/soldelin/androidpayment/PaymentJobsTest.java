/*
 * Robolectric tests that drive the payment controller, the engine wrapper and a payment queue
 * built with mock actors against a local billing service and a local payment backend. They check
 * the events the observers record, the status of the backend's sessions and the store's purchase
 * list. setUp wires the store into the application, starts the backend with the store's public key
 * and points the config at it; each test registers its controller, and tearDown destroys it. await
 * polls a condition while idling the main looper, so asynchronous callbacks land before the
 * assertions.
 */
package com.soldelin.androidpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;
import com.soldelin.androidpayment.controller.IGProduct;
import com.soldelin.androidpayment.controller.IGPurchaseConfig;
import com.soldelin.androidpayment.controller.IGPurchaseController;
import com.soldelin.androidpayment.controller.IGPurchaseController.IGPurchaseEvent;
import com.soldelin.androidpayment.google.IGGooglePlayActorBuilder;
import com.soldelin.androidpayment.google.IGGooglePlayContext;
import com.soldelin.androidpayment.mock.IGPaymentSessionCreatorMock;
import com.soldelin.androidpayment.mock.IGPurchaseConfirmatorMock;
import com.soldelin.androidpayment.mock.IGPurchaseExecutorMock;
import com.soldelin.androidpayment.mock.IGPurchaseValidatorMock;
import com.soldelin.standin.PaymentBackendStandIn;
import com.soldelin.tw2.GameTest;
import com.soldelin.unity.nativeruntimecore.NativeObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The payment library's jobs, run through IGPurchaseController as the game uses it, against the
 * billing service and payment backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentJobsTest {

	private Activity activity;
	private BillingServiceStandIn store;
	private PaymentBackendStandIn backend;
	private IGPaymentConfig config;
	/**
	 * Synchronized because observers may add names on another thread while await reads the list.
	 */
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Records each event's name without the enum prefix, e.g. IGPurchaseEventConnectedToService
	 * becomes ConnectedToService, so the tests compare short names in firing order.
	 */
	private final IGPaymentObservable.IGPaymentObserver<IGPurchaseEvent, Object> recorder =
			new IGPaymentObservable.IGPaymentObserver<IGPurchaseEvent, Object>() {
				@Override
				public void fireEvent(IGPurchaseEvent event, Object payload) {
					events.add(event.name().substring("IGPurchaseEvent".length()));
				}
			};

	@Before
	public void setUp() throws Exception {
		// The store binds to this activity and is registered with its application, so the billing
		// bind intent resolves to it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		store = new BillingServiceStandIn(activity);
		GameTest.registerBillingService(activity.getApplication(), store);
		// The backend and the config get the same public key as the store.
		backend = new PaymentBackendStandIn(store.getPublicKey());
		backend.start();
		config = new IGPaymentConfig(IGPaymentConfig.ConfigPaymentProvider.GooglePlay, store.getPublicKey(),
				IGPaymentConfig.ConfigPaymentBackend.local, false);
		// Points the controller at the HTTP and websocket addresses of the running local backend.
		config.setPaymentServiceURL(backend.getServiceUrl());
		config.setPaymentWebsocketUrl(backend.getWebsocketUrl());
	}

	@After
	public void tearDown() throws Exception {
		// Only a registered controller is destroyed, since the mock queue test never registers
		// one.
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().onDestroy();
		}
		// Stopping the backend lets the next setUp start a new one with no sessions.
		backend.stop();
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Gives up after 10000 ms; fail throws, so a condition that never turns true ends the test
		// instead of looping forever.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			// Runs the work posted to the main looper so callbacks delivered there happen, then
			// sleeps 10 ms so work on other threads, such as the backend's, can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private Callable<Boolean> sessionStatus(final int sessionId, final String status) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Reads the session record by id; in these tests the first purchase started gets
				// session 1 and the next one gets 2.
				return status.equals(backend.getSession(sessionId).getString("status"));
			}
		};
	}

	private Callable<Boolean> event(final String name) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Checks only that the name was recorded, not its order or count; the tests assert
				// the full list afterwards.
				return events.contains(name);
			}
		};
	}

	/** The device has no billing service. */
	private void removeStore() {
		// Drops the billing service's entry for the bind intent, so connecting finds no service;
		// registerBillingService brings it back.
		shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), "com.android.vending");
	}

	/** Registers the controller as the game does, connects it and waits for the store. */
	private IGPurchaseController connectedController() throws Exception {
		IGPurchaseController.registerPurchaseController(activity, config);
		IGPurchaseController controller = IGPurchaseController.getPurchaseController();
		// The recorder listens to every event, so the events list holds the whole sequence.
		for (IGPurchaseEvent event : IGPurchaseEvent.values()) {
			controller.addTarget(recorder, event);
		}
		controller.connect();
		await("the store connection", event("ConnectedToService"));
		return controller;
	}

	private IGProduct product(IGPurchaseController controller, String id) throws Exception {
		controller.requestPurchasableProductsForLocalProductsByStrings(new ArrayList<String>(Arrays.asList(id)));
		await("the products", event("PurchasableProductsUpdated"));
		// Takes the first purchasable product, which is the requested one when the store knows its
		// id.
		return controller.getPurchasableProducts().get(0);
	}

	private static IGPurchaseConfig purchaseConfig() {
		IGPurchaseConfig purchaseConfig = new IGPurchaseConfig();
		// Market en, world en1 and player 42 match the wrapper test's setPurchaseConfig and the
		// mock test's payment.
		purchaseConfig.setMarket("en");
		purchaseConfig.setWorld("en1");
		purchaseConfig.setPlayerId(42);
		return purchaseConfig;
	}

	/** Starts a purchase and waits for the store's purchase screen. */
	private void startPurchase(IGPurchaseController controller, IGProduct product) throws Exception {
		controller.purchaseProduct(product, null, purchaseConfig());
		await("the purchase screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Peeks without consuming; the started intent is then taken off the queue, so a
				// later check sees only new starts.
				return shadowOf(activity).peekNextStartedActivityForResult() != null;
			}
		});
		shadowOf(activity).getNextStartedActivityForResult();
	}

	private void answerPurchaseScreen(IGPurchaseController controller) throws Exception {
		// The store answers as setPaying set it, with a cancelled purchase by default, and the
		// controller must accept the result under request code 10001.
		BillingServiceStandIn.Answer answer = store.answerPurchaseScreen();
		assertTrue(controller.handleActivityResult(10001, answer.resultCode, answer.data));
	}

	@Test
	public void connectReachesJavaAndNativeObservers() throws Exception {
		final List<Integer> nativeEvents = new ArrayList<Integer>();
		IGPurchaseController.registerPurchaseController(activity, config);
		IGPurchaseController controller = IGPurchaseController.getPurchaseController();
		// The Java observer is keyed by the enum, and the native one by the event's integer value
		// from getVal.
		controller.addTarget(recorder, IGPurchaseEvent.IGPurchaseEventConnectedToService);
		controller.addTarget(new NativeObserver() {
			@Override
			public void fireEvent(int event_id, Object info) {
				nativeEvents.add(event_id);
			}
		}, IGPurchaseEvent.IGPurchaseEventConnectedToService.getVal());

		controller.connect();
		await("the store connection", event("ConnectedToService"));

		assertTrue(controller.isConnected());
		// The native observer got ConnectedToService exactly once, as its integer id 12.
		assertEquals(Arrays.asList(12), nativeEvents);
	}

	@Test
	public void connectFailsWithoutTheStoreAndANetworkChangeConnectsItAgain() throws Exception {
		removeStore();
		IGPurchaseController.registerPurchaseController(activity, config);
		IGPurchaseController controller = IGPurchaseController.getPurchaseController();
		controller.addTarget(recorder, IGPurchaseEvent.IGPurchaseEventFailedToConnectToService);
		controller.addTarget(recorder, IGPurchaseEvent.IGPurchaseEventConnectedToService);

		// No await is needed: the failure is already recorded when connect returns, and it is the
		// only event because only two events are targeted.
		controller.connect();

		assertEquals(Arrays.asList("FailedToConnectToService"), events);
		assertFalse(controller.isConnected());

		// the store is back, and the device tells of a network change
		GameTest.registerBillingService(activity.getApplication(), store);
		// The connectivity broadcast makes the controller try the store again.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await("the store connection", event("ConnectedToService"));

		assertTrue(controller.isConnected());
	}

	@Test
	public void requestedProductsComeOnceWithTheUnknownOnesApart() throws Exception {
		IGPurchaseController controller = connectedController();

		// The store doesn't know one of the two ids, so a separate unknown-products event follows
		// the product list.
		controller.requestPurchasableProductsForLocalProductsByStrings(
				new ArrayList<String>(Arrays.asList("tw2_550_premium", "tw2_7_premium")));
		await("the unknown products", event("UnknownProductsFound"));
		// One more idle lets any late event arrive, so the list check shows that each event came
		// once.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(Arrays.asList("ConnectedToService", "PurchasableProductsUpdated", "UnknownProductsFound"), events);
		IGProduct product = controller.getPurchasableProducts().get(0);
		assertEquals("tw2_550_premium", product.getProductId());
		assertEquals(499, product.getExpectedPriceInCents().intValue());
		assertEquals("EUR", product.getCurrencyCode());
	}

	@Test
	public void unpaidPurchaseEndsCancelledAndCancelsItsSession() throws Exception {
		IGPurchaseController controller = connectedController();
		IGProduct product = product(controller, "tw2_100_premium");
		startPurchase(controller, product);

		// Without setPaying the store answers with a cancelled purchase, so the controller reports
		// Cancelled and Completed and cancels backend session 1.
		answerPurchaseScreen(controller);
		await("the cancelled session", sessionStatus(1, "cancelled"));

		assertEquals(Arrays.asList("ConnectedToService", "PurchasableProductsUpdated", "Tracked", "Cancelled", "Completed"), events);
		// No payment stays current once it has completed.
		assertEquals(null, controller.getCurrentPayment());
	}

	@Test
	public void paidPurchaseIsValidatedDeliveredAndConsumed() throws Exception {
		final IGPurchaseController controller = connectedController();
		IGProduct product = product(controller, "tw2_1200_premium");
		// Reporting coin delivery as soon as a payment is Purchased is what moves it on to
		// Finished and Completed in this test.
		controller.addTarget(new IGPaymentObservable.IGPaymentObserver<IGPurchaseEvent, Object>() {
			@Override
			public void fireEvent(IGPurchaseEvent event, Object payment) {
				controller.observeCoinsDelivery((IGPayment) payment);
			}
		}, IGPurchaseEvent.IGPurchaseEventPurchased);
		store.setPaying(true);
		startPurchase(controller, product);

		answerPurchaseScreen(controller);
		await("the finished purchase", event("Completed"));

		assertEquals(Arrays.asList("ConnectedToService", "PurchasableProductsUpdated", "Tracked", "Purchased", "Finished", "Completed"), events);
		JSONObject session = backend.getSession(1);
		assertEquals("done", session.getString("status"));
		assertEquals("tw2_1200_premium", new JSONObject(session.getString("receipt")).getString("productId"));
		// An empty in-app list from the store means the purchase was consumed.
		assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void pendingPurchasesAreRestoredThenContinuedOrCancelled() throws Exception {
		store.setPaying(true);
		// Two purchases are paid in the store while the game is closed before it hears of them.
		for (String id : Arrays.asList("tw2_100_premium", "tw2_550_premium")) {
			IGPurchaseController controller = connectedController();
			startPurchase(controller, product(controller, id));
			// The store's answer is never passed to the controller, so it never learns of the
			// payment; clearing events lets the next connectedController wait for a fresh
			// ConnectedToService.
			store.answerPurchaseScreen();
			controller.onDestroy();
			events.clear();
		}
		// The game starts again in a new activity.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		final IGPurchaseController controller = connectedController();
		// The controller registered now works with the new activity, not the one from setUp.
		assertEquals(activity, ((IGGooglePlayContext) controller.getContext()).getActivity());

		controller.requestPendingPurchases();
		await("the pending purchases", event("PendingPurchasesUpdated"));
		// Both unconsumed purchases are restorable and are handled one at a time, starting with
		// the first id.
		assertEquals(2, controller.getRestorablePayments().size());
		assertEquals("tw2_100_premium", controller.getCurrentInterruptedPurchase().getProductId());

		controller.continueInterruptedPurchase();
		await("the restored purchase", event("Purchased"));
		// Tells the controller that the coins for that product arrived, which lets it finish the
		// payment.
		controller.didReceivePremiumCurrencyForProductWithExternalProductIdentifier("tw2_100_premium");
		await("the finished purchase", event("Finished"));
		assertEquals("done", backend.getSession(1).getString("status"));

		assertEquals("tw2_550_premium", controller.getCurrentInterruptedPurchase().getProductId());
		controller.cancelInterruptedPurchase();

		assertFalse(controller.hasInterruptedPurchase());
		// Cancelling leaves the backend session open, yet afterwards the store lists neither
		// purchase.
		assertEquals("open", backend.getSession(2).getString("status"));
		assertTrue(store.getPurchases(3, activity.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void engineWrapperReachesTheEngineListener() throws Exception {
		final IGPaymentWrapper wrapper = IGPaymentWrapper.getWrapper();
		IGPaymentWrapper.mainActivity = activity;
		wrapper.init(activity, config);
		wrapper.connect();
		// The wrapper reports to ListenerTargetCPP, which records each callback as a string, with
		// any arguments after a colon.
		await("the connection", received("onConnectedToService"));

		wrapper.reuestPurchaseableProductsForLocalProducts(new ArrayList<String>(Arrays.asList("tw2_100_premium", "tw2_7_premium")));
		await("the unknown products", received("onUnkownProductFound:[tw2_7_premium]"));
		// The arguments are world, market and player id, in that order.
		wrapper.setPurchaseConfig("en1", "en", "42");
		wrapper.purchaseProduct("tw2_100_premium", "");
		await("the purchase screen", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Unlike startPurchase, this takes the started intent off the queue on each check.
				return shadowOf(activity).getNextStartedActivityForResult() != null;
			}
		});
		BillingServiceStandIn.Answer answer = store.answerPurchaseScreen();
		assertTrue(wrapper.handleActivityResult(10001, answer.resultCode, answer.data));
		wrapper.requestPendingPurchases();
		// The unpaid purchase leaves nothing pending.
		await("the pending purchases", received("onPendingPurchasesUpdated:0,0"));
		await("the cancelled session", sessionStatus(1, "cancelled"));

		assertEquals(Arrays.asList("onConnectedToService", "onProductList:[tw2_100_premium]", "onUnkownProductFound:[tw2_7_premium]",
				"onDidCancelled", "onPendingPurchasesUpdated:0,0"), ListenerTargetCPP.getReceived());
	}

	private static Callable<Boolean> received(final String callback) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ListenerTargetCPP.getReceived().contains(callback);
			}
		};
	}

	@Test
	public void mockActorsRunTheQueueFromTrackedToFinished() throws Exception {
		IGGooglePlayActorBuilder builder = new IGGooglePlayActorBuilder(activity, config);
		IGPaymentSession session = new IGPaymentSession();
		session.setProductIdentifier(new IGProductIdentifier("tw2_100_premium"));
		// The session creator returns this prepared session, whose product id matches the
		// payment's.
		IGPaymentSessionCreatorMock sessionCreator = new IGPaymentSessionCreatorMock();
		sessionCreator.setReturnSession(session);
		builder.setSessionCreatorPrototype(sessionCreator);
		builder.setPurchaseExecutorPrototype(new IGPurchaseExecutorMock());
		builder.setPurchaseValidatorPrototype(new IGPurchaseValidatorMock(config));
		builder.setPurchaseConfirmatorPrototype(new IGPurchaseConfirmatorMock());
		final IGPaymentQueue queue = new IGPaymentModule(builder).getPaymentQueue();
		final List<String> queueEvents = Collections.synchronizedList(new ArrayList<String>());
		IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent, IGPayment> caller =
				new IGPaymentObservable.IGPaymentObserver<IGPaymentQueue.IGPaymentEvent, IGPayment>() {
					@Override
					public void fireEvent(IGPaymentQueue.IGPaymentEvent event, IGPayment payment) {
						queueEvents.add(event.name());
						// The observer drives the queue: Tracked continues the payment and
						// Purchased finishes it. An exception is recorded among the events, so the
						// final list comparison shows it.
						try {
							if (event == IGPaymentQueue.IGPaymentEvent.IGPaymentEventTracked) {
								queue.continuePayment(payment);
							} else if (event == IGPaymentQueue.IGPaymentEvent.IGPaymentEventPurchased) {
								queue.finishPayment(payment);
							}
						} catch (Exception e) {
							queueEvents.add(e.toString());
						}
					}
				};
		for (IGPaymentQueue.IGPaymentEvent event : IGPaymentQueue.IGPaymentEvent.values()) {
			queue.addTarget(caller, event);
		}
		IGPayment payment = new IGPayment(new IGProductIdentifier("tw2_100_premium"), null, "en", "en1", 42, 99, "EUR");

		queue.addPayment(payment);
		await("the finished payment", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return queueEvents.contains("IGPaymentEventFinished");
			}
		});

		assertEquals(Arrays.asList("IGPaymentEventTracked", "IGPaymentEventPurchased", "IGPaymentEventFinished"), queueEvents);
		assertEquals("receiptJson", payment.getPaymentSession().getReceiptAsJSON());
		assertEquals("receiptSignature", payment.getPaymentSession().getReceiptSignature());
	}
}
