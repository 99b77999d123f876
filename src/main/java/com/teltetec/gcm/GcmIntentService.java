/*
 * Handles GCM intents handed over by GcmBroadcastReceiver, on IntentService's worker thread. For a
 * regular message it URL-decodes every extra into a string map. If a "message" value exists, it
 * may launch AlertPopup and may post a status-bar notification, each gated by its own boolean in
 * preference store 4, which defaults to true. The popup and the notification share one id taken
 * from the clock, so AlertPopup can later cancel the notification that matches it. Send-error and
 * deleted types are only logged, and the wake lock is released at the end.
 */
package com.teltetec.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.AlertPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GcmIntentService extends IntentService {
	
	NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // When the extras are empty, nothing is logged or shown, but the wake lock below is still
        // released.
        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; other message types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Logger.error("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Logger.error("Deleted messages on server: " + extras.toString());
            // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) ) {
            	
            	// Casting milliseconds to int keeps only the low 32 bits, so the id can be
            	// negative. Two messages handled in the same millisecond would get the same id,
            	// and the later notification would take the place of the earlier one.
            	int notiId = (int)System.currentTimeMillis();
            	Map<String,String> props = new HashMap<String,String>();
            	Iterator<String> iterator = extras.keySet().iterator();
            	while (iterator.hasNext()) {
					String key = iterator.next();
					// Every extra, whatever its type, is turned into a string before decoding. For
					// example, "Hi+there%21" decodes to "Hi there!".
					String value = extras.get(key).toString();
					try {
						props.put(key, URLDecoder.decode(value, "utf-8"));
						Logger.error("onMessage :: key = ^" +key+ "^, value = ^" + URLDecoder.decode(value, "utf-8")+ "^");
					} catch (UnsupportedEncodingException e) {
						Logger.error(e);
					}
				}            	
            	
            	// A missing message skips both the popup here and the notification below. Title
            	// and url may be null and are passed on as they are.
            	if (props.get("message")== null){
            		
            		Logger.error("alert 메시지 내용 없음. 또는 설정값 없음.");
            	}else{
            		
            		// Preference store 4, key "alert"; an unset key counts as enabled.
            		if ( SharedPreference.getInstance(this, 4).getBoolean("alert",true)){           		 
	                    Intent i = new Intent(this, AlertPopup.class);
	                    
	                    i.putExtra("shop_content", props.get("message"));
	                    i.putExtra("shop_text", props.get("title"));
	                    i.putExtra("url", props.get("url"));
	                    // AlertPopup reads this as msgNo and cancels the notification with the
	                    // same id when the user chooses to view the message.
	                    i.putExtra("msgNo", notiId); 
	                    // State 0 selects AlertPopup's dialog with a view button and a close
	                    // button, rather than the close-only one.
	                    i.putExtra("pamm_State", 0); 
	                    // NEW_TASK is needed because the activity is started from a service
	                    // context, not from an activity.
	                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(i);
	                    Logger.error(" alert 띄움 ");
            		}else{
            			Logger.error("alert 메시지 내용 없음. 또는 설정값 없음.");
            		}
            	}
            	
            	/**
            	 * ##푸시알림쓰임!!##
            	 */
            	
            	if (props.get("message")== null){
            		
            		Logger.error("push_notification 메시지 내용 없음. 또는 설정값 없음.");
            	}else if (SharedPreference.getInstance(this, 4).getBoolean("push_notification",true)){
            		
            		try{
            			
            			Intent push = new Intent();
            			// The target activity's class name is read from the default preference
            			// store under "packageName", so the host app decides which screen the
            			// notification opens.
            			push.setClassName(getPackageName(), SharedPreference.getInstance(this).getString("packageName"));
            			push.putExtra("url", props.get("url"));
            			push.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            			// The notification's own id is the request code, so each notification keeps
            			// a PendingIntent of its own and opens its own message's url.
            			PendingIntent contentIntent = PendingIntent.getActivity(this, notiId, push, PendingIntent.FLAG_UPDATE_CURRENT);	
            			
            	        // "noti_id" holds a drawable resource id as a decimal string and is used
            	        // for both icons. A missing or non-numeric value throws here and is caught
            	        // below, so no notification is posted.
            	        Bitmap largeIcon =  BitmapFactory
            	                .decodeResource(getResources(), Integer.parseInt(SharedPreference.getInstance(this).getString("noti_id")));
            	        
            		    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
            		    .setAutoCancel(true)
            		    .setSmallIcon(Integer.parseInt(SharedPreference.getInstance(this).getString("noti_id")))
            		    .setLargeIcon(largeIcon)
            		    .setTicker("메시지가 도착하였습니다.")
            		    .setContentTitle(props.get("title"))
            		    .setAutoCancel(true)
            		    .setContentText(props.get("message"))
            		    .setContentIntent(contentIntent);
            		    
            		    // The notification uses the default vibration plus the default
            		    // notification sound.
            		    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            		    mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

				        // Gets an instance of the NotificationManager service
				        mNotificationManager =
				                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				        // Builds the notification and issues it.
				        mNotificationManager.notify(notiId, mBuilder.build());            			
            			
            		}catch(Exception e){
            			// Any failure while building or posting the notification is only logged,
            			// and the log lines after it still run.
            			Logger.error(e);
            		}
            		
                    Logger.error(" push_notification 띄움 "+ getPackageName() );
                    Logger.error(" push_notification 띄움 "+ SharedPreference.getInstance(this).getString("packageName"));
                    Logger.error(" push_notification 띄움 "+props.get("url"));
                    Logger.error(" push_notification 띄움 "+SharedPreference.getInstance(this).getString("noti_id"));

            	}
            	// This reads the raw extra, not the decoded value in props.
            	String msg = extras.getString("message");
        		if (TextUtils.isEmpty(msg))
        			msg = "empty message";
        		
        		Logger.error("받은 메시지 : " + msg);

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

}
