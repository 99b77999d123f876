package com.teltetec.pamm_library.sos;

import static com.teltetec.pamm_library.Support.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.R;
import com.teltetec.pamm_library.Video_Record;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

@RunWith(RobolectricTestRunner.class)
public class SosTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Writes and reads the SMSDATA recipient list.
     */
    final sharedpreferences_set shared = new sharedpreferences_set();

    void recipients(String... numbers) {
        // Overwrites the stored recipient list with these numbers, in order.
        shared.setStringArrayPref(app, "SMSDATA", new ArrayList<>(List.of(numbers)));
    }

    @Test
    public void theSosButtonSendsToTheSettingsUntilAnIntervalIsSet() {
        Video_Record record = Robolectric.buildActivity(Video_Record.class).setup().get();
        ShadowActivity shadow = shadowOf(record);
        // The settings button starts Video_Setting.
        record.findViewById(R.id.btn_setting).performClick();
        assertEquals(Video_Setting.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // With no Movie_Interval set, SOS toasts and opens the settings for result with request
        // code 1004.
        record.findViewById(R.id.btn_sos).performClick();
        assertEquals("설정 후 이용바랍니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(1004, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void theSosButtonTextsTheMapLinkAtOnceWithAFixOrAsSoonAsOneComes() throws Exception {
        // Setting an interval allows SOS. The first activity has no fix yet, so it waits and sends
        // once one arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Movie_Interval", "10초").commit();
        recipients("01011112222");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        Video_Record waiting = Robolectric.buildActivity(Video_Record.class).setup().get();
        waiting.findViewById(R.id.btn_sos).performClick();
        assertEquals("위치 정보 획득 중입니다. 위치가 확인되는 즉시 SMS가 발송됩니다.", ShadowToast.getTextOfLatestToast());
        shadowOf(lm).simulateLocation(fix(37.5, 127.25));
        // Sending follows the fix asynchronously. The text is a map query with lat and lng joined
        // by ",+".
        await(() -> "위치정보를 발송하였습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("https://maps.google.co.kr/maps?safe=off&q=37.5,+127.25",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // A second activity, built once a fix exists, sends to the new recipient at once.
        recipients("01033334444");
        Video_Record ready = Robolectric.buildActivity(Video_Record.class).setup().get();
        ready.findViewById(R.id.btn_sos).performClick();
        assertEquals("위치 정보를 발송하였습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals("01033334444", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    @Test
    public void eachResumeLeavesOnePositionListener() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<Video_Record> record = Robolectric.buildActivity(Video_Record.class).setup();
        // A pause and resume must leave one GPS listener, not two.
        record.pause().resume();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        // Destroying removes the last listener.
        record.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void withSmsOffNothingIsSent() {
        // With setting_sms false, SOS toasts and sends nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Movie_Interval", "1분").putBoolean("setting_sms", false).commit();
        recipients("01011112222");
        // Clearing first makes the null check below about this test alone.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        Video_Record record = Robolectric.buildActivity(Video_Record.class).setup().get();
        record.findViewById(R.id.btn_sos).performClick();
        assertEquals("위치 정보 전송에 동의하지 않았거나 수신자가 없습니다.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void theSettingsKeepTheChosenValuesAndOpenTheRecipients() {
        Video_Setting setting = Robolectric.buildActivity(Video_Setting.class).setup().get();
        ListPreference interval = (ListPreference) setting.findPreference("Movie_Interval");
        // The change callback returns true and sets the summary.
        assertTrue(setting.onPreferenceChange(interval, "30초"));
        assertEquals("30초", interval.getSummary());
        // setValue stores the choice, because the callback is called directly. Record_Interval
        // then turns 30초 into 30000 ms.
        interval.setValue("30초");
        assertEquals(30000, new Setting_Value(app).Record_Interval());
        assertTrue(setting.onPreferenceChange(setting.findPreference("Movie_Time"), "20초"));
        assertTrue(setting.onPreferenceChange(setting.findPreference("Movie_Resolution"), "640*480"));
        assertTrue(setting.onPreferenceChange(setting.findPreference("Recode_Password"), "1234"));
        // Unlike the other preferences, a change to setting_sms is refused.
        assertFalse(setting.onPreferenceChange(setting.findPreference("setting_sms"), false));

        Preference list = setting.findPreference("recipient_SMSList");
        // The click is expected to point the preference's intent at Recipient_SMS_List.
        setting.onPreferenceClick(list);
        assertEquals(Recipient_SMS_List.class.getName(), list.getIntent().getComponent().getClassName());
        // Back returns result code 1004 to the caller.
        setting.onBackPressed();
        assertEquals(1004, shadowOf(setting).getResultCode());
    }

    @Test
    public void recipientsAreAddedAndRemoved() {
        Recipient_SMS_List screen = Robolectric.buildActivity(Recipient_SMS_List.class).setup().get();
        EditText number = screen.findViewById(R.id.edit_number);
        Button add = screen.findViewById(R.id.btn_add);
        // An empty number toasts. The numbers are then stored in the order they were added.
        add.performClick();
        assertEquals("번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        number.setText("01011112222");
        add.performClick();
        number.setText("01033334444");
        add.performClick();
        assertEquals(List.of("01011112222", "01033334444"), shared.getStringArrayPref(app, "SMSDATA"));

        ListView list = screen.findViewById(R.id.list_number);
        // populateItems lays out the rows, so getChildAt(0) has a view.
        shadowOf(list).populateItems();
        // A long click at position 0 removes the first number, both from storage and from the
        // adapter.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(List.of("01033334444"), shared.getStringArrayPref(app, "SMSDATA"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anSosFileIsUploadedUnderThePhoneNumberMovedAndTexted() throws Exception {
        // The upload goes under the local form of the number, 01055556666, inside ftpdirectory.
        // The file is then moved from directory_temp to directory.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821055556666");
        SharedPreference prefs = SharedPreference.getInstance(app);
        prefs.putString("ftpdirectory", "/mpamm/sos");
        prefs.putString("directory", "sos");
        prefs.putString("directory_temp", "sos_temp");
        recipients("01011112222");
        // The remote folder is created first.
        new File(StubServers.ftpRoot, "mpamm/sos").mkdirs();
        File temp = new File(Environment.getExternalStorageDirectory(), "sos_temp");
        File sos = new File(Environment.getExternalStorageDirectory(), "sos");
        temp.mkdirs();
        sos.mkdirs();
        File video = new File(temp, "sos1.mp4");
        Files.write(video.toPath(), new byte[] { 9, 8, 7 });
        StubServers.start();

        // run is called on this thread, so everything it does is finished before the checks.
        new FTP_FileSend_SOS(video.getPath(), app).run();

        assertArrayEquals(new byte[] { 9, 8, 7 }, Files.readAllBytes(new File(StubServers.ftpRoot, "mpamm/sos/01055556666/sos1.mp4").toPath()));
        assertTrue(new File(sos, "sos1.mp4").exists());
        assertFalse(video.exists());
        // The SMS carries the file's http link, and ServiceManager is started with the extra
        // value.
        assertEquals("http://files.example/sos/01055556666/sos1.mp4", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        Intent told = shadowOf(app).getNextStartedService();
        assertEquals(ServiceManager.class.getName(), told.getComponent().getClassName());
        assertEquals("value", told.getStringExtra("value"));
    }

    @Test
    public void aRefusedLoginOrStoreKeepsTheFileAndAMissingTempFolderStopsNothing() throws Exception {
        // A number without +82 is used as it is.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01077778888");
        SharedPreference.getInstance(app).putString("ftpdirectory", "/mpamm/kept");
        // A temp folder that does not exist must not stop the upload.
        SharedPreference.getInstance(app).putString("directory_temp", "no_such_temp");
        recipients("01011112222");
        File video = new File(app.getFilesDir(), "sos2.mp4");
        Files.write(video.toPath(), new byte[] { 5 });
        StubServers.start();
        System.setProperty("pamm.ftp.address", "127.0.0.2");
        try {
            new FTP_FileSend_SOS(video.getPath(), app).run();
        } finally {
            System.setProperty("pamm.ftp.address", "127.0.0.1");
        }
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_upload", true));
        // A directory at the target path makes the store fail: the file is kept and no SMS is
        // sent.
        File taken = new File(StubServers.ftpRoot, "mpamm/kept/01077778888/sos2.mp4");
        taken.delete();
        taken.mkdirs();
        new FTP_FileSend_SOS(video.getPath(), app).run();
        assertTrue(video.exists());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Once the directory is removed, the upload succeeds, the local file goes away, and the
        // link is texted.
        taken.delete();
        new FTP_FileSend_SOS(video.getPath(), app).run();
        assertFalse(video.exists());
        assertEquals("http://files.example/kept/01077778888/sos2.mp4", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void aFailedFtpConnectionIsReported() {
        System.setProperty("pamm.ftp.address", "127.0.0.3");
        try {
            new FTP_FileSend_SOS(new File(app.getFilesDir(), "none.mp4").getPath(), app).run();
        } finally {
            System.setProperty("pamm.ftp.address", "127.0.0.1");
        }
        assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("is_upload", true));
        // ServiceManager is then started with that extra to run its handling.
        Robolectric.buildService(ServiceManager.class, new Intent().putExtra("is_upload", false)).create().startCommand(0, 1);
    }
}
