/*
 * Binds each AppInfo of the activity's shared list to a row that may be reused. Each row's button
 * takes this adapter as its click listener and carries its item in the tag, so a click needs no
 * position lookup. Uninstalling is handed to the activity, while deleting is done here and the
 * activity is told to remove the item.
 */
package com.cyroza.engine.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.apputil.IconUtils;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.NativeLibInstaller;
import com.cyroza.engine.security.util.ResourceIds;

import java.util.List;

/**
 * Rows of the risky app list: icon, name (the path for files), virus name and a button that
 * uninstalls the app, or deletes the file, through the activity. items is the activity's list.
 */
public class RiskyAppAdapter extends BaseAdapter implements View.OnClickListener {

	final Context context;
	final List items;
	final RiskyAppActivity activity;

	public RiskyAppAdapter(Context context, List items, RiskyAppActivity activity) {
		this.context = context;
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no row to reuse; the child views are looked up by resource
		// name on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "avl_riskyapp_item"), parent, false);
		}
		AppInfo info = (AppInfo) items.get(position);
		TextView name = (TextView) convertView.findViewById(ResourceIds.getViewId(context, "w_item_name"));
		TextView content = (TextView) convertView.findViewById(ResourceIds.getViewId(context, "w_item_content"));
		ImageView icon = (ImageView) convertView.findViewById(ResourceIds.getViewId(context, "w_item_icon"));
		Button button = (Button) convertView.findViewById(ResourceIds.getViewId(context, "w_item_btn"));
		// isApkFile here is the apk flag: a file shows its path and an app its label.
		name.setText(info.isApkFile() ? info.getPath() : info.getAppName());
		content.setText(info.getVirusName());
		// Files get a null drawable, which also clears any icon left in a reused row; an app's
		// icon is loaded by package name on every bind.
		icon.setImageDrawable(info.isApkFile() ? null
				: IconUtils.bytesToDrawable(context, AppUtils.loadApkIcon(context, info.getPackageName())));
		// The button text follows the same flag, deleting for files and uninstalling for apps.
		button.setText(ResourceIds.getStringId(context, info.isApkFile() ? "avl_delete_file" : "avl_uninstall"));
		// The tag ties the click to the item as bound now, so a reused row never acts on its
		// previous item.
		button.setTag(info);
		button.setOnClickListener(this);
		return convertView;
	}

	/**
	 * An app goes to the system uninstall with request 3, which the activity checks on return; a
	 * deleted file leaves the list and the store at once.
	 */
	@Override
	public void onClick(View v) {
		AppInfo info = (AppInfo) v.getTag();
		if (!info.isApkFile()) {
			// The activity keeps what uninstallAppForResult returns, so it can act once request 3
			// returns.
			activity.setSelectedApp(AppUtils.uninstallAppForResult(info, activity, 3));
		} else if (NativeLibInstaller.deleteFile(info.getApkPath())) {
			activity.removeApp(info);
		}
	}
}
