/*
 * Tests how the page inside PammWebAcitivity.webView drives the app, through Support's url and js
 * helpers. These stand in for URL commands caught by the WebViewClient and for calls to the
 * pammApp JavaScript interface. Each test launches MainActivity against StubServers, acts as the
 * page, and then checks what the page would get back (lastUrl javascript: calls or return values)
 * along with started intents, toasts, preferences and files the FTP servers received. The areas
 * covered are device and login data, outside links, location, photo pick, crop and upload, screen
 * capture, and in-app purchase.
 */
package com.teltetec.pamm_library;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.webkit.ValueCallback;

import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_light.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PageCommandsTest {
    final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void devicePhoneAndShopDataReachThePage() throws Exception {
        // The account and line number are set before launch. The test expects getId to be the
        // email's part before @, and the phone number in local form, with +82 turned into a
        // leading 0 and then formatted.
        shadowOf(AccountManager.get(app)).addAccount(new Account("kim@example.com", "com.google"));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821012345678");
        launch();
        assertEquals(SharedPreference.getInstance(app).getString("device_id"), js("dvicRead"));
        assertEquals("light", js("shopId"));
        assertEquals("kim@example.com", js("getEmail"));
        assertEquals("kim", js("getId"));
        assertEquals(PhoneNumberUtils.formatNumber("01012345678"), js("getPhoneNumber"));
        // A missing asset reads back as an empty string, not an error.
        assertEquals("", js("appread", "missing.txt"));

        // Once gcm is stored, register:member7 loads setRegister with the member id, the key and
        // the platform. The true result means the app took the URL over instead of letting the
        // WebView load it.
        SharedPreference.getInstance(app).putString("gcm", "reg-1");
        assertEquals("reg-1", js("getResigterKey"));
        assertTrue(url("register:member7"));
        assertEquals("javascript:setRegister('member7','reg-1', 'android')", lastUrl());
        url("shopid:");
        assertEquals("javascript:setShopid('light')", lastUrl());
        // setappuse:1 stores the value, and getappuse hands it back to the page as setAppuse('1').
        url("setappuse:1");
        url("getappuse");
        assertEquals("javascript:setAppuse('1')", lastUrl());
    }

    @Test
    public void loginStateIsKeptForThePage() throws Exception {
        launch();
        // Each value the page sets comes back from its getter. GetLogOn_State(true) is the call
        // that sets the state SetLogOn_State returns.
        js("SetAutoLogin", true);
        js("SetMemId", "member7");
        js("GetLogOn_State", true);
        assertEquals(true, js("GetAutoLogin"));
        assertEquals("member7", js("GetMemId"));
        assertEquals(true, js("SetLogOn_State"));
    }

    @Test
    public void linksOpenOutsideTheApp() throws Exception {
        MainActivity main = launch();
        ShadowActivity shadow = shadowOf(main);
        // Drains any activity started during launch, so each later getNextStartedActivity sees
        // only the link just followed.
        shadow.getNextStartedActivity();
        js("pammlink", "pammlink://news.example/a");
        assertEquals("http://news.example/a", shadow.getNextStartedActivity().getDataString());
        url("pammlink://news.example/b");
        assertEquals("http://news.example/b", shadow.getNextStartedActivity().getDataString());
        url("sms:01012345678");
        assertEquals("sms:01012345678", shadow.getNextStartedActivity().getDataString());
        url("tel:01012345678");
        assertEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());
        url("http://market.android.com/details?id=com.example.app");
        assertEquals("http://market.android.com/details?id=com.example.app", shadow.getNextStartedActivity().getDataString());

        // With checkActivities on, startActivity fails unless some activity resolves the intent.
        // The store entry added below is what lets the market intent through.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.kakao")), store);
        url("intent:kakao://open#Intent;com.example.kakao;end;");
        assertEquals("market://details?id=com.example.kakao", shadow.getNextStartedActivity().getDataString());
        assertFalse(url("intent:kakao://open"));
    }

    @Test
    public void callBackOffersTheCallbackAppInTheMarket() throws Exception {
        MainActivity main = launch();
        shadowOf(main).getNextStartedActivity();
        // CallBack shows a toast and a dialog, and confirming opens the market page for the
        // callback app's package.
        js("CallBack");
        assertEquals("콜백 앱을 설치해야 이용 가능합니다.", ShadowToast.getTextOfLatestToast());
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.teltetec.pamm_callback", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void locationUpdatesAreKeptSentAndHandedToThePage() throws Exception {
        MainActivity main = launch();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // setLocation(true, site, member) turns on setUpdateLocation. Each later GPS fix is stored
        // as lat and lng strings and posted to the push server with reg_id member7, site_id light
        // and the host.
        js("setLocation", true, "light", "member7");
        assertTrue(SharedPreference.getInstance(app).getBoolean("setUpdateLocation"));

        shadowOf(lm).simulateLocation(fix(37.5, 127.25));
        idle();
        assertEquals("37.5", SharedPreference.getInstance(app).getString("lat"));
        assertEquals("127.25", SharedPreference.getInstance(app).getString("lng"));
        // The post happens off the main thread, so it is awaited instead of checked right away.
        await(() -> StubServers.pushPosts.stream().anyMatch(p -> "member7".equals(p.get("reg_id"))));
        assertTrue(StubServers.pushPosts.stream().anyMatch(p -> "member7".equals(p.get("reg_id"))
                && "light".equals(p.get("site_id")) && "test.mobilehost.example".equals(p.get("host"))));

        // showMap receives the stored lat and lng. getLocation joins its argument, lat and lng
        // with '$', giving store$37.5$127.25.
        url("location:showMap");
        assertEquals("javascript:showMap('37.5','127.25')", lastUrl());
        assertEquals("store$37.5$127.25", js("getLocation", "store"));

        // After setlocation:false, a fix at 35.1 leaves lat at 37.5, which shows that updates have
        // stopped.
        url("setlocation:false");
        assertFalse(SharedPreference.getInstance(app).getBoolean("setUpdateLocation"));
        shadowOf(lm).simulateLocation(fix(35.1, 127.25));
        assertEquals("37.5", SharedPreference.getInstance(app).getString("lat"));
    }

    @Test
    public void aPhotoIsCroppedShrunkUploadedAndHandedToThePage() throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        MainActivity main = launch();
        ShadowActivity shadow = shadowOf(main);
        shadow.getNextStartedActivity();
        // image:profile_bg opens a choice dialog. Item 0 leads to the camera here, and item 1 to
        // the album in a later test.
        url("image:profile_bg");
        AlertDialog choice = dialog();
        shadowOf(choice).clickOnItem(0);
        idle();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test acts as the camera: it writes a 1600×1200 JPEG where EXTRA_OUTPUT points, then
        // returns RESULT_OK with an empty intent. The app must therefore use its own output URI.
        ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));

        shadow.receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop also returns an empty intent. The upload then lands in ftpRoot under the
        // photo's file name.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        File uploaded = new File(StubServers.ftpRoot, new File(photo.getPath()).getName());
        await(() -> "파일 업로드 성공".equals(ShadowToast.getTextOfLatestToast()));
        BufferedImage sent = ImageIO.read(uploaded);
        // The 1600×1200 photo arrives at half size on each side, 800×600, keeping its 4:3 shape.
        assertEquals(800, sent.getWidth());
        assertEquals(600, sent.getHeight());
        // The page gets setProfileImg with the uploaded name and the image kind, and imageChk and
        // imageName reflect the upload.
        assertEquals("javascript:setProfileImg('" + uploaded.getName() + "','profile_bg')", lastUrl());
        assertEquals(true, js("imageChk"));
        assertEquals(uploaded.getName(), js("imageName"));
    }

    @Test
    public void imagesubmitSendsThePreparedImageToTheChosenServer() throws Exception {
        MainActivity main = launch();
        url("imageftp:banner:127.0.0.2");
        dialog().dismiss();
        File prepared = new File(Environment.getExternalStorageDirectory(), "prepared.jpg");
        ImageIO.write(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), "jpg", prepared);
        main.SendFile_path = prepared.getPath();
        main.SendFile_name = prepared.getName();
        File taken = new File(StubServers.ftpRoot2, "prepared.jpg");
        // A directory with the target's name makes the store fail, and the prepared file must
        // survive that failure. The second submit succeeds once the directory is removed.
        taken.delete();
        taken.mkdirs();
        url("imagesubmit:");
        await(() -> "파일업로드 실패".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prepared.exists());
        taken.delete();
        url("imagesubmit:");
        await(() -> "파일 업로드 성공".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(StubServers.ftpRoot2, "prepared.jpg").exists());
        assertEquals("javascript:setProfileImg('prepared.jpg','banner')", lastUrl());
    }

    @Test
    public void anAlbumImageWithoutAFilePathStillGoesToTheCrop() throws Exception {
        // The album returns a content URI with no file path. MediaScanner answers the lookup, and
        // the app is still expected to start the crop.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        MainActivity main = launch();
        ShadowActivity shadow = shadowOf(main);
        url("image:profile_bg");
        shadowOf(dialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("com.android.camera.action.CROP", shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void thePagesFileInputGetsThePickedFile() throws Exception {
        MainActivity main = launch();
        Uri[] received = new Uri[1];
        // Records what the page's file input would receive.
        ValueCallback<Uri> callback = value -> received[0] = value;
        Object chrome = shadowOf(PammWebAcitivity.webView).getWebChromeClient();
        // openFileChooser with a single ValueCallback is not in the public WebChromeClient API, so
        // it is called by reflection on the client's own class.
        chrome.getClass().getMethod("openFileChooser", ValueCallback.class).invoke(chrome, callback);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is expected to reach the callback unchanged.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, received[0]);
    }

    @Test
    public void captureSavesTheScreen() throws Exception {
        launch();
        // capture: is expected to toast and to save exactly one non-empty file under DCIM/capture.
        url("capture:");
        assertEquals("캡쳐 완료", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/capture").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void aPurchaseIsConfirmedThenRefusedByTheUnpaidStore() throws Exception {
        // With the inapp preference true, inapp:77:j3:9001 carries the shop id, product id and
        // order id in that order, as the inappresult query below shows.
        SharedPreference.getInstance(app).putBoolean("inapp", true);
        launch();
        url("inapp:77:j3:9001");
        // The confirmation text depends on the product: j3 here and p50 below each get their own
        // text.
        assertEquals("정회원 3000원 상품을 결제 하시겠습니까?", message(dialog()));
        click(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Runs work delayed up to 200 ms after confirming. With no paid store bound, the test
        // expects the refusal toast, and 77 stored as inapp_id.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals("결제를 사용 할 수 없습니다. 소진 처리 중입니다. 앱을 재시작 해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals("77", SharedPreference.getInstance(app).getString("inapp_id"));

        js("setInApp", "77", "p50");
        assertEquals("포인트 5000원 상품을 결제 하시겠습니까?", message(dialog()));
        // An empty shop id gives the error toast.
        url("inapp::j3:9001");
        assertEquals("결제 정보 오류 관리자에세 문의하세요", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOwnedPurchaseIsConsumedAndItsResultSentToTheShop() throws Exception {
        SharedPreference.getInstance(app).putBoolean("inapp", true);
        PammWebAcitivity main = launch();
        url("inapp:77:j3:9001");
        // mService is replaced after the purchase command, so AlreadyPurchaseItems reads
        // PaidStore's owned j3 purchase. Its token is expected to be consumed once, and the order
        // posted to inappresult.asp with orderId GPA.1.
        main.mService = new PaidStore();
        main.AlreadyPurchaseItems(true);
        assertEquals(Arrays.asList("token-1"), ((PaidStore) main.mService).consumed);
        assertTrue(lastUrl().startsWith("http://shop.example//sub/cscenter/inappresult.asp?id=77&productid=j3&oid=9001&orderId=GPA.1"));
    }
}
