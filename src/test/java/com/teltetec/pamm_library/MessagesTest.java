/*
 * Tests, under Robolectric, how messages reach the user. It covers the AlertPopup dialog built
 * from message extras, the polling chain in which MainActivity schedules an alarm whose intent
 * drives Comm to fetch from StubServers and start the popup, and how the alarm interval depends on
 * screen and activity state. The tests share the application context, the static
 * PammWebAcitivity.webView, GlobalVariable.activity_state and the StubServers collections. Each
 * test sets these up first and then drives the code by hand.
 */
package com.teltetec.pamm_library;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_light.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds AlertPopup up to resumed, with a title, a body and message number 42. The state extra
     * picks the buttons: 0 offers view and close, while 1, the value polled messages carry, leaves
     * only close.
     */
    AlertPopup popup(int state) {
        Intent intent = new Intent(app, AlertPopup.class).putExtra("shop_text", "공지").putExtra("shop_content", "배송 안내")
                .putExtra("msgNo", 42).putExtra("pamm_State", state);
        return Robolectric.buildActivity(AlertPopup.class, intent).setup().get();
    }

    @Test
    public void viewOpensTheMainScreenAndCancelsTheNotification() throws Exception {
        MainActivity main = launch();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted with id 42, the same msgNo the popup holds. A count of zero
        // after viewing therefore shows that this notification was cancelled.
        nm.notify(42, new Notification());
        AlertPopup popup = popup(0);
        // The url is added to the popup's own intent after setup. The test expects it to travel on
        // to MainActivity once view is pressed.
        popup.getIntent().putExtra("url", "http://shop.example/order/55");
        AlertDialog dialog = dialog();
        assertEquals("공지", shadowOf(dialog).getTitle().toString());
        assertEquals("배송 안내", message(dialog));
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(popup).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started activities, so the intent is delivered to the running
        // main screen by hand. The page is then expected to load the url.
        main.onNewIntent(started);
        assertEquals("http://shop.example/order/55", lastUrl());
        assertEquals(0, shadowOf(nm).size());
        assertTrue(popup.isFinishing());
    }

    @Test
    public void aPolledMessageInFrontOffersCloseOnly() throws Exception {
        AlertPopup popup = popup(1);
        AlertDialog dialog = dialog();
        // isShown is false for a hidden button, so this checks that view is not offered for state
        // 1.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isShown());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(popup.isFinishing());
    }

    @Test
    public void pollingAsksForMessagesLogsVisitsAndPopsUpEachNewMessage() throws Exception {
        MainActivity main = launch();
        // Polling is switched on before the page load finishes. onPageFinished is called by hand,
        // and the test expects a cookie id=<device id> on the shop address.
        main.setPolling(true);
        String device = SharedPreference.getInstance(app).getString("device_id");
        // One queued message for the key light/<device id>. Its fields are number, title and
        // content, and the popup extras below echo the number 501 and the content.
        StubServers.messages.put("light/" + device, List.<String[]>of(new String[] { "501", "이벤트", "쿠폰 도착" }));
        WebView webView = PammWebAcitivity.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://shop.example/");
        idle();
        assertEquals("id=" + device, CookieManager.getInstance().getCookie("http://shop.example/"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The first alarm is expected to repeat every 20000 ms. Its PendingIntent's saved intent
        // is given to a new Comm, which runs one tick the way the alarm would.
        ShadowAlarmManager.ScheduledAlarm tick = alarms.peekNextScheduledAlarm();
        assertEquals(20000, tick.getIntervalMs());
        // Clearing earlier starts means the await below only fires for the popup started by this
        // tick.
        shadowOf(app).clearNextStartedActivities();
        new Comm().onReceive(app, shadowOf(tick.operation).getSavedIntent());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals("쿠폰 도착", shown.getStringExtra("shop_content"));
        assertEquals(501, shown.getIntExtra("msgNo", 0));
        // pamm_State 1 is the close-only case tested in aPolledMessageInFrontOffersCloseOnly.
        assertEquals(1, shown.getIntExtra("pamm_State", 0));
        // Rows in shopLogs hold the device id at index 1. Once the visit is logged, the interval
        // is expected to drop to 10000 ms.
        await(() -> StubServers.shopLogs.stream().anyMatch(l -> l[1].equals(device)));
        assertEquals(10000, alarms.peekNextScheduledAlarm().getIntervalMs());

        // A second tick runs while message 501 is still queued. The sleep and idle give its
        // background work time to finish, so no new activity shows that the message is not shown
        // twice.
        new Comm().onReceive(app, new Intent(app, Comm.class));
        Thread.sleep(500);
        idle();
        assertNull("a message is shown once", shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theIntervalFollowsScreenAndActivityState() {
        Comm comm = new Comm();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // With the activity paused and the screen on, the interval is 20000 ms. With the screen
        // off and the activity destroyed, it is 120000 ms.
        GlobalVariable.activity_state = "onPause";
        comm.Alarm_State(app, new Intent());
        assertEquals(20000, alarms.peekNextScheduledAlarm().getIntervalMs());
        shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        GlobalVariable.activity_state = "onDestroy";
        comm.Alarm_State(app, new Intent());
        assertEquals(120000, alarms.peekNextScheduledAlarm().getIntervalMs());
        // After two calls only one alarm is scheduled, so each Alarm_State call leaves a single
        // alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
