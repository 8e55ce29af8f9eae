/*
 * Robolectric tests for three list-style screens. Each test builds the activity through its full
 * lifecycle and reads rows straight from the list adapter. It then clicks the screen's button and
 * checks both the activity started next and that the screen is finishing. assertStarted comes from
 * RightMenuFragmentTest and takes the next queued started intent, so the checks must follow the
 * order in which the screen starts activities.
 */
package com.cyvanor.freeapp01;

import static com.cyvanor.freeapp01.RightMenuFragmentTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * Builds a separate instance, so the hardware back key is checked on its own after the button
	 * path. onKeyDown must return true, meaning the screen handled the key itself.
	 */
	private static void assertBackKeyStartsMain(Class<? extends Activity> c) {
		Activity a = Robolectric.buildActivity(c).setup().get();
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertStarted(a, MainActivity.class);
		assertTrue(a.isFinishing());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int iconRes(View row, int id) {
		// Robolectric's drawable shadow records which resource a drawable was created from.
		// Reading the view's background checks the icon that was set as the background.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void taskManagerListsSixEntriesAndGoesBack() {
		Tarkmanagerscreen a = Robolectric.buildActivity(Tarkmanagerscreen.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listviewreadwrite);
		assertEquals(6, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a new row for position 0. The first entry
		// can then be checked without laying out the list.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bluetooth", text(row, R.id.titlereadwrite));
		assertEquals("3 items", text(row, R.id.itemsreadwrite));
		assertEquals(R.drawable.bluethooth, iconRes(row, R.id.imageiconreadwrite));
		a.findViewById(R.id.backreadwrite).performClick();
		assertStarted(a, MainActivity.class);
		assertTrue(a.isFinishing());
		// Repeats the exit check through the back key on a new instance of the same screen.
		assertBackKeyStartsMain(Tarkmanagerscreen.class);
	}

	@Test
	public void cleanListsFiveEntriesAndCleanOpensSafescreen() {
		CleanViruscreen a = Robolectric.buildActivity(CleanViruscreen.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listvirus);
		assertEquals(5, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Apps1", text(row, R.id.virusName));
		assertEquals(R.drawable.ic_launcher, iconRes(row, R.id.virusImage));
		a.findViewById(R.id.app_clean_btn).performClick();
		assertStarted(a, Safescreen.class);
		assertTrue(a.isFinishing());
		assertBackKeyStartsMain(CleanViruscreen.class);
	}

	@Test
	public void safescreenHomeButtonAndBackKeyStartMain() {
		Safescreen a = Robolectric.buildActivity(Safescreen.class).setup().get();
		a.findViewById(R.id.safe_home_btn).performClick();
		assertStarted(a, MainActivity.class);
		assertTrue(a.isFinishing());
		assertBackKeyStartsMain(Safescreen.class);
	}
}
