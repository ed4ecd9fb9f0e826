/*
 * Drives the Worldship activity under Robolectric after Launch.start and checks its effects
 * through shadows and Worldship's static fields. The checks cover the wake lock, scale factors,
 * notification and restart alarms, the crash handler, permissions, web panels, video, resume
 * messages and keys. Static fields such as m_scaleX, m_webView and instance belong to the latest
 * launched activity, so each test launches before reading them. Lua calls are read back from the
 * Cocos2dxLuaJavaBridge log.
 */
package com.alsalin.games.worldship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.worldship.newus.R;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorldshipTest {
	@Test
	public void launchSetsUpTheGame() throws Exception {
		// Posts a notification before launch, so the zero count afterwards shows that launching
		// clears existing notifications.
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		nm.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication(), "old")
				.setSmallIcon(R.drawable.icon).build());
		Activity activity = Launch.start().get();

		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNotNull(Worldship.m_webLayout.getParent());
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The scale factors are the display size over the 1136x640 design size; a 1136-wide
		// display would give exactly 1.
		assertEquals(display.getWidth() / 1136f, Worldship.m_scaleX, 1e-6);
		assertEquals(display.getHeight() / 640f, Worldship.m_scaleY, 1e-6);
		assertEquals(0, shadowOf(nm).size());
		assertEquals("Worldship", Worldship.app_name);
		// The asset-pack path is the APK path with "base" replaced by the asset-pack name.
		assertEquals(activity.getPackageResourcePath().replace("base", "split_install_time_asset_pack"),
				Cocos2dxActivity.sSpliteApkPath);
		assertSame(activity.findViewById(android.R.id.content), Worldship.getGLSurfaceView().getParent());
		// Reads the EGL config chooser by reflection and expects an RGB565 buffer with no alpha,
		// 16-bit depth and 8-bit stencil. Field names are built as "m" + colour + "Size", e.g.
		// mDepthSize.
		Object chooser = ReflectionHelpers.getField(Worldship.getGLSurfaceView(), "mEGLConfigChooser");
		for (String size : new String[] {"Red 5", "Green 6", "Blue 5", "Alpha 0", "Depth 16", "Stencil 8"}) {
			String[] part = size.split(" ");
			assertEquals(size, Integer.parseInt(part[1]), (int) ReflectionHelpers.getField(chooser, "m" + part[0] + "Size"));
		}
		// Masks the flags so that other UI flags don't matter; navigation and status bars must
		// both be hidden.
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
	}

	@Test
	public void sentNotificationIsPostedWhenItsAlarmFiresAndCancelRemovesIt() throws Exception {
		Activity activity = Launch.start().get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long now = System.currentTimeMillis();
		// A delay of 60 with hour and minute 0 is expected 60000 ms from now, within a 1000 ms
		// tolerance for the time spent scheduling.
		Worldship.send("Your fleet is back", 3001, 60, 0, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(now + 60000, alarm.triggerAtTime, 1000);
		// Firing only queues the broadcast; idling the main looper runs NotificationReceiver,
		// which posts under the id 3001.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(nm).getNotification(3001);
		// The title is the app name and the text is the message passed to send.
		assertEquals("Worldship", shadowOf(notification).getContentTitle());
		assertEquals("Your fleet is back", shadowOf(notification).getContentText());
		assertEquals(R.drawable.icon, notification.getSmallIcon().getResId());
		Worldship.cancel(3001);
		assertNull(shadowOf(nm).getNotification(3001));
	}

	@Test
	public void timedNotificationsFireTodayAndNotOnceTheMomentHasPassed() throws Exception {
		Activity activity = Launch.start().get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		TimeZone zone = TimeZone.getDefault();
		long now = System.currentTimeMillis();
		// With day = 86400000 and now at 03:00 UTC (now % day = 10800000), the zone below gets
		// offset 43200000 - 10800000 = 32400000, that is UTC+9, where it is noon.
		long day = 24 * 3600000L;
		// A zone in which it is now 12:00:00.000 exactly.
		TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - now % day), "noon"));
		try {
			Worldship.send("a", 1005, 0, 13, 30);
			// At noon, id 1005 with hour 13 and minute 30 is expected one hour ahead.
			assertEquals(now + 3600000, alarms.getNextScheduledAlarm().triggerAtTime);
			Worldship.send("b", 2030, 0, 13, 30);
			// The same hour and minute with id 2030 are expected ninety minutes ahead, so the
			// expected time depends on the id.
			assertEquals(now + 5400000, alarms.getNextScheduledAlarm().triggerAtTime);
			Worldship.send("c", 1006, 0, 11, 0);
			Worldship.send("d", 2031, 0, 11, 59);
			// Times before noon schedule nothing for either id instead of rolling over to
			// tomorrow. getNextScheduledAlarm removed the two earlier alarms, so null means none
			// was added.
			assertNull(alarms.getNextScheduledAlarm());
		} finally {
			// Restores the real default zone, so later tests don't run in the noon zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void uncaughtExceptionGoesOnToThePreviousDefaultHandler() throws Exception {
		// An array lets the handler, which runs on another thread, hand the exception back.
		final Throwable[] caught = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				caught[0] = e;
			}
		});
		Launch.start();
		// Launching installs GlobalExceptionHandler in place of the handler set above.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash");
			}
		});
		thread.start();
		// Joining ensures the crash has been handled before the check reads caught.
		thread.join();
		// The message shows the crash went on to the handler that was the default before launch.
		assertEquals("crash", caught[0].getMessage());
	}

	@Test
	public void deniedPermissionIsAskedAgainOnlyWhileARationaleIsAllowed() throws Exception {
		Activity activity = Launch.start().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// CAMERA is already granted, so only RECORD_AUDIO is requested, with request code 0.
		Worldship.requestPermis(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
		assertEquals(0, request.requestCode);
		int[] denied = {PackageManager.PERMISSION_DENIED};

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		// While a rationale may be shown, a denial makes the activity ask again for the same
		// permissions in a new request.
		activity.onRequestPermissionsResult(0, request.requestedPermissions, denied);
		PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(request, again);
		assertArrayEquals(request.requestedPermissions, again.requestedPermissions);

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
		// With no rationale allowed, a denial asks nothing more, so the last request stays the
		// same object.
		activity.onRequestPermissionsResult(0, again.requestedPermissions, denied);
		assertSame(again, shadowOf(activity).getLastRequestedPermission());
	}

	@Test
	public void realWidthWiderThanTheWindowLosesTheSystemBars() throws Exception {
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRealWidth(2000);
		// Worked: (2000 - 96 - 48) / 1136 = 1856 / 1136 ≈ 1.634, so two navigation bars and two
		// status bars come off the real width.
		Launch.start();
		// navigation_bar_height 48 and status_bar_height 24 at this density
		assertEquals((2000 - 2 * 48 - 2 * 24) / 1136f, Worldship.m_scaleX, 1e-6);
	}

	@Test
	public void pauseReleasesTheWakeLockAndResumeTellsLuaOnceItIsReady() throws Exception {
		ActivityController<Activity> game = Launch.start();
		// The lock is captured before pausing so its release can be checked.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		game.pause();
		assertFalse(lock.isHeld());
		game.resume();
		// After resume the latest lock is checked, which passes whether the old lock is acquired
		// again or a new one is made.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Before setLuaInit, resuming sends nothing to Lua.
		assertFalse(Launch.log("Cocos2dxLuaJavaBridge").contains("gameOnResume"));
		Worldship.setLuaInit();
		game.pause().resume();
		// Once Lua is marked ready, the next resume sends gameOnResume with "1".
		assertTrue(Launch.log("Cocos2dxLuaJavaBridge").contains("gameOnResume 1\n"));
	}

	@Test
	public void factsForLua() throws Exception {
		Activity activity = Launch.start().get();
		assertEquals("Worldship", Worldship.getApplicationName());
		// The version code is 1 while the package is installed; after the package is removed,
		// getMainVersionCode returns 0.
		assertEquals(1, Worldship.getMainVersionCode());
		assertEquals(Build.MODEL, Worldship.getDeviceName());
		assertTrue(Worldship.isNeedPermission());
		assertNotSame(Worldship.getUUID(), Worldship.getUUID());
		shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());
		assertEquals(0, Worldship.getMainVersionCode());
	}

	@Test
	public void turnToPageOpensTheBrowser() throws Exception {
		Activity activity = Launch.start().get();
		Worldship.turnToPage("https://example.com/news");
		// turnToPage starts an ACTION_VIEW intent with the page as its data.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/news"), intent.getData());
	}

	@Test
	public void webPanelShowsThePageUnderALoadingDialogUntilRemoved() throws Exception {
		Launch.start();
		Worldship.openWebview("https://example.com/notice");
		WebView web = Worldship.m_webView;
		// The WebView sits two levels below m_webLayout, inside a container view.
		assertSame(Worldship.m_webLayout, web.getParent().getParent());
		FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) Worldship.m_webLayout.getLayoutParams();
		// The panel comes from a 712x472 design size scaled like the screen, e.g. 712 px wide at
		// m_scaleX 1.0. The int cast truncates, and the top margin is -5 scaled by m_scaleY.
		assertEquals((int) (712 * Worldship.m_scaleX), size.width);
		assertEquals((int) (472 * Worldship.m_scaleY), size.height);
		assertEquals((int) (-5 * Worldship.m_scaleY), size.topMargin);
		assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().supportZoom());
		assertEquals("https://example.com/notice", shadowOf(web).getLastLoadedUrl());
		ProgressDialog dialog = Worldship.m_dialog;
		assertEquals("Loading..", shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		// The "Loading.." dialog shows until the client's onPageFinished hides it.
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.com/notice");
		assertFalse(dialog.isShowing());

		Worldship.removeWebView();
		assertEquals(0, Worldship.m_webLayout.getChildCount());
		// Removing the panel empties the layout and gives focus back to the GL view.
		assertTrue(Worldship.getGLSurfaceView().hasFocus());
	}

	@Test
	public void helpViewLoadsLinksInsideExceptTelephoneOnes() throws Exception {
		Launch.start();
		Worldship.openHelpView("https://example.com/help");
		WebView web = Worldship.m_webView;
		FrameLayout.LayoutParams size = (FrameLayout.LayoutParams) Worldship.m_webLayout.getLayoutParams();
		// The help panel is 870 design units wide and sits 2 units down, unlike the 712-wide
		// notice panel.
		assertEquals((int) (870 * Worldship.m_scaleX), size.width);
		assertEquals((int) (2 * Worldship.m_scaleY), size.topMargin);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// tel: links return true without loading, so the help page stays the last loaded URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0800123"));
		assertEquals("https://example.com/help", shadowOf(web).getLastLoadedUrl());
		// Other links also return true but are loaded in the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/faq"));
		assertEquals("https://example.com/faq", shadowOf(web).getLastLoadedUrl());

		ProgressDialog dialog = Worldship.m_dialog;
		// The dialog is closed and the WebView destroyed even though the page never finished.
		Worldship.removeWebView();
		assertFalse(dialog.isShowing());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void videoEndTellsLuaOnceOnTheNextResume() throws Exception {
		ActivityController<Activity> game = Launch.start();
		// Passing "0" makes the video unskippable.
		Worldship.playVideo4Android("file:///intro.mp4", "0");
		Intent started = shadowOf(game.get()).peekNextStartedActivityForResult().intent;
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
		VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///intro.mp4", shadowOf(view).getVideoURIString());
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// With skipping off, the touch is consumed but does not finish the video.
		assertFalse(video.isFinishing());
		shadowOf(view).getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());

		game.pause();
		// Hands the video's RESULT_OK back while the game is paused, as Android does after the
		// video screen ends.
		shadowOf(game.get()).receiveResult(started, shadowOf(video).getResultCode(), null);
		game.resume().pause().resume();
		Worldship.isVideoBack = false;
		// Across two resumes Lua gets exactly one movieCallBack with "1".
		assertEquals("movieCallBack 1\n", Launch.log("Cocos2dxLuaJavaBridge"));
	}

	@Test
	public void skippableVideoEndsOnATouch() throws Exception {
		Launch.start();
		Worldship.playVideo4Android("file:///intro.mp4", "1");
		// Worldship.instance is the activity started by Launch.start.
		Intent started = shadowOf(Worldship.instance).getNextStartedActivityForResult().intent;
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
		View view = ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(video.isFinishing());
		// The skip route finishes with RESULT_OK, the same as completion.
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
	}

	@Test
	public void restartEndsTheProcessAndTheAlarmStartsTheGameAgain() throws Exception {
		Activity activity = Launch.start().get();
		// Allows every permission but turns System.exit into an exception, so restart's exit
		// status can be seen without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			Worldship.restart();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removes the manager so later tests can exit normally.
			System.setSecurityManager(null);
		}
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The restart alarm is set about 100 ms ahead, within a 1000 ms tolerance.
		assertEquals(System.currentTimeMillis() + 100, alarm.triggerAtTime, 1000);
		alarms.fireAlarm(alarm);
		// Idling runs RestartReceiver, which starts the launch activity with
		// FLAG_ACTIVITY_NEW_TASK because it starts from outside an activity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Worldship.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void backIsSwallowedAndOtherKeysGoOn() throws Exception {
		Activity activity = Launch.start().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back returns false and is not tracked, so the activity's own back handling, which would
		// start tracking the key, is not reached.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(back.isTracking());
		// Escape closes a window that closes on a touch outside, once it reaches Activity.
		activity.setFinishOnTouchOutside(true);
		// Escape returns true, which shows that keys other than back reach Activity.onKeyDown.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_ESCAPE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ESCAPE)));
	}
}
