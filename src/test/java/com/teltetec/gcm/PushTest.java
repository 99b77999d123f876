/*
 * Robolectric tests of push handling. A GCM receive broadcast goes through GcmBroadcastReceiver to
 * GcmIntentService, whose onHandleIntent the tests run by hand. They then check the popup started,
 * the notification posted and the URL that tapping it opens. The url extra is sent percent-encoded
 * and the message with + for spaces, and both are expected back decoded.
 */
package com.teltetec.gcm;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.teltetec.pamm_library.AlertPopup;
import com.teltetec.pamm_light.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** The GCM message goes through the manifest's receiver to the service, as the device delivers it. */
    Intent deliver(String message) {
        return deliver(message, "http%3A%2F%2Fshop.example%2Fsale");
    }

    Intent deliver(String message, String url) {
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", "세일").putExtra("message", message).putExtra("url", url);
        // The manifest routes the broadcast to the receiver, which only starts the service. The
        // started service intent is therefore taken from the application, then created and run on
        // this thread.
        app.sendBroadcast(received);
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, service).create().get().onHandleIntent(service);
        // Returns the activity the service started, or null when it started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aPushShowsThePopupAndANotificationThatOpensItsUrl() throws Exception {
        StubServers.start();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).clearNextStartedActivities();
        Intent popup = deliver("오늘만+할인");
        assertEquals(AlertPopup.class.getName(), popup.getComponent().getClassName());
        assertEquals("세일", popup.getStringExtra("shop_text"));
        assertEquals("오늘만 할인", popup.getStringExtra("shop_content"));

        // The popup's msgNo extra is the id the notification was posted under, which links the
        // two.
        Notification posted = shadowOf(notifications).getNotification(popup.getIntExtra("msgNo", 0));
        assertEquals("오늘만 할인", shadowOf(posted).getContentText().toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://shop.example/sale", open.getStringExtra("url"));
        // Handing the notification's intent to the running activity must load its URL in the web
        // view.
        main.newIntent(open);
        assertEquals("http://shop.example/sale", lastUrl());
    }

    @Test
    public void eachNotificationOpensItsOwnMessagesUrl() throws Exception {
        launch();
        Intent first = deliver("첫째", "http%3A%2F%2Fshop.example%2Fone");
        Thread.sleep(5);
        Intent second = deliver("둘째", "http%3A%2F%2Fshop.example%2Ftwo");
        // Each delivery needs its own msgNo, so that the older notification still carries the
        // first URL after the second arrives.
        Notification older = shadowOf(notifications).getNotification(first.getIntExtra("msgNo", 0));
        Notification newer = shadowOf(notifications).getNotification(second.getIntExtra("msgNo", 0));
        assertEquals("http://shop.example/one", shadowOf(older.contentIntent).getSavedIntent().getStringExtra("url"));
        assertEquals("http://shop.example/two", shadowOf(newer.contentIntent).getSavedIntent().getStringExtra("url"));
    }

    @Test
    public void thePopupAndTheNotificationFollowTheirSettings() throws Exception {
        MainActivity main = launch();
        shadowOf(app).clearNextStartedActivities();
        main.setPushAlert(false);
        // With the alert off, no popup starts but one notification is still posted. With only
        // notifications off, the popup starts and the count stays at one.
        assertNull(deliver("알림"));
        assertEquals(1, shadowOf(notifications).size());
        main.setPushAlert(true);
        main.setPushNotification(false);
        assertNotNull(deliver("알림"));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void otherMessageTypesShowNothing() throws Exception {
        launch();
        shadowOf(app).clearNextStartedActivities();
        // A deleted_messages type goes straight to the service, skipping the receiver, and must
        // neither start an activity nor post a notification.
        Intent deleted = new Intent().putExtra("message_type", "deleted_messages").putExtra("message", "x");
        Robolectric.buildService(GcmIntentService.class, deleted).create().get().onHandleIntent(deleted);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, shadowOf(notifications).size());
    }
}
