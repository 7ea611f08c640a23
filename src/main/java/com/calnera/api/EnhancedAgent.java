/*
 * Static entry point for the analytics agent, with state shared in class fields. init loads the
 * app key, app secret and an optional channel into AgentSettings, then initialises AgentSettings
 * and the crash handler. Later calls pass click events and pause/resume to one shared SessionStats
 * tracker. checkUpdate and runConfigTask start background tasks. Every public method except the
 * two onClickEvent overloads catches and discards exceptions, so failures inside them never reach
 * the caller.
 */
package com.calnera.api;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.calnera.api.config.AgentSettings;
import com.calnera.api.stat.EoeCrashHandler;
import com.calnera.api.stat.IUncaughtExceptionHandler;
import com.calnera.api.stat.SessionStats;
import com.calnera.api.task.AgentCallback;
import com.calnera.api.task.InitTask;
import com.calnera.api.task.UpdateTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EnhancedAgent {

	private static Context appContext;

	private static SessionStats tracker = new SessionStats();

	private static EoeCrashHandler crashHandler = new EoeCrashHandler();

	private static boolean initialized = false;

	/**
	 * Holds the result of loadAppConfig from the first init call and stays false until then.
	 */
	public static boolean configValid = false;

	private static String TAG = "EnhancedAgent";

	public static void runConfigTask(Context context, AgentCallback callback) {
		try {
			InitTask initTask = new InitTask(context, callback);
			initTask.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false when the key or secret is empty, or when anything throws. The key is stored
	 * before the secret is checked, so a missing secret still leaves the key set. A missing or
	 * unreadable channel file does not affect the result.
	 */
	public static boolean loadAppConfig(Context context) {
		boolean valid = true;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				String key = appInfo.metaData.getString("EOE_APP_KEY");
				String secret = appInfo.metaData.getString("EOE_APP_SECRET");
				if (TextUtils.isEmpty(key.trim())) {
					Log.d(TAG, "Could not find EOE_APP_KEY meta-data from AndroidManifest.xml.");
					return false;
				}
				AgentSettings.setAppKey(key.trim().toLowerCase());
				if (TextUtils.isEmpty(secret)) {
					Log.d(TAG, "Could not find EOE_APP_SCECRET meta-data from AndroidManifest.xml.");
					return false;
				}
				AgentSettings.setAppSecret(secret.trim().toLowerCase());

				// The channel is read from an ini file packed inside the installed APK.
				ZipFile zipfile = null;
				try {
					// A context that is not a ContextWrapper fails this cast, and the outer catch
					// then makes the method return false.
					zipfile = new ZipFile(((ContextWrapper) context).getPackageResourcePath());
					ZipEntry zipEntry = zipfile.getEntry("META-INF/eoe/eoe.ini");
					if (zipEntry != null) {
						InputStream in = zipfile.getInputStream(zipEntry);
						InputStreamReader inputStreamReader = new InputStreamReader(in);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						String channel = "";
						String line;
						while ((line = bufferedReader.readLine()) != null) {
							try {
								// Only the second colon-separated field is kept, so
								// "EOE_CHANNEL:a:b" gives "a". "EOE_CHANNEL:" splits to one
								// element, and the failing index is logged. A later matching line
								// overrides an earlier one.
								if ("EOE_CHANNEL".equals(line.split(":")[0])) {
									channel = line.split(":")[1];
								}
							} catch (Exception e) {
								Log.d(TAG, "EOE_CHANNEL do not conform to the standards");
							}
						}
						// An empty channel leaves any channel already held by AgentSettings
						// unchanged.
						if (!TextUtils.isEmpty(channel)) {
							AgentSettings.setChannel(channel.trim());
						}
					} else {
						Log.d(TAG, "not find META-INF/eoe/eoe.ini.");
					}
				} catch (IOException e) {
				} finally {
					// Closing the zip closes the stream and readers opened on it.
					if (zipfile != null) {
						try {
							zipfile.close();
						} catch (IOException e) {
						}
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "ApplicationInfo init error.");
			valid = false;
		}
		return valid;
	}

	public static void checkUpdate(Context context) {
		try {
			appContext = context;
			UpdateTask task = new UpdateTask(context);
			task.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * The body runs only on the first call. The flag is set after the try, so a call that throws
	 * is never retried. Config is loaded before AgentSettings and the crash handler are
	 * initialised.
	 */
	public static void init(Context context) {
		try {
			if (!initialized) {
				appContext = context;
				configValid = loadAppConfig(appContext);
				AgentSettings.init(context);
				crashHandler.init(appContext);
			}
		} catch (Exception e) {
		}
		initialized = true;
	}

	/**
	 * Tag "L" marks a label-only event and "O" an event with an extra object name.
	 * StatStore.loadEvents reads back the fields that match these tags.
	 */
	public static void onClickEvent(Context context, String labelidString) {
		tracker.onEvent(context, labelidString, null, "L");
	}

	public static void onClickEvent(Context context, String labelidString, String optional) {
		tracker.onEvent(context, labelidString, optional, "O");
	}

	public static void onPause(Context context) {
		try {
			tracker.onPause(context);
		} catch (Exception e) {
		}
	}

	public static void onResume(Context context) {
		try {
			tracker.onResume(context);
		} catch (Exception e) {
		}
	}

	public static void registerForCrashHandler(IUncaughtExceptionHandler crashhandler) {
		try {
			crashHandler.register(crashhandler);
		} catch (Exception e) {
		}
	}
}
