package com.teltetec.pamm_light;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.teltetec.pamm_library.PammWebAcitivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubservers.StubServers;

/**
 * The start: runs the app under Robolectric, its host here. It starts the stub servers, launches
 * the manifest's launcher activity and the screens it asks for, plays the WebView's part of telling
 * the app that the page finished, prints the app's log and what the main screen loaded, and saves
 * a picture of the screen to target/start/screen.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StubServers.start();
        StubServers.versions.put("light", "1.0.0");

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity top = main;
        if (next != null) {
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        savePicture(top.getWindow().getDecorView(), new File("target/start/screen.png"));

        WebView webView = PammWebAcitivity.webView;
        String loaded = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, loaded);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Main screen loaded: " + loaded);
        System.out.println("Intro screen closed: " + top.isFinishing());
        System.out.println("Picture of the screen: target/start/screen.png");
    }

    static void savePicture(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
