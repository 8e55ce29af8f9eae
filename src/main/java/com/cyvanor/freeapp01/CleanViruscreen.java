/*
 * Shows a list of five fixed entries, Apps1 to Apps5, each with the launcher icon, over a running
 * ripple animation. The inner adapter binds the list and recycles row views through a ViewHolder.
 * Clean opens Safescreen and the back key opens MainActivity. Both finish this activity, so it is
 * not left behind on the back stack.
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

import com.cyvanor.freeapp01.model.Junk;
import com.cyvanor.freeapp01.ripple.RippleBackground;

import java.util.ArrayList;

public class CleanViruscreen extends Activity {
	ListView listvirus;
	CleanViruscreen.JunkBaseAdapter adapter;
	private RippleBackground rippleBackground;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cleanvirus_layout);
		initUi();
	}

	private void initUi() {
		listvirus = (ListView) findViewById(R.id.listvirus);
		ArrayList<Junk> allJunks = new ArrayList<Junk>();

		Junk junk = new Junk();
		junk.setName("Apps1");
		junk.setImage(R.drawable.ic_launcher);
		allJunks.add(junk);

		junk = new Junk();
		junk.setName("Apps2");
		junk.setImage(R.drawable.ic_launcher);
		allJunks.add(junk);

		junk = new Junk();
		junk.setName("Apps3");
		junk.setImage(R.drawable.ic_launcher);
		allJunks.add(junk);

		junk = new Junk();
		junk.setName("Apps4");
		junk.setImage(R.drawable.ic_launcher);
		allJunks.add(junk);
		
		junk = new Junk();
		junk.setName("Apps5");
		junk.setImage(R.drawable.ic_launcher);
		allJunks.add(junk);
		
		adapter = new CleanViruscreen.JunkBaseAdapter(this, allJunks);
		listvirus.setAdapter(adapter);
		rippleBackground = (RippleBackground) findViewById(R.id.content_clean);
		rippleBackground.startRippleAnimation();
	}

	/**
	 * Public with a single View parameter, so it fits a click handler signature.
	 */
	public void Clean(View v) {
		Intent intent = new Intent(this, Safescreen.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Inner adapter over the list it is given. getItemId returns the position, so an item's id
	 * changes if the list is reordered.
	 */
	public class JunkBaseAdapter extends BaseAdapter {
		ArrayList<Junk> junks = null;
		Context mContext;
		private LayoutInflater inflater;

		public JunkBaseAdapter(Context context, ArrayList<Junk> junks) {
			this.junks = junks;
			mContext = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return junks.size();

		}

		@Override
		public Object getItem(int position) {
			return junks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Junk junk = junks.get(position);

			final ViewHolder holder;
			// Rows are inflated only when no recycled view is offered. The holder, kept in the
			// view's tag, caches both child views so a reused row skips findViewById.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.junk_cell, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.virusName);

				holder.imageView = (ImageView) convertView
						.findViewById(R.id.virusImage);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameText.setText(junk.getName());
			// getImage holds a drawable resource id, which is applied as the background and not as
			// the image source.
			holder.imageView.setBackgroundResource(junk.getImage());

			return convertView;
		}
	}

	static class ViewHolder {

		TextView nameText;
		ImageView imageView;
	}
	

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Returning true for back suppresses the default finish, since this branch already starts
		// MainActivity and finishes itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(CleanViruscreen.this,MainActivity.class);
			startActivity(intent);
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
