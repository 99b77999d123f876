/*
 * Reads the SOS recording and SMS settings from the default shared preferences, the store that the
 * settings screen's keys write to, and turns stored list labels into numbers. Each getter opens
 * the store on every call, so it sees the latest saved value, and the context given to the
 * constructor must stay usable for those reads.
 */
package com.teltetec.pamm_library.sos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class Setting_Value {
	String tag = "sos_test";
	Context mcontext;

	public Setting_Value(Context context) {
		mcontext = context;

	}

	public String RecipientSms() {
		String strRecipientSms;

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);

		// Empty string when no recipient has been saved.
		strRecipientSms = Share.getString("recipient_SMS", "");

		return strRecipientSms;
	}

	public int Record_Time() {
		String RecordTime;
		int time = 1000;
		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		RecordTime = Share.getString("Movie_Time", "");

		// Only the three exact labels map to milliseconds; a missing or other label leaves 1000.
		if (RecordTime.equals("10초")) {
			time = 10000;
		} else if (RecordTime.equals("20초")) {
			time = 20000;
		} else if (RecordTime.equals("30초")) {
			time = 30000;
		}

		return time;
	}

	public int Record_Interval() {
		String RecordInterval;
		int time = 10;
		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		RecordInterval = Share.getString("Movie_Interval", "");

		// The three matched labels give 10000, 30000 or 60000; anything else keeps the starting
		// 10.
		if (RecordInterval.equals("10초")) {
			time = 10000;
		} else if (RecordInterval.equals("30초")) {
			time = 30000;
		} else if (RecordInterval.equals("1분")) {
			time = 60000;
		}

		return time;
	}

	// Returns 1, 2 or 3 for the stored resolution, 0 if none matches
	public int Record_Resolution() {
		String RecordResolution;
		int Resolution = 0;
		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		RecordResolution = Share.getString("Movie_Resolution", "");

		Log.i(tag, "setting RecordResolution() :" + RecordResolution);

		if (RecordResolution.equals("176*144")) {
			Resolution = 1;
		} else if (RecordResolution.equals("640*480")) {
			Resolution = 2;
		} else if (RecordResolution.equals("1280*720")) {
			Resolution = 3;
		}

		return Resolution;
	}

	public boolean Check_SMS() {
		boolean CheckSMS;

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		// Unset means enabled, the same default the settings screen reads for this key.
		CheckSMS = Share.getBoolean("setting_sms", true);

		return CheckSMS;
	}

	public String getPassword() {
		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		// Read from the key that the settings screen's password field edits; empty when never set.
		return Share.getString("Recode_Password", "");

	}
}
