/*
 * Drives the misinformation item of ResultActivity's more popup and checks the outcome: the popup
 * closes and an UpdateDialog shows its failed state, with the fail prompt, the update button
 * hidden and only cancel left, which dismisses the dialog.
 */
package com.cyroza.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyroza.engine.ui.widget.UpdateDialog;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResultUpgradeClickListenerTest {

	@Test
	public void upgradeCheckEndsInFailedStateWhenLicenceRefused() {
		ResultActivity activity = Robolectric.buildActivity(ResultActivity.class).setup().get();
		activity.moreButton.performClick();
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.popup_misinformation).performClick();
		// The dialog reaches its failed state after the click returns, so the main looper is idled
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(popup.isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpdateDialog);
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.avl_check_update_fail),
				((TextView) dialog.findViewById(R.id.avl_text_prompt)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.avl_but_update).getVisibility());
		View cancel = dialog.findViewById(R.id.avl_but_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());

		cancel.performClick();
		assertFalse(dialog.isShowing());
	}
}
