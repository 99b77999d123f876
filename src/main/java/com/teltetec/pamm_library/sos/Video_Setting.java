/*
 * Shows the SOS settings screen from a preference resource and keeps the summaries of the
 * recording time, interval, resolution and password entries showing their values. onCreate
 * inflates the resource first, then the init methods look up preferences by key, and all but the
 * SMS checkbox register this activity as click and change listener, so each key must exist in the
 * resource or the lookup returns null. Clicking the recipient entry attaches an intent so the
 * framework opens the recipient list. Leaving with back hands result code 1004 to the caller.
 */
package com.teltetec.pamm_library.sos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.teltetec.pamm_library.R;

public class Video_Setting extends PreferenceActivity implements
		Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

	String tag = "sos_test";
	Context context;
	Preference Receive_SMS;
	EditTextPreference Password;
	ListPreference Recording_Time;
	ListPreference Recording_Interval;
	ListPreference Recording_Resolution;
	CheckBoxPreference Check_SendSms;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the findPreference lookups below, which find nothing until the resource
		// is loaded.
		addPreferencesFromResource(R.layout.sos_setting_preference);
		context = this;

		ReceiveSMS_init(context);
		RecordTime_init(context);
		RecordInterval_init(context);
		RecordResolution_init(context);
		CheckSendSms_init(context);
		Password_init(context);
	}

	@Override
	public void onBackPressed() {
		// Set before super so the result is in place when the activity finishes.
		setResult(1004);
		super.onBackPressed();
	}

	public void Password_init(Context context) {
		Password = (EditTextPreference) findPreference("Recode_Password");
		Password.setOnPreferenceChangeListener(this);
		Password.setOnPreferenceClickListener(this);
	}

	public void ReceiveSMS_init(Context context) {
		Receive_SMS = findPreference("recipient_SMSList");
		Receive_SMS.setOnPreferenceChangeListener(this);
		Receive_SMS.setOnPreferenceClickListener(this);
	}

	public void RecordTime_init(Context context) {
		Recording_Time = (ListPreference) findPreference("Movie_Time");
		Recording_Time.setOnPreferenceChangeListener(this);
		Recording_Time.setOnPreferenceClickListener(this);

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(context);
		String RecordTime = Share.getString("Movie_Time", "");

		Log.d(tag, "onCreate :" + RecordTime);
		// Shows the saved label as the summary at start; empty until a value is saved.
		Recording_Time.setSummary(RecordTime);

	}

	public void RecordInterval_init(Context context) {
		Recording_Interval = (ListPreference) findPreference("Movie_Interval");
		Recording_Interval.setOnPreferenceChangeListener(this);
		Recording_Interval.setOnPreferenceClickListener(this);

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(context);
		String RecordInterval = Share.getString("Movie_Interval", "");

		Log.d(tag, "onCreate :" + RecordInterval);
		Recording_Interval.setSummary(RecordInterval);
	}

	public void RecordResolution_init(Context context) {
		Recording_Resolution = (ListPreference) findPreference("Movie_Resolution");
		Recording_Resolution.setOnPreferenceChangeListener(this);
		Recording_Resolution.setOnPreferenceClickListener(this);

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(context);
		String RecordResolution = Share.getString("Movie_Resolution", "");

		Log.d(tag, "onCreate :" + RecordResolution);
		Recording_Resolution.setSummary(RecordResolution);
	}

	public void CheckSendSms_init(Context context) {
		Check_SendSms = (CheckBoxPreference) findPreference("setting_sms");

		SharedPreferences Share = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean CheckSendSms = Share.getBoolean("setting_sms", true);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("recipient_SMSList")) {
			Log.e(tag, "recipient_SMSList");
			// Setting the intent and then returning false lets the framework's default click
			// handling start the recipient list activity on this same click.
			Intent intent = new Intent(this, Recipient_SMS_List.class);
			Receive_SMS.setIntent(intent);
		} else if (preference == Recording_Time) {
			Log.d(tag, "Movie_Time onPreferenceClick");

		} else if (preference == Recording_Interval) {
			Log.d(tag, "Movie_Time onPreferenceClick");

		} else if (preference == Recording_Resolution) {
			Log.d(tag, "Movie_Time onPreferenceClick");

		}
		// False leaves the click to the framework, which launches any intent set on the
		// preference.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		boolean bResult = false;
		if (preference.getKey().equals("Movie_Time")) {
			// True lets the preference save the new value; the summary is set to the same value so
			// the two match.
			bResult = true;
			Log.d(tag, "Movie_Time onPreferenceChange");
			Recording_Time.setSummary(newValue.toString());

		} else if (preference.getKey().equals("Movie_Interval")) {
			bResult = true;
			Log.d(tag, "Recording_Interval onPreferenceChange");
			Recording_Interval.setSummary(newValue.toString());
		} else if (preference.getKey().equals("Movie_Resolution")) {

			bResult = true;
			Log.d(tag, "Recording_Interval onPreferenceChange");
			Recording_Resolution.setSummary(newValue.toString());

		} else if (preference.getKey().equals("Recode_Password")) {
			bResult = true;
			Log.d(tag, "Recode_Password onPreferenceChange");
			Password.setSummary(newValue.toString());

		}

		// Stays false for other keys, such as the recipient entry, so their change is rejected and
		// not saved.
		return bResult;
	}
}
