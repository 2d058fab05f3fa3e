/*
 * Builds each payment actor by cloning a prototype registered through the setters. Each copy gets
 * its input from the stored payment config, the activity or the subclass context. Each build
 * method dereferences its own prototype, so the matching setter must run before it. Most build
 * calls return a fresh actor. The connector is the exception: it is created once and then reused.
 * The last authentificator and the last purchase executor are kept for the getters.
 * buildPurchaseTransaction hands this builder to the transaction, so the transaction can later ask
 * for its own executor and validator.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

import com.soldelin.androidpayment.network.IGConnector;

public abstract class IGPrototypeActorBuilder<O extends IGContext> implements IGPaymentActorBuilder {

    /**
     * Last authentificator built; every buildAuthentificator call replaces it, and
     * getAuthentificator returns it.
     */
    private Authentificator authentificator;
    private Authentificator authentificatorPrototype;
    /**
     * Shared connector: the first buildConnector call creates it, and every later call and
     * getConnector return that same instance.
     */
    private IGConnector connector;
    private IGConnector connectorPrototype;
    private IGItemDeliveryObservator itemDeliveryObservatorPrototype;
    private IGPaymentSessionCancelRequest sessionCancelRequestPrototype;
    private IGPaymentSessionCreator sessionCreatorPrototype;
    private IGPaymentSessionRequest paymentSessionRequestPrototype;
    private IGProductRequest<O> productRequestPrototype;
    private IGPurchaseConfirmator purchaseConfirmatorPrototype;
    // Holds a reference to the last built purchase executor.
    private IGPurchaseExecutor<O> purchaseExecutor;
    private IGPurchaseExecutor purchaseExecutorPrototype;
    private IGPurchaseTransaction purchaseTransactionPrototype;
    private IGPurchaseValidator purchaseValidatorPrototype;
    private IGRestorePaymentsExecutor<O> restorePaymentsExecutorPrototype;
    private StoreInstaller storeInstallerPrototype;

    /**
     * Both stay null after the no-argument constructor until setup assigns them; build methods
     * pass them to the copies as they are.
     */
    private IGPaymentConfig paymentConfig;
    private Activity activity;

    public IGPrototypeActorBuilder() {
        super();
    }

    public IGPrototypeActorBuilder(IGPaymentConfig paymentConfig, Activity activity) {
        this.paymentConfig = paymentConfig;
        this.activity = activity;
    }

    @Override
    public IGPurchaseConfirmator buildPurchaseConfirmator(String receipt) {
        // This overload takes a receipt string held by the caller, while the session overload
        // below reads the receipt from the session. Each call returns a new confirmator built with
        // the current subclass context.
        IGPurchaseConfirmator confirmator = this.purchaseConfirmatorPrototype
                .createCopyWith(this.getContext());
        confirmator.setReceipt(receipt);
        return confirmator;
    }

    @Override
    public Authentificator buildAuthentificator(AuthentificationDelegate delegate) {
        // A new authentificator replaces the stored one on every call, so getAuthentificator
        // reports only the most recent.
        this.authentificator = this.authentificatorPrototype.createCopyWith(activity, delegate);
        return this.authentificator;
    }

    @Override
    public IGConnector buildConnector(IGConnectorDelegate delegate) {
        // Only the first call creates the connector. Later calls return it unchanged and ignore
        // their delegate argument, so the delegate from the first call stays attached.
        if (this.connector == null) {
            this.connector = this.connectorPrototype.createCopyWith(activity, delegate);
        }
        return connector;
    }

    @Override
    public IGItemDeliveryObservator buildItemDeliveryObservator(IGItemDeliveryObservatorDelegate delegate) {
        return this.itemDeliveryObservatorPrototype.createCopyWith(this.getPaymentConfig(), delegate);
    }

    @Override
    public IGPaymentSessionCancelRequest buildPaymentSessionCancelRequestWith(IGPaymentSession session) {
        return this.sessionCancelRequestPrototype.createCopyWith(this.paymentConfig, session);
    }

    @Override
    public IGPaymentSessionCreator buildPaymentSessionCreator(IGPaymentSessionCreator.IGPaymentSessionCreatorDelegate delegate, IGPayment payment) {
        return this.sessionCreatorPrototype
                .createCopyWith(this.paymentConfig, payment, delegate);
    }

    @Override
    public IGPaymentSessionRequest buildPaymentSessionRequest(IGPaymentSessionRequest.IGSessionRequestDelegate delegate, IGRestorablePayment restorablePayment) {
        // The session request prototype takes no delegate when it is copied, so the delegate is
        // attached afterwards.
        IGPaymentSessionRequest request = this.paymentSessionRequestPrototype
                .createCopyWith(this.paymentConfig, restorablePayment);
        request.setIGSessionRequestDelegate(delegate);
        return request;
    }

    @Override
    public IGProductRequest buildProductRequest() {
        return this.productRequestPrototype.createCopyWith(this.getContext());
    }

    @Override
    public IGPurchaseConfirmator buildPurchaseConfirmator(IGPaymentSession paymentSession) {
        IGPurchaseConfirmator confirmator = this.purchaseConfirmatorPrototype
                .createCopyWith(this.getContext());
        confirmator.setReceipt(paymentSession.getReceiptAsJSON());
        return confirmator;
    }

    @Override
    public IGPurchaseExecutor buildPurchaseExecutor(IGPurchaseExecutor.IGPurchaseExecutorDelegate delegate, IGPaymentSession session) {

        // The executor is stored so getPurchaseExecutor can return it. It receives the config, the
        // delegate and the session. It also gets a confirmator made through the session overload,
        // which reads the receipt the session holds at this moment.
        this.purchaseExecutor = this.purchaseExecutorPrototype
                .createCopyWith(this.getContext());
        purchaseExecutor.setPaymentConfig(paymentConfig);
        this.purchaseExecutor.setExecutorDelegate(delegate);
        this.purchaseExecutor.setPaymentSession(session);
        this.purchaseExecutor.setPurchaseConfirmator(this.buildPurchaseConfirmator(session));
        return this.purchaseExecutor;
    }

    @Override
    public IGPurchaseTransaction buildPurchaseTransaction(IGPurchaseTransaction.IGPurchaseTransactionDelegate delegate, IGPaymentSession session) {
        // Passing this builder lets the transaction call buildPurchaseExecutor and
        // buildPurchaseValidator itself later, so those prototypes must also be set.
        IGPurchaseTransaction purchaseTransaction = this.purchaseTransactionPrototype
                .createCopyWith(session, this);
        purchaseTransaction.setTransactionDelegate(delegate);
        return purchaseTransaction;
    }

    @Override
    public IGPurchaseValidator buildPurchaseValidator(IGPurchaseValidator.IGPurchaseValidatorDelegate delegate, IGPaymentSession session) {
        // The validator copy takes everything in its constructor, including the subclass context,
        // so nothing is set on it afterwards.
        return this.purchaseValidatorPrototype
                .createCopyWith(this.paymentConfig, delegate, session, this.getContext());
    }

    @Override
    public IGRestorePaymentsExecutor buildRestorePaymentsExecutor() {
        return this.restorePaymentsExecutorPrototype
                .createCopyWith(this.getContext());
    }

    @Override
    public StoreInstaller buildStoreInstaller(StoreInstaller.Delegate delegate) {
        return this.storeInstallerPrototype.createCopyWith(activity, delegate);
    }

    /**
     * Supplied by the subclass and read again on every build call that needs a context, so each
     * actor gets the context current at build time.
     */
    @Override
    public abstract O getContext();

    public Activity getActivity() {
        return activity;
    }

    public Authentificator getAuthentificator() {
        return authentificator;
    }

    @Override
    public IGConnector getConnector() {
        return connector;
    }

    public IGConnector getConnectorPrototype() {
        return connectorPrototype;
    }

    public IGPaymentConfig getPaymentConfig() {
        return paymentConfig;
    }

    @Override
    public IGPurchaseExecutor<O> getPurchaseExecutor() {
        return this.purchaseExecutor;
    }

    public void setAuthentificatorPrototype(Authentificator authentificatorPrototype) {
        this.authentificatorPrototype = authentificatorPrototype;
    }

    public void setConnectorPrototype(IGConnector connectorPrototype) {
        this.connectorPrototype = connectorPrototype;
    }

    public abstract void setDefaultConfiguration();

    public void setItemDeliveryObservatorPrototype(IGItemDeliveryObservator itemDeliveryObservatorPrototype) {
        this.itemDeliveryObservatorPrototype = itemDeliveryObservatorPrototype;
    }

    public void setPaymentSessionRequestPrototype(IGPaymentSessionRequest paymentSessionRequestPrototype) {
        this.paymentSessionRequestPrototype = paymentSessionRequestPrototype;
    }

    public void setProductRequestPrototype(IGProductRequest productRequestPrototype) {
        this.productRequestPrototype = productRequestPrototype;
    }

    public void setPurchaseConfirmatorPrototype(IGPurchaseConfirmator purchaseConfirmatorPrototype) {
        this.purchaseConfirmatorPrototype = purchaseConfirmatorPrototype;
    }

    public void setPurchaseExecutorPrototype(IGPurchaseExecutor purchaseExecutorPrototype) {
        this.purchaseExecutorPrototype = purchaseExecutorPrototype;
    }

    public void setPurchaseTransactionPrototype(IGPurchaseTransaction purchaseTransactionPrototype) {
        this.purchaseTransactionPrototype = purchaseTransactionPrototype;
    }

    public void setPurchaseValidatorPrototype(IGPurchaseValidator purchaseValidatorPrototype) {
        this.purchaseValidatorPrototype = purchaseValidatorPrototype;
    }

    public void setRestorePaymentsExecutorPrototype(IGRestorePaymentsExecutor restorePaymentsExecutorPrototype) {
        this.restorePaymentsExecutorPrototype = restorePaymentsExecutorPrototype;
    }

    public void setSessionCancelRequestPrototype(IGPaymentSessionCancelRequest sessionCancelRequestPrototype) {
        this.sessionCancelRequestPrototype = sessionCancelRequestPrototype;
    }

    public void setSessionCreatorPrototype(IGPaymentSessionCreator sessionCreatorPrototype) {
        this.sessionCreatorPrototype = sessionCreatorPrototype;
    }

    public void setStoreInstallerPrototype(StoreInstaller storeInstallerPrototype) {
        this.storeInstallerPrototype = storeInstallerPrototype;
    }

    /**
     * The config and activity are assigned before the subclass hook runs, so
     * setDefaultConfiguration can already read them through the getters.
     */
    public void setup(IGPaymentConfig paymentConfig, Activity activity) {
        this.paymentConfig = paymentConfig;
        this.activity = activity;

        setDefaultConfiguration();
    }
}
