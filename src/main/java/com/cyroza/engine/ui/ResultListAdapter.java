/*
 * Adapts the black and risky result lists to a two-level expandable list. Group 0 is the black
 * list when it has entries, otherwise the risky list, and group 1 is the risky list. Every group
 * and child answer is derived from the two list sizes alone, so it stays consistent as entries are
 * removed. Row clicks arrive through ScanResultListener: black rows open the detail dialog and
 * other rows open the risky-app screen. Uninstalls go through the task dispatcher, the system
 * uninstaller or the misinformation dialog, and removeListener takes finished entries out of their
 * list and refreshes the view.
 */
package com.cyroza.engine.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.imageloader.DisplayTarget;
import com.cyroza.engine.imageloader.DisplayTargetBuilder;
import com.cyroza.engine.imageloader.ImageLoader;
import com.cyroza.engine.remove.TaskDispatcher;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContentListener;
import com.cyroza.engine.security.content.ContentManager;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.handler.ActionHandler;
import com.cyroza.engine.ui.widget.DetailDialog;
import com.cyroza.engine.ui.widget.MisinformationDialog;
import com.cyroza.engine.ui.widget.ScanResultListener;
import com.cyroza.engine.ui.widget.ScanResultView;

import java.util.ArrayList;
import java.util.List;

public class ResultListAdapter extends BaseResultAdapter implements ContentListener, ScanResultListener{

	DetailDialog dialog;
	ContentManager appInfoLoader;

	/**
	 * Resolved once in the constructor from named color resources; the title colors tint headers
	 * and rows, the plain ones color header text.
	 */
	int blackTitleColor;
	int blackColor;
	int riskyTitleColor;
	int riskyColor;

	Context context;
	/**
	 * These are the fragment's own list objects, so removals made here and refills made by the
	 * fragment act on the same lists.
	 */
	List blackList;
	List riskyList;
	public final int viewTypeCount = 2;
	private ActionHandler actionHandler;
    public AVLScanResultCallback scanCallback;
    public ScanResultView selectedView;
    ScanResultFragment fragment;

    
     AppProcessor removeListener = new ResultRemoveListener(this);

	/**
	 * Resolves the four colors, then wires the detail dialog and the action handler to each other
	 * and to this adapter, and registers this adapter as the content manager's listener.
	 */
	public ResultListAdapter(List blackList,List riskyList,Context context, ScanResultFragment fragment, AVLScanResultCallback scanCallback) {
		this.fragment = fragment;
		this.blackList = blackList;
        this.riskyList = riskyList;
		this.context = context;
		this.scanCallback = scanCallback;
		int riskyTitleColorId = ResourceIds.getColorId(context, "avl_result_title_risky_color");
		int blackTitleColorId = ResourceIds.getColorId(context, "avl_result_title_black_color");
		int riskyColorId = ResourceIds.getColorId(context, "avl_risky_color");
		int blackColorId = ResourceIds.getColorId(context, "avl_black_color");
		this.riskyColor = context.getResources().getColor(riskyColorId);
		this.blackColor = context.getResources().getColor(blackColorId);
		riskyTitleColor = context.getResources().getColor(riskyTitleColorId);
		blackTitleColor = context.getResources().getColor(blackTitleColorId);
		this.dialog = new DetailDialog(context);
		actionHandler = new ActionHandler(context,dialog);
		actionHandler.setResultAdapter(this);
		dialog.setHandler(actionHandler);
		appInfoLoader = new ContentManager(context);
		appInfoLoader.setListener(this);
	}

	/**
	 * The flag hostHandled is the host callback's doUninstall result. When it is true, the app is only
	 * recorded as selected and no system uninstall starts. Apps of type 1 get a toast instead,
	 * shown only when the host did not handle them. APK files go to the misinformation dialog with
	 * type 3.
	 */
	private void handleUninstall(AppInfo info, boolean hostHandled) {
		if(!info.isApkFile()){
			if(info.getAppType() != 1) {
				if(!hostHandled) {
					fragment.selectApp(AppUtils.uninstallAppForResult(info, context, 2));
				}
				else{
					fragment.selectApp(info);
				}
			}
			else {
				if(!hostHandled)
				Toast.makeText(context, context.getString(ResourceIds.getStringId(context, "avl_sysapp")), Toast.LENGTH_LONG).show();
			}
		}
		else{
			MisinformationDialog misinfoDialog = new MisinformationDialog(context);
			misinfoDialog.setHandler( actionHandler);
			misinfoDialog.showForType(info, 3);
			misinfoDialog.show();
		}
	}

