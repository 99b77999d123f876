/*
 * Polls a server on a repeating alarm while the "polling" preference is on. The first broadcast in
 * a process only schedules an alarm that delivers back to this same receiver. Later broadcasts
 * restore the device-id cookie if needed, may run LogSaveTask, adjust the alarm period, and run
 * MessageCheckTask with the shop and device ids. State lives in GlobalVariable statics and in
 * AlarmTimer, so it lasts only as long as the process. With the screen on, the period is 10 s in
 * foreground states, 20 s when paused or stopped, and 60 s otherwise; with the screen off, it is
 * 60, 90 or 120 s.
 */
package com.teltetec.pamm_library;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.webkit.CookieManager;

import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.asynctask.LogSaveTask;
import com.teltetec.pamm_library.asynctask.MessageCheckTask;

public class Comm extends BroadcastReceiver {

	GlobalVariable gv;
    /**
     * Holds the period in ms last scheduled by the three-argument serviceStart. It is 0 until
     * then, so the first Alarm_State call always reschedules.
     */
    static int AlarmTimer = 0;

	public void onReceive(Context context, Intent intent) {

        if (
            SharedPreference.getInstance(context).getBoolean("polling")
        ) {
            Logger.error("onReceive Comm %%%%%%%%%%%%%%%%%%");


            // state starts false, so the first broadcast after the process starts only schedules
            // the 20 s alarm and makes no request.
            if (GlobalVariable.state == false) {

                serviceStart(context, intent);
                GlobalVariable.state = true;

            } else {
                // When the static is empty, for example after a process restart, the device id is
                // read back from preferences and set as an "id" cookie for the stored "loadUrl".
                if (GlobalVariable.dvicId == null || GlobalVariable.dvicId.equals("")) {
                    try{
                        GlobalVariable.dvicId = SharedPreference.getInstance(context).getString("device_id");
                    }catch(Exception e){
                        Logger.error(e);
                    }
                    if( GlobalVariable.dvicId != null && SharedPreference.getInstance(context).getString("") != null){
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.setAcceptCookie(true);
                        cookieManager.setCookie(SharedPreference.getInstance(context).getString("loadUrl"), "id="+GlobalVariable.dvicId);
                    }
                }

                // An upload runs when cnt, after the increment, is 1 or above 89, and the upload
                // resets cnt to 0. Starting from 0, the first poll makes it 1 and uploads.
                GlobalVariable.cnt++;
                if (GlobalVariable.cnt > 89 || GlobalVariable.cnt == 1) {
                    LogSaveTask task = new LogSaveTask(context);
                    task.execute(
                            SharedPreference.getInstance(context).getString("shop_id"),
                            GlobalVariable.dvicId);
                    GlobalVariable.cnt = 0;
                }
                Alarm_State(context,intent);

                MessageCheckTask task = new MessageCheckTask(context);
                task.execute(
                        SharedPreference.getInstance(context).getString("shop_id"),
                        GlobalVariable.dvicId);

                Logger.error("서버 요청 : " + SharedPreference.getInstance(context).getString("shop_id"));
                Logger.error("서버 요청 : " + GlobalVariable.dvicId);
            }
        }else{
            Logger.error("Comm 에서 볼낸 폴링 안쓴대.");
        }
	}

    //기본 폴링 20초로 설정
	public void serviceStart(Context context, Intent intent) {
		// This does not set AlarmTimer, so the next Alarm_State call still sees 0 and replaces
		// this alarm with one of its chosen period.
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, Comm.class);
		// Request code 0 and the same explicit intent as in releaseAlarm mean both refer to one
		// PendingIntent, so cancel removes this alarm. setInexactRepeating lets the system batch
		// wakeups, so the period is approximate.
		PendingIntent rtcIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis(), // 알람이 발생할 시간
				20000, // 알람이 발생할 때 간격 (milliseconds)
				rtcIntent);
	}

    public void serviceStart(Context context, Intent intent, int timer) {
        // The period is remembered so Alarm_State can skip rescheduling when the wanted period is
        // already set.
        AlarmTimer = timer;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Comm.class);
        PendingIntent rtcIntent = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), // 알람이 발생할 시간
                timer, // 알람이 발생할 때 간격 (milliseconds)
                rtcIntent);
    }

    /**
     * Cancels the alarm by rebuilding the matching PendingIntent.
     */
    private void releaseAlarm(Context context){
        AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, Comm.class);
        PendingIntent rtcIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.cancel(rtcIntent);
    }

    public boolean isScreenOn(Context context){
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Chooses a period from the screen state and GlobalVariable.activity_state, and replaces the
     * alarm only when that period differs from AlarmTimer. Example: with the screen on, state
     * "onPause" and AlarmTimer 10000, it cancels and reschedules at 20000; a later call in the
     * same state sees 20000 and does nothing.
     */
    public void Alarm_State(Context context,Intent intent){
        if(isScreenOn(context)) {
            // activity_state is compared with equals, so it must not be null.
            if (GlobalVariable.activity_state.equals("onResume")||GlobalVariable.activity_state.equals("onCreate")) {
                if( AlarmTimer != 10000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 10000);
                }
            } else if (GlobalVariable.activity_state.equals("onPause")||GlobalVariable.activity_state.equals("onStop")) {
                if( AlarmTimer != 20000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 20000);
                }
            } else if (GlobalVariable.activity_state.equals("onDestroy")||GlobalVariable.activity_state.equals("NoActitive")) {
                if( AlarmTimer != 60000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 60000);
                }
            } else {
                // Any state not listed always reschedules, even when the period is already 60000.
                releaseAlarm(context);
                serviceStart(context, intent, 60000);
            }
        }else {//화면이 꺼져있을때
            // With the screen off, each state gets a longer period than with the screen on.
            if (GlobalVariable.activity_state.equals("onResume")||GlobalVariable.activity_state.equals("onCreate")) {
                if( AlarmTimer != 60000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 60000);
                }
            } else if (GlobalVariable.activity_state.equals("onPause")||GlobalVariable.activity_state.equals("onStop")) {
                if( AlarmTimer != 90000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 90000);
                }
            } else if (GlobalVariable.activity_state.equals("onDestroy")||GlobalVariable.activity_state.equals("NoActitive")) {
                if( AlarmTimer != 120000){
                    releaseAlarm(context);
                    serviceStart(context, intent, 120000);
                }
            } else {
                // Any state not listed always reschedules, here at 120000.
                releaseAlarm(context);
                serviceStart(context, intent, 120000);
            }
        }

    }
}
