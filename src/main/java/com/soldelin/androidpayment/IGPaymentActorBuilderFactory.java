/*
 * Picks the actor builder for a payment provider; only GooglePlay is supported here.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

import com.soldelin.androidpayment.google.IGGooglePlayActorBuilder;

public class IGPaymentActorBuilderFactory {

    public IGPrototypeActorBuilder createActorBuilderWithProvider(IGPaymentConfig.ConfigPaymentProvider provider, Activity activity, IGPaymentConfig config) {
        if (provider == IGPaymentConfig.ConfigPaymentProvider.GooglePlay) {
            return new IGGooglePlayActorBuilder(activity, config);
        }
        // Any other provider ends here. A null provider throws NullPointerException on
        // getAlternateName() instead.
        throw new UnsupportedOperationException("The google jar does not support " + provider.getAlternateName());
    }
}
