/*
 * Takes one notification id through scanning, a risky result, a safe result and cancel, reading
 * each posted notification from the shadow NotificationManager. showResult with risk level 1
 * stores the app so getResultList returns it and points its content intent at ResultActivity.
 * Level 0 gives an immutable intent with no component.
 */
package com.cyroza.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyvanor.freeapp01.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AVLNotificationManagerTest {

	private static AppInfo app(String packageName, String name, int level) {
		AppInfo info = new AppInfo();
		info.setPackageName(packageName);
		info.setAppName(name);
		info.setPath("/data/app/" + packageName + ".apk");
		info.setRiskLevel(level);
		return info;
	}

	@Test
	public void scanningThenResultThenCancel() {
		Application context = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		AVLNotificationManager manager = new AVLNotificationManager(context);

		// showResult later reuses this id, replacing the same notification rather than adding a
		// new one.
		int id = manager.showNotification("game.apk");
		assertEquals(context.getString(R.string.avl_scaning) + "game.apk",
				notifications.getNotification(id).tickerText.toString());
		// a blank content intent can't be filled in by whoever receives it
		assertTrue(shadowOf(notifications.getNotification(id).contentIntent).isImmutable());

		manager.showResult(app("com.bad.app", "Bad", 1));
		Notification risky = notifications.getNotification(id);
		assertEquals("Bad" + context.getString(R.string.avl_scan_is_black), risky.tickerText.toString());
		assertEquals(ResultActivity.class.getName(),
				shadowOf(risky.contentIntent).getSavedIntent().getComponent().getClassName());
		AppListLoader loader = new AppListLoader(context);
		List results = loader.getResultList();
		loader.close();
		// Exactly one stored entry shows that the risky app was saved once.
		assertEquals(1, results.size());
		assertEquals("com.bad.app", ((AppInfo) results.get(0)).getPackageName());

		// The safe result is checked after the risky one on the same id, so its text and intent
		// must replace the earlier ones.
		manager.showResult(app("com.good.app", "Good", 0));
		Notification safe = notifications.getNotification(id);
		assertEquals("Good" + context.getString(R.string.avl_scan_is_safe), safe.tickerText.toString());
		assertNull(shadowOf(safe.contentIntent).getSavedIntent().getComponent());
		assertTrue(shadowOf(safe.contentIntent).isImmutable());

		manager.cancelNotification(id);
		// With the one id cancelled nothing remains, which confirms all three steps used that
		// single notification.
		assertEquals(0, notifications.size());
	}
}
