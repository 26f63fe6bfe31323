/*
 * Reads and writes booleans and ints in the app's private "skiinggo" preferences through
 * GameView's static context, so every call needs GameView.onCreate to have set that context first.
 * Each save commits before returning, so a value is on disk when the method ends. d logs the
 * string form of any value, and a null value logs as "null".
 */
package org.brasatro.skiinggo;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The app's stored settings and progress, kept in its own SharedPreferences across launches, and
 * its debug log.
 */
public class F {
	private static SharedPreferences preferences() {
		return GameView.context.getSharedPreferences("skiinggo", Context.MODE_PRIVATE);
	}

	public static void savePre(String key, boolean value) {
		preferences().edit().putBoolean(key, value).commit();
	}

	public static void savePre(String key, int value) {
		preferences().edit().putInt(key, value).commit();
	}

	public static boolean getValue(String key, boolean defaultValue) {
		return preferences().getBoolean(key, defaultValue);
	}

	public static int getValue(String key, int defaultValue) {
		return preferences().getInt(key, defaultValue);
	}

	public static void d(String tag, Object value) {
		Log.d(tag, String.valueOf(value));
	}
}
