/*
 * Wraps shared preferences in typed save, read and remove helpers. The typed helpers all work on
 * one named file opened in multi-process mode, while the string list helpers store a JSON array in
 * the default preferences instead, so a key saved through one group can't be read through the
 * other. Each write commits synchronously before returning.
 */
package com.teltetec.pamm_library.sos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class sharedpreferences_set {
	String tag = "ping";

	public void savePreferences_String(Context context, String key,
			String value) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes before returning; its success flag is ignored.
		editor.commit();
	}

	public void savePreferences_Int(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void savePreferences_Boolean(Context context, String key,
			boolean value) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void savePreferences_Float(Context context, String key, float value) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		Log.e(tag, "value:" + value);
		editor.putFloat(key, value);
		editor.commit();
	}

	public String getPreferences_String(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		// Missing keys give fixed defaults: empty string here, 0 for int, false for boolean and
		// 0.0f for float, which callers can't tell apart from stored values.
		String value = pref.getString(key, "");
		return value;
	}

	public int getPreferences_Int(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		int value = pref.getInt(key, 0);
		return value;
	}

	public boolean getPreferences_Boolean(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		boolean value = pref.getBoolean(key, false);
		return value;
	}

	public float getPreferences_float(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		float value = pref.getFloat(key, 0.0f);
		return value;
	}

	public void removePreferences(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(key);
		editor.commit();
	}

	public void removeAllPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences("pref",
				Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = pref.edit();
		// Clears only the named file, not the default preferences used by the list helpers.
		editor.clear();
		editor.commit();
	}

	// Stores the list as a JSON array string in the default preferences
	public void setStringArrayPref(Context context, String key,
			ArrayList<String> values) {
		Log.e(tag, "setStringArrayPref");
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		// For example ["a", "b"] becomes the text ["a","b"].
		JSONArray a = new JSONArray();
		for (int i = 0; i < values.size(); i++) {
			a.put(values.get(i));
		}
		// An empty list stores null, which the editor treats as removing the key;
		// getStringArrayPref then returns an empty list.
		if (!values.isEmpty()) {
			editor.putString(key, a.toString());
		} else {
			editor.putString(key, null);
		}
		editor.commit();
	}

	public ArrayList<String> getStringArrayPref(Context context, String key) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Null when the key is absent, which skips parsing and returns an empty list.
		String json = prefs.getString(key, null);
		ArrayList<String> urls = new ArrayList<String>();
		try {
			if (json != null) {
				JSONArray a = new JSONArray(json);
				for (int i = 0; i < a.length(); i++) {
					String url = a.optString(i);
					urls.add(url);
				}
				return urls;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return urls;
	}
}
