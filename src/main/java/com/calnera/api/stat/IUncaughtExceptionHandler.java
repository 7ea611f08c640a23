package com.calnera.api.stat;

/**
 * The app's own handler, called by EoeCrashHandler after an uncaught exception is stored.
 */
public interface IUncaughtExceptionHandler {

	/**
	 * Called on the crashing thread, before the previously installed handler.
	 */
	void uncaughtException(Thread thread, Throwable throwable);
}
