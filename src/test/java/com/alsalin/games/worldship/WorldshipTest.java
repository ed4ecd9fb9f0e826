package com.alsalin.games.worldship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.Display;
import android.view.View;

import com.worldship.newus.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
