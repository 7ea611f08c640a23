package com.calnera.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnera.api.Constants;
import com.calnera.api.stat.SessionStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Small helpers shared by the statistics code.
 */
public class SdkUtils implements Constants {

	public static String formatNow(String pattern) {
		// A new SimpleDateFormat for every call, since one instance must not be shared between
		// threads; default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * A random code made on first use and kept in the "sdk_shared" preferences, so every later
	 * call on the device returns the same one.
	 */
	public static synchronized String getUniqueCode(Context context) {
		SharedPreferences preferences = SessionStats.getPreferences(context);
		// Under the lock, so two first calls cannot each make and store a different code.
		String code = preferences.getString(STAT_INFOS_KEY_UNIQUELY_CODE, null);
		if (code == null) {
			// 32 hex characters: the UUID without its dashes.
			code = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString(STAT_INFOS_KEY_UNIQUELY_CODE, code).commit();
		}
		return code;
	}

	/**
	 * The day's mark (yyyyMMdd): usage data is sent once a day, SEND_USE_UN_LING_CYCLE.
	 */
	public static String currentUseMark() {
		return formatNow(FORMAT_STR_DATA);
	}
}
