/*
 * Base for purchase confirmators that only stores the receipt string passed to setReceipt, so
 * subclasses can read it back through getReceipt.
 */
package com.soldelin.androidpayment.generic;

import com.soldelin.androidpayment.IGContext;
import com.soldelin.androidpayment.IGPurchaseConfirmator;

public abstract class APurchaseConfirmator<O extends IGContext> implements
		IGPurchaseConfirmator<O> {
	private String receipt;

	public String getReceipt() {
		return receipt;
	}

	@Override
	public void setReceipt(final String receipt) {
		this.receipt = receipt;
	}


}
