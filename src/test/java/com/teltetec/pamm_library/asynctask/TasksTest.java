/*
 * Runs the async tasks against StubServers, and checks both what each task reports and what the
 * servers recorded. Every task gets the same VersionListener, which appends the result and the
 * info to two parallel lists. awaitResults waits until the given number of reports has arrived, so
 * a test that starts several tasks can wait for all of them.
 */
package com.teltetec.pamm_library.asynctask;

import static com.teltetec.pamm_library.Support.await;
import static org.junit.Assert.*;

import android.app.Application;

import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.listener.VersionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> results = new ArrayList<>();
    final List<String> answers = new ArrayList<>();
    /**
     * Each report adds to both lists at the same index. results holds success or fail, and answers
     * holds the matching info.
     */
    final VersionListener listener = (result, info) -> {
        results.add(result);
        answers.add(info);
    };

    @Before
    public void servers() throws Exception {
        StubServers.start();
        // Stored before each test for the tasks that call the shop.
        SharedPreference.getInstance(app).putString("loadUrl", "http://shop.example");
    }

    void awaitResults(int count) throws InterruptedException {
        // Waits on the count alone. With two tasks in flight, the entries follow completion order.
        await(() -> results.size() == count);
    }

    @Test
    public void softInfoAnswersForTheSiteItHolds() throws Exception {
        // softInfo is keyed by site: light gets success with its text, and nobody, which has no
        // entry, gets fail.
        StubServers.softInfo.put("light", "shop light");
        new MainTask(app, listener).execute("light");
        awaitResults(1);
        new MainTask(app, listener).execute("nobody");
        awaitResults(2);
        assertEquals(List.of("success", "fail"), results);
        assertEquals("shop light", answers.get(0));
    }

    @Test
    public void purchaseStartAndResultReachTheShop() throws Exception {
        // Both tasks start without waiting in between. The start is recorded as a map of id,
        // productid and oid, and the result by parameter name.
        new InappStartTask(app, listener).execute("77", "j3", "9001");
        // orderId GPA.7 and purchaseToken tok are the fourth and ninth arguments.
        new InappTask(app, listener).execute("77", "j3", "9001", "GPA.7", "com.teltetec.pamm_light", "1", "0", "pamm_inapp", "tok");
        awaitResults(2);
        assertEquals(List.of("success", "success"), results);
        assertTrue(StubServers.inappStarts.stream().anyMatch(p -> p.equals(Map.of("id", "77", "productid", "j3", "oid", "9001"))));
        assertTrue(StubServers.inappResults.stream().anyMatch(p -> "GPA.7".equals(p.get("orderId")) && "tok".equals(p.get("purchaseToken"))));
    }

    @Test
    public void locationAndPushKeysReachThePushServer() throws Exception {
        // LocationSendTask takes site, member, lat and lng, and is expected to post reg_id member9
        // with the host. GcmKeySendTask takes site, key, device id and the push URL.
        new LocationSendTask(app, listener).execute("light", "member9", "37.5", "127.25");
        new GcmKeySendTask(app, listener).execute("light", "reg-9", "device-9", "http://push.example/push/execute.asp");
        awaitResults(2);
        assertEquals(List.of("success", "success"), results);
        assertTrue(StubServers.pushPosts.stream().anyMatch(p -> "member9".equals(p.get("reg_id")) && "test.mobilehost.example".equals(p.get("host"))));
        assertTrue(StubServers.pushPosts.stream().anyMatch(p -> "reg-9".equals(p.get("reg_id")) && "device-9".equals(p.get("dvic_id"))));
        // An unknown path on the push server gives fail, the third report.
        new GcmKeySendTask(app, listener).execute("light", "reg-9", "device-9", "http://push.example/missing.asp");
        awaitResults(3);
        assertEquals("fail", results.get(2));
    }
}
