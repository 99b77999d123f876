/*
 * Hosts a web storefront in one WebView and ties it to native device features. Setter methods from
 * PammInterface save configuration into SharedPreference, and onCreate and start() read it back:
 * fullscreen flags, the loading indicator, in-app billing, the version check and polling. Pages
 * reach native code in two ways: through the "pammApp" JavaScript bridge object, and through
 * custom URL schemes caught in shouldOverrideUrlLoading, several of which answer by loading a
 * javascript: URL back into the page. Pictures go from chooser to camera or album, then crop,
 * resize and FTP upload across onActivityResult calls that share mImageCaptureUri. Location fixes
 * go into preferences and LocationSendTask, while purchases go through the bound billing service
 * and report back by loading a result URL.
 */
package com.teltetec.pamm_library;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.utils.IabHelper;
import com.android.vending.billing.utils.IabResult;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lionkwon.kwonutils.capture.Capture;
import com.lionkwon.kwonutils.etc.UUID_Create;
import com.lionkwon.kwonutils.log.Logger;
import com.lionkwon.kwonutils.observer.kwonObserver;
import com.lionkwon.kwonutils.observer.kwonObserverGenerator;
import com.lionkwon.kwonutils.observer.kwonObserverListener;
import com.lionkwon.kwonutils.preference.SharedPreference;
import com.lionkwon.kwonutils.string.StringUtils;
import com.teltetec.dialog.CustomImgView;
import com.teltetec.dialog.MyProgressDialog;
import com.teltetec.pamm_library.asynctask.AspVersionCheckTask;
import com.teltetec.pamm_library.asynctask.GcmKeySendTask;
import com.teltetec.pamm_library.asynctask.LocationSendTask;
import com.teltetec.pamm_library.ftp.FTP_FileSend;
import com.teltetec.pamm_library.listener.VersionListener;
import com.teltetec.pamm_library.sos.sharedpreferences_set;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PammWebAcitivity extends Activity implements kwonObserverListener, PammInterface {

	/**
	 * Prefix for store links; a package name is appended, both for the update dialog and for the
	 * intent: fallback when no app can open the inner URL.
	 */
	public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
	public static final String INTENT_PROTOCOL_START = "intent:";
	public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
	public static final String INTENT_PROTOCOL_END = ";end;";

	/**
	 * Created in start() only when the "inapp" preference is set, so it stays null otherwise and
	 * onActivityResult skips billing handling.
	 */
	IabHelper mHelper;
	
	/**
	 * Set on the background thread started by setPush, which also fills regid; both stay null
	 * until that registration runs.
	 */
	GoogleCloudMessaging gcm; //GCM사용을 위한 객체
    AtomicInteger msgId = new AtomicInteger();
    /**
     * Registration id passed to the callback app by CallBack(); it is null until setPush's thread
     * finishes gcm.register.
     */
    String regid; // Registration Id
    /**
     * Value stored by a "setappuse:" URL and handed back to the page by "getappuse" through
     * setAppuse(...); stays "0" until a page sets it.
     */
    String appuse ="0";
    
    
    /**
	 * global
	 */
    Context context;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; Buy, ConsumePurchaseItems,
	 * ItemsList and AlreadyPurchaseItems call through it, and any exception from it inside those
	 * methods is caught and logged.
	 */
	IInAppBillingService mService;
	/**
	 * Pending file-chooser callback, held from openFileChooser until onActivityResult delivers one
	 * answer and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * File URI shared by the picture steps: the camera writes to it, the album branch swaps it for
	 * a fresh copy, the crop step writes its output over it and the resize step reads it.
	 */
	Uri mImageCaptureUri;
	/**
	 * Best known fix; locationCheck and setUpdateLocation merge new fixes through getBestLocation,
	 * while the listener replaces it outright.
	 */
	private Location mLastLocation;
	
	
	/**
	 * Kept apart from the picture codes 0, 1 and 2 so onActivityResult can route file-chooser
	 * results first, before it checks resultCode.
	 */
	private final static int FILECHOOSER_RESULTCODE=100;
	
	/** camera method **/
	// 일반 카메라로 찍었을때 쓰는 콜 값
	static final int CAMERA_PICTURE = 0;
	// 앨범에서 이미지 가져 왔을때 쓰는 콜 값
	static final int ABLUM_IMAGE = 1;
	// 이미지 자르기(크롭)할때 쓰는 콜 값
	static final int CROP_FROM_CAMERA = 2;
	static final int ALARM_EDIT = 10; 

	/**
	 * Items of the picture source dialog; index 0 takes a picture and index 1 opens the album,
	 * matching the switch in Camera_Sendlist.
	 */
	final String[] item = new String[] { "촬영", "앨범" };
	/**
	 * Set after a picture is resized; imageChk reports true once the path is non-null, and
	 * "imagesubmit:" uploads these two values again.
	 */
	public String SendFile_path = null;
	public String SendFile_name = null;
	/**
	 * Armed by the first back press and reset by iRun, so a second press within the window exits.
	 */
	private Boolean isFinishable = false;
	/**
	 * Milliseconds before iRun disarms the back-press exit; also passed as the toast's duration
	 * argument.
	 */
	private int toastTimeout = 2000;
	
	/**
	 * Static, so the field holds the view of the most recently created instance and every caller
	 * sees that one.
	 */
	public static WebView webView;
	
	/**
	 * Progress dialog shown by Dialog(true) on the custom-animation path (API 16 and up) and
	 * dismissed by Dialog(false).
	 */
	public MyProgressDialog dialog;
	
	
	public CustomImgView dialog_view;
	/**
	 * Looked up in start() only on the custom-animation branch; Dialog() then toggles its
	 * visibility.
	 */
	public ImageView dialog_view2;
	
	
	
	
	/***********************
	 * member variables
	 ***********************/
	private Handler h;

	String tag = "pamm";
	/**
	 * Start page set by setUrl; request() reloads it, and isShopHost compares hosts against it.
	 */
	String loadUrl="";
	/**
	 * Both upgrade URLs are forwarded to PammIntroActivity as extras by start().
	 */
	String upgradeUrl="";
	String upgradeUrl_Check = "";
	/**
	 * Remote directory given to every FTP_FileSend this class creates.
	 */
	String ftpdirectory = "";
	
	/**
	 * False until the first page finishes or the first JS alert or confirm appears; whichever
	 * comes first sends "intro"/"종료" once and sets it, so the intro overlay is closed only once.
	 */
	boolean intro = false;
	/**
	 * Set by the "image:" and "imageftp:" URLs and passed to FTP_FileSend with each upload;
	 * ftpaddress is applied only when non-null.
	 */
	public String Imagebg = null;
	public String ftpaddress = null;
	
	ProgressBar pb;
	
	ImageView introImage;
	AnimationDrawable animation;
	
	/**
	 * Resource id from setLoadingImg; getIdentifier yields 0 when no resource matches.
	 */
	int loadingImg;
	/**
	 * Crop ratio extras; reset to 0 before each picture request and again right after each crop
	 * launch.
	 */
	int aspectX = 0;
	int aspectY = 0;
	
	/**
	 * Member and order numbers from the last "inapp:" URL; AlreadyPurchaseItems puts them into the
	 * result URL, so they must be set before a purchase finishes.
	 */
	String id_2 = "";
	String oid="";
	
	/**
	 * Built during construction on the main thread, so bridge methods, which run on a WebView
	 * background thread, can end the activity by posting an empty message.
	 */
	Handler AppFinish = new Handler(new AppFinishCall());

	/**
	 * Finishes the activity on any message it receives; the message content is ignored.
	 */
	class AppFinishCall implements Handler.Callback{
		@Override
		public boolean handleMessage(Message msg) {
			PammWebAcitivity.this.finish();
			return false;
		}
	}
	 
	
		
	/**
	 * Handles a new intent for the already running activity: loads a non-blank "url" extra, then
	 * reads the data URI's query for a same-host "url" to load and a "reload" flag.
	 */
	@Override 
	protected void onNewIntent(Intent intent) {
		 super.onNewIntent(intent);
		 // Stores the new intent so that getIntent() here and in start() sees it instead of the
		 // original launch intent.
		 setIntent(intent);
		 
		// An extra of only spaces trims to length 0 and is skipped.
		if(getIntent().getStringExtra("url")!=null &&
					getIntent().getStringExtra("url").trim().length()>0 )
		{
			webView.loadUrl(getIntent().getStringExtra("url")); 
			Logger.error("onNewIntent  URL 푸시 연결 :" + getIntent().getStringExtra("url") + "");
		}
			
		
		 if (getIntent() != null) {
			Uri uri = getIntent().getData();
			
			if (uri != null) {
				try {
					// getQueryParameter throws for a non-hierarchical URI such as "mailto:x"; the
					// catch below then skips the whole block silently, and param1 and param2 are
					// only logged.
					String param1 = uri.getQueryParameter("param1");
					String param2 = uri.getQueryParameter("param2");

					Logger.debug("pamm param1  " + param1);
					Logger.debug("pamm param2  " + param2);

					String url = uri.getQueryParameter("url");
					// Only a page of the shop's own host is loaded, as the page gets the pammApp bridge.
					if (url != null && isShopHost(url)) {
						webView.loadUrl(url);
						Logger.debug("pamm url  " + url);
					}

					String reload = uri.getQueryParameter("reload");
					if (reload != null) {
						Logger.debug("pamm reload  " + reload);
						// Case-insensitive, so "TRUE" and "True" also reload; any other value is
						// logged only.
						if (reload.equalsIgnoreCase("true"))
							webView.reload();
					}

				} catch (Exception e) {

				}

			}

		}else
			Logger.debug("pamm null");
	}


	/**
	 * Runs the main launch only when Wi-Fi or mobile data is connected. It loads the start page,
	 * opens the intro screen, shows the configured loading indicator, sets up billing, then loads
	 * a "url" extra over the start page. With no network it shows an alert whose button finishes
	 * the activity.
	 */
	public void start() {
		if (Network_Status()) {
			Logger.error("웹뷰 로딩 : " + loadUrl);
			// The page starts loading before the intro activity is launched, so it loads behind
			// that screen.
			webView.loadUrl(loadUrl);
			startActivity(new Intent(this, PammIntroActivity.class).putExtra("img", loadingImg)
					.putExtra("upgradeUrl", upgradeUrl).putExtra("upgradeUrl_Check", upgradeUrl_Check));

			try {
				// An invalid id such as 0 throws here and is only logged.
				introImage.setBackgroundResource(loadingImg);
				
			} catch (Exception e) {
				Logger.error(e);
			}
			
			
			// Resource 0 means no custom animation was configured, so the plain ProgressBar is
			// used.
			if(SharedPreference.getInstance(this).getBoolean("loadingdialog", false))
			{
				
				if(SharedPreference.getInstance(this).getInt("loadingdialog_resource", 0)==0)
				{
					pb.setVisibility(ProgressBar.VISIBLE);
				}else
				{
					
					try {
						// Before API 16 (Jelly Bean) the plain ProgressBar is used even when a
						// custom animation resource is set.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) // API level 15
						{
							pb.setVisibility(ProgressBar.VISIBLE);
						}
						else
						{
							dialog_view2 = findViewById(R.id.animationImage);
							dialog_view2.setVisibility(View.VISIBLE);
							dialog_view2.setBackgroundResource(SharedPreference.getInstance(this).getInt("loadingdialog_resource", 0));
							// The cast works only when the resource is an animation-list drawable;
							// any other drawable throws and is logged.
							animation = (AnimationDrawable) dialog_view2.getBackground();
							animation.start();
						}
					} catch (Exception e) {
						Logger.error(e);
					}
					
					
				}
				// On the custom branch this also opens a MyProgressDialog; onPageFinished or the
				// intro "종료" request hides it again.
				Dialog(true);
			}
			
			if(SharedPreference.getInstance(this).getBoolean("inapp", false) )
			{
				// Binds the billing service with an explicit package; mService is filled
				// asynchronously in onServiceConnected, so it can still be null when setup
				// finishes.
				bindService( new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, Context.BIND_AUTO_CREATE);
				// The helper checks purchase signatures with the public key saved by
				// setInAppBilling_RSA.
				mHelper = new IabHelper(this, SharedPreference.getInstance(this).getString("RSA_Key"));
				mHelper.enableDebugLogging(true);
				mHelper = new IabHelper(this,SharedPreference.getInstance(this).getString("RSA_Key"));
				mHelper.enableDebugLogging(true);
				// 구글 Play 과 연결하는 부분
				mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
					// Runs after setup whether it succeeded or not: consumes and reports any owned
					// purchases, then queries the inventory, which is only logged.
					public void onIabSetupFinished(IabResult result) {
						if (!result.isSuccess()) {
							Logger.error("구매 초기화 오류");
						} else {
							Logger.error("구매 초기화 성공");
						}
						// 이미 구매한 아이템들의 리스트를 불러 옴
						AlreadyPurchaseItems(true);
						
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				});
			
				
			}
			
	
			 // Loaded after loadUrl, so a link from a push replaces the start page.
			 if(getIntent().getStringExtra("url")!=null && getIntent().getStringExtra("url").trim().length()>0)
			 {
				 webView.loadUrl(getIntent().getStringExtra("url"));
				 Logger.error("start  URL 푸시 연결 :" + getIntent().getStringExtra("url") + "");
			 }
			
			Logger.error("테스트 : " + SharedPreference.getInstance(this).getString("shop_id"));
		} else {
			// The close button of this alert also finishes the activity.
			AlertShow("네트워크 연결오류", "네트워크 연결상태를 확인 해주세요");
		}
	}

	
	/**
	 * Location is checked on both start and resume, and stopped in onStop.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		GlobalVariable.activity_state = "onResume";

		locationCheck();
	}

	/**
	 * Reads LOCATION_PROVIDERS_ALLOWED, a comma-separated provider list. If neither "gps" nor
	 * "network" appears in it, offers to open the location settings screen. The return value is
	 * true in every case.
	 */
	private boolean chkGpsService() {

		String gps = android.provider.Settings.Secure.getString(getContentResolver(), 

		android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	

		// Substring tests; an empty provider list matches neither, so the dialog is shown.
		if (!(gps.matches(".*gps.*") || gps.matches(".*network.*")) ){
			// GPS OFF 일때 Dialog 표시
			
			AlertDialog.Builder gsDialog = new AlertDialog.Builder(this);
			gsDialog.setTitle("위치 서비스 설정");
			gsDialog.setMessage("무선 네트워크 사용, GPS 위성 사용을 체크하셔야 정확한 위치 서비스가 가능합니다.\n위치 서비스 기능을 설정하시겠습니까?");
			
			gsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// GPS설정 화면으로 이동
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(intent);
				}
			}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
		}
	
		// Callers cannot tell from this value whether the dialog was shown.
		return true;
	
	}
	
	/**
	 * Works only while "setUpdateLocation" is on. Registers the listener on GPS, and falls back to
	 * the network provider when GPS gives no last-known fix. Stores the chosen fix as "lat" and
	 * "lng" strings, which the "location:" URL hands to pages.
	 */
	public void locationCheck() {
		mLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		if (SharedPreference.getInstance(this).getBoolean("setUpdateLocation",false)) {
			// requestUpdatesFromProvider registers the listener even when it returns null, so a
			// null here can still leave GPS updates running.
			Location newLocation = requestUpdatesFromProvider(
					LocationManager.GPS_PROVIDER, R.string.no_gps_support);
			if (newLocation == null) {
				newLocation = requestUpdatesFromProvider(
						LocationManager.NETWORK_PROVIDER, R.string.no_network_support);
			}
			if (newLocation != null) {
				// Merges with the previous best fix, so an older but more accurate fix can be
				// kept; see getBestLocation.
				mLastLocation = getBestLocation(newLocation, mLastLocation); 
				SharedPreference.getInstance(this).putString("lat",mLastLocation.getLatitude()+"");
				SharedPreference.getInstance(this).putString("lng", mLastLocation.getLongitude()+"");
			}
		}
	}
	/**
	 * Registering the same listener again replaces the earlier LocationManager request rather than
	 * adding a second one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		locationCheck();
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		GlobalVariable.activity_state = "onPause";
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		GlobalVariable.activity_state = "onStop";
		
		// Stops updates while the activity is hidden; onStart registers them again.
		if(SharedPreference.getInstance(this).getBoolean("setUpdateLocation") && mLocationMgr !=null ) {
			mLocationMgr.removeUpdates(listener);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Clearing both ids makes updateLoc skip sending from this point on, since it needs both
		// non-empty.
		super.onDestroy();
		site_id = "";
		mem_id = "";
		GlobalVariable.activity_state = "onDestroy";
		
		// Unbinding and disposing happen only when "inapp" is set, matching start(), which binds
		// and creates the helper only then.
		if(SharedPreference.getInstance(this).getBoolean("inapp", false) ) {
			try {
				if(mServiceConn!=null)
					unbindService(mServiceConn);
			} catch (Exception e) {
				Logger.error(e);
			}
			
			try {
				// IabHelper 객체를 사용한 후에는 반드시 dispose 과정을 거침
				if (mHelper != null)   mHelper.dispose();
				mHelper = null;
				
			} catch (Exception e) {
				Logger.error(e);
			}
			
		}
		
	}
	
	/** 옵션메뉴 생성 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the ones onOptionsItemSelected switches on: 1 finishes, 2 reloads.
		menu.add(0, 1, 0, "종료");
		menu.add(0, 2, 0, "새로고침");
		return true;
	}

	/** 메뉴 버튼을 누르면 실행을 한다 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Exceptions from finish() or reload() are swallowed, and the menu always reports the item
		// as handled.
		switch (item.getItemId()) {
		case 1:
			try {
				finish();
			} catch (Exception e) {
				
			}

			break;
		case 2:
			try {
				webView.reload();
			} catch (Exception e) {

			}

			break;
		}
		return true;
	}


	/**
	 * Builds the screen: window flags from preferences, an asynchronous version check, reset of
	 * the shared GlobalVariable state, observer registration, then the WebView's chrome client,
	 * settings, the "pammApp" bridge and the URL-scheme client, and finally a load of the "url"
	 * extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Activity 이름 표시 글씨 안보이게.
		setContentView(R.layout.activity_pamm_main);
		Logger.error("팜 라이브러리 메인");
		
		// "fullscreen" clears the flag and "fullscreenmain" sets it; when both are true the set
		// wins because it runs second.
		if(SharedPreference.getInstance(this).getBoolean("fullscreen"))
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		if(SharedPreference.getInstance(this).getBoolean("fullscreenmain"))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		}
		
		pb = this.findViewById(R.id.pb);
		
		// 버전 체크
		VersionListener result = new VersionListener() {
			// Compares the installed versionName with the server's version after versionformat.
			// E.g. installed "1.2" gives "010200" (10200) and server "1.10.0" gives "011000"
			// (11000); since 11000 > 10200 the update dialog is shown.
			@Override
			public void onTransactionResult(String result, String version) {
				if (result.equals("success")) {
					Logger.error("서버 연결 성공 : " + version);

					try {
						PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
						String appversion = info.versionName;

						String cver1 = versionformat(appversion);
						String nver1 = versionformat(version);

						// A version that is not numeric after formatting throws here; the catch
						// below logs it and no dialog appears.
						float cver = Float.parseFloat(cver1);
						float nver = Float.parseFloat(nver1);

						Logger.info(" 버전 비교  현재 " + appversion + " vs  받아옴 " + version);

						if (nver > cver) {
							AlertDialog.Builder builder = new AlertDialog.Builder(PammWebAcitivity.this);
							builder.setTitle("알림");
							builder.setMessage("새로운 업데이트가 있습니다.\n더욱 안정적인 서비스 이용을 위해\n업데이트 바랍니다.");
							builder.setNegativeButton(("취소"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();

										}
									});
							builder.setPositiveButton(("확인"),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												// "storeapp" sends the user to this package's store
												// page; otherwise to the "downUrl" saved by
												// setDownUrl.
												if (SharedPreference.getInstance(PammWebAcitivity.this).getBoolean(
																"storeapp")) {
													Intent intent = new Intent(Intent.ACTION_VIEW);
													intent.addCategory(Intent.CATEGORY_DEFAULT);
													intent.setData(Uri.parse(GOOGLE_PLAY_STORE_PREFIX
																	+ getPackageName()));
													startActivity(intent);
												} else {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.addCategory(Intent.CATEGORY_DEFAULT);
													intent.setData(Uri.parse(SharedPreference.getInstance(PammWebAcitivity.this).getString("downUrl")));
													startActivity(intent);
												}
											} catch (Exception e) {
												Logger.error(e);
											}

										}
									});
							// Not cancelable, so the user has to press one of the two buttons.
							builder.setCancelable(false);
							builder.create();
							builder.show();
						} else {
							Logger.info("최신버전 사용중");
						}
					} catch (Exception e) {
						Logger.error(e);
					}
				} else if (result.equals("fail")) {
					Logger.error("서버 연결 실패");
				}
			}
		};

		// Arguments are the "updateid" preference and the fixed key "android_version"; the result
		// comes back through the listener above.
		AspVersionCheckTask task = new AspVersionCheckTask(
				PammWebAcitivity.this, result);
		task.execute(SharedPreference.getInstance(PammWebAcitivity.this).getString("updateid"),
				"android_version");

		// Resets the process-wide state that comm() and the polling receiver use, so a recreated
		// activity starts polling afresh.
		GlobalVariable.notiIds.clear();
		GlobalVariable.dvicId = "";
		GlobalVariable.cnt = 0;
		GlobalVariable.state = false;
		GlobalVariable.activity_state = "onCreate";

		intro = false;
		// Registers for the "main" and "intro" channels that request() handles.
		kwonObserverGenerator.getInstance().addListener("main", this);
		kwonObserverGenerator.getInstance().addListener("intro", this);
	
		introImage = findViewById(R.id.introImage);
		webView = findViewById(R.id.webView);
		// Chrome client: native dialogs for JS alert and confirm, popup windows, the file chooser
		// and geolocation prompts.
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The first alert also closes the intro, once, just as the first finished page
				// does.
				if(!intro) {
					kwonObserverGenerator.getInstance().setRequest("intro","종료");
					intro = true;
				}
					
				AlertDialog.Builder builder = new AlertDialog.Builder(PammWebAcitivity.this);
				builder.setTitle("알림");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The page's script stays blocked until confirm or cancel is
								// called; the dialog cannot be dismissed otherwise. Returning true
								// tells the WebView that this dialog replaces its own.
								result.confirm();
							}
						});

				builder.setCancelable(false);
				builder.create();
				builder.show();

				return true;
			}

			// Creates a new WebView for window.open and hands it back through WebViewTransport;
			// sendToTarget completes the request. The child reuses this chrome client.
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				try {
					WebView childView = new WebView(view.getContext());
					final WebSettings settings = childView.getSettings();

					settings.setJavaScriptEnabled(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					settings.setSupportMultipleWindows(true);

					// Shares this chrome client, so the child's alerts and popups use the same
					// handlers.
					childView.setWebChromeClient(this);
					WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
					transport.setWebView(childView);
					resultMsg.sendToTarget();
				} catch (Exception e) {
					Logger.error(e);
				}
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				if(!intro) {
					kwonObserverGenerator.getInstance().setRequest("intro","종료");
					intro = true;
				}
					
				AlertDialog.Builder builder = new AlertDialog.Builder(PammWebAcitivity.this);
				builder.setTitle("알림");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new AlertDialog.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								result.confirm();
							}
						});

				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								result.cancel();

							}
						}).setCancelable(false).create().show();

				return true;
			}

			// Not overrides: these are the undeclared callbacks that older WebViews call by
			// signature. Every overload funnels into the two-argument form, which ignores
			// acceptType and asks only for images.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			// Keeps the callback until onActivityResult answers it with the picked URI, or with
			// null when the pick is cancelled.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
			    
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			    i.addCategory(Intent.CATEGORY_OPENABLE);
			    i.setType("image/*");
			    startActivityForResult(Intent.createChooser(i,"파일 선택"), FILECHOOSER_RESULTCODE);
			}

			// The capture hint is ignored; this does the same as the one-argument form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, "");
			}

			// Geolocation Permissions
			@Override
		    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Only the shop's own host gets the position.
				callback.invoke(origin, isShopHost(origin), false);
		    }
		});


		// WebView 입력 설정 부분
		WebSettings webSettings = webView.getSettings();
		// Passwords and form data are not saved, and zoom is allowed without on-screen controls;
		// setZoomEnable can turn the controls on later.
		webSettings.setUseWideViewPort(false);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setSupportZoom(true);

		webSettings.setBuiltInZoomControls(false);
		// App cache is off here, and together with clearCache and LOAD_NO_CACHE below, every page
		// is fetched from the network.
		webSettings.setAppCacheEnabled(false);
		// File access plus DOM and database storage let pages use local storage and file:
		// resources.
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		// JavaScript must be on for the "pammApp" bridge and for the javascript: callbacks loaded
		// by the URL handlers.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setSupportMultipleWindows(true);

		webView.setVerticalScrollbarOverlay(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// 캐시 지우기
		webView.clearCache(true);
		// 캐시를 사용하지 않는다.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		
		// Object exposed to pages as window.pammApp; only its @JavascriptInterface methods are
		// callable from script, and they run on a WebView background thread.
		webView.addJavascriptInterface(new Object() {
			// Captured once when the bridge object is created, and used by appread.
			AssetManager assetMgr = getAssets();
			
			// Returns a whole asset decoded as UTF-8, sized by available(); a missing asset or a
			// read error returns "".
			@JavascriptInterface
			public String appread(String strPath) {

				String s = null;
				int filesize;
				byte[] tempdata;
				try {
					InputStream is = assetMgr.open(strPath);
					filesize = is.available();
					tempdata = new byte[filesize];
					is.read(tempdata);
					s = new String(tempdata, "UTF-8");
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					s = "";
				}

				return s;
			}
			
			// true finishes at once through AppFinish; false first asks the user and finishes only
			// on confirm.
			@JavascriptInterface
			public void finish(boolean value)
			{
				if(value)
					AppFinish.sendEmptyMessage(0);
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(PammWebAcitivity.this);
					builder.setTitle("종료");
					builder.setMessage("앱을 종료하시겠습니까?");
					builder.setNegativeButton(("취소"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

								}
							});
					builder.setPositiveButton(("확인"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									AppFinish.sendEmptyMessage(0);

								}
							});
					builder.setCancelable(false);
					builder.create();
					builder.show();
				}
				
				
			}
			
			// Returns the "device_id" preference, which is the text "null" when setDevice_id got
			// null or "".
			@JavascriptInterface
			public String dvicRead() {

				Logger.error("div Read Test : "+SharedPreference.getInstance(PammWebAcitivity.this).getString("device_id"));
				return SharedPreference.getInstance(PammWebAcitivity.this).getString("device_id");
			}
		
			// Loops over every account and keeps the name of the last one whose type is
			// "com.google"; returns "" when there is none or when reading accounts fails.
			@JavascriptInterface
			public String getEmail(){
				 String name="";
				 try {
						AccountManager manager = AccountManager.get(PammWebAcitivity.this); 
						 Account[] accounts = manager.getAccounts();
							int count = accounts.length;
							for(int i = 0; i<count; i++){
								Account account = accounts[i];
								if (account.type.equals("com.google")) {
					                name = account.name;
					        }
						 }
				} catch (Exception e) {
				}
				 
				 return name;
			}
	
			// Part of the first Google account name before "@", e.g. "user@host" gives "user";
			// null when there is no account or no "@".
			@JavascriptInterface
			public String getId()
			{
				Account[] accounts = AccountManager.get(PammWebAcitivity.this).getAccountsByType("com.google");
		        List<String> possibleEmails = new LinkedList<String>();
	
		        for (Account account : accounts) {
		                possibleEmails.add(account.name);
		        }
	
		        // split("@") on a name without "@" yields one part, so the check below falls
		        // through to null.
		        if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
		                String[] parts = possibleEmails.get(0).split("@");
	
		                if(parts.length > 1)
		                        return parts[0];
		        }
	return null;
			}
	
			// Returns the raw Location object; the String overload below gives pages a text form.
			@JavascriptInterface
			public Location getLocation()
			{
				Logger.debug("getLocation");

				return mLastLocation;
			}
			
			// Joins id, latitude and longitude with "$", e.g. "7$37.5$127.0"; it reads
			// mLastLocation directly, so a fix must exist first.
			@JavascriptInterface
			public String getLocation(String id)
			{
				Logger.debug("getLocation : " + id);
			
				return id + "$"+mLastLocation.getLatitude()+"$"+mLastLocation.getLongitude();
			}
			
			@JavascriptInterface
			public void setLocation(boolean value)
			{
				
				setUpdateLocation(value);
				Logger.debug("setLocation : " + value);
			}
			
			// Stores both ids before turning updates on, so the first updateLoc call in
			// setUpdateLocation already has them to send.
			@JavascriptInterface
			public void setLocation(boolean value, String site_id, String mem_id)
			{
				PammWebAcitivity.this.site_id = site_id;
				PammWebAcitivity.this.mem_id = mem_id;
				setUpdateLocation(value);
				Logger.debug("setLocation : " + value);
			}
			
			@JavascriptInterface
			public String shopId() {

				Logger.error("shop_id shop_id Test : "+SharedPreference.getInstance(PammWebAcitivity.this).getString("shop_id"));
				return SharedPreference.getInstance(PammWebAcitivity.this).getString("shop_id");
			}
			
			// True once a picture has been resized, which is when SendFile_path is set; there is
			// no file check.
			@JavascriptInterface
			public boolean imageChk() {
			
				Logger.error("@@@@@@@@@@@@ imageChk  @@@@@@@@@@");
				Logger.error("@@@@@@@@@@@@ imageChk  @@@@@@@@@@");
				Logger.error("@@@@@@@@@@@@ imageChk  @@@@@@@@@@");
				return check_tempfile();
			}
			
			@JavascriptInterface
			public String imageName() {

				Logger.error("@@@@@@@@@@@@ ImageName 호출 @@@@@@@@@@");
				Logger.debug("@@@@@@@@@@@@ ImageName 호출 @@@@@@@@@@");
				Logger.debug("리턴값 : " + SendFile_name);
				  return SendFile_name;
			}
			
			
			@JavascriptInterface
			public void pammlink(String url){

				try {
					Logger.error(url);

					// Because only the segment after the last colon survives, a target that itself
					// contains ':' is cut at that colon.
					String linkUrl = ImgFilename(url);
					Logger.error(linkUrl);
					
		      		// http:// 가 포함되어 있지 않으면 붙혀 준다. 단 //로 시작되어야 함.
		    		if (linkUrl.startsWith("//")) {
		    			Logger.error("// 로 시작");
		    			linkUrl = "http:" + linkUrl;

		    		}else{
		    			Logger.error("// 로 시작 안함..");
		    		}
		    		
				  	final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
		    		startActivity(in);
				} catch (Exception e) {
					Logger.error(e);
				}
				
				
			}
 			
			// Short toast, centered on screen.
			@JavascriptInterface
			public void SetToast(String message) {
				Toast toast = Toast.makeText(PammWebAcitivity.this, message, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		
			// Keeps the last 10 characters of the line number, prefixes "0" and formats it; e.g.
			// "+821012345678" becomes "01012345678" before formatting.
			@JavascriptInterface
			public String getPhoneNumber() {
				// 번호
				String PhoneNumber="";
				try {
					TelephonyManager systemService = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					PhoneNumber = systemService.getLine1Number();
					// If getLine1Number gave null, or a number under 10 characters, this throws;
					// the catch logs it and the value reached so far is returned (null or the raw
					// number).
					PhoneNumber = PhoneNumber.substring(
							PhoneNumber.length() - 10, PhoneNumber.length());
					PhoneNumber = "0" + PhoneNumber;
					PhoneNumber = PhoneNumberUtils.formatNumber(PhoneNumber);
				} catch (Exception e) {
				
					Logger.error(e);
				}
				
				return PhoneNumber;

			}
			
			
			
			// Returns the "gcm" preference that setPush's thread stores after registration.
			@JavascriptInterface
			public String getResigterKey() {
				return SharedPreference.getInstance(PammWebAcitivity.this).getString("gcm");
			}
			
			
			@JavascriptInterface
			public void SetAutoLogin(boolean isAuto) {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				shared_result.savePreferences_Boolean(PammWebAcitivity.this, "isAutoLogin", isAuto);
				
			}
			
			// These methods go through sharedpreferences_set, not SharedPreference:
			// SetAutoLogin/SetMemId write and GetAutoLogin/GetMemId read.
			@JavascriptInterface
			public void SetMemId(String memId) {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				shared_result.savePreferences_String(PammWebAcitivity.this, "memId", memId);
				
			}
			
			@JavascriptInterface
			public boolean GetAutoLogin() {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				boolean isAuto = shared_result.getPreferences_Boolean(PammWebAcitivity.this, "isAutoLogin");
				return isAuto;
			}
			
			@JavascriptInterface
			public String GetMemId() {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				String memId = shared_result.getPreferences_String(PammWebAcitivity.this, "memId");
				return memId;
				
			}
			
			
			// GetLogOn_State writes the "LogOn" flag, and SetLogOn_State reads it back.
			@JavascriptInterface
			public void GetLogOn_State(boolean state) {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				shared_result.savePreferences_Boolean(PammWebAcitivity.this, "LogOn", state);
				
			}
			
			@JavascriptInterface
			public boolean SetLogOn_State() {
				sharedpreferences_set shared_result = new sharedpreferences_set();
				boolean State = shared_result.getPreferences_Boolean(PammWebAcitivity.this, "LogOn");
				
				return State;
			}
					
			// Looks for the callback app among launcher activities. If found, starts its
			// IntroActivity with the shop id, package name and GCM id; otherwise shows a toast and
			// a dialog that opens its store page. Returns true in both cases.
			@JavascriptInterface
			public boolean CallBack() {
				Logger.debug("CallBack Method");

				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				PackageManager pm = getPackageManager();

				List<ResolveInfo> installedApps = pm.queryIntentActivities(
						mainIntent, 0);

				// Set by matching the package name case-insensitively against every launcher
				// activity.
				boolean isPamm = false;

				for (ResolveInfo ai : installedApps) {

					Log.d("tag", ai.activityInfo.packageName);

					if ("com.teltetec.pamm_callback".equalsIgnoreCase(ai.activityInfo.packageName)) {

						isPamm = true;

					}

				}
				if (isPamm) {

					ComponentName compName = new ComponentName("com.teltetec.pamm_callback", "com.teltetec.pamm_callback.IntroActivity");
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(compName);

				

					intent.putExtra("siteid", SharedPreference.getInstance(PammWebAcitivity.this).getString("shop_id"));
					intent.putExtra("package", SharedPreference.getInstance(PammWebAcitivity.this).getString("packageName"));
					// Null until setPush's registration thread has run.
					intent.putExtra("regid", regid);

					// Brings an existing instance of that activity to the front instead of
					// stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					
					startActivity(intent);

				} else {
					
					Toast.makeText(PammWebAcitivity.this, "콜백 앱을 설치해야 이용 가능합니다.",Toast.LENGTH_SHORT).show();
					AlertDialog.Builder customBuilder = new AlertDialog.Builder(PammWebAcitivity.this);
					customBuilder.setTitle("안내")
						.setMessage("콜백 앱을 다운 받아 주세요!")
						.setNegativeButton(("취소"), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						})
						.setPositiveButton(("확인"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=com.teltetec.pamm_callback"));
								startActivity(intent);
								dialog.dismiss();

							}
						});
						
					Dialog dialog = customBuilder.create();
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				

				}

				return true;
				
			}
			
			
			// Maps a product code to a label and asks for confirmation, then buys. An unknown code
			// still gets the dialog, with the error label, and is passed to Buy as is. Unlike the
			// "inapp:" URL it does not set id_2 or oid.
			@JavascriptInterface
			public boolean setInApp(String id, final String product ) {
				String viewname;
				
				Logger.debug("setinapp 이다.");
				
				if(product.equals("j3")){
					viewname = "정회원 3000원";
				}
				else if(product.equals("j5")){
					viewname = "정회원 5000원";
				}
				else if(product.equals("j10")){
					viewname = "정회원 10000원";
				}
				else if(product.equals("j20")){
					viewname = "정회원 20000원";
				}
				else if (product.equals("p30")) {
					viewname = "포인트 3000원";
				}
				
				else if (product.equals("p50")) {
					viewname = "포인트 5000원";
				}
				
				else if (product.equals("p100")) {
					viewname = "포인트 10000원";
				}
				
				else if(product.equals("p300"))
					viewname = "포인트 30000원";
				else if(product.equals("p500"))
					viewname = "포인트 50000원";
				else if(product.equals("p1000"))
					viewname = "포인트 100000원";
				else
					viewname = "오류 상품";
				
				
				// The dialog cannot be cancelled; only the two buttons close it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PammWebAcitivity.this);
				builder.setTitle("인앱 상품 결제");
				builder.setMessage(viewname+" 상품을 결제 하시겠습니까?");
				builder.setNegativeButton(("취소"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
						
							}
						});
				builder.setPositiveButton(("확인"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
								// Created inside the click handler, so Buy runs on the main thread
								// 100 ms after this dialog is dismissed.
								Handler han = new Handler();
								han.postDelayed(new Runnable() {
							
									public void run() {
										Buy(product);
									}
								}, 100);
									
							
								dialog.dismiss();
						
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				
				return true;
		}
		
		
	}, "pammApp"
				);

		// URL client: loading indicator, intro closing, asset injection and the app's custom URL
		// schemes.
		webView.setWebViewClient(new WebViewClient() {

			// Shows the indicator for every navigation when "loadingdialog" is on; onPageFinished
			// hides it.
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if(SharedPreference.getInstance(PammWebAcitivity.this).getBoolean("loadingdialog", false))
				{
					Dialog(true);
					
					
				}
					
			}

			// Closes the intro on the first finished page only, hides the indicator, then starts
			// polling through comm() on every finished page.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(!intro)
				{
					kwonObserverGenerator.getInstance().setRequest("intro","종료");
					intro = true;
				}
				
				if(SharedPreference.getInstance(PammWebAcitivity.this).getBoolean("loadingdialog", false))
				{
					Dialog(false);
				}
				
				
				comm();
			
			}

			
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				Logger.debug("shouldInterceptRequest URL : " + url);
				WebResourceResponse response = super.shouldInterceptRequest(view, url);

				// url에 injection token이 포함되어 있으면 Assets 리소스의 input stream 반환
				if (url != null && url.contains(INJECTION_TOKEN)) {
					// The asset path is everything after the first occurrence of the token.
					String assetPath = url.substring(url.indexOf(INJECTION_TOKEN) + INJECTION_TOKEN.length(), url.length());

					try {
						// The asset stream is handed to the WebView, which reads from it.
						response = new WebResourceResponse("image/jpeg", "UTF8", getAssets().open(assetPath));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return response;
			}
			
			
			// Each custom scheme below returns true so the WebView does not navigate to it; any
			// other URL goes to super and loads normally.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Logger.debug("shouldOverrideUrlLoading URL : " + url);
				
				// intent 프로토콜 처리
				if (url.startsWith(INTENT_PROTOCOL_START)) {
					Logger.error("shouldOverrideUrlLoading intent:");
					
					// The inner URL starts right after "intent:" and ends at "#Intent;".
					final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
					final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
					// Without "#Intent;" the URL is given back to the WebView to handle.
					if (customUrlEndIndex < 0) {
						return false;
					}
					else {
						final String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
						try {
							// Only when no app can open the inner URL does the store fallback
							// below run.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl)));
						}
						catch (ActivityNotFoundException e) {
							Logger.error("shouldOverrideUrlLoading ActivityNotFoundException");
							// The package name starts after "#Intent;" and runs to ";end;", or to
							// the end of the URL when ";end;" is missing.
							final int packageStartIndex = customUrlEndIndex + INTENT_PROTOCOL_INTENT.length();
							final int packageEndIndex = url.indexOf(INTENT_PROTOCOL_END);

							final String packageName = url.substring(packageStartIndex, (packageEndIndex < 0 ? url.length() : packageEndIndex));
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName)));
							Logger.error("확인 마켓 링크 : "+packageName);
						}
						
						return true;
					}
				}
				// 외부 앱으로 여는 링크
				else if(url.startsWith("sms:") || url.startsWith("kakaolink:")
						|| url.startsWith("mailto:") || url.startsWith("http://library.example")) {
					// Links with these prefixes are handed to whatever app handles them; a failed
					// start is logged and the WebView stays on its page.
					Logger.error("외부 링크 전송");
					try {
						Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(in);
					} catch (Exception e) {
						Logger.error(e);
					}
					
					return true;
				} else if(url.startsWith("http://market.android.com")) {
					Logger.error("market.android.com ");
					
					try {
						// Parsed with the intent URI scheme, so extras written into the URI are
						// kept on the intent.
						Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						
						startActivity(i);
					} catch (Exception e) {
						Logger.error(e);
					}

					return true;
				}
				
				else if(url.startsWith("tel:"))
				{
					try {
						// ACTION_CALL dials without asking the user; any failure, such as a
						// missing call permission, is swallowed.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						
					}
					
					return true;
				}
				
				// pammlink로 링크가 걸리면 안드로이드 기본 웹브라우져로 열기
				else if(url.startsWith("pammlink:"))
				{
				
						try {
						Logger.error(url);

						// Same rule as the bridge's pammlink: the segment after the last ':' is
						// kept, and a leading "//" gets "http:" in front.
						String linkUrl = ImgFilename(url);
						Logger.error(linkUrl);
						
			      		// http:// 가 포함되어 있지 않으면 붙혀 준다. 단 //로 시작되어야 함.
			    		if (linkUrl.startsWith("//")) {
			    			Logger.error("// 로 시작");
			    			linkUrl = "http:" + linkUrl;

			    		}else{
			    			Logger.error("// 로 시작 안함..");
			    		}
			    		
					  	final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
			    		startActivity(in);
					} catch (Exception e) {
						
						Logger.error(e);
					}
				
				return true;
				}
				
				else if(url.startsWith("setappuse:")) {
					// E.g. "setappuse:1" stores "1".
					appuse =  ImgFilename(url);
					
					return true;
				}
				else if(url.startsWith("getappuse")) {
					Logger.error("겟 앱 유즈 호출받음!! 서버 호출하자!"+appuse);
					// Answers the page by calling its setAppuse function with the stored value.
					webView.loadUrl("javascript:setAppuse('"+appuse+"')");
					return true;
				}
				
				else if(url.startsWith("imagesubmit:")) {
					
					Log.e(url, "imagesubmit:");
					
					Logger.error("image SUbMit");
					// Uploads the last resized picture again with the current settings;
					// SendFile_path is null until a picture has been processed.
					FTP_FileSend ftp = new FTP_FileSend(PammWebAcitivity.this);
					ftp.setPath(SendFile_path);
					ftp.setDirectory(ftpdirectory);
					ftp.setFileName(SendFile_name);
					ftp.setImageBg(Imagebg);
					if(ftpaddress!=null)
						ftp.setFtpAdress(ftpaddress);
					ftp.start();
					return true;
				}
				
				else if(url.startsWith("image:")) {
					// E.g. "image:bg1" sets Imagebg to "bg1" and opens the picture-source dialog.
					Imagebg = ImgFilename(url);
					Logger.debug("@@@@@@@@@@@@@@@@@@@@ : "+Imagebg);
					
					aspectX = 0;
					aspectY = 0;
					Camera_Sendlist();
					
					return true;
				}
				
				else if(url.startsWith("imageftp:")) {
					// Second-to-last segment is the background and last is the FTP address; e.g.
					// "imageftp:bg1:host" gives "bg1" and "host".
					Imagebg = ImgFilename2(url);
					ftpaddress = ImgFilename(url);
					Logger.debug("@@@@@@@@@@@@@@@@@@@@ : "+Imagebg);
					Logger.debug("@@@@@@@@@@@@@@@@@@@@ : "+ftpaddress);
					aspectX = 0;
					aspectY = 0;
					Camera_Sendlist();
					
					return true;
				}
				else if(url.startsWith("capture:")) {
					
					try
					{
						// Captures the whole window's decor view; the toast is shown before the
						// shot is taken.
						View content = getWindow().getDecorView();
						
						Toast.makeText(PammWebAcitivity.this, "캡쳐 완료", Toast.LENGTH_SHORT).show();
						
				        SimpleDateFormat fmt = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
				        // File names come from a timestamp with milliseconds, so repeated captures
				        // get different names.
				        Capture cap = new Capture(PammWebAcitivity.this, "DCIM/capture", fmt.format(new Date()));

				        cap.shot(content);
					}
					catch(Exception e)
					{
						Logger.error(e);
					}
					return true;
				}
				else if(url.startsWith("sos:")) {
					
					Intent intent = new Intent(PammWebAcitivity.this, Video_Record.class);
					startActivity(intent);
					
					return true;
				}
				else if(url.startsWith("register:")) {
					// E.g. "register:42" calls the page's setRegister('42', <gcm key>, 'android').
					String id =  ImgFilename(url);
					String reg = SharedPreference.getInstance(PammWebAcitivity.this).getString("gcm");
					Logger.error("id -> " + id);
					
					
					// Values are inserted between single quotes as they are, with no escaping.
					webView.loadUrl("javascript:setRegister('"+id+"','"+reg +"', 'android')");
					
					return true;
				}
				else if(url.startsWith("shopid:")) {
					
					String shop_id = SharedPreference.getInstance(PammWebAcitivity.this).getString("shop_id");
					Logger.error("shop_id -> " + shop_id);
					
					
					// Hands the stored shop id to the page's setShopid function.
					webView.loadUrl("javascript:setShopid('"+shop_id+"')");
					
					return true;
				}
				// 위치정보 콜백 함수
				else if(url.startsWith("location:")) {
					// E.g. "location:onLoc" calls onLoc('<lat>','<lng>') with the strings last
					// saved by locationCheck or the listener.
					String function = ImgFilename(url);
					String lng = SharedPreference.getInstance(PammWebAcitivity.this).getString("lng");
					String lat = SharedPreference.getInstance(PammWebAcitivity.this).getString("lat");
					
					
					Logger.error("lat -> " + lat +":"+ "lng -> "+lng);
					
					// The page function name comes from the URL itself.
					webView.loadUrl("javascript:"+function+"('"+lat+"','"+lng+"')");
					return true;
				}
				
				else if(url.startsWith("setlocation:")) {
					String id =  ImgFilename(url);
					
					// Only "true" or "false", in any case, change the setting; other values are
					// ignored.
					if(id.equalsIgnoreCase("true")) {
						setUpdateLocation(true);
					} else if(id.equalsIgnoreCase("false")) {
						setUpdateLocation(false);
					}
					
					
					return true;
				}
				
				else if(url.startsWith("reload:")) {
					Logger.debug("reload~!");
					
					try {
						webView.reload();
					} catch (Exception e) {
					}
					
					return true;
				}
				
				else if(url.startsWith("finish:")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							PammWebAcitivity.this);
					builder.setTitle("종료");
					builder.setMessage("앱을 종료하시겠습니까?");
					builder.setNegativeButton(("취소"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
							
								}
							});
					builder.setPositiveButton(("확인"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									finish();
							
								}
							});
					builder.setCancelable(false);
					builder.create();
					builder.show();
					
					return true;
				}
				
				// 입력한 URL이 inapp 프로토콜 인 경우
				else if(url.startsWith("inapp:")) {
					// inapp url이 들어왔을때 결제진행하는 코드.
					Logger.error("인앱 URL로 와서 안돎");
					
					// Format "inapp:<member>:<product>:<order>": third from the end is the member,
					// second from the end the product, last the order; e.g. "inapp:m7:j5:o9" gives
					// "m7", "j5" and "o9".
					id_2 = ImgFilename3(url); // 회원번호
					final String product = ImgFilename2(url); // 상품 번호.

					oid = ImgFilename(url); // 오더링 번호.
					
					// Saved through the context field, which setPush assigns only when push is
					// enabled.
					SharedPreference.getInstance(context).putString("inapp_id", id_2);
					SharedPreference.getInstance(context).putString("inapp_oid", oid);
					
					
					// All three parts must be non-empty; a short URL makes the helpers return "",
					// which lands in the toast branch.
					if (product.length()>0 && id_2.length()>0 && oid.length()>0) {
						Logger.debug("setinapp 이다."+url);
						Logger.debug("setinapp 이다.id"+id_2);
						Logger.debug("setinapp 이다.product"+product);
						Logger.debug("setinapp 이다.oid"+oid);
					
						String viewname;
						if(product.equals("j3")){
							viewname = "정회원 3000원";
						}
						else if(product.equals("j5")){
							viewname = "정회원 5000원";
						}
						else if(product.equals("j10")){
							viewname = "정회원 10000원";
						}
						else if(product.equals("j20")){
							viewname = "정회원 20000원";
						}
						else if (product.equals("p30")) {
							viewname = "포인트 3000원";
						}

						else if (product.equals("p50")) {
							viewname = "포인트 5000원";
						}

						else if (product.equals("p100")) {
							viewname = "포인트 10000원";
						}
						else if(product.equals("p300"))
							viewname = "포인트 30000원";
						else if(product.equals("p500"))
							viewname = "포인트 50000원";
						else if(product.equals("p1000"))
							viewname = "포인트 100000원";
						else
							viewname = "오류 상품";
					
						
						AlertDialog.Builder builder = new AlertDialog.Builder(PammWebAcitivity.this);
						builder.setTitle("인앱 상품 결제");
						builder.setMessage(viewname + " 상품을 결제 하시겠습니까?");
						builder.setNegativeButton(("취소"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
						builder.setPositiveButton(("확인"), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Buy runs on the main thread 100 ms after the dialog closes.
								Handler han = new Handler();
								han.postDelayed(new Runnable() {

									public void run() {
										Buy(product);
									}
								}, 100);

								dialog.dismiss();

							}
						});
						builder.setCancelable(false);
						builder.create();
						builder.show();
					} else {
						Toast.makeText(PammWebAcitivity.this, "결제 정보 오류 관리자에세 문의하세요", Toast.LENGTH_SHORT).show();
					}
					return true;
				}

				else {
					// 기본적인 web url 연결
					return super.shouldOverrideUrlLoading(view, url);
				}
				
			}
	
		});
		
		// Loads the "url" extra now; start() later loads loadUrl and then this extra again.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	// ':' 로 나눈 마지막 값
	public String ImgFilename(String source) {
		String str_imgname = "";

		try {
			// split drops trailing empty strings, so "a:b:" yields "b" and a text without ':'
			// returns itself; a null source throws inside and gives "".
			String[] values = source.split(":");
			str_imgname = values[values.length - 1];
		} catch (Exception e) {

		}

		return str_imgname;
	}
	
	// ':' 로 나눈 끝에서 두번째 값
	public String ImgFilename2(String source) {
		String str_imgname = "";

		try {
			String[] values = source.split(":");
			// Fewer than two segments give index -1, which throws and is caught, so the result is
			// "".
			str_imgname = values[values.length - 2];
		} catch (Exception e) {

		}

		return str_imgname;
	}

	// ':' 로 나눈 끝에서 세번째 값
	public String ImgFilename3(String source) {
		String str_imgname = "";

		try {
			String[] values = source.split(":");
			// Fewer than three segments give "", which the "inapp:" handler treats as missing
			// data.
			str_imgname = values[values.length - 3];
		} catch (Exception e) {

		}

		return str_imgname;
	}
	
	/**
	 * Goes back in page history first. Otherwise it either exits on a second press within
	 * toastTimeout ms, asks with a dialog when "backDialog" is set, or arms the exit. E.g. a press
	 * at 0 ms arms it, a press at 1500 ms exits, and a press after 2000 ms arms it again.
	 */
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else if (isFinishable != null && isFinishable) {
			super.onBackPressed();
		} else {
			// 2초내에 back 버튼을 두번 눌러야 종료 됩니다.
			if(SharedPreference.getInstance(this).getBoolean("backDialog", false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("알림")
					   .setMessage("앱을 종료하시겠습니까?")
				       .setCancelable(false)        
				       .setPositiveButton("예",
				    		   new DialogInterface.OnClickListener() {       
				    	   		public void onClick(DialogInterface dialog, int whichButton){                
				    	   			finish();
				    	   		} 
				    	   	})                 
				       .setNegativeButton("아니요",
				    		   new DialogInterface.OnClickListener() {
				    	   		public void onClick(DialogInterface dialog, int whichButton){    

				    	   			dialog.cancel();    

				    	   		}    

				    	   	});  
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// The toast text asks for one more press, and iRun disarms after toastTimeout.
				isFinishable = true;
				Toast toast =Toast.makeText(this, "한번 더 누르시면 종료 됩니다.",
					toastTimeout);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// A new handler on each press; an earlier posted iRun still runs and may disarm
				// sooner.
				h = new Handler();
				h.postDelayed(iRun, toastTimeout);
			}
		}
	}
	/**
	 * Disarms the back-press exit.
	 */
	Runnable iRun = new Runnable() {
		@Override
		public void run() {
			isFinishable = false;
		}
	};
	// 폴링, 로케이션 사용했을때 관련 브로드 캐스트 사용 부분
	String site_id = "";
	/**
	 * Both ids come from the bridge's three-argument setLocation and are cleared in onDestroy;
	 * updateLoc sends only when both are non-empty.
	 */
	String mem_id = "";

	
	/**
	 * Runs after each finished page when "polling" is on. The first time after onCreate it reads
	 * device_id and sets an "id=" cookie for the start URL. Then it broadcasts to Comm unless
	 * GlobalVariable.state marks polling as already running.
	 */
	public void comm() {
			if (SharedPreference.getInstance(this).getBoolean("polling")) {

				Logger.debug("폴링 쌤");

				// dvicId is reset to "" in onCreate, so the cookie is set once per activity
				// creation.
				if (GlobalVariable.dvicId.equals("")) {
					GlobalVariable.dvicId = SharedPreference.getInstance(this).getString("device_id");
					if(GlobalVariable.dvicId!=null)
					{
						// The cookie is keyed to the "loadUrl" preference, so it goes with
						// requests to that start URL.
						CookieManager cookieManager = CookieManager.getInstance(); 
						cookieManager.setAcceptCookie(true);
						cookieManager.setCookie(SharedPreference.getInstance(this).getString("loadUrl"), "id="+ GlobalVariable.dvicId );
					}
					
				}

				// GlobalVariable.state is reset to false in onCreate; while it is true, no new
				// broadcast is sent.
				if (!GlobalVariable.state) {
					Logger.debug("Comm Broadcast");
					Intent intent = new Intent(PammWebAcitivity.this, Comm.class);
					sendBroadcast(intent);
				} else {
					Logger.debug("Comm 동작중...");
				}

			}else
			{
				Logger.debug("폴링 안섬");
			}

	}
	
	// 사진 분기처리 부분
	public void Camera_Sendlist() {
		// Index 0 takes a picture and index 1 picks from the album, matching the item array.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("이미지전송");
		dialog.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.d(tag, "which : " + which);
				switch (which) {
				case 0: // 촬영
					TakePicture();
					break;
				case 1: // 앨범
					AblumPicture();
					break;
				}

			}
		});
		dialog.create();
		dialog.show();
	}

	/**
	 * Names the output file by FileTime at the external storage root; EXTRA_OUTPUT makes the
	 * camera write the full image there, and the crop step then reuses that URI.
	 */
	public void TakePicture() {
		String url = FileTime() + ".jpg";
		// The name has 17 digits: year (4), month, day, hour, minute and second (2 each) and
		// milliseconds (3).
		mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

		startActivityForResult(i, CAMERA_PICTURE); // 카메라 사진찍기
	}

	/**
	 * The album result comes back in onActivityResult under ABLUM_IMAGE and is copied before
	 * cropping.
	 */
	public void AblumPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, ABLUM_IMAGE);
	}

	/**
	 * File-chooser results are handled first whatever the resultCode. The picture chain
	 * camera/album, then crop, then resize and upload runs only on RESULT_OK. Every result is
	 * finally offered to the billing helper when it exists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		Log.e(tag, "requestCode :"+requestCode+"resultCode :"+resultCode);
		
		if (requestCode==FILECHOOSER_RESULTCODE) {
		    if (null == mUploadMessage) return;
		    // A cancel or a missing intent still answers the pending callback, with null, which
		    // completes the chooser request.
		    Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
		    mUploadMessage.onReceiveValue(result);
		    mUploadMessage = null;
		}
		
		else if (resultCode == RESULT_OK) {

			Log.d(tag, "resultCode ==RESULT_OK");
		
		    if (requestCode == CAMERA_PICTURE) {

				Log.d(tag, "CAMERA_CALL");

				// Crops in place: input and output are the same file, with the current aspect
				// extras.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");

				// 크롭이미지 전체를 mImageCaptureUri로 저장한다
				intent.putExtra("output", mImageCaptureUri);
				intent.putExtra("aspectX", aspectX);
				intent.putExtra("aspectY", aspectY);
				intent.putExtra("scale", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				// Reset so the next picture starts without a fixed ratio.
				aspectX = 0;
				aspectY= 0;
			} else if (requestCode == ABLUM_IMAGE) {
				// 앨범 원본을 새 파일로 복사한 뒤 크롭한다
				mImageCaptureUri = data.getData(); 
				// Resolves the picked image to a file path through the DATA column, then copies it
				// to a new timestamp file, so the crop writes over the copy and not over the album
				// original.
				File original_file = getImageFile(mImageCaptureUri);
				
				// Replaces the shared URI, so the crop and resize steps work on the copy.
				mImageCaptureUri = createSaveCropFile();
				File copy_file = new File(mImageCaptureUri.getPath());
				
				copyFile(original_file,copy_file);
				
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");
				// 크롭이미지 전체를 mImageCaptureUri로 저장한다
				intent.putExtra("output", mImageCaptureUri);
				intent.putExtra("aspectX", aspectX);
				intent.putExtra("aspectY", aspectY);
				intent.putExtra("scale", true);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				aspectX = 0;
				aspectY = 0; 
				
				
			} else if (requestCode == CROP_FROM_CAMERA) {
				// The cropped image is scaled so its longer side becomes 800 px, saved over itself
				// at quality 100, recorded as the send file and uploaded.
				Log.d(tag, "CROP_FROM_CAMERA :" + mImageCaptureUri.getPath());

			  	File resize = new File(mImageCaptureUri.getPath());
			  	String file_name = resize.getName();
         		
	        	Logger.error("파일 사이즈 : " + resize.length() + "::"
	        			+ getFileSize(resize.length(),'N'));
	        	
	        	
        		Logger.error("file name : " + file_name);
        		
        		// 긴 쪽이 MAX_SIZE 에 맞도록 축소할 크기 계산
        		int X = 0;
        		// X and Y stay 0 if decoding fails, and the second step then keeps the original
        		// size.
        		int Y = 0;
        		String pattern = "##";
        		// "##" rounds to a whole number, so the scaled sizes parse as ints.
        		DecimalFormat df = new DecimalFormat(pattern);
        		
        		try {
        			Bitmap srcs = BitmapFactory.decodeFile(mImageCaptureUri.getPath());
            		double width = srcs.getWidth();
            		double height = srcs.getHeight();
            		// 최대를 800내로..
            		int MAX_SIZE = 800;

            		double over_width_value = 0;
            		double over_height_value = 0;
            		// The side that exceeds 800 by more sets the scale; when neither side exceeds
            		// it, both overflows are 0 and the height is used.
            		if(width > MAX_SIZE) {
            			over_width_value = width - MAX_SIZE;
            		}
            		if(height > MAX_SIZE) {
            			over_height_value = height - MAX_SIZE;
            		}
            		
            		// 기준이 무엇이냐.
            		double standard = 0;
            		
            		// 가로가 기준일경우
            		if(over_width_value > over_height_value) {
            			standard = width;
            		} else {	// 세로가 기준일경우
            			standard = height;
            		}
            		
            		// 비율산정...
            		Double temp = 	(MAX_SIZE / standard) * 100;
            		
            		// E.g. 1600x1200: width overflow 800 beats 400, standard is 1600, temp is 50,
            		// giving 800x600.
            		Double temp1 = (temp * width) / 100;
            		Double temp2 = (temp * height) / 100;
            		
            		// Rounds the scaled sizes to whole pixels.
            		X = Integer.parseInt(df.format(temp1));
            		Y = Integer.parseInt(df.format(temp2));
            		
            		// Frees this first decode; the second block decodes the file again to scale
            		// it.
            		srcs.recycle();

        		} catch (Exception e) {
        			Logger.error(e);
        		}
        		
        		try {
        			BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    Bitmap resized = null;
                    Bitmap src = BitmapFactory.decodeFile(mImageCaptureUri.getPath());
            		
            		// A failed size calculation leaves 0, which falls back to copying the bitmap
            		// at its own size.
            		if(X == 0 || Y == 0)  {
            			
            			resized = Bitmap.createScaledBitmap(src, src.getWidth(), src.getHeight(),true);
            		} else {
            			
            			resized = Bitmap.createScaledBitmap(src, Integer.parseInt(df.format(X)), Integer.parseInt(df.format(Y)),true);
            		}
            		
            		
                    // Same folder and name, so the resized JPEG replaces the cropped file.
                    File thumbnail = new File(resize.getParent(), file_name);
            		OutputStream out = new FileOutputStream(thumbnail);
            		resized.compress(Bitmap.CompressFormat.JPEG, 100, out);
            		out.close();
            		
            		Logger.error("파일 리사이즈 : " + thumbnail.length() + ":"
                			+ getFileSize(thumbnail.length(),'N'));
            		
            		// From here imageChk returns true, and "imagesubmit:" can send this file
            		// again.
            		SendFile_path = thumbnail.getParent() + "/"+ thumbnail.getName();
            		
            		SendFile_name = thumbnail.getName();
            		
        			// The upload starts at once with the current directory, background and FTP
        			// address.
        			FTP_FileSend ftp = new FTP_FileSend(this);
        			ftp.setPath(thumbnail.getParent() + "/"+ thumbnail.getName());
        			ftp.setDirectory(ftpdirectory);
        			ftp.setFileName(SendFile_name);
        			ftp.setImageBg(Imagebg);
        			if(ftpaddress!=null)
        				ftp.setFtpAdress(ftpaddress);
        			ftp.start();
        		} catch (Exception e) {
        			Logger.error(e);
				}
		
			}else if(requestCode==1004)
			{
				Intent intent = new Intent(this, Video_Record.class);
				startActivity(intent);
			}

		}

		// 구글 인앱 결제 부분
		
		if (mHelper != null) {
			
			// The helper claims only the request it launched itself; anything else falls through
			// to the default handling and to the manual purchase branch.
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);

				Logger.error("구매와 관련된 데이터가 아닌 경우 onActivityResult가 처리하도록 함");
				Logger.debug("requestCode : " + requestCode);
				Logger.debug("resultCode : " + resultCode);
				
				// Buy starts purchases itself with request code 1001, so their results are read
				// here when the helper does not claim them.
				if (requestCode == 1001 && resultCode == RESULT_OK
						&& !mHelper.handleActivityResult(requestCode, resultCode, data)) {

						super.onActivityResult(requestCode, resultCode, data);

						// RESPONSE_CODE 0 is the billing "OK" code; a missing extra also reads as
						// 0.
						int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
						Logger.error("결제 RESPONSE_CODE : " + responseCode);
						if (responseCode == 0) {

							String purchaseData = data
									.getStringExtra("INAPP_PURCHASE_DATA");
							data.getStringExtra("INAPP_DATA_SIGNATURE");
							

							try {
								JSONObject jo = new JSONObject(purchaseData);
								String sku = jo.getString("productId");
								
								Logger.debug("You have bought the " + sku
										+ ". Excellent choice, adventurer!");
								
								Logger.debug("orderId : " + jo.getString("orderId"));
								Logger.debug("packageName : " + jo.getString("packageName"));
								Logger.debug("purchaseTime : " + jo.getString("purchaseTime"));
								Logger.debug("purchaseState : " + jo.getString("purchaseState"));
								Logger.debug("developerPayload : " + jo.getString("developerPayload"));
								
								
								Logger.debug("productId : " + jo.getString("productId"));

								jo.getString("productId");
								String purchaseState = jo.getString("purchaseState");

								Logger.debug("purchaseState -" + purchaseState + "-");
								// purchaseState 0, 1 and 2 are logged as bought, cancelled and
								// refunded.
								if (purchaseState.trim().equals("0")) {
									Logger.error("구매");
								} else if (purchaseState.trim().equals("1")) {
									Logger.error("취소");
								} else if (purchaseState.trim().equals("2")) {
									Logger.error("환불");
								}

								
								// Consumes the owned purchases and reports each one to the server
								// by loading the result page.
								AlreadyPurchaseItems(true);
							} catch (JSONException e) {
								Logger.debug("Failed to parse purchase data.");
								Logger.error(e);
							}
						}
						else {
							Logger.debug("결제 실패!");
						}

				}
			}
		}
	}
	
	/**
	 * True once a resized picture path has been recorded.
	 */
	public boolean check_tempfile()
	{
		return SendFile_path!=null;
	}

	// 임시 파일 삭제.
	public void Tempfile_delete() {
		// Deletes Temp_Send.jpg at the external storage root if it exists; the result is only
		// logged.
		String url = "Temp_Send.jpg";
		Uri tempUrl = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), url));

		File file = new File(tempUrl.getPath());
		if (file.exists()) {
			Log.d(tag, "file.exists()");
			if (file.delete()) {
				Log.d(tag, "File delete sucess");
			} else {
				Log.d(tag, "File delete fail");
			}

		}
	}

	// 임시 이미지 파일의 이름을 보내는 부분.
	public String SendImageName() {
		// Returns the path of that fixed file name whether or not the file exists.
		String url = "Temp_Send.jpg";
		Uri mImageCaptureUri = Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), url));
		String SendName = mImageCaptureUri.getPath();
		Log.d(tag, "SendName :" + SendName);
		return SendName;
	}
	
	// 시간파일 형식으로 만드는 부분.
	public String FileTime() {
		
		// Zero-padded local time down to milliseconds, used as a file name so each capture gets
		// its own file.
		Calendar cal = Calendar.getInstance();
		
		// Month is 0-based in Calendar, hence the +1.
		return String.format("%04d%02d%02d%02d%02d%02d%03d", 
	    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
	    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), cal.get(Calendar.MILLISECOND) );
	}

	
	/**
	 * Reads the "_data" column of the first row the content resolver returns for the intent's URI.
	 */
	private String uriToPath(Intent intent) {
		Cursor c = getContentResolver().query(intent.getData(), null, null,
				null, null);
		c.moveToNext();
		String path = c.getString(c.getColumnIndex("_data"));
		Uri uri = Uri.fromFile(new File(path));

		c.close();
		return uri.getPath();
	}

	/*
	 * 앨범의 최근 사진 경로를 반환하는 메소드.
	 */
	private File getImageFile(Uri uri) {

		// With a null URI it searches the whole external image table; rows come newest first and
		// the first row's path is returned.
		String[] projection = { MediaStore.Images.Media.DATA };
		if (uri == null) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		Cursor mCursor = getContentResolver().query(uri, projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// Returns null when there is no cursor, no rows or no DATA column.
		if (mCursor == null || mCursor.getCount() < 1 || mCursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
			return null; 
		}
		int column_index = mCursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		mCursor.moveToFirst(); // 가장 최근

		String path = mCursor.getString(column_index);

		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}

		return new File(path);
	}
	
	/**
	 * Copies a whole file; any failure, including a null source, returns false and is not reported
	 * further.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
        boolean result = false;
        try {
                InputStream in = new FileInputStream(srcFile);
                try {
                        result = copyToFile(in, destFile);
                } finally {
                        in.close();
                }
        } catch (Exception e) {
                result = false;
        }
        return result;
	}

	/**
	 * Copy data from a source stream to destFile.
	 * Return true if succeed, return false if failed.
	 */
	private static boolean copyToFile(InputStream inputStream, File destFile) {
			// Writes the stream to destFile in 4 KB chunks until read returns -1; the output is
			// closed even on failure.
			try 
	        {
	         OutputStream out = new FileOutputStream(destFile);
	         try
	           {
	           
	            // Buffer size only sets the chunk size; the number of bytes read decides how much
	            // is written each time.
	            byte[] buffer = new byte[4096];
	            int bytesRead;
	            while ((bytesRead = inputStream.read(buffer)) >= 0)
	             {
	              out.write(buffer, 0, bytesRead);
	             }
	           }
	          finally
	           {
	            out.close();
	           }
	         
	         return true;
	        }
	       catch (IOException e) 
	        {
	            return false;
	        }
	}
	
	
	/**
	 * New file URI at the external storage root named by FileTime; the file itself is created
	 * later by the copy.
	 */
	private Uri createSaveCropFile() {

		String url = FileTime() + ".jpg";

		Uri mImageCaptureUri2 = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

		Log.d(tag, "mImageCaptureUri2 :" + mImageCaptureUri2.getPath());

		return mImageCaptureUri2;

	}
	
	// 이미지 리사이즈 부분.
	public File ResizeImage(File resizeFile) {
		// Decodes at half resolution, writes a new "<time>_resize.jpg" at JPEG quality 80, and
		// deletes the source only if compression succeeded. The new file is returned even when
		// writing failed.
		Log.d(tag, "ResizeImage :" + resizeFile.getAbsolutePath());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Sample size 2 halves each side, e.g. 2000x1000 decodes as 1000x500.
		options.inSampleSize = 2;
		Bitmap src = BitmapFactory.decodeFile(resizeFile.getPath(), options);

		Bitmap resized = Bitmap.createScaledBitmap(src, src.getWidth(), src.getHeight(),true);

		String url = FileTime() + "_resize.jpg";
		File resizeFile2 = new File(Environment.getExternalStorageDirectory(),url);
		OutputStream out = null;

		try {
			resizeFile2.createNewFile();
			out = new FileOutputStream(resizeFile2);
			// The source is removed only after a successful compress, so a failed write keeps the
			// original.
			if (resized.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				if (resizeFile.exists()) {
					resizeFile.delete();
				}
			}

		} catch (Exception e) {

		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
		return resizeFile2;
	}

	// Whether the url is on the shop's own host (loadUrl's).
	boolean isShopHost(String url) {
		// Compares the two hosts case-insensitively; scheme, port and path are not compared.
		return Uri.parse(loadUrl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
	}

	// 네트워크 상태 확인 부분~!
	public boolean Network_Status() {
		// True when Wi-Fi or mobile data is connected; being available without a connection counts
		// as offline.
		boolean network_state = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// 네트워크 접속이 비정상인지 확인
		boolean isWifi = false;
		boolean isWifiConn = false;
		boolean isMobile = false;
		boolean isMobileConn = false;

		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (ni != null) {
			isWifi = ni.isAvailable();
			isWifiConn = ni.isConnected();
		}

		ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (ni != null) {
			isMobile = ni.isAvailable();
			isMobileConn = ni.isConnected();
		}

		Log.d(tag, "isWifi :" + isWifi);
		Log.d(tag, "isWifiConn :" + isWifiConn);
		Log.d(tag, "isMobile :" + isMobile);
		Log.d(tag, "isMobileConn :" + isMobileConn);

		// Offline only when neither type reports a connection.
		if ((isWifiConn == false) && (isMobileConn == false)) {
			network_state = false;
		} else {
			network_state = true;
		}

		return network_state;

	}

	// 경고창 보여 주는 부분
	public void AlertShow(String Title, String msg) {
		// Any title and message; the close button also finishes the activity.
		AlertDialog.Builder alert_internet_status = new AlertDialog.Builder(this);
		alert_internet_status.setTitle(Title);
		alert_internet_status.setMessage(msg);
		alert_internet_status.setPositiveButton("닫기",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		alert_internet_status.show();
	}

	/**
	 * Observer callback. On "main", "메인" reloads the start page and "종료" finishes. On "intro",
	 * "종료" hides the intro image, progress bar and loading dialog, then applies the main
	 * fullscreen setting.
	 */
	@Override
	public void request(kwonObserver request) {

		// Appending "" turns a null parameter into "null", so the equals checks below never run on
		// null.
		String url = request.getParameter() + "";
		
		
		
		if(request.getInterFace().equals("main")) {
			
			// Other values on this channel are ignored.
			if(url.equals("메인") ) {
				webView.loadUrl(loadUrl);
				
			} else if(url.equals("종료")) {
				finish();
			}
		} else if(request.getInterFace().equals("intro")) {
			
			// Sent by this class itself on the first finished page or JS dialog.
			if(url.equals("종료") ) {
				
				introImage.setVisibility(View.GONE);
				pb.setVisibility(View.GONE);
				
				if(SharedPreference.getInstance(this).getBoolean("loadingdialog")) {
					Dialog(false);
				}
				// "fullscreenmain" wins; "fullscreen" is checked only when it is off.
				if(SharedPreference.getInstance(this).getBoolean("fullscreenmain"))
				{
				
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
			                WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				else if(SharedPreference.getInstance(this).getBoolean("fullscreen"))
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
		}

	}

	/**
	 * No channel answers with a value here.
	 */
	@Override
	public String requestWithResponse(kwonObserver request) {

		return null;
	}

	
	/**
	 * Setters below persist their value in SharedPreference so that onCreate, start() and other
	 * screens can read it; a few also keep a field copy.
	 */
	@Override
	public void setUrl(String url) {
		loadUrl = url;
		SharedPreference.getInstance(this).putString("loadUrl", loadUrl);
	}
	
	@Override
	public void setLoadingImg(String id) {
		
		// With no type argument, id must carry the type itself, e.g. "drawable/intro"; an unknown
		// name yields 0.
		loadingImg = getResources().getIdentifier(id,null, getPackageName() );
		SharedPreference.getInstance(this).putString("loadingImg", Integer.toString(loadingImg));
	
	}
	
	@Override
	public void setShop_id(String shop_id) {
		
		SharedPreference.getInstance(this).putString("shop_id", shop_id);
	
	}

	@Override
	public void setUpGradeUrl(String url) {
		upgradeUrl = url;
		SharedPreference.getInstance(this).putString("upgradeUrl", upgradeUrl);
	
	}

	@Override
	public void setUpGradeUrl_Check(String url) {
		upgradeUrl_Check = url;
		SharedPreference.getInstance(this).putString("upgradeUrl_Check", upgradeUrl_Check);
		
	}
	
	@Override
	public void setNoti_id(String noti_id) {
		
		// The name is qualified with this package, so noti_id must include the type, e.g.
		// "drawable/icon"; an unknown name stores "0".
		SharedPreference.getInstance(this).putString("noti_id",Integer.toString(getResources().getIdentifier(getPackageName()+":"+noti_id,null, null )));
		
	}


	@Override
	public void setFTPDirectory(String directory) {
		ftpdirectory = directory;
		SharedPreference.getInstance(this).putString("ftpdirectory", ftpdirectory);
		
	}

	@Override
	public void setDevice_id(String device_id) {
		
		// null or "" is stored as the text "null", which dvicRead then returns.
		if(device_id != null && !device_id.equals("") )
			SharedPreference.getInstance(this).putString("device_id", device_id);
		else
			SharedPreference.getInstance(this).putString("device_id", "null");

		
	}

	@Override
	public void setPolling(boolean polling) {
		
		SharedPreference.getInstance(this).putBoolean("polling", polling);
		
	}

	@Override
	public void setStoreApp(boolean storeapp) {
	
		SharedPreference.getInstance(this).putBoolean("storeapp", storeapp);
	}

	@Override
	public void setDownUrl(String downUrl) {
	
		SharedPreference.getInstance(this).putString("downUrl", downUrl);
	}

	@Override
	public void setBackDialog(Boolean dialogOn) {
		
		SharedPreference.getInstance(this).putBoolean("backDialog", dialogOn);
		
	}

	@Override
	public void setUpdateId(String updateid) {
		
		SharedPreference.getInstance(this).putString("updateid", updateid);
		
	}

	/**
	 * Only turns zoom controls on; false leaves the current settings as they are.
	 */
	@Override
	public void setZoomEnable(boolean zoomvalue) {
		
		if(zoomvalue)	
		{
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}
		
		
	}

	/**
	 * Saves the push flag and sender id. When push is on and Play services are usable, it
	 * registers with GCM on a new thread, stores the id under "gcm", and sends shop id,
	 * registration id and device id to the push server.
	 */
	@Override
	public void setPush(boolean push , String projectID, final String url) {
		SharedPreference.getInstance(this).putBoolean("push", push);
		SharedPreference.getInstance(this).putString("PROJECT_ID", projectID);
		
		if(push)	
		{
			// Application context is used here and by the "inapp:" handler and
			// AlreadyPurchaseItems.
			context = getApplicationContext();
			
			//GCM서비스 사용 가능한지 체크한다.
	        if (checkPlayServices()) {
	        	
	        	// 등록 키를 받아 저장한 뒤 서버로 전송한다.
	        	final Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                    	
                    	// register blocks on the network, which is why this runs on its own thread
                    	// and not on the main thread.
                    	gcm = GoogleCloudMessaging.getInstance(context);
                    	
                        try {
                        	Logger.error("요청 키 : "+ SharedPreference.getInstance(PammWebAcitivity.this).getString("PROJECT_ID"));
                            // The sender id is read back from the preference just saved above.
                            regid = gcm.register(SharedPreference.getInstance(PammWebAcitivity.this).getString("PROJECT_ID"));
                            
                            SharedPreference.getInstance(PammWebAcitivity.this).putString("gcm", regid);
                            
        			        	GcmKeySendTask task = new GcmKeySendTask(PammWebAcitivity.this, new VersionListener() {

        							@Override
        							public void onTransactionResult(String result,
        									String version) {

        							}
        						});
        			        	
        			        	String send_url = url;
        			        	
        			        	// An empty URL falls back to the built-in push server address.
        			        	if(StringUtils.isEmpty(send_url))
        			        	{
        			        		send_url = "http://push.example/push/execute.asp";
        			        	}
        			        	
        			        	// Arguments are shop id, registration id, device id and target
        			        	// URL.
        			        	task.execute(SharedPreference.getInstance(PammWebAcitivity.this).getString("shop_id"), regid, UUID_Create.getDeviceId(PammWebAcitivity.this),send_url);
                            
                        } catch (IOException e) {
                        	Logger.error(e);
                        }
                    }
                });
                thread.start();
	        
	        }
			
		}
	}
	
	@Override
	public void setIntroFullScreen(boolean fullscreen) {
		SharedPreference.getInstance(this).putBoolean("fullscreen", fullscreen);
		
	}

	@Override
	public void setMainFullScreen(boolean fullscreen) {
		SharedPreference.getInstance(this).putBoolean("fullscreenmain", fullscreen);
		
	}

	@Override
	public void setPackageName(String packageName) {
		SharedPreference.getInstance(this).putString("packageName", packageName);
		
	}

	@Override
	public void setSOS(boolean sos) {
		SharedPreference.getInstance(this).putBoolean("sos", sos);
		
	}

	@Override
	public void setSOS_Directory(String directory) {
		SharedPreference.getInstance(this).putString("directory", directory);
		
	}

	@Override
	public void setSOS_Directory_temp(String directory_temp) {
		SharedPreference.getInstance(this).putString("directory_temp", directory_temp);
		
	}

	@Override
	public void setSOS_FTPDirectory(String ftpdirectory) {
		SharedPreference.getInstance(this).putString("ftpdirectory", ftpdirectory);
	}

	@Override
	public void setLoadingDialog(boolean loadingdialog) {
		
		SharedPreference.getInstance(this).putBoolean("loadingdialog", loadingdialog);
		
	}

	@Override
	public void setLoadingDialog_Resource(String loadingdialog) {
		
		int loadingImg = getResources().getIdentifier(loadingdialog, "drawable",
				getPackageName());
		
		SharedPreference.getInstance(this).putInt("loadingdialog_resource", loadingImg);
		Logger.error("확인 : " + loadingImg);
		
	}

	@Override
	public void setPushNotification(boolean notification) {
		SharedPreference.getInstance(this).putBoolean("push_notification", notification);
		
	}

	@Override
	public void setPushAlert(boolean alert) {
		SharedPreference.getInstance(this).putBoolean("alert", alert);
		
	}

	/**
	 * Saves the flag. On true it may prompt for location settings, registers updates, picks the
	 * better of the GPS and network fixes, and sends it. On false it only stops updates.
	 */
	@Override
	public void setUpdateLocation(boolean location) {
		SharedPreference.getInstance(this).putBoolean("setUpdateLocation", location);
	
		if (location) {
			// Only shows a prompt; updates are requested whatever the user chooses.
			chkGpsService();
			
			mLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location newLocation = requestUpdatesFromProvider(
					LocationManager.GPS_PROVIDER, R.string.no_gps_support);
			if (newLocation == null) {
				newLocation = requestUpdatesFromProvider(
						LocationManager.NETWORK_PROVIDER, R.string.no_network_support);
			} else {
				// Compares the GPS fix with the network's last fix; a null network fix leaves the
				// GPS fix.
				newLocation =  getBestLocation(newLocation, mLocationMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
			}
			if (newLocation != null) {
				mLastLocation = getBestLocation(newLocation, mLastLocation); 
				updateLoc(site_id, mem_id,mLastLocation.getLatitude()+"", mLastLocation.getLongitude()+"");
			}
		}
		else {
			// mLocationMgr is null until a location method has run once, hence the check.
			if(mLocationMgr !=null )
				mLocationMgr.removeUpdates(listener);
		}
		
	}
	
	// 위치정보 서버 보내기~!
	public void updateLoc(String site_id, String mem_id, String lat, String longi) {
		
		// Sends only when both ids are non-empty; e.g. before the three-argument setLocation, or
		// after onDestroy, nothing is sent. Errors are swallowed.
		if(!site_id.equals("") && !mem_id.equals("") )
		{
			try {
				
			
			LocationSendTask task = new LocationSendTask( PammWebAcitivity.this, new VersionListener() {
				
				@Override
				public void onTransactionResult(String result, String version) {
					
				}
			});
			
			task.execute(site_id,mem_id, lat, longi);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Read by start() to bind billing and by onDestroy to release it.
	 */
	@Override
	public void setInAppBilling(boolean inapp) {
		SharedPreference.getInstance(PammWebAcitivity.this).putBoolean("inapp", inapp);
		
	}

	@Override
	public void setInAppBilling_RSA(String RSA_Key) {
		SharedPreference.getInstance(PammWebAcitivity.this).putString("RSA_Key", RSA_Key);
		
	}

	//바인드 함수
	ServiceConnection mServiceConn = new ServiceConnection() {
		  @Override
		  public void onServiceDisconnected(ComponentName name) {
			  // From here the billing calls throw on the null service and the catches log them.
			  Logger.error("ServiceConnection onServiceDisconnected mService null");
			  mService = null;
		  }

		  // 인앱
		  @Override
		  public void onServiceConnected(ComponentName name,
				  IBinder service) {
			  // Wraps the binder in the billing AIDL interface; calls made before this point see
			  // null.
			  mService = IInAppBillingService.Stub.asInterface(service);
			  Logger.error("ServiceConnection onServiceConnected IInAppBillingService");
		  }
	};

	
	/**
	 * Only logs which of the ten product codes have no purchase in the inventory; nothing else is
	 * changed.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener
	   = new IabHelper.QueryInventoryFinishedListener() {
	   public void onQueryInventoryFinished(IabResult result,
	      Inventory inv) {

	      if (!result.isFailure()) {
	         Purchase Purchase_j3 = inv.getPurchase("j3");
	         if(Purchase_j3 == null)
	        	 Logger.debug("Purchase_j3 구매 한적이 없습니다.");
	        
	         Purchase Purchase_j5 = inv.getPurchase("j5");
	         if(Purchase_j5 == null)
	        	 Logger.debug("Purchase_j5 구매 한적이 없습니다.");
	         
	         Purchase Purchase_j10 = inv.getPurchase("j10");
	         if(Purchase_j10 == null)
	        	 Logger.debug("Purchase_j10 구매 한적이 없습니다.");
	         
	         Purchase Purchase_j20 = inv.getPurchase("j20");
	         if(Purchase_j20 == null)
	        	 Logger.debug("Purchase_j20 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p30 = inv.getPurchase("p30");
	         if(Purchase_p30 == null)
	        	 Logger.debug("Purchase_p30 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p50 = inv.getPurchase("p50");
	         if(Purchase_p50 == null)
	        	 Logger.debug("Purchase_p50 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p100 = inv.getPurchase("p100");
	         if(Purchase_p100 == null)
	        	 Logger.debug("Purchase_p100 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p300 = inv.getPurchase("p300");
	         if(Purchase_p300 == null)
	        	 Logger.debug("Purchase_p300 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p500 = inv.getPurchase("p500");
	         if(Purchase_p500 == null)
	        	 Logger.debug("Purchase_p500 구매 한적이 없습니다.");
	         
	         Purchase Purchase_p1000 = inv.getPurchase("p1000");
	         if(Purchase_p1000 == null)
	        	 Logger.debug("Purchase_p1000 구매 한적이 없습니다.");
	      }
	   }
	};


	// 소모 처리 결과
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		// Logs the purchase details when consumption succeeded; failures are not logged.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
		    
			if(result.isSuccess()){
		    	Logger.debug( "결제 과금에 성고 해부렸으야~");
		    	
		    	Logger.debug("OrderID : " +purchase.getOrderId());
		    	Logger.debug("PackageName : " +  purchase.getPackageName());
		    	Logger.debug("PurchaseTime :" +purchase.getPurchaseTime());
		    	Logger.debug("PurchaseState : " + purchase.getPurchaseState() );
		    	Logger.debug("developerPayload : " + purchase.getDeveloperPayload() );
		        Logger.debug("Siginature : " + purchase.getSignature());
		
			}
		}
    };


	/***********************
	 * 구매 후 결과
	 *************/
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Consumes only the two SKUs named here; any other successful purchase is just logged.
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			// 결과가 실패이면..
			if (result.isFailure()) {
				Logger.error("결과 실패");
				return;
			} else {
				Logger.debug("구매 성공@!! successful.");
				// On success info is the finished purchase, whose SKU decides whether it is
				// consumed.
				if(info.getSku().equals("coin")) {
					Log.e(tag, "coin !!");
					mHelper.consumeAsync(info, mConsumeFinishedListener);
				}
				  
				if(info.getSku().equals("자니")) {
					Log.e(tag, "SKU_GAS 비 소모성 버튼");
					mHelper.consumeAsync(info, mConsumeFinishedListener);
				}
				 
			}
		}
	};
	
	
	// 구매 아이템 소모처리 하기!
	public void ConsumePurchaseItems() {
		
	
		// Consumes every owned in-app purchase through billing API version 3, without reporting to
		// the server; the first failure stops the loop and is logged.
		try {
			// Null continuation token asks for the first page of owned purchases.
			Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
				
			if (response == 0) {
				ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				
				for (int i = 0; i < purchaseDataList.size(); ++i) {
					String purchaseData = purchaseDataList.get(i);
					JSONObject jo = new JSONObject(purchaseData);
					String purchaseToken = jo.getString("purchaseToken");
					mService.consumePurchase(3, getPackageName(), purchaseToken);
				}
				
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		
	}
	
	// 결제 불러 오기~
	public void Buy(String id_ite)
	{
		 // Starts a purchase with developer payload "pamm_inapp"; the result returns to
		 // onActivityResult as request 1001.
		 String sku = id_ite;
		
		 Logger.error("구매 시작 : "+ id_ite);
         try {
             Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), sku, "inapp", "pamm_inapp");
             // No pending intent comes back when the request is refused, for example while an
             // earlier purchase of the item is still unconsumed.
             PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
             if (pendingIntent != null) {
            	
                 // 1001 is the request code onActivityResult checks for purchase results.
                 startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                 Logger.error("구매 flow ");
                 
             }else
             {
            	 Logger.error("결제 막힘");
            	 Toast.makeText(PammWebAcitivity.this, "결제를 사용 할 수 없습니다. 소진 처리 중입니다. 앱을 재시작 해 주세요.", Toast.LENGTH_SHORT).show();
             }
         } catch (Exception e) {
        	 Logger.error(e);
         }
		
	}
	
	// 아이템 리스트
	public void ItemsList() {
		
		// Queries details for the single SKU "coin" and logs each product id and price.
		try {
			ArrayList<String> skuList = new ArrayList<String>();
            skuList.add("coin");
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

            Bundle skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
            
            int response = skuDetails.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
             
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    String sku = object.getString("productId");
                    Logger.debug("productID : " + sku);
                    String price = object.getString("price");
                    Logger.debug("price : " + price);
                    if (sku.equals("coin")){
                    }
                    else if (sku.equals("gas")){
                    }
                }
            }

		} catch (Exception e) {
			Logger.error(e);
		}

	}
	
	
	
	// 이미 구매한 아이템들 리스트, consume 이 true 이면 소모 처리 후 결과를 서버로 전송
	public void AlreadyPurchaseItems(final boolean consume) {
		 
		// Reads owned purchases from the billing service. The item and data lists are parallel, so
		// index i of both is the same purchase. With consume true, each purchase is consumed and,
		// on success, reported by loading the server's result page.
		try {
				Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
				int response = ownedItems.getInt("RESPONSE_CODE");
				
				// 잘 받을 경우 받아 오는 부분.
				if (response == 0) {
					
					Logger.error("AlreadyPurchaseItems 결과 0 정상처리됨.");
					// 이미 구매한 아이템들을 ArrayList로 저장하는 부분
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					
					// The loop below still indexes this list, so a null here makes it throw on the
					// first purchase and the catch logs it.
					if(ownedSkus == null) {
						Logger.debug("skus 널");
					}

					//이미 구매한 아이템들의 receipt가 저장된 ArrayList
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					ownedItems.getString("INAPP_CONTINUATION_TOKEN");
					// A missing data list throws here and is logged by the catch below.
					if (purchaseDataList.size() > 0) {
						
						String[] tokens = new String[purchaseDataList.size()];
						for (int i = 0; i < purchaseDataList.size(); i++) {
							
							String purchaseData = purchaseDataList.get(i);
							// Same index as the receipt, since the two lists are parallel.
							String sku = ownedSkus.get(i);
							Logger.debug("sku - " + sku);
							
							JSONObject jo = new JSONObject(purchaseData);
							tokens[i] = jo.getString("purchaseToken");
							String purchaseState = jo.getString("purchaseState");
							String productId = jo.getString("productId");
							
							Logger.debug("purchaseState -" + purchaseState + "-");
							if (purchaseState.trim().equals("0")) {

								Logger.error("구매");
							} else if (purchaseState.trim().equals("1")) {

								Logger.error("취소");
							} else if (purchaseState.trim().equals("2")) {

								Logger.error("환불");
							}
							
							// 컨슘처리 여부
							if (consume) {
								Logger.debug("컨슘처리 합시다.");
								// 0 means consumed; only then is the purchase reported.
								int consume_response = mService.consumePurchase(3, getPackageName(), tokens[i]);
								if (consume_response != 0) {
									Logger.debug("컨슘 처리 실패!");
								} else {
									Logger.debug("컨슘 처리 성공! -> 스크립트 쌘자");
									// Reads the "loadUrl" preference saved by setUrl, shadowing
									// the field of the same name.
									String loadUrl = SharedPreference
											.getInstance(context)
											.getString("loadUrl");
									
									
									String url = loadUrl+"/sub/cscenter/inappresult.asp?id="+id_2+"&productid="+productId+"&oid="+oid+
											"&orderId="+jo.getString("orderId") + "&packageName=" +jo.getString("packageName")
											+"&purchaseTime="+jo.getString("purchaseTime") + "&purchaseState="+jo.getString("purchaseState")
											+"&developerPayload="+jo.getString("developerPayload")+"&purchaseToken="+jo.getString("purchaseToken");

									// 서버로 전송하는 부분.
									webView.loadUrl(url);
									Logger.debug("소진까지 완료");
								}
							} else {
								Logger.debug("컨슘처리 안하는 모드.");
							}

						}

					} else {
						Logger.debug("구매한 목록이 없습니다.");

					}

				} else {
					Logger.error("AlreadyPurchaseItems 결과 0 아님 - 오류");
				}
			
	
		} catch (Exception e) {
			Logger.error(e);
		}

	}
	
	/**
	 * Marker in a requested URL that makes shouldInterceptRequest serve the rest of the URL from
	 * assets.
	 */
	private static final String INJECTION_TOKEN = "**injection**";
	
		/**
		 * Formats a byte count: under 1024 bytes as-is, then KB or MB. Type 'N' keeps one decimal
		 * digit, e.g. 1536 gives "1.5 Kb", and 'Y' keeps none, giving "1 Kb". Exactly 1024 or
		 * 1048576 matches no branch and returns "".
		 */
		public static String getFileSize(long filesize, char type) {
			String size = "";

			int Cutlength = 2;
			if (type == 'Y')
				Cutlength = 0;

			double longtemp;

			// Below 1024 the count is printed in bytes.
			if (filesize < 1024) // 1024이하 경우
			{
				size = filesize + " Byte";
			} else if (filesize > 1024 && filesize < 1048576) {
				longtemp = ((double) filesize / 1024);
				int len = Double.toString(longtemp).indexOf(".");

				// Cuts the decimal text right after the point plus Cutlength-1 digits.
				size = Double.toString(longtemp).substring(0, len + Cutlength)
						+ " Kb";
			} else if (filesize > 1048576) {
				longtemp = ((double) filesize / 1048576);

				int len = Double.toString(longtemp).indexOf(".");

				size = Double.toString(longtemp).substring(0, len + Cutlength)
						+ " Mb";
			}
			return size;
		}
	 
	/**
	 * Request code for the Play services error dialog.
	 */
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	// Play 서비스 사용 가능 여부 확인
	private boolean checkPlayServices() {
		// 0 means Play services are available; a fixable error shows the system dialog, and any
		// error returns false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != 0) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Logger.error("This device is not supported.");
			}
			return false;
		}
		return true;
	}

		/**
		 * Created by locationCheck or setUpdateLocation; null before either has run.
		 */
		private LocationManager mLocationMgr;  
		/**
		 * At most one update every 10 000 ms.
		 */
		private static final int SECONDS_TO_UP = 1000*10;
		/**
		 * And only after moving at least 10 m.
		 */
		private static final int METERS_TO_UP = 10;
		/**
		 * Two minutes in milliseconds: a fix this much newer always wins, and one this much older
		 * always loses.
		 */
		private static final int MINUTES_TO_STALE = 1000*60*2;
		  
		/**
		 * Each fix replaces mLastLocation without comparison, is saved as "lat"/"lng" and is sent
		 * through updateLoc.
		 */
		private final LocationListener listener = new LocationListener() {  
		    
			public void onLocationChanged(Location location) {  
		       
		    	// getBestLocation is not applied here, so a later, less accurate fix still
		    	// replaces the stored one.
		    	mLastLocation = location;
		    	Logger.debug("위치값 갱신 : " + mLastLocation.getLatitude() + ":"+ mLastLocation.getLongitude());
		    	
		    	SharedPreference.getInstance(PammWebAcitivity.this).putString("lat",mLastLocation.getLatitude()+"");
				SharedPreference.getInstance(PammWebAcitivity.this).putString("lng", mLastLocation.getLongitude()+"");
		    	
		    	updateLoc(site_id, mem_id,mLastLocation.getLatitude()+"", mLastLocation.getLongitude()+"");
		    } 
		  
		    public void onStatusChanged(String provider, int status, Bundle extras) { } 
		  
		    public void onProviderEnabled(String provider) {} 
		  
		    public void onProviderDisabled(String provider) {} 
		}; 
		 
		
		/**
		 * The argument is ignored; returns the current best fix.
		 */
		@Override
		public Location getUpdateLocation(Location location) {
			return mLastLocation;
		}
		  
		/**
		 * Registers the listener only when the provider is enabled, then returns its last known
		 * fix, which can be null even after registering.
		 */
		private Location requestUpdatesFromProvider(
		         final String provider, final int errorResId)   
		{  
		    Location location = null;  
		    // A disabled provider yields null with no registration.
		    if (mLocationMgr.isProviderEnabled(provider)) {  
		        Logger.debug("provider = " + provider);  
		        // SECONDS_TO_UP 밀리초, METERS_TO_UP m 마다 업데이트 함.  
		        mLocationMgr.requestLocationUpdates(provider,
		                SECONDS_TO_UP, METERS_TO_UP, listener); 
		        // The cached fix may be old; getBestLocation weighs its time later.
		        location = mLocationMgr.getLastKnownLocation(provider);
		    }
		    return location;  
		}  
		
		/**
		 * Picks between two fixes by age, accuracy and provider. E.g. a new fix 30 s newer with
		 * accuracy 50 m against 20 m: it is less accurate by 30, which is under 200, so it wins
		 * only if it comes from the same provider.
		 */
		protected Location getBestLocation(Location newLocation,
				Location currentBestLocation) {
			if (currentBestLocation == null) {
				return newLocation;
			}

			// Positive when newLocation is later.
			long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
			boolean isNewerThanStale = false;
			if (timeDelta > MINUTES_TO_STALE)
				isNewerThanStale = true;
			boolean isOlderThanStale = false;
			if (timeDelta < -MINUTES_TO_STALE)
				isOlderThanStale = true;
			boolean isNewer = false;
			if (timeDelta > 0)
				isNewer = true;

			// More than two minutes newer wins outright; more than two minutes older loses
			// outright.
			if (isNewerThanStale) {
				return newLocation;
			} else if (isOlderThanStale) {
				return currentBestLocation;
			}

			boolean isMoreAccurate = false;
			boolean isLessAccurate = false;
			int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
			if (accuracyDelta < 0)
				isMoreAccurate = true;
			if (accuracyDelta > 0)
				isLessAccurate = true;
			boolean isSignificantlyLessAccurate = false;
			// More than 200 m worse counts as significantly less accurate.
			if (accuracyDelta > 200)
				isSignificantlyLessAccurate = true;

			boolean isFromSameProvider = false;
			isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());

			// A more accurate fix wins even if it is older, within the two-minute window.
			if (isMoreAccurate) {
				return newLocation;
			}
			else if (isNewer && !isLessAccurate) {
				return newLocation;
			}
			else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
				return newLocation;
			}
			return currentBestLocation;
		}

		/**
		 * Two nulls count as the same provider.
		 */
		private boolean isSameProvider(String provider1, String provider2) {
			if (provider1 == null) {
				return provider2 == null;
			}
			return provider1.equals(provider2);
		}
			
	  // 각 자리를 두 자리로 맞추고 점을 뺀 버전 문자열을 6자리로 맞춘다 (1.10.0 -> 011000)
	  public String versionformat(String value)
		{
		 String temp1 = value;
			// E.g. "1.2" becomes "01.02", then "0102"; the loop below pads it to "010200".
			temp1 = temp1.replaceAll("\\b(\\d)\\b", "0$1").replaceAll("\\.", "");
			// Shorter strings are padded with trailing zeros; longer ones, e.g. four parts, stay
			// as they are.
			if (!(temp1.length() == 6)) {
				for (int i = temp1.length(); i < 6; i++) {
					temp1 += "0";
				}
			} else {
				return temp1;
			}
			return temp1;
		}

	  /**
	   * Shows or hides the loading indicator the same way start() chose it: the ProgressBar when
	   * no custom resource is set or before API 16, otherwise the animation image together with a
	   * MyProgressDialog.
	   */
	  public void Dialog(boolean value) {
		  try {
			// Resource 0 means no custom animation was configured.
			if(SharedPreference.getInstance(this).getInt("loadingdialog_resource", 0)==0)
			{
				if(value)
					pb.setVisibility(ProgressBar.VISIBLE);
				else
					pb.setVisibility(ProgressBar.GONE);
			}
			else
			{
				try {
					// Same API 16 split as start(), so show and hide act on the same view.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) // API level 15
					{
						if(value)
							pb.setVisibility(ProgressBar.VISIBLE);
						else
							pb.setVisibility(ProgressBar.GONE);
					}
					else
					{
						// dialog_view2 is set only by start()'s custom branch; if it is missing,
						// the throw is logged.
						if(value)	
							dialog_view2.setVisibility(View.VISIBLE);
						else
							dialog_view2.setVisibility(View.GONE);
						
						if (value)
						{
							// Create Progress dialog
							dialog = MyProgressDialog.show(this, "", "", true,true, null);
						} else {
							if (dialog != null)
								dialog.dismiss();
						}
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				
				
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
