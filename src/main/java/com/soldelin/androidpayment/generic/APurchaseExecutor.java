/*
 * Holds the delegate, payment config, payment session and confirmator that a concrete purchase
 * executor receives through its setters. It implements confirmation by moving the session's JSON
 * receipt into the confirmator. Subclasses read this shared state through the getters.
 */
package com.soldelin.androidpayment.generic;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGPaymentConfig;
import com.soldelin.androidpayment.IGPaymentSession;
import com.soldelin.androidpayment.IGPurchaseConfirmator;
import com.soldelin.androidpayment.IGPurchaseExecutor;

/**
 * 
 * Abstract Purchase Executor holding the shared state of a purchase executor.
 *
 */
public abstract class APurchaseExecutor<O extends IGContext> implements IGPurchaseExecutor<O> {

	private IGPurchaseExecutorDelegate executorDelegate;

	private IGPaymentConfig paymentConfig;

	private IGPaymentSession paymentSession;

	private IGPurchaseConfirmator purchaseConfirmator;


	@Override
	public void confirm() {
		// The receipt must reach the confirmator before confirm() runs, because the confirmator
		// works on the receipt it holds. Both the session and the confirmator must already be set,
		// or this line dereferences null.
		getPurchaseConfirmator().setReceipt(getPaymentSession().getReceiptAsJSON());
		getPurchaseConfirmator().confirm();

	}

	public IGPurchaseExecutorDelegate getExecutorDelegate() {
		return executorDelegate;
	}

	public IGPaymentConfig getPaymentConfig() {
		return paymentConfig;
	}

	public IGPaymentSession getPaymentSession() {
		return paymentSession;
	}

	public IGPurchaseConfirmator<O> getPurchaseConfirmator() {
		return purchaseConfirmator;
	}

	@Override
	public void setExecutorDelegate(final IGPurchaseExecutorDelegate executorDelegate) {
		this.executorDelegate = executorDelegate;
	}

	@Override
	public void setPaymentConfig(final IGPaymentConfig paymentConfig) {
		this.paymentConfig = paymentConfig;
	}

	@Override
	public void setPaymentSession(final IGPaymentSession paymentSession) {
		this.paymentSession = paymentSession;
	}


	@Override
	public void setPurchaseConfirmator(final IGPurchaseConfirmator purchaseConfirmator) {
		this.purchaseConfirmator = purchaseConfirmator;
	}
}
