/*
 * Robolectric tests of PammIntroActivity's version check, in which the stub server answers with
 * JSON set by each test. An observer registered under "main" records every parameter the intro
 * sends there. A newer versionCode opens the upgrade dialog. Accepting it downloads the APK;
 * declining continues to main, or closes the intro when isForce is y.
 */
package com.teltetec.pamm_library;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.lionkwon.kwonutils.observer.kwonObserver;
import com.lionkwon.kwonutils.observer.kwonObserverGenerator;
import com.lionkwon.kwonutils.observer.kwonObserverListener;
import com.teltetec.pamm_light.MainActivity;
import com.teltetec.pamm_light.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    static final String CHECK = "http://shop.example/app/appinfo.json";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Parameters sent to "main", in order. Tests compare the whole list, so an extra or missing
     * message fails them.
     */
    final List<String> toMain = new ArrayList<>();

    @Before
    public void listen() throws Exception {
        StubServers.start();
        kwonObserverGenerator.getInstance().addListener("main", new kwonObserverListener() {
            public void request(kwonObserver request) {
                // String.valueOf turns a null parameter into the text null instead of throwing.
                toMain.add(String.valueOf(request.getParameter()));
            }

            public String requestWithResponse(kwonObserver request) {
                return null;
            }
        });
    }

    /**
     * Sets the JSON the check URL will answer, then starts the intro. For versionCode above 1, it
     * waits until a new dialog with the upgrade message is showing.
     */
    PammIntroActivity intro(int versionCode, String isForce) throws Exception {
        StubServers.appInfoJson = "{\"versionCode\":" + versionCode + ",\"isForce\":\"" + isForce + "\"}";
        Intent intent = new Intent(app, PammIntroActivity.class).putExtra("img", R.drawable.loading)
                .putExtra("upgradeUrl", "http://shop.example/app/upgrade.apk").putExtra("upgradeUrl_Check", CHECK);
        // The dialog from before the launch is kept, so that one left by an earlier intro in the
        // same test is not mistaken for the new one.
        Object before = dialog();
        PammIntroActivity intro = Robolectric.buildActivity(PammIntroActivity.class, intent).setup().get();
        if (versionCode > 1) {
            await(() -> dialog() != before && "최신 업그레이드".equals(message(dialog())));
        }
        return intro;
    }

    @Test
    public void anUpgradeIsDownloadedAndRefusedWhenNotSignedLikeThisApp() throws Exception {
        // The served bytes are not an APK signed like this app. After the download, the intro must
        // therefore finish without starting any activity, sending 종료 to main.
        StubServers.upgradeFile = "not this app".getBytes("UTF-8");
        PammIntroActivity intro = intro(2, "n");
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        await(intro::isFinishing);
        // The download is saved as upgrade.apk in the app's external data directory, and it must
        // match the served bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/com.teltetec.pamm_light/upgrade.apk");
        assertEquals("not this app", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertEquals(List.of("종료"), toMain);
    }

    @Test
    public void decliningGoesOnToTheMainPageUnlessTheUpgradeIsForced() throws Exception {
        intro(2, "n");
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("메인"), toMain);
        // Declining a forced upgrade closes the intro and appends 종료 after the earlier 메인.
        PammIntroActivity forced = intro(3, "y");
        click(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(forced.isFinishing());
        assertEquals(List.of("메인", "종료"), toMain);
    }

    @Test
    public void anOlderOrEqualVersionOrAFailedCheckGoesOnToTheMainPage() throws Exception {
        intro(1, "n");
        await(() -> !toMain.isEmpty());
        assertEquals(List.of("메인"), toMain);
        assertNull(dialog());
        // A null body makes the check fail. An intro built without img or upgradeUrl extras must
        // still go on to main.
        StubServers.appInfoJson = null;
        Robolectric.buildActivity(PammIntroActivity.class, new Intent(app, PammIntroActivity.class).putExtra("upgradeUrl_Check", CHECK)).setup();
        await(() -> toMain.size() == 2);
        assertEquals(List.of("메인", "메인"), toMain);
    }

    @Test
    public void theTestActivityReportsTheVersionCheckAndUploadsItsFile() throws Exception {
        MainActivity main = launch();
        main.setUpGradeUrl_Check(CHECK);
        StubServers.appInfoJson = "{\"versionCode\":5,\"isForce\":\"n\"}";
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        await(() -> ShadowLog.getLogsForTag("pamm").stream().anyMatch(l -> l.msg.equals("업그레이드")));

        // The FTP example uploads /sdcard/mm.jpg, so three bytes are written there and expected
        // unchanged in the stub FTP root.
        File sample = new File("/sdcard/mm.jpg");
        sample.getParentFile().mkdirs();
        Files.write(sample.toPath(), new byte[] { 1, 2, 3 });
        test.ftp_exam();
        await(() -> "파일 업로드 성공".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(StubServers.ftpRoot, "mm.jpg").toPath()));
    }
}
