/*
 * Declares a per-store factory for the actors of a payment flow. Each build method takes the
 * delegate that will hear that actor's result and, for the steps of a purchase, the payment,
 * restorable payment or payment session it works on. Besides building, it exposes the shared
 * context, the connector and the purchase executor. It also takes the host activity's life cycle
 * (resume with the activity, pause, destroy) and its activity results, and answers whether the
 * store is connected.
 */
package com.soldelin.androidpayment;

import android.app.Activity;
import android.content.Intent;

import com.soldelin.androidpayment.network.IGConnector;

/**
 * Builds the actors of one store: every step of a purchase asks it for the actor it needs.
 */
public interface IGPaymentActorBuilder {

    Authentificator buildAuthentificator(AuthentificationDelegate delegate);

    IGConnector buildConnector(IGConnectorDelegate delegate);

    IGItemDeliveryObservator buildItemDeliveryObservator(IGItemDeliveryObservatorDelegate delegate);

    IGPaymentSessionCancelRequest buildPaymentSessionCancelRequestWith(IGPaymentSession session);

    IGPaymentSessionCreator buildPaymentSessionCreator(IGPaymentSessionCreator.IGPaymentSessionCreatorDelegate delegate, IGPayment payment);

    IGPaymentSessionRequest buildPaymentSessionRequest(IGPaymentSessionRequest.IGSessionRequestDelegate delegate, IGRestorablePayment restorablePayment);

    IGProductRequest buildProductRequest();

    /**
     * Overloaded: this confirmator starts from a receipt string alone, the next one from a payment
     * session.
     */
    IGPurchaseConfirmator buildPurchaseConfirmator(String receipt);

    IGPurchaseConfirmator buildPurchaseConfirmator(IGPaymentSession paymentSession);

    IGPurchaseExecutor buildPurchaseExecutor(IGPurchaseExecutor.IGPurchaseExecutorDelegate delegate, IGPaymentSession session);

    IGPurchaseTransaction buildPurchaseTransaction(IGPurchaseTransaction.IGPurchaseTransactionDelegate delegate, IGPaymentSession session);

    IGPurchaseValidator buildPurchaseValidator(IGPurchaseValidator.IGPurchaseValidatorDelegate delegate, IGPaymentSession session);

    IGRestorePaymentsExecutor buildRestorePaymentsExecutor();

    StoreInstaller buildStoreInstaller(StoreInstaller.Delegate delegate);

    IGContext getContext();

    IGConnector getConnector();

    IGPurchaseExecutor getPurchaseExecutor();

    /**
     * Returns a boolean, so the caller learns whether this store took the activity result.
     */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    boolean isConnected();

    void destroy();

    void pause();

    void resume(Activity activity);
}
