/*
 * Writes two boolean flags into the private preferences file named by PREFERENCES. Both setters go
 * through putBoolean, and nothing in the class reads the flags back.
 */
package com.elredex.videotube.downloader.away.hd.utility;

import android.content.Context;

/**
 * The app's flags, kept in its SharedPreferences.
 */
public class FastSettingManager {
	private static final String PREFERENCES = "fast_settings";
	private static final String KEY_FIRST_TIME = "first_time";
	private static final String KEY_ONLINE = "online";

	public static void setFirstTime(Context context, boolean firstTime) {
		putBoolean(context, KEY_FIRST_TIME, firstTime);
	}

	public static void setOnline(Context context, boolean online) {
		putBoolean(context, KEY_ONLINE, online);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// a read right after sees the new value.
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
	}
}
