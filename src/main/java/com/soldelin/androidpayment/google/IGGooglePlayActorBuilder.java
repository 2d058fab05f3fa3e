/*
 * Assembles the Google Play payment actors from prototypes. setDefaultConfiguration installs one
 * prototype per actor type, and the build methods copy them and wire in the Google-specific
 * pieces: the connector gets a service connection bound to the current activity, and the restore
 * executor gets the receipt converter. All actors share one IGGooglePlayContext held in a static
 * field, which the first getContext() call creates and destroy() clears. Activity results and
 * connection state queries are passed on to the purchase executor and the connector.
 */
package com.soldelin.androidpayment.google;

import android.app.Activity;
import android.content.Intent;

import com.soldelin.androidpayment.Authentificator;
import com.soldelin.androidpayment.IGConnectorDelegate;
import com.soldelin.androidpayment.IGItemDeliveryObservator;
import com.soldelin.androidpayment.IGPaymentActorBuilder;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGPaymentSessionCancelRequest;
import com.soldelin.androidpayment.IGPaymentSessionCreator;
import com.soldelin.androidpayment.IGPaymentSessionRequest;
import com.soldelin.androidpayment.IGPrototypeActorBuilder;
import com.soldelin.androidpayment.IGPurchaseTransaction;
import com.soldelin.androidpayment.IGPurchaseValidator;
import com.soldelin.androidpayment.IGRestorePaymentsExecutor;
import com.soldelin.androidpayment.IGServiceConnectionConnector;
import com.soldelin.androidpayment.StoreInstaller;
import com.soldelin.androidpayment.network.IGConnector;

/**
 * Implementation of the actor builder interface for google play
 * purchases. All actors are built and set up based on this builder.
 */
public class IGGooglePlayActorBuilder extends IGPrototypeActorBuilder<IGGooglePlayContext> implements
		IGPaymentActorBuilder {

	/**
	 * Billing item type for in-app products; IGGooglePlayConnection passes the same value as a
	 * literal in its billing support check.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final String TAG = "IGGooglePlayActorBuilder";

	/**
	 * Static, so it is shared by every builder. It keeps the activity of the first builder that
	 * calls getContext(), until destroy().
	 */
	private static IGGooglePlayContext googlePlayContext;



	/**
	 * Created in setDefaultConfiguration and handed to every restore payments executor this
	 * builder builds.
	 */
	private GoogleReceiptToPaymentConverter receiptToPaymentConverter;


	/**
	 * Not used directly; each connector receives its own copy through buildServiceConnection.
	 */
	private IGGooglePlayServiceConnection serviceConnectionPrototype;

	/**
	 * Config passing constructor
	 * @param activity the calling activity
	 * @param config the payment configuration
	 */
	public IGGooglePlayActorBuilder(final Activity activity,
									final IGPaymentConfig config) {
		super();
		setup(config, activity);
	}

	/**
	 * Build one connection to the google play service
	 *
	 * @return IGGooglePlayServiceConnection
	 */
	private IGGooglePlayServiceConnection buildServiceConnection() {
		// Needs the prototype to be set first, as setDefaultConfiguration does; each call yields a
		// fresh connection tied to the builder's activity.
		return serviceConnectionPrototype.createCopyWithActivity(getActivity());
	}

	/**
	 * Creation method
	 * @param config the payment configuration
	 * @param activity the calling activity
	 * @return a builder with default configuration
	 */
	public static IGGooglePlayActorBuilder defaultInstance(final IGPaymentConfig config,
														   final Activity activity) {
		return new IGGooglePlayActorBuilder(activity, config);
	}


	@Override
	public IGConnector buildConnector(final IGConnectorDelegate delegate) {
		// The cast holds only while the connector prototype is an IGServiceConnectionConnector, as
		// the default configuration sets it. The connector then receives its own service
		// connection, the shared context and this builder as its data source.
		final IGServiceConnectionConnector connector =
				(IGServiceConnectionConnector) super.buildConnector(delegate);
		connector.setServiceConnection(buildServiceConnection());
		connector.setContext(getContext());
		connector.setDataSource(this);
		return connector;
	}

	@Override
	public IGRestorePaymentsExecutor buildRestorePaymentsExecutor() {
		// Same rule as buildConnector: the restore executor prototype must be an
		// IGGooglePlayRestorePaymentsExecutor for this cast to hold.
		final IGGooglePlayRestorePaymentsExecutor executor = (IGGooglePlayRestorePaymentsExecutor) super.buildRestorePaymentsExecutor();

		executor.setReceiptToPaymentConverter(receiptToPaymentConverter);

		return executor;
	}

	@Override
	public void destroy() {
		if (getConnector() != null) {
			getConnector().destroy();
		}
		// Clearing the static context lets the next getContext() call build a new one around the
		// activity current at that time.
		googlePlayContext = null;
	}


	public IGGooglePlayServiceConnection getServiceConnectionPrototype() {
		return serviceConnectionPrototype;
	}

	@Override
	public boolean handleActivityResult(final int requestCode, final int resultCode,
										final Intent data) {
		// With no purchase executor, the result is reported as not handled.
		final IGGooglePlayPurchaseExecutor purchaseExecutor = (IGGooglePlayPurchaseExecutor) getPurchaseExecutor();
		if (purchaseExecutor != null) {

			return purchaseExecutor.handleActivityResult(requestCode, resultCode, data);
		} else {
			return false;
		}
	}

	@Override
	public boolean isConnected() {
		if (getConnector() != null) {
			return getConnector().isConnected();
		} else {
			return false;
		}
	}

	@Override
	public void pause() {
		// Nothing to do
	}

	@Override
	public void resume(final Activity activity) {
		IGPaymentLog.i(TAG, "resume()");

	}

	@Override
	public void setDefaultConfiguration() {
		// Replacing any of these prototypes afterwards changes what the build methods copy. The
		// connector, purchase executor and restore executor prototypes must keep the types that
		// the build methods cast to.
		receiptToPaymentConverter = new GoogleReceiptToPaymentConverter();
		setStoreInstallerPrototype(new StoreInstaller());
		setAuthentificatorPrototype(new Authentificator());
		setConnectorPrototype(new IGServiceConnectionConnector());
		setServiceConnectionPrototype(new IGGooglePlayServiceConnection());
		setProductRequestPrototype(new IGGooglePlayProductRequest());
		setPaymentSessionRequestPrototype(new IGPaymentSessionRequest());
		setPurchaseExecutorPrototype(new IGGooglePlayPurchaseExecutor());
		setSessionCreatorPrototype(new IGPaymentSessionCreator());
		setSessionCancelRequestPrototype(new IGPaymentSessionCancelRequest());
		setPurchaseValidatorPrototype(new IGPurchaseValidator());
		setPurchaseConfirmatorPrototype(new IGGooglePlayPurchaseConfirmator());
		setPurchaseTransactionPrototype(new IGPurchaseTransaction());
		setRestorePaymentsExecutorPrototype(new IGGooglePlayRestorePaymentsExecutor());
		setItemDeliveryObservatorPrototype(new IGItemDeliveryObservator());
	}

	public void setServiceConnectionPrototype(
			final IGGooglePlayServiceConnection serviceConnectionPrototype) {
		this.serviceConnectionPrototype = serviceConnectionPrototype;
	}

	@Override
	public IGGooglePlayContext getContext() {
		if (googlePlayContext == null) {
			// The context is created with null as its second constructor argument.
			googlePlayContext = new IGGooglePlayContext(getActivity(), null);
		}
		return googlePlayContext;
	}
}
