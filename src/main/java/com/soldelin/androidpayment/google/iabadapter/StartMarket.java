/*
 * An Activity that hosts one purchase flow. On creation it takes the current payment module and
 * asks the module's purchase executor to start purchasing with this activity. It finishes at once
 * if there is no executor, if a purchase is already in progress, if starting fails, or if any
 * exception is thrown. Activity results are offered to the module's actor builder first, and the
 * activity finishes when the builder handles one. On destruction it notifies an executor whose
 * purchase is still in progress before finishing.
 */
package com.soldelin.androidpayment.google.iabadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.androidpayment.IGPaymentModule;
import com.soldelin.androidpayment.IGPurchaseExecutor;

public class StartMarket extends Activity {
    private IGPaymentModule paymentModule;

    /**
     * Needs paymentModule to be set first, because getPurchaseExecutor reads it; onCreate does
     * that just before calling this.
     */
    public void create() {
        try {

            IGPurchaseExecutor purchaseExecutor = getPurchaseExecutor();
            if (purchaseExecutor == null) {
                IGPaymentLog.e("StartMarket.activity", "Start market activity is being started without a purchase to process");
                finish();
            } else {
                if (purchaseExecutor.isPurchaseInProgress()) {
                    IGPaymentLog.e("StartMarket.activity", "Start market activity even if a purchase is already in progress");
                    finish();
                } else if (!purchaseExecutor.startPurchasing(this)) {
                    finish();
                }
            }
        } catch (Exception e) {
            IGPaymentLog.e("StartMarket.activity", "Start market activity exited due to a unknown reason");
            finish();
        }
    }

    public void destroy() {
        try {
            // Each getPurchaseExecutor call walks module, actor builder and executor again; the
            // check protects only the executor call in this statement.
            if (getPurchaseExecutor() != null && getPurchaseExecutor().isPurchaseInProgress()) {
                getPurchaseExecutor().onPurchaseActivityDestroy();
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IGPaymentModule getPaymentModule() {
        return paymentModule;
    }

    /**
     * Returns null when any link in module, actor builder, executor is null, so callers need only
     * one null check.
     */
    public IGPurchaseExecutor getPurchaseExecutor() {
        if (paymentModule != null && paymentModule.getActorBuilder() != null && paymentModule.getActorBuilder().getPurchaseExecutor() != null) {
            return paymentModule.getActorBuilder().getPurchaseExecutor();
        } else {
            return null;
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // No null check is made here, so a module and actor builder must be present when a result
        // arrives.
        if (!paymentModule.getActorBuilder().handleActivityResult(requestCode, resultCode, data)) {

            // Results the actor builder does not handle go to the default Activity handling, and
            // the activity stays open.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            IGPaymentLog.d("StartMarket.activity", "Purchase successfully handled.");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before create() runs, since the executor lookup depends on it.
        this.setPaymentModule(IGPaymentModule.getModule());

        create();
    }

    @Override
    protected void onDestroy() {
        // The executor is notified before the framework tears down the activity.
        destroy();
        super.onDestroy();
    }

    public void setPaymentModule(IGPaymentModule paymentModule) {
        this.paymentModule = paymentModule;
    }
}
