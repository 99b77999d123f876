/*
 * Stand-in for the kwonutils utility library (not served by any registry): one preferences file
 * for the app, whatever mode is asked for; a missing string reads "".
 */
package com.lionkwon.kwonutils.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
	static final String FILE = "kwonutils_preference";
	final SharedPreferences prefs;

	SharedPreference(Context context) {
		prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static SharedPreference getInstance(Context context) {
		return new SharedPreference(context);
	}

	public static SharedPreference getInstance(Context context, int mode) {
		return new SharedPreference(context);
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
