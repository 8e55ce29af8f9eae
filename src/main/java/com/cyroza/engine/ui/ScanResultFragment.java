/*
 * Shows scan results as an expandable black and risky list and drives their removal. onResume
 * re-checks the last selected app and, when no refresh is running, clears the pending lists and
 * starts a load with this fragment as the result listener. ScanEventListener fills and commits the
 * lists through the uiHandler, which it shares with the ScanHelper. The adapter holds the same
 * list objects, so the lists are cleared and refilled rather than replaced. An app whose uninstall
 * starts is recorded in selectedApp, and the next resume checks it is gone and sends PROCESS for
 * the next entry.
 */
package com.cyroza.engine.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.result.ResultListener;
import com.cyroza.engine.display.DisplayLoader;
import com.cyroza.engine.imageloader.DisplayOptions;
import com.cyroza.engine.imageloader.DisplayOptionsBuilder;
import com.cyroza.engine.imageloader.ImageLoader;
import com.cyroza.engine.imageloader.ImageLoaderConfig;
import com.cyroza.engine.imageloader.ImageLoaderConfigBuilder;
import com.cyroza.engine.remove.TaskDispatcher;
import com.cyroza.engine.core.resource.ResourceHelper;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.content.ContentInitializer;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.handler.ScanHelper;
import com.cyroza.engine.ui.handler.UiHandler;
import com.cyroza.engine.ui.scan.ScanHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * 风险 包括黑名单列表の滚动
 * </p>
 */
