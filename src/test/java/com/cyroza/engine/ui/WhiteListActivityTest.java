/*
 * Robolectric tests for WhiteListActivity and its WhiteListFragment, which list the ignore entries
 * written by Fixtures.storeIgnore. start waits for the list view's empty view to be set, marking
 * the end of the background load. The tests cover removing one entry by its row button, which
 * updates the store at once; the two-tap clear-all; the empty state; both ways out, the back key
 * and the title icon, finishing with result code 5; and recreation leaving one fragment bound to
 * the new activity.
 */
package com.cyroza.engine.ui;

import static com.cyroza.engine.ui.Fixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyroza.engine.security.content.AppInfo;
import com.cyvanor.freeapp01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WhiteListActivityTest {

	private static WhiteListFragment fragment(WhiteListActivity a) {
		return (WhiteListFragment) a.getSupportFragmentManager().findFragmentById(R.id.avl_white_list_fragment);
	}

	private static WhiteListActivity start() throws Exception {
		final WhiteListActivity a = Robolectric.buildActivity(WhiteListActivity.class).setup().get();
		final WhiteListFragment f = fragment(a);
		await(() -> f.listView.getEmptyView() != null);
		return a;
	}

	@Test
	public void listsIgnoredEntriesRemovesOneAndClearsTheRest() throws Exception {
		install("com.ignored.one");
		install("com.ignored.two");
		String path = newFile("ignored.apk");
		storeIgnore("com.ignored.one", 1, 2);
		storeIgnore("com.ignored.two", 1, 1);
		// Two package entries (kind 1) and one file path entry (kind 0), and all three are listed.
		storeIgnore(path, 0, 2);
		WhiteListActivity a = start();
		final WhiteListFragment f = fragment(a);
		assertEquals(3, f.listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, a.clearBtn.getVisibility());

		// The row is found by package name rather than by position, since item order is not
		// assumed.
		int row = f.items.indexOf(find(f, "com.ignored.one"));
		View v = f.adapter.getView(row, null, f.listView);
		v.findViewById(R.id.w_item_btn).performClick();
		assertEquals(2, f.items.size());
		assertFalse(storedIgnoreTargets().contains("com.ignored.one"));

		a.clearBtn.performClick();
		a.clearBtn.performClick();
		// Clearing finishes after the click returns, so the empty items list is awaited.
		await(() -> f.items.isEmpty());
		assertTrue(storedIgnoreTargets().isEmpty());
		assertEquals(View.VISIBLE, a.findViewById(R.id.avl_w_empty).getVisibility());
		assertEquals(View.GONE, a.clearBtn.getVisibility());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(5, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	/**
	 * Returns null when no item has that package, and indexOf(null) then gives -1.
	 */
	private static AppInfo find(WhiteListFragment f, String pkg) {
		for (Object o : f.items) {
			if (pkg.equals(((AppInfo) o).getPackageName())) {
				return (AppInfo) o;
			}
		}
		return null;
	}

	@Test
	public void emptyWhenNothingIgnoredAndBackIconReturnsFive() throws Exception {
		WhiteListActivity a = start();
		assertNull("no action bar over the title bar", a.getActionBar());
		assertEquals(View.VISIBLE, a.findViewById(R.id.avl_w_empty).getVisibility());
		assertEquals(View.GONE, a.clearBtn.getVisibility());
		// The title bar icon ends the screen with result code 5, just as the back key does.
		a.findViewById(R.id.titlr_img).performClick();
		assertEquals(5, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void recreatedScreenHoldsOneListWithItsCallback() throws Exception {
		ActivityController<WhiteListActivity> c = Robolectric.buildActivity(WhiteListActivity.class).setup();
		c.recreate();
		WhiteListActivity a = c.get();
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.avl_white_list_fragment)).getChildCount());
		assertEquals(a, fragment(a).scanCallback);
	}
}
