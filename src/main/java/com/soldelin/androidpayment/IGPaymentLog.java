/*
 * Routes every log call through static state that all callers share. A Debug or Info call first
 * checks the level, then goes to the host's delegate if one is set, else to android.util.Log.
 * Level and delegate can be swapped at any time, and each call sees the values current at that
 * moment.
 */
package com.soldelin.androidpayment;

import android.util.Log;

/**
 * The library's log. It goes to the delegate that the host sets, or to android.util.Log while
 * there is none. Messages below the level are dropped.
 */
public final class IGPaymentLog {

    /**
     * Declaration order sets severity, and logs() compares by it; reordering the constants changes
     * what is filtered.
     */
    public enum Level {
        Debug,
        Info,
        Error
    }

    public interface IGPaymentLogDelegate {
        void d(String tag, String msg);

        void i(String tag, String msg);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable throwable);
    }

    /**
     * Debug is the lowest level, so until setLogLevel is called every message is logged.
     */
    private static Level logLevel = Level.Debug;
    private static IGPaymentLogDelegate delegate;

    private IGPaymentLog() {
    }

    public static void setLogLevel(Level level) {
        logLevel = level;
    }

    public static void setPaymentLogDelegate(IGPaymentLogDelegate logDelegate) {
        delegate = logDelegate;
    }

    /**
     * Compares ordinals. With logLevel Info, logs(Debug) compares 0 against 1 and is false, while
     * logs(Info) compares 1 against 1 and is true.
     */
    private static boolean logs(Level level) {
        return level.compareTo(logLevel) >= 0;
    }

    public static void d(String tag, String msg) {
        if (!logs(Level.Debug)) {
            return;
        }
        if (delegate != null) {
            delegate.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!logs(Level.Info)) {
            return;
        }
        if (delegate != null) {
            delegate.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    /**
     * Error calls skip the level check; Error is the top level, so the check would pass at any
     * setting anyway.
     */
    public static void e(String tag, String msg) {
        if (delegate != null) {
            delegate.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (delegate != null) {
            delegate.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg, throwable);
        }
    }
}
