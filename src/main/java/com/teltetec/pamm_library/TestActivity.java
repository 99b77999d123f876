/*
 * Shows the library's use through two sample routines: on creation it runs a version check whose
 * callback only logs the outcome. ftp_exam sets up and starts an upload of a fixed file into a
 * remote folder, but nothing here calls it.
 */
package com.teltetec.pamm_library;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.asynctask.VersionCheckTask;
import com.teltetec.pamm_library.bean.AppInfo;
import com.teltetec.pamm_library.ftp.FTP_FileSend;
import com.teltetec.pamm_library.listener.TransactionListener;

public class TestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            version_check();

        } catch (Exception e) {
            // Catches the NameNotFoundException that version_check declares, so a failed package
            // lookup is only logged.
            Logger.error(e);
        }

    }

    /**
     * FTP 파일 전송 예제
     */
    public void ftp_exam() {
        // Path and target folder are set before start(), which starts the transfer.
        String file_path = "/sdcard/mm.jpg"; //파일 경로
        FTP_FileSend ftp = new FTP_FileSend(this);
        ftp.setPath(file_path);
        ftp.setDirectory("/pamm/sos");
        ftp.start();

    }

    /**
     * 버전체크 예제
     */
    public void version_check() throws PackageManager.NameNotFoundException {
        // Maps the callback name to a log line: "upgrade", "main", or anything else as an error;
        // the AppInfo is not used.
        TransactionListener result = new TransactionListener() {
            @Override
            public void onTransactionResult(String callBack, AppInfo data) {
                if (callBack.equals("upgrade")) {
                    Logger.error("업그레이드");
                } else if (callBack.equals("main")) {
                    Logger.error("메인");
                } else {
                    Logger.error("에러");
                }
            }
        };

        VersionCheckTask task = new VersionCheckTask(this, result);
        // The current versionCode goes as text together with the package name and the stored check
        // URL, which lets the task compare it against the server's version.
        task.execute(getPackageName(), Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode),
                SharedPreference.getInstance(this).getString("upgradeUrl_Check"));

    } //version_check  END

}
