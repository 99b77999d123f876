package com.teltetec.pamm_library.sos;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lionkwon.kwonutils.log.Logger;

/**
 * Told by FTP_FileSend_SOS after each upload: "is_upload" false when the FTP connection or login
 * failed, "value" after each run. It logs what it was told and stops.
 */
public class ServiceManager extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.hasExtra("is_upload")) {
				Logger.error("SOS 업로드 : " + intent.getBooleanExtra("is_upload", true));
			}
			if (intent.hasExtra("value")) {
				Logger.error("SOS 업로드 종료 : " + intent.getStringExtra("value"));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
