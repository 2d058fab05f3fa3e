package com.soldelin.tw2;

import android.app.Application;
import android.util.Log;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.tw2.network.RawMessage;

/**
 * The game's log. Messages without a tag go out under {@link #TAG}.
 */
public final class TW2Log {

	public static final String TAG = "TW2";

	private TW2Log() {
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String msg, Throwable throwable) {
		e(TAG, msg, throwable);
	}

	public static void e(String tag, String msg, Throwable throwable) {
		Log.e(tag, String.valueOf(msg), throwable);
	}

	/**
	 * Sends the payment library's log to this log.
	 */
	public static void setupPaymentModuleLogger() {
		IGPaymentLog.setPaymentLogDelegate(new IGPaymentLog.IGPaymentLogDelegate() {
			@Override
			public void d(String tag, String msg) {
				TW2Log.d(tag, msg);
			}

			@Override
			public void i(String tag, String msg) {
				TW2Log.i(tag, msg);
			}

			@Override
			public void e(String tag, String msg) {
				TW2Log.e(tag, msg);
			}

			@Override
			public void e(String tag, String msg, Throwable throwable) {
				TW2Log.e(tag, msg, throwable);
			}
		});
	}

	/**
	 * Reports a notable event (a new installation, a wrong certificate) to the crash log.
	 */
	public static void captureMessage(String msg) {
		Log.w(TAG, "captured: " + msg);
	}

	/**
	 * Logs the type of each message that the server sent, once it has been handled.
	 */
	public static void logServerMessage(RawMessage message) {
		d(TAG, "Server message handled: " + message.getType());
	}

	/**
	 * Logs every uncaught exception before the handler that was set before takes it. Installs
	 * itself once, however often it is called.
	 */
	public static void setupLogSendingOnException(Application application) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashLogger) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous));
	}

	private static final class CrashLogger implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashLogger(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
