/*
 * Installs itself as the process's default uncaught exception handler. On a crash it stores an
 * exception StatRecord in StatStore with the stack trace, the cause, and device and app details.
 * Then it calls the app's handler set through register, and after that the handler that was the
 * default before init.
 */
package com.calnera.api.stat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calnera.api.Constants;
import com.calnera.api.StatStore;
import com.calnera.api.util.SdkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Stores an uncaught exception as an exception row of stat_infos, then calls the app's registered
 * handler and the handler that was installed before.
 */
public class EoeCrashHandler implements Thread.UncaughtExceptionHandler, Constants {

	private Context context;

	private Thread.UncaughtExceptionHandler previous;

	private IUncaughtExceptionHandler registered;

	public void init(Context context) {
		this.context = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this handler is already installed keeps a second init from making previous
		// point at this handler, which would make it call itself without end.
		if (current != this) {
			previous = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void register(IUncaughtExceptionHandler handler) {
		registered = handler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			// A failure while storing is only logged, so the app's handler and the earlier handler
			// still run.
			saveException(throwable);
		} catch (Exception e) {
			Log.e(LOG_TAG, "could not store the exception", e);
		}
		if (registered != null) {
			registered.uncaughtException(thread, throwable);
		}
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}

	private void saveException(Throwable throwable) throws Exception {
		StringWriter stack = new StringWriter();
		throwable.printStackTrace(new PrintWriter(stack));
		// The cause is the direct cause when there is one, else the exception itself. For example,
		// RuntimeException("boom") caused by IllegalStateException("root") stores
		// "java.lang.IllegalStateException: root" followed by a newline.
		Throwable cause = throwable.getCause() != null ? throwable.getCause() : throwable;
		StatRecord record = new StatRecord();
		record.setCategory(TYPE_EXCEPTION);
		record.setTime(String.valueOf(System.currentTimeMillis()));
		record.setStackTrace(stack.toString());
		record.setCause(cause + "\n");
		record.setBoard(Build.BOARD);
		record.setSdkVersion(Build.VERSION.SDK);
		record.setRelease(Build.VERSION.RELEASE);
		record.setVersionCode(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
		record.setLocale(Locale.getDefault().toString());
		record.setUniqueCode(SdkUtils.getUniqueCode(context));
		record.setPackageName(context.getPackageName());
		record.setFormattedTime(SdkUtils.formatNow(FORMAT_DETAIL_DATE));
		StatStore store = new StatStore(context);
		// The store is closed even when open or insert throws.
		try {
			store.open();
			store.insertStat(record);
		} finally {
			store.close();
		}
	}
}
