package com.alsalin.games.worldship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;

import com.worldship.newus.R;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorldshipTest {
	@Test
	public void launchSetsUpTheGame() throws Exception {
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		nm.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication(), "old")
				.setSmallIcon(R.drawable.icon).build());
		Activity activity = Launch.start().get();

		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNotNull(Worldship.m_webLayout.getParent());
		Display display = activity.getWindowManager().getDefaultDisplay();
		assertEquals(display.getWidth() / 1136f, Worldship.m_scaleX, 1e-6);
		assertEquals(display.getHeight() / 640f, Worldship.m_scaleY, 1e-6);
		assertEquals(0, shadowOf(nm).size());
		assertEquals("Worldship", Worldship.app_name);
		assertEquals(activity.getPackageResourcePath().replace("base", "split_install_time_asset_pack"),
				Cocos2dxActivity.sSpliteApkPath);
		assertSame(activity.findViewById(android.R.id.content), Worldship.getGLSurfaceView().getParent());
		Object chooser = ReflectionHelpers.getField(Worldship.getGLSurfaceView(), "mEGLConfigChooser");
		for (String size : new String[] {"Red 5", "Green 6", "Blue 5", "Alpha 0", "Depth 16", "Stencil 8"}) {
			String[] part = size.split(" ");
			assertEquals(size, Integer.parseInt(part[1]), (int) ReflectionHelpers.getField(chooser, "m" + part[0] + "Size"));
		}
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		assertEquals(hidden, activity.getWindow().getDecorView().getSystemUiVisibility() & hidden);
	}

	@Test
	public void sentNotificationIsPostedWhenItsAlarmFiresAndCancelRemovesIt() throws Exception {
		Activity activity = Launch.start().get();
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		long now = System.currentTimeMillis();
		Worldship.send("Your fleet is back", 3001, 60, 0, 0);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(now + 60000, alarm.triggerAtTime, 1000);
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = activity.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(nm).getNotification(3001);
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
		long day = 24 * 3600000L;
		// A zone in which it is now 12:00:00.000 exactly.
		TimeZone.setDefault(new SimpleTimeZone((int) (day / 2 - now % day), "noon"));
		try {
			Worldship.send("a", 1005, 0, 13, 30);
			assertEquals(now + 3600000, alarms.getNextScheduledAlarm().triggerAtTime);
			Worldship.send("b", 2030, 0, 13, 30);
			assertEquals(now + 5400000, alarms.getNextScheduledAlarm().triggerAtTime);
			Worldship.send("c", 1006, 0, 11, 0);
			Worldship.send("d", 2031, 0, 11, 59);
			assertNull(alarms.getNextScheduledAlarm());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void uncaughtExceptionGoesOnToThePreviousDefaultHandler() throws Exception {
		final Throwable[] caught = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				caught[0] = e;
			}
		});
		Launch.start();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof GlobalExceptionHandler);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("crash");
			}
		});
		thread.start();
		thread.join();
		assertEquals("crash", caught[0].getMessage());
	}

	@Test
	public void deniedPermissionIsAskedAgainOnlyWhileARationaleIsAllowed() throws Exception {
		Activity activity = Launch.start().get();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		Worldship.requestPermis(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
		assertEquals(0, request.requestCode);
		int[] denied = {PackageManager.PERMISSION_DENIED};

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		activity.onRequestPermissionsResult(0, request.requestedPermissions, denied);
		PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(request, again);
		assertArrayEquals(request.requestedPermissions, again.requestedPermissions);

		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
		activity.onRequestPermissionsResult(0, again.requestedPermissions, denied);
		assertSame(again, shadowOf(activity).getLastRequestedPermission());
	}
}