	@Override
	public List getBlackList() {
		return blackList;
	}

	@Override
	public void setCount(int count) {
		

	}

	/**
	 * The host callback is asked first, and its doUninstall result decides whether handleUninstall
	 * starts a system uninstall. Without a callback it behaves as if the host did not handle the
	 * app.
	 */
	public void uninstallApp(AppInfo info){
		if(null!=scanCallback)
			handleUninstall(info, scanCallback.doUninstall(info.getPackageName(), info.getApkPath(),info.getVirusName()));
		else
			handleUninstall(info, false);

	}

	/**
	 * A null, empty or "none" title is ignored and the current name stays; any other title renames
	 * the app and refreshes the rows.
	 */
	public void setAppLabel(AppInfo info,View v, String title) {
		if (title == null || title.equals("") ||title.equals("none") ) {		
			
		} else {
			info.setAppName(title);

			notifyDataSetChanged();
		}
	}

	@Override
	public void setAppLabel(Object obj,View v, String title) {
		setAppLabel((AppInfo)obj, v, title);
		
	}

	@Override
	public List getRiskyList() {
		return riskyList;
	}

	public AVLScanResultCallback getScanCallback() {
		return scanCallback;
	}



	/**
	 * Gathers the black entries, then the risky entries, into a new list and hands it to the
	 * dispatcher, with removeListener taking each finished app out of its own list.
	 */
	public void uninstallAll() {
		List list = new ArrayList();
		list.addAll(blackList);
		list.addAll(riskyList);

		TaskDispatcher.getInstance().uninstallAll(list, removeListener);

	}


	@Override
	public void deleteApkClick(AppInfo info) {

		
	}

	/**
	 * Group 0 maps to the black list when it has entries, else to the risky list; group 1 maps to
	 * the risky list. Example: with black empty and risky holding 3, group 0 child 2 gives
	 * riskyList.get(2). A position with no matching non-empty list returns null, such as group 1
	 * when risky is empty.
	 */
	@Override
	public Object getChild(int parentposition, int childposition) {
		Object app = null;
		if(blackList.size()> 0 && parentposition ==0){
			app =  blackList.get(childposition);
		}
		else if(riskyList.size()> 0 && (parentposition ==1||parentposition==0)){
			app =  riskyList.get(childposition);
		}
		else if(blackList.size() ==0 && riskyList.size() ==0){
			
		}
		return app;
	}


	@Override
	public long getChildId(int parentposition, int childposition) {
		return childposition;
	}

	/**
	 * Rows are recycled through the ResultViewHolder kept in the tag; only a newly built row is
	 * given this adapter as its click listener, because a recycled row already has it.
	 */
	@Override
	public View getChildView(int parentposition, int childposition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		ResultViewHolder viewholder;
		if(convertView == null){
			viewholder = new ResultViewHolder(this);
			ScanResultView view = new ScanResultView(context);
			view.setScanResultListener(this);
			viewholder.view = view;
			convertView = view;
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ResultViewHolder) convertView.getTag();
		}
		AppInfo info=null;
		// && binds tighter than ||, so this reads as (black empty and risky non-empty) or group 1,
		// which matches getChild's mapping.
		if(blackList.size() == 0 && riskyList.size() >0 || parentposition==1){
			 info = (AppInfo) riskyList.get(childposition);
		}
		else{
			info = (AppInfo) blackList.get(childposition);
		}

		viewholder.view.setAppNameVisible(true);
		// Every child is bound with type "black" and the black title color, so layoutClick takes
		// its "black" branch for any child row.
		viewholder.view.bindApp(info,"black");
		viewholder.view.setTitleColor(blackTitleColor);


		DisplayTarget target = new DisplayTargetBuilder().setImageView(viewholder.view.getAppIcon()).setTextView(viewholder.view.getAppName()).build();
		ImageLoader.getInstance().displayTarget(info, target );

