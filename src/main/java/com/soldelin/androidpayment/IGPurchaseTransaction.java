/*
 * Runs one purchase for a session by chaining an executor and a validator built from the actor
 * builder, acting as the delegate of both. purchase starts with validation when the session
 * already holds a receipt, and with buy otherwise. A finished purchase stores the receipt and
 * signature on the session and then validates them. A successful validation makes sure an executor
 * exists and reports to the transaction delegate; confirm then asks the executor to confirm and
 * reports completion.
 */
package com.soldelin.androidpayment;

public class IGPurchaseTransaction implements
        IGPurchaseExecutor.IGPurchaseExecutorDelegate,
        IGPurchaseValidator.IGPurchaseValidatorDelegate {

    private static final String TAG = "IGPurchaseTransaction";
    private IGPaymentActorBuilder actorBuilder;
    private IGPurchaseExecutor purchaseExecutor;
    private IGPurchaseValidator purchaseValidator;
    private IGPaymentSession paymentSession;
    private IGPurchaseTransactionDelegate transactionDelegate;


    public interface IGPurchaseTransactionDelegate {
        void purchaseTransactionDidFailWithError(IGError<IGPurchaseTransactionError, Object> error);
        void purchaseTransactionDidFinish(IGPurchaseTransaction transaction);
        void purchaseTransactionDidValidate(IGPurchaseTransaction transaction);
    }

    /**
     * Leaves the session and builder null; a usable instance comes from createCopyWith or the
     * two-argument constructor.
     */
    public IGPurchaseTransaction() {
    }

    private void validate() {
        purchaseValidator = actorBuilder.buildPurchaseValidator(this, paymentSession);
        purchaseValidator.validate();
    }

    public void buy() {
        purchaseExecutor = actorBuilder.buildPurchaseExecutor(this, paymentSession);

        purchaseExecutor.buy();
    }

    /**
     * Needs an executor, which exists after buy or after a successful validation. The delegate is
     * told the transaction finished right after the executor's confirm returns.
     */
    public void confirm() {
        purchaseExecutor.confirm();
        this.transactionDelegate.purchaseTransactionDidFinish(IGPurchaseTransaction.this);
    }

    public IGPurchaseTransaction createCopyWith(IGPaymentSession session, IGPaymentActorBuilder actorBuilder) {
        return new IGPurchaseTransaction(session, actorBuilder);
    }

    public IGPaymentSession getPaymentSession() {
        return paymentSession;
    }

    void purchase() {
        IGPaymentLog.d(TAG, "purchase()");

        // An existing receipt only needs validation, otherwise buy first
        if (paymentSession.getReceiptAsJSON() != null) {
            validate();
        } else {
            buy();
        }

    }

    /**
     * Is called on executor error
     */
    @Override
    public void purchaseExecutorDidFailWithError(IGError<IGPurchaseExecutorError, String> error) {
        IGError failure = new IGError(
                IGPurchaseTransactionError.IGPurchaseTransactionErrorPurchaseFailed,
                error
        );
        this.transactionDelegate
                .purchaseTransactionDidFailWithError(failure);
    }

    @Override
    public void purchaseExecutorDidFinishPurchaseWithReceiptData(String jsonPayload,
                                                                 String signature) {
        // The receipt is stored before validating because the validator reads the data and
        // signature from the session when it builds its request body.
        this.paymentSession.setReceiptAndSignature(jsonPayload, signature);

        this.validate();
    }

    @Override
    public void purchaseValidatorDidFailWithError(String error) {
        IGError errorDetails = new IGError(error);
        // The validator's error name becomes the detail of a validation-failed transaction error.
        IGError executorError = new IGError(IGPurchaseTransactionError.IGPurchaseTransactionErrorValidationFailed, errorDetails);
        this.transactionDelegate.purchaseTransactionDidFailWithError(executorError);

    }

    @Override
    public void purchaseValidatorDidValidate() {

        // When the receipt came from the session rather than from buy, no executor exists yet. It
        // is built here so a later confirm has one to call.
        if (this.purchaseExecutor == null) {
            this.purchaseExecutor = actorBuilder.buildPurchaseExecutor(this, paymentSession);
        }


        this.transactionDelegate.purchaseTransactionDidValidate(this);
    }

    public void setTransactionDelegate(IGPurchaseTransactionDelegate transactionDelegate) {
        this.transactionDelegate = transactionDelegate;
    }

    public IGPurchaseTransaction(IGPaymentSession paymentSession,
                                 IGPaymentActorBuilder actorBuilder) {
        this.paymentSession = paymentSession;
        this.actorBuilder = actorBuilder;
    }
}
