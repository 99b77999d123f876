/*
 * Shows a pushed message as a dialog, even over the lock screen, for the intent that
 * GcmIntentService starts. process() reads the content, title, id and pamm_State from the current
 * intent and builds one of two dialogs that cannot be cancelled. State 1 gives a single close
 * button. Any other value adds a view button that cancels the matching notification and brings the
 * host's main activity forward with the message url. onCreate and onNewIntent both end in
 * process(), and onNewIntent calls setIntent first so that process reads the newest message.
 */
package com.teltetec.pamm_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Window;
import android.view.WindowManager;

import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;

public class AlertPopup extends Activity {

    /**
     * These fields are copies of the current intent's extras and are overwritten on each process()
     * call.
     */
    String shop_content;
    String shop_text;
    int msgno;
    int pamm_State = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without this, getIntent() in process would still return the intent the activity was
        // created with, and the dialog would show the old message. Each new intent shows another
        // dialog.
        setIntent(intent);

        process();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be called before setContentView; requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the popup turn the screen on and appear above the keyguard when a
        // message arrives on a locked device.
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_pamm_alert_popup);

        process();
    }

    public void process() {
        Intent intent = getIntent();
        // The intent must carry extras, because getExtras() is dereferenced directly. msgNo and
        // pamm_State default to 0 when they are absent.
        shop_content = intent.getExtras().getString("shop_content");
        shop_text = intent.getExtras().getString("shop_text");
        msgno = intent.getIntExtra("msgNo", 0);
        pamm_State = intent.getIntExtra("pamm_State", 0);

        Logger.debug("shop_content :" + shop_content);
        Logger.debug("shop_text :" + shop_text);
        Logger.debug("msgno :" + msgno);
        Logger.debug("pamm_State :" + pamm_State);
        //pamm_State == 1 이면 push 알림 // 0 이면 알림
        if (pamm_State==1) {
            // With cancelling disabled, back and outside touches do nothing, so the close button
            // is the only way out, and it also finishes the activity.
            AlertDialog alertDlg = new AlertDialog.Builder(this)
                    .setTitle(shop_text)
                    .setMessage(shop_content)
                    .setCancelable(false)
                    .setNegativeButton("닫기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create();
            alertDlg.show();
        } else {
            // Any other state, including the 0 that GcmIntentService sends, gets a view button and
            // a close button.
            AlertDialog alertDlg = new AlertDialog.Builder(this)
                    .setTitle(shop_text)
                    .setMessage(shop_content)
                    .setCancelable(false)
                    .setPositiveButton("보기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NotificationManager NM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                    // Cancels the notification with id msgno, the id the service
                                    // posted it under.
                                    NM.cancel(msgno);
                                    // This opens the same target as the service's notification:
                                    // the class name stored under "packageName". REORDER_TO_FRONT
                                    // brings an existing instance forward, and the url comes from
                                    // getIntent() at click time, so after onNewIntent it belongs
                                    // to the newest message.
                                    Intent i = new Intent();
                                    i.setClassName(getPackageName(), SharedPreference.getInstance(AlertPopup.this).getString("packageName"));
                                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    i.putExtra("url", getIntent().getStringExtra("url"));
                                    startActivity(i);
                                    Logger.error("메인 패키지 실행 : "+SharedPreference.getInstance(AlertPopup.this).getString("packageName"));
                                    Logger.error("현재 콘텍스트 실행 : "+ getApplicationContext().toString());
                                    Logger.error("현재 콘텍스트 실행 : "+ getClass().getName() );
                                    Logger.error("현재 콘텍스트 실행 : "+ getPackageName());
                                    dialog.dismiss();
                                    // Both buttons dismiss the dialog before finishing, so its
                                    // window is closed along with the activity.
                                    finish();
                                }
                            })

                    .setNegativeButton("닫기",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create();
            alertDlg.show();
        }
    }

    /**
     * Posts a notification under noti_id whose expanded form shows the whole message; tapping it
     * opens activityClass. The small icon comes from icon. The large icon comes from the resource
     * id stored as "noti_id" in preferences, which is separate from the noti_id parameter.
     */
    void notificationWithBigText(Context context, String title, String message, int icon, Class<?> activityClass,int noti_id) {

        try {
            Bitmap largeIcon =  BitmapFactory
                    .decodeResource(context.getResources(), Integer.parseInt(SharedPreference.getInstance(this).getString("noti_id")));

            Intent intent = new Intent(context, activityClass);
            // Request code 0 with FLAG_UPDATE_CURRENT means calls that target the same activity
            // class share one PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setTicker(title)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true);

            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // The summary line shows under the expanded text.
            style.setSummaryText("새 알림이 도착했습니다.");
            style.setBigContentTitle(title);
            style.bigText(message);


            builder.setStyle(style);
            builder.setContentIntent(contentIntent);
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(noti_id, builder.build());

        } catch (Exception e) {
            // Failures, such as a non-numeric stored icon id, are logged, and no notification is
            // posted.
            Logger.error(e);
        }

    }

}
