/*
 * Holds one Notification with a custom RemoteViews layout and reposts it under the fixed ID 1, so
 * each call replaces the previous one. The constructor sets the title, icon and ticker once.
 * showNotification sets the content line to a scanning message plus a detail string. showResult
 * replaces that line with the app name and a verdict text and, for a non-zero level, saves the app
 * through AppListLoader and points a tap at ResultActivity.
 */
package com.cyroza.engine.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceIds;

public class AVLNotificationManager {
	PendingIntent contentIntent;
	Notification notification;
	NotificationManager notificationManager;
	/**
	 * Using one id means the progress and result messages share a single slot in the status bar.
	 */
	public final int ID = 1;
	Context context;
	CharSequence title;
	RemoteViews remoteViews;

	public AVLNotificationManager(Context ctx) {
		context = ctx;
		title = ctx.getString(ResourceIds.getStringId(ctx, "avl_scaning_t"));
		setupViews(ctx);
	}

	private void setupViews(Context context) {

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		remoteViews = new RemoteViews(context.getPackageName(), ResourceIds.getLayoutId(context, "avl_notification"));
		remoteViews.setTextViewText(ResourceIds.getViewId(context, "tv_notifi_title"), title);
		remoteViews.setTextViewText(ResourceIds.getViewId(context, "tv_notifi_content"), "");
		notification.contentView = remoteViews;
		// Auto cancel removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = ResourceIds.getDrawableId(context, "avl_ic_launcher");
		notification.tickerText = title;
	}

	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}

	public int showNotification(String detail) {
		String notifString = context.getString(ResourceIds.getStringId(context, "avl_scaning")) + detail;
		notification.tickerText = notifString;
		remoteViews.setTextViewText(ResourceIds.getViewId(context, "tv_notifi_content"), notifString);
		// FLAG_CANCEL_CURRENT drops the earlier pending intent for request code 0 before this one
		// is made, and FLAG_IMMUTABLE keeps the receiver from filling in the intent.
		contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		notificationManager.notify(ID, notification);
		return ID;
	}

	public void showResult(AppInfo info) {
		// Level 0, and any level other than 1 and 2, keeps the safe text; 2 selects the risky text
		// and 1 the black text.
		int level = info.getLevel();
		String levelText = context.getString(ResourceIds.getStringId(context, "avl_scan_is_safe"));
		if (level == 0) {
			levelText = context.getString(ResourceIds.getStringId(context, "avl_scan_is_safe"));
		}
		if (level == 2) {
			levelText = context.getString(ResourceIds.getStringId(context, "avl_scan_is_risky"));
		}
		if (level == 1) {
			levelText = context.getString(ResourceIds.getStringId(context, "avl_scan_is_black"));
		}

		Intent intent = null;
		// Only non-zero levels are saved before the intent to ResultActivity is built; level 0
		// gets an empty intent and nothing is saved.
		if (level != 0) {
			AppListLoader loader = new AppListLoader(context);
			loader.saveAppInfo(info);
			loader.close();
			intent = new Intent(context, ResultActivity.class);
		} else {
			intent = new Intent();
		}
		contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.contentIntent = contentIntent;
		// The ticker and the content text join the app name directly to the verdict, with no
		// separator.
		notification.tickerText = info.getAppName() + levelText;
		remoteViews.setTextViewText(ResourceIds.getViewId(context, "tv_notifi_content"), info.getAppName() + levelText);
		notificationManager.notify(ID, notification);
	}
}
