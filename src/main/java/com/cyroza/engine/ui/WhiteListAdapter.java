/*
 * Adapter that draws each AppInfo in the fragment's shared list as a row with its name or path,
 * description, icon and a remove button. Rows reuse their views through a WhiteListViewHolder
 * stored as the view tag. Each bind gives the row's button a new RemoveClickListener. clearAll
 * passes every item to TaskDispatcher, and AdapterUpdateCallback empties the list once the clean
 * finishes.
 */
package com.cyroza.engine.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.imageloader.ImageLoader;
import com.cyroza.engine.remove.TaskDispatcher;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.widget.ResolveButton;

import java.util.List;

public class WhiteListAdapter extends BaseAdapter {
	
	/**
	 * The same List instance that the fragment fills in onResult, so notifyDataSetChanged shows
	 * its changes.
	 */
	List items;
	
	Context context;

	/**
	 * Holder of the row drawn last; getView reassigns it on every call.
	 */
	WhiteListViewHolder holder;
	
	WhiteListFragment fragment;
	
	public WhiteListAdapter(Context context, List items, WhiteListFragment fragment) {
		this.items = items;
		this.context = context;
		this.fragment = fragment;
	}

	/**
	 * Field initialisers run before the constructor body, so this callback holds the adapter
	 * before items is set. It reads items only when called.
	 */
	AppProcessor updateListener = new AdapterUpdateCallback(this);

	/**
	 * Hands the whole list to TaskDispatcher.cleanAll. updateListener empties the list when
	 * onCleanFinished is called.
	 */
	public void clearAll() {
		TaskDispatcher.getInstance().cleanAll(items, updateListener);
	}
	
	public void bindHolder(WhiteListViewHolder holder, View v) {
		holder.name = ((TextView) v.findViewById(ResourceIds.getViewId(context, "w_item_name")));
		holder.content = ((TextView) v.findViewById(ResourceIds.getViewId(context, "w_item_content")));
		holder.button = ((ResolveButton) v.findViewById(ResourceIds.getViewId(context, "w_item_btn")));
		holder.icon = ((ImageView) v.findViewById(ResourceIds.getViewId(context, "w_item_icon")));
	}
	
	@Override
	public int getCount() { return items == null ? 0 :items.size(); }

	@Override
	public Object getItem(int position) { return items.get(position);
	}

	@Override
	public long getItemId(int position) { return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates its layout and stores its holder as the tag; a recycled row gets its
		// holder back from that tag.
		if (convertView == null) {
			holder = new WhiteListViewHolder(this);
			convertView = RelativeLayout.inflate(context, ResourceIds.getLayoutId(context, "avl_whitelist_item"), null);
			bindHolder(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (WhiteListViewHolder) convertView.getTag();
		}

		// The label is set on every bind because a recycled row keeps the previous row's state.
		holder.button.setText(context.getString(ResourceIds.getStringId(context, "avl_remove")));
		holder.button.setImageBg(ResourceIds.getDrawableId(context, "avl_uninstall_icon"));
		
		final AppInfo info = (AppInfo) items.get(position);
		
		// APK files show their path; installed apps show their app name.
		if (info.isApkFile())
			holder.name.setText(info.getPath());
		else {
			holder.name.setText(info.getAppName());
		}
		holder.content.setText(info.getDescription());
		
		ImageLoader.getInstance().display(info, holder.icon);
		
		// This unignore image replaces the uninstall one set above, so the row shows the unignore
		// image.
		holder.button.setImageBg(ResourceIds.getDrawableId(context, "avl_unignore_icon"));
		
		// A fresh listener on each bind ties the button to the AppInfo the recycled row now shows.
		holder.button.setOnClickListener(new RemoveClickListener(this, info));

		return convertView;
	}

}
