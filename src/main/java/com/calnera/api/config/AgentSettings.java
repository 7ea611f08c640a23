package com.calnera.api.config;

import android.content.Context;

import com.calnera.api.util.RunInfoStore;

/**
 * The app's settings as EnhancedAgent read them; static, so one configuration serves the whole
 * process.
 */
public class AgentSettings {

	/**
	 * Null until set; EnhancedAgent.init stores the key trimmed and lower-cased, e.g. " MyKey " as
	 * "mykey".
	 */
	private static String appKey;

	private static String appSecret;

	private static String channel;

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppSecret(String secret) {
		appSecret = secret;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static void setChannel(String name) {
		channel = name;
	}

	public static String getChannel() {
		return channel;
	}

	/**
	 * Called once a process, from EnhancedAgent.init: counts the app's new run.
	 */
	public static void init(Context context) {
		// Every call counts one run, so a second call in the same process counts twice.
		RunInfoStore.startRun(context);
	}
}
