/*
 * Provides one static factory entry point that takes a payment configuration and an activity and
 * returns an IGPaymentActorBuilder-typed reference.
 */
package com.soldelin.androidpayment.amazon;

import android.app.Activity;

import com.soldelin.androidpayment.IGPaymentActorBuilder;
import com.soldelin.androidpayment.IGPaymentConfig;

/**
 * The Class IGAmazonActorBuilder.
 */
public final class IGAmazonActorBuilder {

    public static IGPaymentActorBuilder defaultInstance(IGPaymentConfig config, Activity paymentActivity) {
        return null;
    }
}
