/*
 * Uploads one file to an FTP folder named after the device's phone number, then copies every file
 * from a temp folder on external storage into another folder. Depending on
 * Setting_Value.Check_SMS, it then texts a link to the uploaded file to stored recipients and
 * deletes the local file. Folder names come from SharedPreference keys "ftpdirectory", "directory"
 * and "directory_temp". When run ends, it always starts ServiceManager with a "value" extra. It
 * starts ServiceManager once more beforehand with is_upload=false when connecting or setting up
 * the remote folder fails. run needs the two-argument constructor, because the other constructors
 * leave context and Value null.
 */
package com.teltetec.pamm_library.sos;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.preference.SharedPreference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FTP_FileSend_SOS extends Thread {

	String mPath = null;

	String tag = "kwon";
	String mFileName = null;
	private Context context = null;
	/**
	 * Set only by the two-argument constructor; run and Send_SMS call it directly.
	 */
	Setting_Value Value;

	public FTP_FileSend_SOS() {
	}

	public FTP_FileSend_SOS(String mPath) {
		this.mPath = mPath;
	}

	public FTP_FileSend_SOS(String mPath, Context context) {
		super();
		this.mPath = mPath;
		this.context = context;
		Value = new Setting_Value(context);
		Logger.error("SOS 파일 업로드 생성.");
	}

	boolean CheckSms;
	boolean Ftp_Store;

	@Override
	public void run() {
		Logger.error("FTP RUN RUN RUN ");
		// Stays the literal "null" if the number cannot be read. For example, "+82-10-1234-5678"
		// loses its dashes to become "+821012345678", then the country code is swapped for "0",
		// giving "01012345678".
		String line1Number = "null";
		FTPClient ftp_client = new FTPClient();
		try {
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			line1Number = tMgr.getLine1Number();
			line1Number = line1Number.replace("-", "");
			line1Number = line1Number.replace("+82", "0");
		} catch (Exception e) {
			// phone number unavailable; keeps the "null" placeholder
		}
		CheckSms = Value.Check_SMS();
		try {
			ftp_client.connect(System.getProperty("pamm.ftp.address", "203.0.113.153"));
			// A refused login is turned into an exception so it reaches the outer catch and sends
			// the is_upload=false notice.
			if (!ftp_client.login("ftp_user", "FTP_PASSWORD"))
				throw new IOException("FTP login refused: " + ftp_client.getReplyString());
			ftp_client.enterLocalPassiveMode();
			ftp_client.setFileType(FTP.BINARY_FILE_TYPE);
			// The result of makeDirectory is ignored, so a folder that already exists does not
			// stop the upload. The working directory becomes "<ftpdirectory>/<number>".
			ftp_client.makeDirectory(SharedPreference.getInstance(context).getString("ftpdirectory") + "/"
					+ line1Number);
			ftp_client.changeWorkingDirectory(SharedPreference.getInstance(context).getString("ftpdirectory") + "/"
					+ line1Number);
			Logger.debug("서버 디렉토리 생성 : " + SharedPreference.getInstance(context).getString("ftpdirectory") + "/"
					+ line1Number);
			Logger.debug("서버 디렉토리 설정 : " + SharedPreference.getInstance(context).getString("ftpdirectory") + "/"
					+ line1Number);

			FileInputStream fis = null;
			try {

				File file = new File(mPath);
				Logger.debug("mPath :" + mPath);

				CopyStreamAdapter streamListener = new CopyStreamAdapter() {

					@Override
					public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                        int percent = (int) (totalBytesTransferred * 100 / file.length());
					}
				};
				// transfer files

				ftp_client.setCopyStreamListener(streamListener);

				Logger.debug("파일 전송 중 ..." + file.getName());
				fis = new FileInputStream(file);
				// A refused store throws into the inner catch, which only logs it. The copy, the
				// SMS and the local delete are then skipped, and no is_upload=false notice is
				// sent.
				if (!ftp_client.storeFile(file.getName(), fis))
					throw new IOException("FTP store refused: " + ftp_client.getReplyString());

				String outFolder = Environment.getExternalStorageDirectory() + "/"
						+ SharedPreference.getInstance(context).getString("directory");
				String inFolder = Environment.getExternalStorageDirectory() + "/"
						+ SharedPreference.getInstance(context).getString("directory_temp");

				List<File> dir_file_list = getDirFileList(inFolder);

				// fileMove copies each file and leaves the source in place. A failure on one file
				// is logged and the loop goes on to the next.
				for (int i = 0; i < dir_file_list.size(); i++) {
					try {
						String outFileName = dir_file_list.get(i).getName();
						Log.d(tag, "file Move :" + outFileName);
						Logger.error("파일 이동 : " + inFolder + "/" + outFileName);
						Logger.error("파일 이동 : " + outFolder + "/" + outFileName);

						fileMove(inFolder + "/" + outFileName, outFolder + "/" + outFileName);
					} catch (Exception e) {
						Log.d(tag, "file Move :" + e);
					}
				}
				if (CheckSms) {
					Send_SMS(line1Number + "/" + file.getName());
				} else {
					Log.d(tag, "SMS 전송안함");
				}
				Logger.debug("SMS 전송");

				fis.close();
				if (file.exists()) {
					Log.d(tag, "file.exists()");
					if (file.delete()) {
						Log.d(tag, "File delete sucess");
					} else {
						Log.d(tag, "File delete fail");
					}
				}
			} catch (Exception e) {
				Log.d(tag, "file send :" + e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						Log.d(tag, "file :" + e);
					}
				}
			}
		} catch (Exception e) {
			// Reached when connecting, logging in or setting up the folder fails. The finally
			// block then starts ServiceManager a second time, so the service gets both intents.
			Log.d(tag, "Ftp connent Exception:" + e);
			if (context != null) {
				Intent intent = new Intent(context, ServiceManager.class);
				intent.putExtra("is_upload", false);
				context.startService(intent);
			}
		} finally {
			if (ftp_client != null) {
				if (ftp_client.isConnected()) {
					try {
						Log.d(tag, "disconnent");
						ftp_client.logout();
						ftp_client.disconnect();
					} catch (Exception e) {
						Log.d(tag, "disconnent excpetion :" + e);
					}
				}
			}

			if (context != null) {
				Intent intent = new Intent(context, ServiceManager.class);
				intent.putExtra("value", "value");
				context.startService(intent);
			}
		}
	}

	/**
	 * Returns an empty list when the directory is missing. Otherwise it returns a fixed-size list
	 * backed by listFiles' array, whose order is not guaranteed.
	 */
	public static List<File> getDirFileList(String dirPath) {

		List<File> dirFileList = new ArrayList<File>();
		File dir = new File(dirPath);

		if (dir.exists()) {
			File[] files = dir.listFiles();
			dirFileList = Arrays.asList(files);
		}
		return dirFileList;
	}

	/**
	 * Copies byte by byte and overwrites any existing target. IOExceptions are printed and
	 * swallowed, so the caller cannot tell whether the copy worked.
	 */
	public void fileMove(String inFileName, String outFileName) {
		try (FileInputStream fis = new FileInputStream(inFileName);
				FileOutputStream fos = new FileOutputStream(outFileName)) {

			int data = 0;

			while ((data = fis.read()) != -1) {
				fos.write(data);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the folder and any missing parents, and returns the File whether or not mkdirs
	 * succeeded.
	 */
	public static File makeDirectory(String dir_path) {
		File dir = new File(dir_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * Sends the same link text to every number in the "SMSDATA" string array preference. The text
	 * is "ftpdirectory" with "/mpamm/" replaced by a web prefix, then "/" and the filename
	 * argument. For example, "/mpamm/sos" with "01012345678/a.mp4" becomes the prefix followed by
	 * "sos/01012345678/a.mp4".
	 */
	public void Send_SMS(String filename) {

		Logger.debug("메시지 보내기 시작");
		String SENT = "ACTION_MESSAGE_SENT";
		String DELIVERY = "ACTIOM_MESSAGE_DELIVERY";
		sharedpreferences_set shared_save = new sharedpreferences_set();
		ArrayList<String> mSaveData = shared_save.getStringArrayPref(context, "SMSDATA");
		Log.e(tag, "mSaveData.size() :" + mSaveData.size());
		Value.RecipientSms();
		String msg = SharedPreference.getInstance(context).getString("ftpdirectory")
				.replace("/mpamm/", "http://files.example/")
				+ "/" + filename;

		SmsManager sms = SmsManager.getDefault();

		Logger.error("길이 " + msg.length());
		Logger.error("주소 " + msg);

		// Logs the sent result for the four listed codes; any other code is ignored.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Logger.error("성공");
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Logger.error("실패");
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Logger.error("무선꺼짐");
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Logger.error("PDU 실패");
					break;
				}
			}
		}, new IntentFilter(SENT));

		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				Logger.error("리시브");
			}
		}, new IntentFilter(DELIVERY));

		// Both PendingIntents use request code 0 but different actions, so they stay distinct.
		// Every recipient's message shares them.
		PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);

		// SMS가 수신자에게 배달되었을때 수신자의 단말기에서 발생하는 Broadcast에 의해 실행됨
		PendingIntent deliveryIntent = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERY), 0);

		// SmsManager의 문자 메시지 전송 함수 호출
		Log.e(tag,"mSaveData.size() :"+mSaveData.size());
		// One single-part text goes to each stored number; an empty list sends nothing.
		for (int i = 0; i < mSaveData.size(); i++) {
			Log.e(tag, "mSaveData.size :" + mSaveData.get(i));
			sms.sendTextMessage(mSaveData.get(i), null, msg, sentIntent, deliveryIntent);
			Logger.debug("메시지 보내기!" + mSaveData.get(i));
		}
	}

	/**
	 * Returns the fourth "/"-separated piece of mPath; for example, "/sdcard/sos/a.mp4" gives
	 * "a.mp4". A path with fewer pieces throws.
	 */
	public String ImgFilename() {
		return mPath.split("/")[3];
	}
}
