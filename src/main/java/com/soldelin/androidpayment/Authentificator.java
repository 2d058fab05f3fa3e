/*
 * Reports authentication as done without any check: authenticate() calls the stored delegate back
 * synchronously, passing this instance, and createCopyWith builds a new instance from its
 * arguments, ignoring this one's fields.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

public class Authentificator {

    private Activity activity;
    private AuthentificationDelegate delegate;

    public Authentificator() {
    }

    public Authentificator(Activity activity, AuthentificationDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    /**
     * After the no-argument constructor the delegate is null, so this throws NullPointerException.
     */
    public void authenticate() {
        delegate.didAuthentificate(this);
    }

    public Authentificator createCopyWith(Activity activity, AuthentificationDelegate delegate) {
        return new Authentificator(activity, delegate);
    }

    public Activity getActivity() {
        return activity;
    }

    public AuthentificationDelegate getDelegate() {
        return delegate;
    }
}
