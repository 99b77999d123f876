/*
 * Uploads one local file to an FTP server on a background thread and reports progress on a UI
 * thread. Callers set the path, remote directory, file name and background value, optionally
 * change the address, then call start(). run connects, stores the file, and deletes the local copy
 * if the upload succeeds. It posts codes 2, 0 and 1 to mHandler, which opens and closes a progress
 * dialog, shows a toast, and on success passes the file name and background to a JavaScript
 * function in PammWebAcitivity's static WebView.
 */
package com.teltetec.pamm_library.ftp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.lionkwon.kwonutils.log.Logger;
import com.teltetec.pamm_library.PammWebAcitivity;

import java.io.File;
import java.io.FileInputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class FTP_FileSend extends Thread{

	public Context context;
	String mPath = null;
	String Imagebg;
	/**
	 * Taken from the "pamm.ftp.address" system property when the object is built, so changing the
	 * property later has no effect on this instance.
	 */
	String Ftp_address = System.getProperty("pamm.ftp.address", "203.0.113.153");
	String Ftp_id = "ftp_user";
	String Ftp_pwd = "FTP_PASSWORD";
	String Ftp_upload_directory;
	String Ftp_fileName;

	public FTP_FileSend(Context context) {
		super();
		this.context = context;
	}

	public void setPath(String mPath) {
		this.mPath = mPath;
	}

	public void setDirectory(String Ftp_upload_directory) {
		this.Ftp_upload_directory = Ftp_upload_directory;
	}

	public void setFileName(String Ftp_fileName) {
		this.Ftp_fileName = Ftp_fileName;
	}

	public void setImageBg(String Imagebg) {
		this.Imagebg = Imagebg;
	}

	/**
	 * The password switches only when the address equals the "pamm.ftp.address2" property (or its
	 * default). Setting another address afterwards does not switch it back. A null address throws
	 * here.
	 */
	public void setFtpAdress(String address) {
		Ftp_address = address;
		if(address.equals(System.getProperty("pamm.ftp.address2", "203.0.113.157")))
		{
			Ftp_pwd = "FTP_PASSWORD_2";
		}
	}
	
	@Override
	public void run() {
		FTPClient ftp_client = new FTPClient();
		FileInputStream fis = null;
		try{
			ftp_client.connect(Ftp_address);
			ftp_client.login(Ftp_id, Ftp_pwd);
			ftp_client.enterLocalPassiveMode();
			ftp_client.setFileType(FTP.BINARY_FILE_TYPE);
			ftp_client.changeWorkingDirectory(Ftp_upload_directory);
			try {
				File file = new File(mPath);
				fis = new FileInputStream(file);
                mHandler.sendEmptyMessage(2);
				// The remote name is the local file's own name; Ftp_fileName is used only in the
				// WebView callback.
				if (ftp_client.storeFile(file.getName(), fis)) {
					mHandler.sendEmptyMessage(0);
				} else {
					mHandler.sendEmptyMessage(1);
					return; // the file stays for imagesubmit: to send it again
				}
				// The stream is closed before deletion; closing it again in the finally block does
				// nothing on an already closed FileInputStream.
				fis.close();
				
				if (file.exists()) {
					Logger.debug("file.exites()");
					if (file.delete()) {
						Logger.debug("File delete sucess");
					} else {
						Logger.debug("File delete fail");
					}
				}
			}catch (Exception e) {
				Logger.error(e);
				// Once the start message is out, the dialog is closed with the failure message.
				if (fis != null) mHandler.sendEmptyMessage(1);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			// Connect and setup failures arrive here before message 2 is sent, so no dialog opens
			// and only the log records the error.
			Logger.error(e);
		} finally {
			if (ftp_client != null) {
				if (ftp_client.isConnected()) {
					try {
						Logger.error("disconnect");
						// logout runs before disconnect so the server sees an orderly session end.
						ftp_client.logout();
						ftp_client.disconnect();
					} catch (Exception e) {
						Logger.error(e);
					}
				}
			}
		}
	}
	
	// 0: upload succeeded, 1: upload failed, 2: upload started
	Handler mHandler = new Handler(){
		// Set only by message 2; codes 0 and 1 dismiss it, so they rely on a 2 having been handled
		// first.
		ProgressDialog mProgress;
		
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 0)
			{
	             mProgress.dismiss();
	             Toast toast = Toast.makeText(context, "파일 업로드 성공",1500);
	             toast.setGravity(Gravity.CENTER, 0, 0);
	             toast.show();
   				PammWebAcitivity.webView.loadUrl("javascript:setProfileImg('"+Ftp_fileName+"','"+Imagebg+"')");
   				Logger.error("웹뷰 이미지 파일 이름 : "+Ftp_fileName+":"+Imagebg);
			}
			else if(msg.what == 1){
				mProgress.dismiss();
				Toast toast = Toast.makeText(context, "파일업로드 실패",1500);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
			}
			else if(msg.what == 2){
	             mProgress = ProgressDialog.show(context, "", "upload중입니다.기다려 주세요.");
			}
		}
	};
}
