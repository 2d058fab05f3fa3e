/*
 * Serves as the console object that the scripts see; only log writes anything, as a debug line,
 * while info and warn discard their message.
 */
package com.soldelin.tw2.services;

import com.soldelin.tw2.TW2Log;

public class JavaScriptConsole {

    private static final String TAG = JavaScriptConsole.class.getSimpleName(); //$NON-NLS-1$

    public void log(final String m) {
        TW2Log.d(TAG, "JavaScript WARN: " + m); //$NON-NLS-1$
    }

    public void info(final String m) {
    }

    public void warn(final String m) {
    }

}
