/*
 * Lists six fixed app entries, each with a name, an item count and an icon, and offers a way back
 * to MainActivity. getDummyData builds the entries in code, and initUi hands them to
 * ReadWriteBaseAdapter. The adapter inflates or recycles one row per entry, using ViewHolder to
 * cache each row's views. The back image and the hardware back key behave the same: each starts
 * MainActivity and finishes this activity.
 */
package com.cyvanor.freeapp01;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvanor.freeapp01.model.ReadWritefileList;

import java.util.ArrayList;

public class Tarkmanagerscreen extends Activity {
	private ListView listviewreadwrite;
	private ReadWriteBaseAdapter mReadWriteBaseAdapter;
	private Context mContext;
	private ImageView backreadwrite;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trakmanager_layout);
		mContext = this;
		initUi();
	}

	/**
	 * initUI
	 */
	private void initUi() {
		listviewreadwrite = (ListView) findViewById(R.id.listviewreadwrite);
		backreadwrite = (ImageView) findViewById(R.id.backreadwrite);
		backreadwrite.setOnClickListener(listener);

		listviewreadwrite.setHorizontalScrollBarEnabled(false);
		listviewreadwrite.setVerticalScrollBarEnabled(false);
		// mContext is assigned in onCreate just before initUi; calling initUi any earlier would
		// give the adapter a null context for its LayoutInflater.
		mReadWriteBaseAdapter = new ReadWriteBaseAdapter(mContext,
				getDummyData());
		listviewreadwrite.setAdapter(mReadWriteBaseAdapter);
		// Tells the ListView its current data is no longer valid, so it rebuilds its rows from the
		// adapter.
		mReadWriteBaseAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Listener
	 */
	public View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {

			case R.id.backreadwrite:
				intent = new Intent(Tarkmanagerscreen.this, MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back image: it starts MainActivity explicitly, finishes, and returns true so
		// the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Keeps the list it is given rather than a copy, so getCount, getItem and getView all read
	 * that same list directly.
	 */
	public class ReadWriteBaseAdapter extends BaseAdapter {
		ArrayList<ReadWritefileList> allReadWritefileList;
		Context mContext;
		private LayoutInflater inflater;

		public ReadWriteBaseAdapter(Context context,
				ArrayList<ReadWritefileList> allReadWritefileList) {
			this.allReadWritefileList = allReadWritefileList;
			this.mContext = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return this.allReadWritefileList.size();
		}

		@Override
		public Object getItem(int position) {
			return allReadWritefileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as the id, so ids shift if entries are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ReadWritefileList mReadWritefileList = allReadWritefileList
					.get(position);

			ViewHolder holder;
			// A fresh row is inflated and its three views are cached in a ViewHolder tag; a
			// recycled row reuses that tag, so findViewById runs only once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rowredwrite_layout,
						null);
				holder = new ViewHolder();

				holder.itemsreadwrite = (TextView) convertView
						.findViewById(R.id.itemsreadwrite);
				holder.titlereadwrite = (TextView) convertView
						.findViewById(R.id.titlereadwrite);
				holder.imageiconreadwrite = (ImageView) convertView
						.findViewById(R.id.imageiconreadwrite);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is rewritten on each call, so a recycled row never keeps the previous
			// entry's values; an entry with items "3" shows "3 items".
			holder.itemsreadwrite.setText(mReadWritefileList.getItems()
					+ " items");
			holder.titlereadwrite.setText(mReadWritefileList.getName());
			// getIcon holds a drawable resource id, which is applied as the image's background.
			holder.imageiconreadwrite.setBackgroundResource(mReadWritefileList
					.getIcon());
			return convertView;
		}
	}

	/**
	 * Static holder with no link to the activity; one instance is attached as the tag of each
	 * inflated row.
	 */
	static class ViewHolder {
		ImageView imageiconreadwrite;
		TextView itemsreadwrite, titlereadwrite;

	}

	/*
	 * getDummyData
	 * 
	 * @desc add dummy data
	 */
	public ArrayList<ReadWritefileList> getDummyData() {
		// Returns a new list on each call with six entries in a fixed order: Bluetooth 3, Browser
		// 4, Contacts 4, Clock 1, Music 2, Phone 7. The counts are stored as strings.
		ArrayList<ReadWritefileList> allReadWritefileList = new ArrayList<ReadWritefileList>();
		ReadWritefileList mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Bluetooth");
		mReadWritefileList.setItems("3");
		mReadWritefileList.setIcon(R.drawable.bluethooth);
		allReadWritefileList.add(mReadWritefileList);

		// A new object before each entry is needed because the list stores references; reusing one
		// instance would make all six rows show the last values set.
		mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Browser");
		mReadWritefileList.setItems("4");
		mReadWritefileList.setIcon(R.drawable.brwoser_icon);
		allReadWritefileList.add(mReadWritefileList);

		mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Contacts");
		mReadWritefileList.setItems("4");
		mReadWritefileList.setIcon(R.drawable.contact_icon);
		allReadWritefileList.add(mReadWritefileList);

		mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Clock");
		mReadWritefileList.setItems("1");
		mReadWritefileList.setIcon(R.drawable.clock_icon);
		allReadWritefileList.add(mReadWritefileList);

		mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Music");
		mReadWritefileList.setItems("2");
		mReadWritefileList.setIcon(R.drawable.music_icon);
		allReadWritefileList.add(mReadWritefileList);

		mReadWritefileList = new ReadWritefileList();
		mReadWritefileList.setName("Phone");
		mReadWritefileList.setItems("7");
		mReadWritefileList.setIcon(R.drawable.phone_icon);
		allReadWritefileList.add(mReadWritefileList);

		return allReadWritefileList;
	}
}
