/*
 * Base for AsyncTasks that take String parameters and return a String. While progress is true,
 * onPreExecute shows an indeterminate progress dialog that the user cannot cancel, and
 * onPostExecute dismisses it.
 */
package com.teltetec.pamm_library.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Base task; with setProgress(true) a progress dialog shows while it runs.
 */
public abstract class DefaultTask extends AsyncTask<String, Void, String> {
	protected Context context;
	boolean progress = true;
	ProgressDialog dialog;

	public DefaultTask(Context context) {
		this.context = context;
	}

	/**
	 * This takes effect only when called before execute, because onPreExecute reads the flag.
	 */
	public void setProgress(boolean progress) {
		this.progress = progress;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (progress) {
			dialog = ProgressDialog.show(context, "", "잠시만 기다려 주세요.", true, false);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