public class ScanResultFragment extends BaseListFragment
		implements View.OnClickListener,ResultListener {

	public ScanResultFragment() {
	}

	/* package */ExpandableListView listView;
	/* package */List blackList;
	/* package */List pendingBlackList;
    /* package */List riskyList;
	/* package */List pendingRiskyList;
	/**
	 * Queue walked by ScanEventListener.onProcess, with currentIndex as the position of the next
	 * entry.
	 */
	List pendingUninstallList;
	/* package */BaseResultAdapter adapter;
	/* package */PackageManager packageManager;
	/* package */int currentIndex;
	/* package */ProgressBar progressBar;
	/* package */View emptyView;
	/* package */AVLScanResultCallback scanCallback;
	private ScanHelper scanHelper;
    private boolean destroyed = false;
	/**
	 * True while a load is running; it keeps refreshResults from starting another until onFinish
	 * or onResult clears it.
	 */
	boolean refreshing = false;
	/**
	 * Receives scan events; it is also given to the ScanHelper and the adapter and is used to post
	 * PROCESS.
	 */
	UiHandler uiHandler = new ScanEventListener(this);
	/**
	 * The app whose uninstall was last started or handed to the host; it is checked again on each
	 * resume.
	 */
	AppInfo selectedApp = null;


	/* package */Context context;

	public void setScanResultCallback(AVLScanResultCallback cb) {
		scanCallback = cb;
	}

	/**
	 * The lists are created here and afterwards only cleared and refilled, because the adapter
	 * keeps references to them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		LogFacade.logEvent(context, 3);
		blackList = new ArrayList();
		riskyList = new ArrayList();
		pendingUninstallList = new ArrayList();
		pendingBlackList = new ArrayList();
		pendingRiskyList = new ArrayList();
		packageManager = context.getPackageManager();
		ContentInitializer.init(context);
		scanHelper = new ScanHelper(context);
		scanHelper.setUiHandler(uiHandler);
	}


	/**
	 * The adapter receives scanCallback as it is at this point, so setScanResultCallback must be
	 * called before the view is created if the adapter and the dispatcher are to see it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		int layoutId = ResourceIds.getLayoutId(context, "avl_scan_result_listfragment");
		View layout = inflater.inflate(layoutId, null);
		bindViews(layout);
		initImageLoader();
		adapter = new ResultListAdapter(blackList,riskyList, context,this, scanCallback);
		adapter.setUiHandler(uiHandler);
		listView.setAdapter(adapter);
		return layout;
	}


	/**
	 * Drops queued handler messages and flags the helper as destroyed before the base teardown
	 * runs.
	 */
	@Override
	public void onDestroy() {

		uiHandler.removeCallbacksAndMessages(null);
      destroyed = true;
      scanHelper.setDestroyed(destroyed);
    super.onDestroy();

	}

	@Override
	public void onResume() {
		refreshResults();
		super.onResume();
	}

    /**
     * Sets up shared singletons: the dispatcher with the host callback, the display loader's
     * context, and an image loader with three threads. The loader's placeholder, background,
     * loading text and failure key all come from named resources.
     */
    private void initImageLoader() {

		// -------------- 初始化全局参数 --------------
		TaskDispatcher.getInstance().init(getActivity(),scanCallback	 );
		DisplayLoader.getInstance().setContext(getActivity());
		int backgroundResource = ResourceHelper.getDrawableId(getActivity(),
				"avl_damage_icon");
		Drawable placeholder = ResourceHelper.getDrawable(getActivity(),
				"avl_damage_icon");
		String text = ResourceHelper.getString(getActivity(),
				"avl_lable_loading");
		String key = ResourceHelper.getString(getActivity(),
				"avl_load_appname_Fail");

		// 创建显示配置信息
		DisplayOptions displayOptions = new DisplayOptionsBuilder()
				.setBackgroundResId(backgroundResource).setKey(key)
				.setPlaceholder(placeholder).setText(text).build();

		// 创建配置图片加载及显示图片的配置信息
		ImageLoaderConfig config = new ImageLoaderConfigBuilder(getActivity())
				.setThreadPoolSize(3).setOptions(displayOptions).build();

		// 初始化ImageLoader
		ImageLoader.getInstance().init(config);
	}


	private void bindViews(View view) {
		listView = (ExpandableListView) view
				.findViewById(ResourceIds.getViewId(context, "black_list"));
		listView.setGroupIndicator(null);
		// Consumes group taps so that the groups expanded after each load stay open.
		listView.setOnGroupClickListener(new GroupClickConsumer(this));
		progressBar = (ProgressBar) view
				.findViewById(ResourceIds.getViewId(context, "loading"));

	}



	/**
	 * adapter is null until onCreateView, so no load starts before the view exists, and refreshing
	 * blocks overlapping loads.
	 */
	private void refreshResults() {
		if (null != selectedApp) {
			verifyAppRemoved(selectedApp.getPackageName(),
					selectedApp.getApkPath());
		}
		if(!refreshing && adapter !=null){
			refreshing = true;
			pendingRiskyList.clear();
			pendingBlackList.clear();
			DisplayLoader.getInstance().loadApk(this);
		}



	}

	private void storeEmptyView(View view) {
		if (null == view)
			return;
		emptyView = view;
	}

	@Override
	public void onClick(View v) {

	}



	/**
	 * Tells the scan helper to ignore this path, then removes the entry from the black list for
	 * type 1 or from the risky list for any other type.
	 */
	void removeItem(AppInfo info) {
		scanHelper.ignorePath(info.getApkPath());
		if (info.getListType() == 1)
			adapter.getBlackList().remove(info);
		else
			adapter.getRiskyList().remove(info);
		adapter.notifyDataSetChanged();
	}

	public void uninstallAll() {
		((ResultListAdapter) adapter).uninstallAll();
	}

	public void setEmptyView(View view) {
		storeEmptyView(view);
	}

	public void setSelectedApp(AppInfo app) {
		selectedApp = app;
	}

	public void verifyAppRemoved(String pkg, String path) {
		// With a package name, an entry is removed only when selectedApp is set and the package is
		// no longer installed. PROCESS is then sent either way. Without a package, the check is
		// whether the file at path still exists.
		if (null != pkg) {
			if (null != selectedApp) {
				if (!AppUtils.isPackageInstalled(pkg, packageManager)) {
					removeItem(selectedApp);

				}
				uiHandler.sendEmptyMessage(ScanHandler.PROCESS);
			}
		} else {
			File f = new File(path);
			if (!f.exists()) {
				removeItem(selectedApp);
			}
		}

	}

	/**
	 * Replaces the list contents in place so the adapter's references see the new results, then
	 * hides the progress bar, clears refreshing and expands each group.
	 */
	@Override
	public void onResult(List blackresult,
			List riskyresult) {
		if (null != scanCallback)
			scanCallback.ScanResult(blackresult.size(), riskyresult.size());
		if (null == blackList)
			blackList = new ArrayList();
		if (null == riskyList)
			riskyList = new ArrayList();

		blackList.clear();
		blackList.addAll(blackresult);
		riskyList.clear();
		riskyList.addAll(riskyresult);
		adapter.setCount(riskyList.size());
		progressBar.setVisibility(View.GONE);
		refreshing = false;
		for (int i = 0; i < adapter.getGroupCount(); i++){
			listView.expandGroup(i);
		}
		if (null != scanCallback)
			scanCallback.ScanResult(blackList.size(), riskyList.size());
		adapter.notifyDataSetChanged();

	}



	public void selectApp(AppInfo info) {
		this.setSelectedApp(info);
		
	}
}
