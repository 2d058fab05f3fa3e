/*
 * Holds an activity and a delegate for checking whether a store is installed, and reports the
 * answer through the delegate.
 */
package com.soldelin.androidpayment;

import android.app.Activity;

public class StoreInstaller {

    private Activity activity;
    private Delegate delegate;

    public StoreInstaller() {

    }

    public StoreInstaller(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void checkInstallation() {
        // Reports success with true on every call, directly within the call;
        // onCheckInstallationFailed is never called from this class.
        this.delegate.onCheckInstallationSucceed(true);
    }

    public StoreInstaller createCopyWith(Activity activity, Delegate delegate) {
        return new StoreInstaller(activity, delegate);
    }

    public Activity getActivity() {
        return activity;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public void install() {

    }

    public interface Delegate {
        void onCheckInstallationFailed();
        void onCheckInstallationSucceed(boolean isInstalled);
    }
}