		return convertView;
	}

	/**
	 * Follows getChild's mapping: the black size for group 0 when black has entries, else the
	 * risky size for group 0 or 1, else 0.
	 */
	@Override
	public int getChildrenCount(int parentposition) {
		int count = 0;
		if(blackList.size()> 0 && parentposition ==0){
			count=blackList.size();
		}
		else if(riskyList.size()> 0 && (parentposition==0||parentposition==1)){
			count=riskyList.size();
		}
		return count;
	}

	@Override
	public Object getGroup(int parentid) {
		return parentid;
	}

	/**
	 * Two groups when both lists have entries, none when both are empty, and one otherwise; the
	 * initial 2 is overwritten in every branch. Example: black 0 and risky 4 gives 1 group, shown
	 * as the risky header.
	 */
	@Override
	public int getGroupCount() {
		int count = 2;
		if(riskyList.size() >0 && blackList.size() > 0){
			count = 2;
		}
		else if(riskyList.size() ==0 && blackList.size()  ==0){
			count = 0;
		}
		else{
			count=1;
		}
		return count;
	}

	@Override
	public long getGroupId(int parentid) {
		return parentid;
	}

	@Override
	public View getGroupView(int parentid, boolean isExpand, View convertView,
                             ViewGroup parent) {
		ResultViewHolder viewholder;
		if(convertView ==null){
			viewholder = new ResultViewHolder(this);
			ScanResultView view = new ScanResultView(context);
			viewholder.view = view;
			convertView = view;
			convertView.setTag(viewholder);
		}
		else{
			viewholder = (ResultViewHolder) convertView.getTag();
		}

		viewholder.view.setTitleVisible(true);
		viewholder.view.setContentVisible(false);
		viewholder.view.setDividerVisible(true);

		// Header text is the list label followed by its size in parentheses, so a risky list of 4
		// reads as the "avl_risky" string followed by "(4)".
		if(parentid ==0 && blackList.size() >0){
			 StringBuilder builder = new StringBuilder();
			 builder.append(context.getString(ResourceIds.getStringId(context, "avl_black")))
		              .append("(")
		              .append(blackList.size())
		              .append(")");
			viewholder.view.setTitleText(builder.toString());
			viewholder.view.setTitleIcon(ResourceIds.getDrawableId(context, "avl_black_list_icon"));
			viewholder.view.setTitleColor(blackTitleColor);
			viewholder.view.setTitleTextColor(blackColor);
		}
		else if(parentid ==0 && blackList.size() ==0 &&riskyList.size() >0){
			 StringBuilder builder = new StringBuilder();
			 builder.append(context.getString(ResourceIds.getStringId(context, "avl_risky")))
		              .append("(")
		              .append(riskyList.size())
		              .append(")");
			viewholder.view.setTitleText(builder.toString());
			viewholder.view.setTitleIcon(ResourceIds.getDrawableId(context, "avl_risky_list_icon"));
			viewholder.view.setTitleColor(riskyTitleColor);
			viewholder.view.setTitleTextColor(riskyColor);
		}
		else if(parentid ==1 ){
			 StringBuilder builder = new StringBuilder();
			 builder.append(context.getString(ResourceIds.getStringId(context, "avl_risky")))
              .append("(")
              .append(riskyList.size())
              .append(")");
			viewholder.view.setTitleText(builder.toString());
			viewholder.view.setTitleIcon(ResourceIds.getDrawableId(context, "avl_risky_list_icon"));
			viewholder.view.setTitleColor(riskyTitleColor);
			viewholder.view.setTitleTextColor(riskyColor);
		}else{
			// Reached for group 0 when both lists are empty; no title is set and the adapter asks
			// the list to refresh.
			notifyDataSetChanged();
		}
		return  convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * For "black" rows, opens the detail dialog with removeListener as its callback, records the
	 * app on the fragment and keeps the tapped view in selectedView. Any other type starts
	 * RiskyAppActivity with request code 4, which requires context to be an Activity.
	 */
	@Override
	public void layoutClick(AppInfo info, String type,View view) {
		if(type.equals("black")){
			dialog.bindAppInfo(info);
			dialog.setActionCallback(removeListener);
			dialog.show();
			fragment.setSelectedApp(info);
			selectedView = (ScanResultView) view;
		}
		else{
			Intent intent = new Intent(context,RiskyAppActivity.class);
			((Activity)context).startActivityForResult(intent, 4);
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Installed apps go to the dispatcher's single uninstall. APK files open a misinformation
	 * dialog of type 3, built with setCanDismiss(false), that reports back through removeListener.
	 */
	@Override
	public void uninstallClick(AppInfo info, String type) {
		if(!info.isApkFile()){
			TaskDispatcher.getInstance().uninstallSingle(info);
		}
		else{
			MisinformationDialog misinfoDialog = new MisinformationDialog(context);
			misinfoDialog.setCallback(removeListener);
			misinfoDialog.setCanDismiss(false);
			misinfoDialog.showForType(info, 3);
			misinfoDialog.show();
		}
	}
}
