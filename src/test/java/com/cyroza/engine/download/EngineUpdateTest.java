/*
 * Two Robolectric tests of updating. The first drives an UpdateDialog through a check result and a
 * click on its update button, idling the main looper after each step so queued handler messages
 * run. The second checks that AVLEngine.StopUpdate flags a cancel on the UpdateManager only while
 * a pass is marked as running.
 */
package com.cyroza.engine.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.UpdateResult;
import com.cyroza.engine.ui.widget.UpdateCheckHandler;
import com.cyroza.engine.ui.widget.UpdateDialog;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EngineUpdateTest {

	@Test
	public void refusedUpdateEndsDialogWithFailureToast() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AVLEngine.Init(activity);
		// on Wi-Fi, so the dialog starts the update instead of the no-network toast
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
		UpdateDialog dialog = new UpdateDialog(activity);
		dialog.show();
		// A check that found nothing new shows the current versions and offers the update.
		MessgeHelper.UpdateCheckEnd(new UpdateCheckHandler(dialog), new UpdateResult());
		// Idling runs the queued CHECK_END message before the dialog's views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.avl_now_version) + AVLEngine.GetEngineVersion(),
				((TextView) dialog.findViewById(R.id.avl_content_e_t)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.avl_content_v).getVisibility());

		// In this test the update that the click starts is expected to end with the avl_update_def
		// toast and a closed dialog.
		dialog.findViewById(R.id.avl_but_update).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(activity.getString(R.string.avl_update_def), ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void stopUpdateCancelsOnlyARunningPass() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AVLEngine.Init(activity);
		UpdateManager manager = UpdateEngineProvider.getInstance(activity, AVLA.getInstance());
		// With nothing running, StopUpdate returns -1 and leaves cancelRequested false.
		assertEquals(-1, AVLEngine.StopUpdate());
		assertFalse(manager.cancelRequested);
		// Setting secondaryRunning directly makes a pass look active, so StopUpdate returns 0 and
		// sets the flag.
		manager.secondaryRunning = true;
		try {
			assertEquals(0, AVLEngine.StopUpdate());
			assertTrue(manager.cancelRequested);
		} finally {
			// The reset sits in finally because the manager comes from getInstance and may be the
			// same object in later tests on this JVM.
			manager.secondaryRunning = false;
			manager.cancelRequested = false;
		}
	}
}
