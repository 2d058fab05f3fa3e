/*
 * Runs payments one at a time through an IGPaymentAbstractQueue and drives each through session
 * setup, purchase and confirmation, reporting progress to observers as IGPaymentEvent
 * notifications. When the abstract queue starts a payment, a restorable payment gets its session
 * requested and is purchased at once, while a new payment gets a session created and waits at
 * IGPaymentEventTracked until the caller calls continuePayment. The session, transaction and
 * restore callbacks all act on the abstract queue's current executing object, which is released
 * through finishExecutingObject after a session-creation failure or in
 * purchaseTransactionDidFinish. Restorable payments found by requestPendingPayments are held
 * separately in pendingPayments.
 */
package com.soldelin.androidpayment;

import java.util.ArrayList;
import java.util.List;

public class IGPaymentQueue implements
        IGPaymentAbstractQueue.IGPaymentAbstractQueueDelegate,
        IGPaymentSessionCreator.IGPaymentSessionCreatorDelegate,
        IGPurchaseTransaction.IGPurchaseTransactionDelegate,
        IGRestorePaymentsExecutor.IGRestorePaymentsExecutorDelegate,
        IGPaymentSessionRequest.IGSessionRequestDelegate {

    public enum IGPaymentQueueError {
        IGPaymentQueuePaymentUnknownError,
        IGPaymentQueuePaymentSessionRequestFailed,
        IGPaymentQueuePaymentSessionCreationError,
    }

    /**
     * IGPaymentQueuePendingPaymentsFound is fired with a null payload; the other events carry the
     * current executing payment.
     */
    public enum IGPaymentEvent {
        IGPaymentEventFailed,
        IGPaymentEventPurchased,
        IGPaymentEventFinished,
        IGPaymentQueuePendingPaymentsFound,
        IGPaymentEventTracked,
    }

    private static final String TAG = "IGPaymentQueue";

    private IGPaymentAbstractQueue paymentQueue;
    /**
     * Set by continuePayment or by a retrieved restore session, and used by finishPayment and by
     * the cancel request after a user cancellation.
     */
    private IGPurchaseTransaction executingTransaction;
    private IGPaymentActorBuilder paymentActorBuilder;
    private IGPaymentObservable<IGPaymentEvent, IGPayment> paymentObservables;
    /**
     * Replaced by a fresh list on each requestPendingPayments; entries leave it when the payment
     * is added again or cancelled.
     */
    private List<IGRestorablePayment> pendingPayments;

    public IGPaymentQueue(IGPaymentActorBuilder paymentActorBuilder) {
        this.paymentActorBuilder = paymentActorBuilder;
        pendingPayments = new ArrayList<IGRestorablePayment>();
        paymentObservables = new IGPaymentObservable<IGPaymentEvent, IGPayment>();
        // The abstract queue gets this object as its delegate, so it calls
        // abstractQueueWantsToStartExecutionOfScheduledObject when a payment's turn comes.
        paymentQueue = new IGPaymentAbstractQueue(this);
    }

    private void createNewTransactionWithPayment(IGPayment paymentObject) {
        IGPaymentLog.d(TAG, "createNewTransactionWithPayment()");
        // The creator answers through sessionCreatorDidCreatePaymentSession or
        // sessionCreatorDidFailCreatingSessionWithError.
        IGPaymentSessionCreator sessionCreator = paymentActorBuilder.buildPaymentSessionCreator(this, paymentObject);
        sessionCreator.requestSession();
    }

    private void notifyError(String errorMessage, IGPayment payment) {
        IGPaymentLog.e(TAG, "Error communicating with payment system: " + errorMessage);
        fireEvent(IGPaymentEvent.IGPaymentEventFailed, payment);
    }

    private void restoreTransactionWithRestoreablePayment(IGRestorablePayment payment) {
      IGPaymentSessionRequest paymentSessionRequest = paymentActorBuilder.buildPaymentSessionRequest(this, payment);
      paymentSessionRequest.requestSession();
    }

    // IGPaymentAbstractQueueDelegate

    @Override
    public void abstractQueueWantsToStartExecutionOfScheduledObject(IGPayment payment) {
        IGPaymentLog.d(TAG, "abstractQueueWantsToStartExecutionOfScheduledObject()");
        // Restorable payments carry a receipt and signature and resume through a session request;
        // any other payment needs a new session.
        if (payment instanceof IGRestorablePayment) {
            IGRestorablePayment restorablePayment = (IGRestorablePayment) payment;
            restoreTransactionWithRestoreablePayment(restorablePayment);
        }
        else {
            createNewTransactionWithPayment(payment);
        }
    }

    // IGPaymentSessionCreatorDelegate

    @Override
    public void sessionCreatorDidCreatePaymentSession(IGPaymentSession paymentSession) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        currentObject.setPaymentSession(paymentSession);
        // Execution pauses here: the purchase starts only when the caller answers this event with
        // continuePayment, which needs the session set above.
        fireEvent(IGPaymentEvent.IGPaymentEventTracked, currentObject);
    }

    @Override
    public void sessionCreatorDidFailCreatingSessionWithError(String errorMessage) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        // errorMessage must be the name of a SessionCreationError constant, since valueOf throws
        // IllegalArgumentException for any other string.
        IGError<IGPaymentSessionCreator.SessionCreationError, Object> sessionCreatorError = new IGError<IGPaymentSessionCreator.SessionCreationError, Object>(IGPaymentSessionCreator.SessionCreationError.valueOf(errorMessage));
        IGError<IGPaymentQueueError, IGPaymentSessionCreator.SessionCreationError> error = new IGError<IGPaymentQueueError, IGPaymentSessionCreator.SessionCreationError>(IGPaymentQueueError.IGPaymentQueuePaymentSessionCreationError, sessionCreatorError);
        currentObject.setError(error);
        notifyError(errorMessage, currentObject);
        // Releasing the current object lets the abstract queue move on to the next payment.
        paymentQueue.finishExecutingObject();
    }

    @Override
    public void sessionRequestDidFailRetrievingSessionWithError(IGError<IGPaymentSessionCreator.SessionCreationError, String> error) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        // The payment stays the current executing object after this callback, since
        // finishExecutingObject is not called here.
        IGError queueError = new IGError(IGPaymentQueueError.IGPaymentQueuePaymentSessionRequestFailed, error);
        currentObject.setError(queueError);
        fireEvent(IGPaymentEvent.IGPaymentEventFailed, currentObject);
    }

    @Override
    public void sessionRequestDidRetrievePaymentSession(IGPaymentSession paymentSession, IGRestorablePayment payment) {
        payment.setPaymentSession(paymentSession);
        // The session takes the payment's receipt and signature, and purchase() starts right away
        // without waiting for continuePayment.
        paymentSession.setReceiptAndSignature(payment.getReceiptAsJSON(), payment.getSignature());
        executingTransaction = paymentActorBuilder.buildPurchaseTransaction(this, paymentSession);
        executingTransaction.purchase();
    }

    // IGPurchaseTransactionDelegate

    @Override
    public void purchaseTransactionDidFailWithError(IGError<IGPurchaseTransactionError, Object> transactionError) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        currentObject.setError(transactionError);
        fireEvent(IGPaymentEvent.IGPaymentEventFailed, currentObject);

        // A server-side cancel of the session is sent only when the failure is a purchase failure
        // whose cause is a user cancellation; the null checks keep errors without a code or cause
        // from reaching the comparisons.
        if (transactionError.getErrorCode() != null
                && transactionError.getErrorCode() == IGPurchaseTransactionError.IGPurchaseTransactionErrorPurchaseFailed
                && transactionError.getFailureReason() != null
                && transactionError.getFailureReason().getErrorCode() == IGPurchaseExecutorError.IGPurchaseExecutorErrorUserCancelled) {
            paymentActorBuilder.
                    buildPaymentSessionCancelRequestWith(executingTransaction.getPaymentSession())
                    .cancel();
        }

    }

    @Override
    public void purchaseTransactionDidFinish(IGPurchaseTransaction transation) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        fireEvent(IGPaymentEvent.IGPaymentEventFinished, currentObject);
        // Finished is fired before release, so observers still see this payment as the current
        // executing object.
        paymentQueue.finishExecutingObject();
    }

    @Override
    public void purchaseTransactionDidValidate(IGPurchaseTransaction transation) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        fireEvent(IGPaymentEvent.IGPaymentEventPurchased, currentObject);
    }

    // IGRestorePaymentsExecutorDelegate

    @Override
    public void restorePaymentsExecutorDidFailWithError(String errorMessage) {
        IGPaymentLog.i(TAG, "restorePaymentsExecutorDidFailWithError: " + errorMessage);
        // Listeners get the same event on failure as on success; pendingPayments then keeps
        // whatever requestPendingPayments and earlier additions left in it.
        fireEvent(IGPaymentEvent.IGPaymentQueuePendingPaymentsFound);
    }

    @Override
    public void restorePaymentsExecutorWantsToAddPayment(List<IGRestorablePayment> payments) {
        pendingPayments.addAll(payments);
        fireEvent(IGPaymentEvent.IGPaymentQueuePendingPaymentsFound);
    }

    // public known APIs

    public void addPayment(IGPayment paymentObject) {
        IGPaymentLog.i(TAG, "addPayment()");
        // A payment listed as pending is taken off that list before being queued, so it is not
        // offered again.
        paymentObject.validatePayment();
        if (getPendingPayments().contains(paymentObject)) {
            getPendingPayments().remove(paymentObject);
        }
        paymentQueue.addObject(paymentObject);
    }

    public void addTarget(IGPaymentObservable.IGPaymentObserver target, IGPaymentEvent event) {
        paymentObservables.addTarget(target, event);
    }

    public void cancelPayment(IGPayment payment) {
        if (payment instanceof IGRestorablePayment) {
            IGRestorablePayment restorablePayment = (IGRestorablePayment) payment;
            // A restorable payment is confirmed against its receipt before being dropped from the
            // pending list; any other payment is only removed from it.
            IGPurchaseConfirmator confirmator = paymentActorBuilder.buildPurchaseConfirmator(restorablePayment.getReceiptAsJSON());
            confirmator.confirm();
        }
        getPendingPayments().remove(payment);
    }

    public void continuePayment(IGPayment payment) {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        // Identity check: only the exact current object may continue, and only after
        // sessionCreatorDidCreatePaymentSession has attached its session.
        if (payment != currentObject) {
            throw new IllegalArgumentException("The payment provided is not the current executing one");
        }
        if (payment.getPaymentSession() == null) {
            throw new IllegalArgumentException("The payment provided does not contain a paymentSession. Wait until IGPaymentEventTracked has been fired.");
        }
        executingTransaction = paymentActorBuilder.buildPurchaseTransaction(this, currentObject.getPaymentSession());
        executingTransaction.purchase();
    }

    public void finishPayment(IGPayment payment) throws Exception {
        finishPayment(payment, true);
    }

    /**
     * Needs executingTransaction, so continuePayment or a restore purchase must have run; true
     * asks the transaction to confirm, false calls purchaseTransactionDidFinish directly, firing
     * Finished and releasing the queue without confirming.
     */
    public void finishPayment(IGPayment payment, boolean markAsConsumed) throws Exception {
        IGPayment currentObject = paymentQueue.getCurrentExecutingObject();
        if (payment != currentObject) {
            throw new Exception("Only the current payment can be finished");
        }
        if (markAsConsumed) {
            executingTransaction.confirm();
        }
        else {
            purchaseTransactionDidFinish(executingTransaction);
        }
    }

    protected void fireEvent(IGPaymentEvent event) {
        paymentObservables.fireEvent(event, null);
    }

    protected void fireEvent(IGPaymentEvent event, IGPayment payment) {
        paymentObservables.fireEvent(event, payment);
    }

    public List<IGRestorablePayment> getPendingPayments() {
        // Returns the live list, so a caller's changes alter this queue's pending state.
        return pendingPayments;
    }

    public void removeTarget(IGPaymentObservable.IGPaymentObserver target, IGPaymentEvent event) {
        paymentObservables.removeTarget(target, event);
    }

    public void requestPendingPayments() {
        // A fresh list drops results of any earlier request; the executor answers through
        // restorePaymentsExecutorWantsToAddPayment or restorePaymentsExecutorDidFailWithError.
        pendingPayments = new ArrayList<IGRestorablePayment>();
        IGRestorePaymentsExecutor executor = paymentActorBuilder.buildRestorePaymentsExecutor();
        executor.setRestorePaymentsExecutorDelegate(this);
        executor.fetchPendingTransactions();
    }

}
