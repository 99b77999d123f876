/*
 * Robolectric tests of the main web screen, driven through the static PammWebAcitivity.webView and
 * its clients, calling them as a WebView would. StubServers supplies version answers and records
 * push posts. The tests cover the intro hand-off, an offline start, the store update prompt, push
 * registration, the ways of leaving, deep links, JavaScript dialogs and pop-up windows, the
 * loading indicator and the crash handler.
 */
package com.teltetec.pamm_library;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_light.MainActivity;
import com.teltetec.pamm_light.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launchLoadsTheShopBehindTheIntroUntilTheFirstPageFinishes() throws Exception {
        MainActivity main = launch();
        // Launching loads the shop root and starts the intro over it, with the loading drawable as
        // its image.
        assertEquals("http://shop.example/", lastUrl());
        Intent introIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PammIntroActivity.class.getName(), introIntent.getComponent().getClassName());
        assertEquals(R.drawable.loading, introIntent.getIntExtra("img", 0));

        PammIntroActivity intro = Robolectric.buildActivity(PammIntroActivity.class, introIntent).setup().get();
        assertEquals(R.drawable.loading, shadowOf(((android.widget.ImageView) intro.findViewById(R.id.introImage)).getDrawable()).getCreatedFromResId());
        assertFalse(intro.isFinishing());

        WebView webView = PammWebAcitivity.webView;
        // The intro stays open until the first onPageFinished. That call is made by hand because
        // the shadow web view does not load pages.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://shop.example/");
        idle();
        assertTrue(intro.isFinishing());
        // The main screen's own introImage is hidden at the same moment.
        assertEquals(View.GONE, main.findViewById(R.id.introImage).getVisibility());
    }

    @Test
    public void withoutNetworkTheAlertsButtonClosesTheApp() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi and mobile are reported disconnected, so neither type counts as a connection.
        for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, false));
        }
        MainActivity main = launch();
        AlertDialog alert = dialog();
        assertEquals("네트워크 연결오류", shadowOf(alert).getTitle().toString());
        // Offline, no intro is started, and the alert's positive button finishes the activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheStore() throws Exception {
        // The stored updateid chooses which StubServers.versions entry is compared. Here 1.0.1 is
        // newer, while 1.0 in the next test counts as the same version.
        StubServers.versions.put("light", "1.0.1");
        SharedPreference.getInstance(app).putString("updateid", "light");
        MainActivity main = launch();
        await(() -> dialog() != null && message(dialog()).startsWith("새로운 업데이트"));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(main).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.teltetec.pamm_light", store.getDataString());
    }

    @Test
    public void theSameVersionOrAnUnknownAppOffersNoUpdate() throws Exception {
        StubServers.versions.put("light", "1.0");
        SharedPreference.getInstance(app).putString("updateid", "light");
        launch();
        // Waiting for this log entry makes sure the check has finished before the test asserts
        // that no dialog appeared.
        await(() -> ShadowLog.getLogsForTag("pamm").stream().anyMatch(l -> l.msg.equals("최신버전 사용중")));
        assertNull(dialog());
    }

    @Test
    public void pushRegistrationIsKeptAndPostedWithShopAndDevice() throws Exception {
        launch();
        // The post is matched by the registration id the app saved under gcm, so posts from other
        // launches are ignored. Its host, site, device id and OS fields are then checked.
        await(() -> StubServers.pushPosts.stream().anyMatch(p -> SharedPreference.getInstance(app).getString("gcm").equals(p.get("reg_id"))));
        Map<String, String> post = StubServers.pushPosts.stream()
                .filter(p -> SharedPreference.getInstance(app).getString("gcm").equals(p.get("reg_id"))).findFirst().get();
        assertEquals("push.example", post.get("host"));
        assertEquals("light", post.get("site_id"));
        assertEquals(SharedPreference.getInstance(app).getString("device_id"), post.get("dvic_id"));
        assertEquals("Android", post.get("os"));
    }

    @Test
    public void leavingByPageMenuAndBackKey() throws Exception {
        MainActivity main = launch();
        js("finish", false);
        assertEquals("앱을 종료하시겠습니까?", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        js("finish", true);
        assertTrue(main.isFinishing());

        // Each part relaunches because the previous activity ended finished.
        main = launch();
        url("finish:");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());

        main = launch();
        // Menu item 2 reloads the web view and item 1 closes the app.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        assertEquals(1, shadowOf(PammWebAcitivity.webView).getReloadInvocations());
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        assertTrue(main.isFinishing());

        main = launch();
        // The first back press only shows the toast, and the second one finishes.
        main.onBackPressed();
        assertEquals("한번 더 누르시면 종료 됩니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBackDialogSettingAsksBeforeLeaving() throws Exception {
        MainActivity main = launch();
        // With the back dialog on, back asks first, and the positive button finishes.
        main.setBackDialog(true);
        main.onBackPressed();
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void deepLinksLoadOrReloadThePage() throws Exception {
        MainActivity main = launch();
        main.onNewIntent(new Intent().putExtra("url", "http://shop.example/event"));
        assertEquals("http://shop.example/event", lastUrl());
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pamm://open?url=http%3A%2F%2Fshop.example%2Fcart")));
        assertEquals("http://shop.example/cart", lastUrl());
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pamm://open?url=http%3A%2F%2Fother.example%2F")));
        assertEquals("http://shop.example/cart", lastUrl());
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pamm://open?reload=true")));
        assertEquals(1, shadowOf(PammWebAcitivity.webView).getReloadInvocations());
    }

    @Test
    public void pageAlertConfirmAndPopUpWindows() throws Exception {
        launch();
        WebView webView = PammWebAcitivity.webView;
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Slot 0 records the alert's result and slot 1 the confirm's. The alert's positive button
        // confirms it, and the confirm's negative button cancels it.
        boolean[] confirmed = new boolean[2];
        chrome.onJsAlert(webView, "http://shop.example/", "저장되었습니다", result(confirmed, 0));
        assertEquals("저장되었습니다", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        chrome.onJsConfirm(webView, "http://shop.example/", "삭제할까요?", result(confirmed, 1));
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(confirmed[0]);
        assertFalse(confirmed[1]);
        boolean[] granted = new boolean[2];
        // Geolocation is granted to the shop's origin and refused to any other origin.
        chrome.onGeolocationPermissionsShowPrompt("http://shop.example/", (origin, allow, retain) -> granted[0] = allow);
        chrome.onGeolocationPermissionsShowPrompt("http://other.example/", (origin, allow, retain) -> granted[1] = allow);
        assertTrue(granted[0]);
        assertFalse(granted[1]);

        // A new window is accepted, and the web view placed in the transport must have JavaScript
        // enabled.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        Message message = Message.obtain(new android.os.Handler(), 0, transport);
        assertTrue(chrome.onCreateWindow(webView, false, true, message));
        assertTrue(transport.getWebView().getSettings().getJavaScriptEnabled());
    }

    /**
     * Wraps a JsResult whose receiver writes the final confirm or cancel into the given slot.
     */
    static JsResult result(boolean[] confirmed, int index) {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                confirmed[index] = result.getResult();
            }
        });
    }

    @Test
    public void theLoadingIndicatorFollowsPageLoads() throws Exception {
        MainActivity main = launch();
        main.setLoadingDialog(true);
        main.start();
        // The pb indicator is visible while a page loads, hidden on onPageFinished, and visible
        // again on onPageStarted.
        View pb = main.findViewById(R.id.pb);
        assertEquals(View.VISIBLE, pb.getVisibility());
        WebView webView = PammWebAcitivity.webView;
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://shop.example/");
        assertEquals(View.GONE, pb.getVisibility());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://shop.example/next", null);
        assertEquals(View.VISIBLE, pb.getVisibility());
    }

    @Test
    public void theLoadingAnimationShowsWithItsDialog() throws Exception {
        MainActivity main = launch();
        main.setLoadingDialog(true);
        // With a named animation resource, animationImage is shown together with the dialog.
        // Dialog(false) dismisses the dialog and hides the image again.
        main.setLoadingDialog_Resource("loading_animation");
        main.start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.animationImage).getVisibility());
        assertTrue(main.dialog.isShowing());
        main.Dialog(false);
        assertFalse(main.dialog.isShowing());
        assertEquals(View.GONE, main.findViewById(R.id.animationImage).getVisibility());
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOn() {
        Throwable[] handedOn = new Throwable[1];
        ((PammApplication) app).mUncaughtExceptionHandler = (thread, e) -> handedOn[0] = e;
        IllegalStateException crash = new IllegalStateException("고장");
        // The default handler must log the exception under the pamm tag and pass the same object
        // on to the saved handler.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertTrue(ShadowLog.getLogsForTag("pamm").stream().anyMatch(l -> l.msg.contains("IllegalStateException: 고장")));
        assertSame(crash, handedOn[0]);
    }
}
