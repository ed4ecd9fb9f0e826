package com.alsalin.games.worldship;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the "TUISONG" alarm that Worldship.send sets and posts its notification under the id
 * extra, so that Worldship.cancel can remove it. Tapping it opens the app and dismisses it.
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = intent.getStringExtra("app_name");
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(intent.getStringExtra("package_name"));
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("TUISONG", appName,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "TUISONG");
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(Integer.parseInt(intent.getStringExtra("icon")))
				.setContentTitle(appName)
				.setContentText(intent.getStringExtra("msg"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		nm.notify(Integer.parseInt(intent.getStringExtra("id")), builder.build());
	}
}
