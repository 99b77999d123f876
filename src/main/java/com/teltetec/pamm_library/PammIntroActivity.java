/*
 * Shows a splash image and uses a version check to decide whether the host app goes on to its main
 * screen, offers an upgrade, or closes. Results leave through the shared observer: requests to
 * "main" carry "메인" to go on or "종료" to exit, and requests sent to "intro" can close this screen.
 * When the check reports an upgrade, a dialog offers to download an APK from upgradeUrl in a
 * background task with a progress bar. The file goes to the installer only if its package name and
 * signing certificates match the installed app. The screen then closes either way.
 */
package com.teltetec.pamm_library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.observer.kwonObserver;
import com.lionkwon.kwonutils.observer.kwonObserverGenerator;
import com.lionkwon.kwonutils.observer.kwonObserverListener;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.teltetec.pamm_library.asynctask.VersionCheckTask;
import com.teltetec.pamm_library.bean.AppInfo;
import com.teltetec.pamm_library.listener.TransactionListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class PammIntroActivity extends Activity implements kwonObserverListener {

    ImageView imgView;
    /**
     * Download address of the upgrade APK, taken from the "upgradeUrl" extra, so it is null when
     * that extra is absent.
     */
    String upgradeUrl = "";
    /**
     * Filled from the version check result; "y" makes the dialog's close button end the app
     * instead of going on. It starts as "", so it reads as not forced until a result arrives.
     */
    String IsForce = "";
    /**
     * Version check address; null or empty skips the check and goes straight to the main screen.
     */
    String upgradeUrl_Check = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why the window is set
        // up first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (SharedPreference.getInstance(this).getBoolean("fullscreen")) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_pamm_intro);

        // Registers under "intro" so that request() below receives the commands sent to that name.
        kwonObserverGenerator.getInstance().addListener("intro", this);

        imgView = findViewById(R.id.introImage);

        imgView.setImageResource(getIntent().getIntExtra("img", 0));
        upgradeUrl = getIntent().getStringExtra("upgradeUrl");
        upgradeUrl_Check = getIntent().getStringExtra("upgradeUrl_Check");
        // With the "sos" flag set, creates the temp and main folders named in preferences, both
        // under the external storage root; folders that already exist are left as they are.
        if(SharedPreference.getInstance(this).getBoolean("sos")){
            String  make_dirPath = Environment.getExternalStorageDirectory()+"/"+SharedPreference.getInstance(this).getString("directory_temp");
            makeDirectory(make_dirPath);

            make_dirPath = Environment.getExternalStorageDirectory()+"/"+SharedPreference.getInstance(this).getString("directory");
            makeDirectory(make_dirPath);

        }
        try {
            // Version check callback: "upgrade" opens the upgrade dialog, "main" lets the host go
            // on, and other values only record the force flag. IsForce is assigned after upgrade()
            // returns, which still works because the dialog reads it only when a button is
            // pressed.
            TransactionListener result = new TransactionListener() {
                @Override
                public void onTransactionResult(String callBack, AppInfo data) {
                    if (callBack.equals("upgrade")) {
                        upgrade();
                    } else if (callBack.equals("main")) {
                        kwonObserverGenerator.getInstance().setRequest("main", "메인");
                    }
                    IsForce = data.getIsForce();
                }
            };

            Logger.error("버전 확인 : " + getPackageName());

            // No check address means no check, so the host is told to go on at once.
            if (upgradeUrl_Check == null || upgradeUrl_Check.equals("")) {
                kwonObserverGenerator.getInstance().setRequest("main", "메인");
            } else {
                // Sends the package name, the installed versionCode as text (12 becomes "12") and
                // the check address.
                new VersionCheckTask(this, result).execute(getPackageName(),
                        Integer.toString(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode), upgradeUrl_Check);
            }
        } catch (Exception e) {
            Logger.error(e);

        }

        Logger.error("Intro.");
    }


    /**
     * Builds a dialog that cannot be cancelled, so the user must choose. Confirm starts the APK
     * download. Close either ends the app (finish plus "종료" to main) when IsForce is "y", or goes
     * on to main with "메인".
     */
    private void upgrade() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DownloadTask(PammIntroActivity.this).execute(upgradeUrl);
            }
        });
        alert.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(IsForce.equals("y")){
                    finish();
                    kwonObserverGenerator.getInstance().setRequest("main", "종료");
                }else{
                    kwonObserverGenerator.getInstance().setRequest("main", "메인");
                }
            }
        });
        alert.setCancelable(false);
        alert.setMessage("최신 업그레이드");
        alert.show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        kwonObserverGenerator.getInstance().setRequest("main", "종료");
    }

    @Override
    public void request(kwonObserver request) {
        if (request.getInterFace().equals("intro")) {
            String cmd = "" + request.getParameter();

            if (cmd.equals("종료")) {
                finish();
            } else if (cmd.equals("")) {

            }
        }
    }

    @Override
    public String requestWithResponse(kwonObserver request) {
        return null;
    }

    /**
     * Downloads the APK to <external storage>/Android/data/<package>/upgrade.apk while showing
     * percent progress, then hands it to the installer if the signature check passes.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        File filePath;
        String fileName = "upgrade.apk";
        private ProgressDialog dialog;
        private Activity activity;

        private DownloadTask(final Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built once per task instance and reused if onPreExecute runs again;
            // max 100 matches the percentages published below.
            if (dialog == null) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage("다운로드 중..");
                dialog.setIndeterminate(false);
                dialog.setMax(100);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                dialog.setCancelable(false);
            }

            dialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                // With no URL argument nothing is downloaded and filePath stays null.
                if (aurl.length >= 1) {
                    URL url = new URL(aurl[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // Length reported by this first connection, -1 when the server sends none; the
                    // bytes come from url.openStream(), a separate connection.
                    int lengthOfFile = connection.getContentLength();

                    // The result of mkdirs is not checked, so a folder that cannot be created
                    // shows up only when the FileOutputStream opens.
                    filePath = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName());
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }

                    // try-with-resources closes both streams even when reading or writing throws;
                    // any error goes to the outer catch and leaves a partial file or none.
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    OutputStream output = new FileOutputStream(new File(filePath, fileName))) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // Percent of bytes received, e.g. 512000 of 2048000 gives 25; the total is
                        // a long so total * 100 does not overflow int for large files.
                        // Without a known length (-1) the bar stays where it is.
                        if (lengthOfFile > 0) publishProgress((int) (total * 100 / lengthOfFile));
                        output.write(data, 0, count);
                    }

                    output.flush();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            // Always null; onPostExecute works from the file on disk instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            dialog.setProgress(progress[0]);
        }


        @Override
        protected void onPostExecute(String result) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            File apkFile = new File(filePath, fileName);
            // Only an APK that passes the signature comparison reaches the installer.
            if (isSignedLikeInstalledApp(apkFile)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                PammIntroActivity.this.startActivity(intent);
            } else {
                Logger.error("업그레이드 파일 서명 불일치");
            }
            // Whatever the outcome, the screen closes and the host is told to exit with "종료".
            PammIntroActivity.this.finish();
            kwonObserverGenerator.getInstance().setRequest("main", "종료");
        }
    }

    /**
     * True only when the APK parses, declares this app's package name and carries the same set of
     * signing certificates as the installed app. A missing archive, no signatures on either side,
     * or any exception gives false. Comparing sets ignores order and duplicates, so [A,B] and
     * [B,A] match but [A] and [A,B] do not.
     */
    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Creates the folder and any missing parents, and returns the File whether or not that
     * succeeded, since the mkdirs result is ignored.
     */
    public File makeDirectory(String dir_path){
        File dir = new File(dir_path);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        return dir ;
    }
}
