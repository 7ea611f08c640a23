package com.calnera.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnera.api.stat.SessionStats;

/**
 * Keeps the RunInfo in the "sdk_shared" preferences.
 */
public class RunInfoStore {

	private static final String KEY_CURRENT_TIME = "currenttime";
	private static final String KEY_RUN_COUNT = "runcount";
	private static final String KEY_TOTAL_RUN_TIME = "totalruntime";

	/**
	 * Reads the run record from the given preferences, or from the SDK's own when null.
	 */
	public static RunInfo read(Context context, SharedPreferences preferences) {
		if (preferences == null) {
			preferences = SessionStats.getPreferences(context);
		}
		RunInfo info = new RunInfo();
		// Defaults when nothing is stored: currentTime "0", runCount 0, totalRunTime 0.
		info.currentTime = preferences.getString(KEY_CURRENT_TIME, "0");
		info.runCount = preferences.getInt(KEY_RUN_COUNT, 0);
		info.totalRunTime = preferences.getLong(KEY_TOTAL_RUN_TIME, 0L);
		return info;
	}

	/**
	 * Counts a new run of the app, starting now.
	 */
	public static synchronized void startRun(Context context) {
		// Read and write under one lock, so two calls cannot both read the same count and lose a
		// run.
		RunInfo info = read(context, null);
		SessionStats.getPreferences(context).edit().putInt(KEY_RUN_COUNT, info.runCount + 1)
				.putString(KEY_CURRENT_TIME, String.valueOf(System.currentTimeMillis())).commit();
	}

	public static synchronized void addRunTime(Context context, long time) {
		// Adds to the stored total, e.g. 1500 on top of 3000 gives 4500.
		RunInfo info = read(context, null);
		SessionStats.getPreferences(context).edit().putLong(KEY_TOTAL_RUN_TIME, info.totalRunTime + time).commit();
	}
}
