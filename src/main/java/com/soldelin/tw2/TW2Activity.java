package com.soldelin.tw2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentObservable;
import com.soldelin.androidpayment.controller.IGPurchaseController;
import com.soldelin.tw2.audio.AudioController;
import com.soldelin.tw2.services.ServiceGooglePlayGames;
import com.soldelin.tw2.tracking.ControllerTracking;
import com.soldelin.tw2.tracking.TW2Tracking;
import com.soldelin.tw2.ui.login.FragmentLogin;
import com.soldelin.tw2.ui.main.interfacebottom.ControllerInterfaceBottom;
import com.soldelin.tw2.ui.main.interfacemiddle.ControllerInterfaceMiddlePhone;
import com.soldelin.tw2.ui.main.interfacemiddle.ControllerInterfaceMiddleTablet;
import com.soldelin.tw2.ui.main.interfacetop.ControllerInterfaceTop;
import com.soldelin.tw2.ui.main.notifications.ControllerNotifications;
import com.soldelin.tw2.ui.screen.ControllerScreenOpening;
import com.soldelin.tw2.ui.screen.component.UIComponentTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's only activity: it holds the map (bottom), the login and other full-screen fragments
 * (top), the HUD and the screens, and hands its life cycle on to TW2Lifecycle and to the parts
 * that follow it.
 */
public class TW2Activity extends FragmentActivity implements AndroidFragmentApplication.Callbacks {

	private static final String TAG = TW2Activity.class.getSimpleName();

	/**
	 * The payment library's configuration. Its backend addresses can be changed through its
	 * setters before the purchase controller connects.
	 */
	public static IGPaymentConfig paymentConfig;

	private final List<ILifeCyclable> lifeCyclables = new ArrayList<ILifeCyclable>();
	private final List<Object> busSubscribers = new ArrayList<Object>();
	private List<Object> middleControllers;
	private ControllerInterfaceTop controllerInterfaceTop;
	private ControllerTracking controllerTracking;
	private FragmentLogin loginFragment;
	private boolean loginWithGoogleInProgress;
	private IGPaymentObservable.IGPaymentObserver<IGPurchaseController.IGPurchaseEvent, Object> pendingPurchasesObserver;

	private TW2Lifecycle getLifecycle() {
		return ((TW2Application) getApplication()).getLifecycle();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored: the lifecycle makes the map, login and screens anew for each
		// activity, and they have no constructors that the system could call.
		super.onCreate(null);
		setContentView(R.layout.main_activity);
		hideSystemUI();

		TW2Tracking.startTracking(this);
		controllerTracking = new ControllerTracking();
		AudioController audioController = new AudioController(this);
		busSubscribers.add(audioController);
		lifeCyclables.add(ServiceGooglePlayGames.get());
		lifeCyclables.add(controllerTracking);
		lifeCyclables.add(audioController);

		controllerInterfaceTop = new ControllerInterfaceTop(this);
		// These controllers do not register themselves; they hear the bus while the activity lives.
		busSubscribers.add(new ControllerInterfaceBottom(this));
		// The middle interface's controllers register themselves; they leave the bus at destroy.
		middleControllers = TW2Utilities.isPhone() ? new ControllerInterfaceMiddlePhone(this).getChildController()
				: new ControllerInterfaceMiddleTablet(this).getChildController();
		busSubscribers.add(new ControllerNotifications(this));
		busSubscribers.add(new ControllerScreenOpening(this, controllerInterfaceTop));
		for (Object subscriber : busSubscribers) {
			Otto.getBus().register(subscriber);
		}

		if (paymentConfig == null) {
			paymentConfig = new IGPaymentConfig(IGPaymentConfig.ConfigPaymentProvider.GooglePlay, "",
					IGPaymentConfig.ConfigPaymentBackend.production, false);
		}
		if (!IGPurchaseController.isRegistered()) {
			IGPurchaseController.registerPurchaseController(this, paymentConfig);
		}
		IGPurchaseController.getPurchaseController().connect();

		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onCreate(this);
		}
		getLifecycle().doOnActivityCreated(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onStart(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onResume(this);
		}
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().onResume(this);
		}
		controllerInterfaceTop.onResume();
		getLifecycle().doOnActivityResumed(loginWithGoogleInProgress);
		loginWithGoogleInProgress = false;
	}

	@Override
	protected void onPause() {
		// A purchase in progress leaves the activity for the store's screen; the game must not
		// restart then.
		boolean purchaseInProgress = IGPurchaseController.isRegistered()
				&& IGPurchaseController.getPurchaseController().getCurrentPayment() != null;
		getLifecycle().doOnActivityPaused(purchaseInProgress);
		controllerInterfaceTop.onPause();
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().onPause();
		}
		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onStop(this);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		getLifecycle().doOnActivityDestroyed();
		for (Object subscriber : busSubscribers) {
			Otto.getBus().unregister(subscriber);
		}
		for (Object child : middleControllers) {
			// Its first purchase offer button is a view, not a subscriber.
			if (child != null && !(child instanceof View)) {
				Otto.getBus().unregister(child);
			}
		}
		for (ILifeCyclable lifeCyclable : lifeCyclables) {
			lifeCyclable.onDestroy(this);
		}
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result of the Google sign-in means the login continues when the activity resumes.
		loginWithGoogleInProgress = ServiceGooglePlayGames.get().handleOnActivityResult(requestCode, resultCode, data);
		if (IGPurchaseController.isRegistered()) {
			IGPurchaseController.getPurchaseController().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (loginFragment != null && loginFragment.onBackPressed()) {
			return;
		}
		if (controllerTracking.onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUI();
		}
	}

	/**
	 * The login fragment that takes the back button while it is shown.
	 */
	public void setLoginFragment(FragmentLogin fragmentLogin) {
		loginFragment = fragmentLogin;
	}

	/**
	 * Shows every text of the activity again in the language that is loaded now.
	 */
	public void reloadTextViews() {
		reloadTextViews(getWindow().getDecorView());
	}

	private static void reloadTextViews(View view) {
		if (view instanceof UIComponentTextView) {
			((UIComponentTextView) view).resetTextFromKey();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				reloadTextViews(group.getChildAt(i));
			}
		}
	}

	/**
	 * Continues the purchases that were paid in the store but never delivered, once the store
	 * has told which they are.
	 */
	public void consumePendingPurchases() {
		if (!IGPurchaseController.isRegistered()) {
			return;
		}
		final IGPurchaseController controller = IGPurchaseController.getPurchaseController();
		// One observer, added once: it stays, since the event's targets must not change while the
		// event is handed to them.
		if (pendingPurchasesObserver == null) {
			pendingPurchasesObserver = new IGPaymentObservable.IGPaymentObserver<IGPurchaseController.IGPurchaseEvent, Object>() {
				@Override
				public void fireEvent(IGPurchaseController.IGPurchaseEvent event, Object payload) {
					if (controller.hasInterruptedPurchase()) {
						controller.continueInterruptedPurchase();
					}
				}
			};
			controller.addTarget(pendingPurchasesObserver, IGPurchaseController.IGPurchaseEvent.IGPurchaseEventPendingPurchasesUpdated);
		}
		controller.requestPendingPurchases();
	}

	/**
	 * Logs the report of the crash that ended the last run, if there was one, once.
	 */
	public void showCrashReport() {
		String report = TW2Log.takeCrashReport(this);
		if (report != null) {
			TW2Log.e(TAG, "The last run ended in a crash:\n" + report);
		}
	}

	/**
	 * Full screen: hides the status and navigation bars until the player swipes them in.
	 */
	public void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void exit() {
		finish();
	}
}
