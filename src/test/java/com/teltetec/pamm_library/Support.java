/*
 * Static helpers for the Robolectric tests. launch starts StubServers and then builds MainActivity
 * to resumed. url and js act as the page by calling the WebViewClient and the pammApp interface of
 * the static PammWebAcitivity.webView, and both idle the main looper afterwards so posted UI work
 * runs before the test checks it. lastUrl, dialog, message and click read or drive what the app
 * showed.
 */
package com.teltetec.pamm_library;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import com.teltetec.pamm_light.MainActivity;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubservers.StubServers;

/** What the tests share: the stub servers, the app's launch, and the page's side of the WebView. */
public class Support {

    public static MainActivity launch() throws Exception {
        // The servers start before setup, so requests made while the activity is created have
        // somewhere to go.
        StubServers.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each loop idles the main looper first so callbacks posted by background threads run,
        // then checks the condition. It fails with "timed out" once the 15 s budget has passed,
        // and sleeps 50 ms between checks so those threads can progress.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** A GPS fix at this place, taken now. */
    public static Location fix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page follows a link or URL command. */
    public static boolean url(String url) {
        WebView webView = PammWebAcitivity.webView;
        // The boolean is the client's own answer: true when the app took the URL over.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    /** The page calls window.pammApp.NAME(args). */
    public static Object js(String name, Object... args) throws Exception {
        Object pammApp = shadowOf(PammWebAcitivity.webView).getJavascriptInterface("pammApp");
        // Matches by name and argument count only, and leaves argument types to invoke, which
        // unboxes values such as true. Public methods are searched, including inherited ones.
        for (Method method : pammApp.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(pammApp, args);
                idle();
                return result;
            }
        }
        // Reached only when no method has that name and argument count.
        throw new NoSuchMethodException(name);
    }

    public static String lastUrl() {
        return shadowOf(PammWebAcitivity.webView).getLastLoadedUrl();
    }

    public static AlertDialog dialog() {
        // The most recent dialog shown, cast to AlertDialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void click(AlertDialog dialog, int which) {
        // Idling after the click lets work posted by the button's listener run before the caller
        // checks.
        dialog.getButton(which).performClick();
        idle();
    }
}
