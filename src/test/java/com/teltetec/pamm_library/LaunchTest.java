package com.teltetec.pamm_library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.teltetec.pamm_light.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("http://shop.example/", shadowOf(PammWebAcitivity.webView).getLastLoadedUrl());
        Intent intro = shadowOf(main).getNextStartedActivity();
        assertEquals(PammIntroActivity.class.getName(), intro.getComponent().getClassName());
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
