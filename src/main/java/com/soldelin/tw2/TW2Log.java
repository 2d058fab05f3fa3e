package com.soldelin.tw2;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.soldelin.androidpayment.IGPaymentLog;
import com.soldelin.tw2.network.RawMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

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

	private static final String CRASH_REPORT_FILE = "crash-report.txt";

	/**
	 * Logs every uncaught exception and keeps its report for the next run before the handler that
	 * was set before takes it. Installs itself once, however often it is called.
	 */
	public static void setupLogSendingOnException(Application application) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		if (previous instanceof CrashLogger) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashLogger(previous, new File(application.getFilesDir(), CRASH_REPORT_FILE)));
	}

	/**
	 * The report of the crash that ended the last run, or null; it is given once.
	 */
	public static String takeCrashReport(Context context) {
		File file = new File(context.getFilesDir(), CRASH_REPORT_FILE);
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e(TAG, "Cannot read the crash report", e);
			return null;
		} finally {
			file.delete();
		}
	}

	private static final class CrashLogger implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;
		private final File report;

		CrashLogger(Thread.UncaughtExceptionHandler previous, File report) {
			this.previous = previous;
			this.report = report;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
			try {
				PrintStream out = new PrintStream(new FileOutputStream(report), true, "UTF-8");
				out.println("Thread " + thread.getName());
				throwable.printStackTrace(out);
				out.close();
			} catch (IOException e) {
				e(TAG, "Cannot keep the crash report", e);
			}
			if (previous != null) {
				previous.uncaughtException(thread, throwable);
			}
		}
	}
}
