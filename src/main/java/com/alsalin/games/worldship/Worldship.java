/*
 * Runs the game's main Android activity, which hosts a Cocos2d-x GL view and exposes static entry
 * points that reach the live activity through the instance field. onCreate computes scale factors
 * from a 1136x640 design size, and the web view, help view and notification methods read them.
 * Wake lock, video-return and Lua-ready flags are shared between the lifecycle callbacks and the
 * static calls, and results from other activities are sent on to the login, purchase and video
 * code. Web view and dialog state sit in static fields, so one overlay is open at a time.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.worldship.newus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Worldship extends Cocos2dxActivity {
	private static final int REQUEST_CODE_VIDEO = 1;
	/**
	 * Set when the video activity returns; together with isInit it makes onResume send
	 * movieCallBack to Lua at most once per activity instance.
	 */
	public static Boolean isVideoBack = false;
	private Boolean isInit = false;
	
	static {
		// Loads the native "game" library when the class is loaded, before any activity code runs.
		System.loadLibrary("game");
	}

	public static String m_urlStr;
	public static WebView m_webView = null;
	public static ProgressDialog m_dialog = null;
	public static FrameLayout m_webLayout = null;
	public static LinearLayout m_topLayout = null;
	public static FrameLayout.LayoutParams m_lytp = null;

	/**
	 * Ratios of screen size to the 1136x640 design size, e.g. a 2272-pixel-wide display gives
	 * m_scaleX 2.0, so design coordinates times the ratio give pixels.
	 */
	public static float m_scaleX, m_scaleY;
	private static AlarmManager am;
	private static NotificationManager nm;
	public static String app_name;
	private static String package_name;
	/**
	 * Permission list last passed to requestPermis, kept both split and as the raw '|'-joined
	 * string so a denied request can be made again.
	 */
	private static String REQUEST_PERMISSION[] = {};
	private static String REQUEST_PERMISSION_KEEP = null;
	private Boolean luaInit = false;
	
	public static Worldship instance;

	/**
	 * Held while the activity is in the foreground: acquired in onCreate, released and nulled in
	 * onPause, and recreated in onResume only when null.
	 */
	private PowerManager.WakeLock mWakeLock;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler());
		FaceBookHelper.init(this);
		GoogleLoginHelper.init(this);
		FireBaseHelper.init(this);

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass()
				.getCanonicalName());
		mWakeLock.acquire();

		m_webLayout = new FrameLayout(this);
		// Placeholder 100x100 size; openWebview and openHelpView rewrite its margins and size
		// before they add a web view to m_webLayout.
		m_lytp = new FrameLayout.LayoutParams(100, 100);
		m_lytp.gravity = Gravity.CENTER;
		addContentView(m_webLayout, m_lytp);

		// 取得系統參數
		Display dis = getWindowManager().getDefaultDisplay();
		float width = dis.getWidth();
		float height = dis.getHeight();
		m_scaleX = width / 1136;
		m_scaleY = height / 640;
		Log.d("Worldship", "width:" + width + ", height:" + height + ", scaleX:"
				+ m_scaleX);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(
				localDisplayMetrics);

		int widthPixel = localDisplayMetrics.widthPixels;
		int heightPixel = localDisplayMetrics.heightPixels;
		Log.d("Worldship", "widthPixel = " + widthPixel + ",heightPixel = "
				+ heightPixel);

		// A real width larger than the app's display width means system bars take up part of it,
		// so twice the navigation bar height and twice the status bar height are subtracted. E.g.
		// real 2340, nav bar 126, status bar 72 gives 2340-252-144=1944 and m_scaleX about 1.711.
		if (widthPixel > width) {

			Resources res = getResources();
			int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
					"android");
			if (resourceId > 0) {
				widthPixel -= (res.getDimensionPixelSize(resourceId) * 2);
			}

			int statusHeight = 0;
			int resourceStatusBarFlag = res.getIdentifier("status_bar_height",
					"dimen", "android");
			if (resourceStatusBarFlag > 0) {
				statusHeight = res.getDimensionPixelSize(resourceStatusBarFlag);
			}
			widthPixel = widthPixel - (statusHeight * 2);
			
			m_scaleX = (float) widthPixel / 1136;

		}
		Log.d("Worldship", "widthPixel: " + widthPixel + " ,scaleX: "
				+ m_scaleX);

		nm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		// Clears notifications already posted by earlier scheduled pushes when the game starts.
		nm.cancelAll();
		am = (AlarmManager) this.getSystemService(Activity.ALARM_SERVICE);
		app_name = getApplicationName();
		package_name = getPackageName();

		String srcPath = this.getPackageResourcePath();//  /data/app/com.worldship.newus-1/base.apk
		// Derives the install-time asset pack APK path from the base APK path by swapping the
		// "base" file name, then passes it to SetSpliteApkPath.
		String desPath = srcPath.replace("base", "split_install_time_asset_pack");//  /data/app/com.worldship.newus-1/split_install_time_asset_pack.apk
		instance.SetSpliteApkPath(desPath);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mWakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass()
					.getCanonicalName());
			mWakeLock.acquire();
		}
		// Called by hand so that the system bars are hidden again after returning from another app
		// or activity.
		onWindowFocusChanged(true);
		// isVideoBack is set in onActivityResult when VideoActivity finishes; this is where Lua
		// finally hears that the video ended.
		if (isVideoBack && !isInit) {
			isInit = true;
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("movieCallBack", "1");
		}
		// gameOnResume is sent only after setLuaInit has been called, so Lua is not called before
		// its scripts have loaded.
		if(luaInit) {
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("gameOnResume", "1");
		}
	}
	
	public static String getApplicationName() {
		// Reads the label resource id and resolves it, so the name follows the device locale.
		int stringId = instance.getApplicationContext().getApplicationInfo().labelRes;
		return instance.getApplicationContext().getString(stringId);
	}

	public static int getMainVersionCode() {
		// Stays 0 when the package lookup fails.
		int code = 0;
		try {
			PackageInfo pinfo = instance.getPackageManager()
					.getPackageInfo(package_name, 0);
			code = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static void initGooglePlay(final int initFunc, final int initShowFunc,
			final int initHideFunc) {
		Log.d("Worldship", "initGooglePlay");

		// Helper setup runs on the UI thread; the three int arguments are passed through to
		// GooglePlayHelper unchanged.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				String googlePlayKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
				GooglePlayHelper.getInstance().initWithKey(instance,
						googlePlayKey, initFunc, initShowFunc, initHideFunc);
			}
		});
	}

	public static String getUUID() {
		// A fresh random value on each call; nothing is stored.
		return UUID.randomUUID().toString();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static void turnToPage(String urlStr) {
		m_urlStr = urlStr;
		// The runnable reads the static m_urlStr when it runs on the UI thread, not the argument
		// itself.
		instance.runOnUiThread(new Runnable() {

			public void run() {
				Uri uri = Uri.parse(m_urlStr);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(intent);
			}

		});
	}

	public static void openWebview(String urlStr) {
		m_urlStr = urlStr;
		instance.runOnUiThread(new Runnable() {

			public void run() {
				// Design-unit panel 712x472 moved up 5 units; with m_scaleX 2.0 and m_scaleY 2.0
				// it becomes 1424x944 pixels with topMargin -10.
				m_lytp.leftMargin = 0;
				m_lytp.topMargin = (int) (-5 * m_scaleY);
				m_lytp.width = (int) (712 * m_scaleX);
				m_lytp.height = (int) (472 * m_scaleY);

				m_webView = new WebView(instance);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.clearCache(true);
				// Initial scale is given in percent, so m_scaleX 1.5 shows the page at 150%.
				m_webView.setInitialScale((int) (100 * m_scaleX));
				m_webView.loadUrl(m_urlStr);
				m_dialog = ProgressDialog.show(instance, null, "Loading..");
				m_webView.requestFocus();

				// The client is set after loadUrl and the dialog; the loading dialog closes only
				// when onPageFinished fires.
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						m_dialog.dismiss();
					}

				});
				// A new WebView and a new wrapper layout are made on each call; removeWebView
				// detaches the latest ones.
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView);
				m_webLayout.addView(m_topLayout);

			}
		});
	}

	public static void openHelpView(String urlStr) {
		m_urlStr = urlStr;
		instance.runOnUiThread(new Runnable() {

			public void run() {
				// Help panel is wider than the plain web view (870 versus 712 design units), sits
				// 2 units lower, and keeps the default zoom.
				m_lytp.leftMargin = 0;
				m_lytp.topMargin = (int) (2 * m_scaleY);
				m_lytp.width = (int) (870 * m_scaleX);
				m_lytp.height = (int) (472 * m_scaleY);
				m_webView = new WebView(instance);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.clearCache(true);
				m_webView.loadUrl(m_urlStr);
				m_dialog = ProgressDialog.show(instance, null, "Loading..");
				m_webView.requestFocus();
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						m_dialog.dismiss();
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every URL without "tel:" loads inside this same view, and returning true
						// keeps all links out of external apps, so tel links do nothing.
						if (url.indexOf("tel:") < 0) {
							view.loadUrl(url);
						}
						return true;
					}

				});
				m_topLayout = new LinearLayout(instance);
				m_topLayout.setOrientation(LinearLayout.VERTICAL);
				m_topLayout.addView(m_webView);
				m_webLayout.addView(m_topLayout);

			}
		});
	}

	public static void removeWebView() {
		instance.runOnUiThread(new Runnable() {

			public void run() {
				// Gives input focus back to the game surface before the overlay is taken down.
				getGLSurfaceView().requestFocus();
				if (m_dialog != null) {
					m_dialog.dismiss();
					m_dialog = null;
				}
				if (m_topLayout != null) {
					m_webLayout.removeView(m_topLayout);
					m_topLayout.destroyDrawingCache();
				}

				if (m_webView != null) {
					m_topLayout.removeView(m_webView);
					m_webView.destroy();
				}
			}
		});
	}

	public static void playVideo4Android(String url, String skip) {

		// On ICE_CREAM_SANDWICH and above, playback runs in VideoActivity and its result arrives
		// in onActivityResult. On older versions movieCallBack is sent at once and isInit is set
		// so onResume does not send it again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Intent intent = new Intent(instance, VideoActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("skip", skip);
			instance.startActivityForResult(intent, REQUEST_CODE_VIDEO);
		} else {
			isVideoBack = true;
			instance.isInit = true;
			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("movieCallBack", "1");
		}
	}

	public static void restart() {

		// Milliseconds until the alarm fires RestartReceiver; the process exits right after
		// scheduling, so the broadcast is what relaunches the game.
		int time = 100;
		Intent intent = new Intent(instance, RestartReceiver.class);
		PendingIntent restartIntent = null;
		// From Android S a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			restartIntent = PendingIntent.getBroadcast(instance, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		} else {
			restartIntent = PendingIntent.getBroadcast(instance, 0, intent, 0);
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.add(Calendar.MILLISECOND, time);
		AlarmManager mgr = (AlarmManager) instance.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, c.getTimeInMillis(), restartIntent);
		instance = null;
		System.exit(0);
	}

	public static void setLuaInit() {
		if(instance != null) {
			instance.luaInit = true;
		}
		
	}
	
	private static boolean detectOpenGLES20() {
		ActivityManager am = (ActivityManager) instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 stands for
		// OpenGL ES 2.0.
		return (info.reqGlEsVersion >= 0x20000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Routes results by request code. Any code that is not the video code, 10001 or the Google
		// sign-in code goes to the Facebook helper.
		if (requestCode == REQUEST_CODE_VIDEO) {
			isVideoBack = true;
		} else if(requestCode == 10001) {
			GooglePlayHelper.onActivityResult(requestCode, resultCode, data);
		} else if(requestCode == GoogleLoginHelper.RC_SIGN_IN) {
			GoogleLoginHelper.onActivityResult(this, requestCode, resultCode, data);
		} else {
			FaceBookHelper.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleLoginHelper.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling the superclass, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/****************************** 推播 ***************************************/
	public static void send(String message, int notifyId, int time, int intervalHour, int intervalMin) {
		// Broadcast action and extras read by the receiver that builds the notification; notifyId
		// doubles as the PendingIntent request code, so each id keeps its own alarm.
		Intent intent = new Intent("TUISONG");
		intent.putExtra("msg", message);
		intent.putExtra("id", String.valueOf(notifyId));
		intent.putExtra("app_name", app_name);
		intent.putExtra("package_name", package_name);
		intent.putExtra("icon", String.valueOf(R.drawable.icon));// 將推播顯示的圖片存到icon
		PendingIntent pintent = null;
		// From API 31 the PendingIntent is immutable. FLAG_UPDATE_CURRENT replaces the extras of an
		// existing intent with the same notifyId.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			pintent = PendingIntent.getBroadcast(instance, notifyId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			pintent = PendingIntent.getBroadcast(instance, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		// Thousands digit picks the schedule, e.g. 1503 gives 1 (today at intervalHour:00), 2010
		// gives 2 (today at intervalHour:intervalMin), and 25 gives 0 (time seconds from now). The
		// full id was already used above for the PendingIntent.
		notifyId = notifyId / 1000;
		if (notifyId == 1) { // 該天的定時推播
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, intervalHour);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// A time of day that has already passed today schedules nothing; it is not moved to
			// tomorrow.
			if (System.currentTimeMillis() <= c.getTimeInMillis()) {
				am.set(AlarmManager.RTC, c.getTimeInMillis(), pintent);
			}
		} else if (notifyId == 2) { // 該天指定時分的推播
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.set(Calendar.HOUR_OF_DAY, intervalHour);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			c.set(Calendar.MINUTE, intervalMin);
			if (System.currentTimeMillis() <= c.getTimeInMillis()) {
				am.set(AlarmManager.RTC, c.getTimeInMillis(), pintent);
			}

		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			c.add(Calendar.SECOND, time);
			am.set(AlarmManager.RTC, c.getTimeInMillis(), pintent);
		}
	}

	public static void cancel(int notifyId) {
		// Acts only on the NotificationManager with the given id.
		nm.cancel(notifyId);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		mGLSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Red 5, green 6, blue 5 bits, no alpha, 16-bit depth and 8-bit stencil.
		mGLSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return mGLSurfaceView;
	}

	public Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Cocos2dxGLSurfaceView getGLSurfaceView() {
		return instance.mGLSurfaceView;
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new LuaGLSurfaceView(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GooglePlayHelper.getInstance().onDestroy();
	}

	// Android6.0動態要求權限
	public static boolean isNeedPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		// errornum stays -1 when every permission is granted. It becomes 1 and stops the loop at
		// the first denial where no rationale would be shown. It is 0 when each denial still
		// allows a rationale, and only then is the stored list requested again.
		if (grantResults.length <= 0) {
			return;
		} else {
			int errornum = -1;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					boolean result = instance
							.shouldShowRequestPermissionRationale(permissions[i]);
					if (!result) {
						errornum = 1;
						break;
					} else {
						errornum = 0;
					}
				}
			}
			if (errornum < 0) {// 通過
				Log.i("permissionCheck", "permission allow");
			} else {
				Log.i("permissionCheck", "permission refuse");
				if (errornum == 0) {// 重新要求權限
					requestPermis(REQUEST_PERMISSION_KEEP);
				}

			}

		}
	}

	public static void requestPermis(String permis) {
		if (isNeedPermission()) {
			REQUEST_PERMISSION_KEEP = permis;
			// Input is a '|'-separated list, e.g.
			// "android.permission.CAMERA|android.permission.RECORD_AUDIO". Only the ones not yet
			// granted are requested, with request code 0.
			REQUEST_PERMISSION = permis.split("\\|");
			List<String> mPermissionList = new ArrayList<String>();
			for (int i = 0; i < REQUEST_PERMISSION.length; i++) {
				int checkInfo = ContextCompat.checkSelfPermission(getContext(),
						REQUEST_PERMISSION[i]);
				if (checkInfo != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(REQUEST_PERMISSION[i]);
				}
				Log.d("permissionCheck", "permissionCheck |" + checkInfo
						+ "|checkInfo|" + REQUEST_PERMISSION[i]);
			}
			if (!mPermissionList.isEmpty()) {

				// 有權限沒有通過，需要申請
				Log.d("permissionCheck", "request |"
						+ mPermissionList.toArray(new String[mPermissionList
						.size()]));
				instance.requestPermissions(
						mPermissionList
								.toArray(new String[mPermissionList.size()]), 0);
			}
		}
	}

	// 隱藏虛擬按鍵
	protected void hideBottomUIMenu() {
		// 隱藏虛擬按鍵，並且全屏
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower
			// api
			View v = this.getWindow().getDecorView();
			// API 12 to 18 can hide only the navigation bar.
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// for new api versions.
			View decorView = getWindow().getDecorView();
			// Sticky immersive mode hides both bars, and swiping brings them back for a moment
			// without clearing the flags.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// System bar visibility can reset when focus is lost, so the flags are applied again each
		// time focus returns.
		if (hasFocus)
			hideBottomUIMenu();
	}

}
