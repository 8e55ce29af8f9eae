/*
 * Risky-app list screen. onCreate starts a RiskyAppScanner that reports to scanHandler, a
 * RiskyScanListener, while RiskyAppAdapter shows the shared apps list. A return with request code
 * 3 drops the selected app if it is no longer installed, counts it as handled and sends PROCESS.
 * Request 5 with result 5, the code WhiteListActivity sets on back, clears everything and scans
 * again. Back returns the remaining count with result code 4.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyroza.engine.apputil.AppUtils;
import com.cyroza.engine.security.AppListLoader;
import com.cyroza.engine.security.content.AppInfo;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.scan.RiskyAppScanner;
import com.cyroza.engine.ui.scan.ScanHandler;
import com.cyroza.engine.ui.widget.IgnorePopup;

import java.util.ArrayList;
import java.util.List;

public class RiskyAppActivity extends AVLActivity {

	/**
	 * The adapter holds this same List, so every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	List apps; //风险列表
	List pendingApps;
	ListView riskyList; //风险列表
	ImageView backIcon; //返回
	Button titleMoreBtn; //更多信息
	Button clearBtn; //卸载
	IgnorePopup popup; 
	boolean clearPending; 
	AppListLoader loader;  
	RiskyAppAdapter adapter;
	/**
	 * Incremented once for each request-3 result while an app is selected, whether or not the app
	 * was removed.
	 */
	int handledCount; 
	PackageManager packageManager;  
	private RiskyAppScanner scanner;
	/**
	 * Read by onActivityResult for request code 3; while it is null, such a result is ignored.
	 */
	AppInfo selectedApp = null;  

	Runnable refreshRunnable = new RiskyDelayTask(this);
	ScanHandler scanHandler = new RiskyScanListener(this);

	public static boolean isVisible = false;  

	 
	public void initViews() { 

		((TextView) findViewById(ResourceIds.getViewId(this, "titlr_txt"))).setText(ResourceIds.getStringId(this, "avl_risky")); //标题
		backIcon = (ImageView) findViewById(ResourceIds.getViewId(this, "titlr_img"));
		backIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_back")); //返回
		titleMoreBtn = (Button) findViewById(ResourceIds.getViewId(this, "titlr_btn"));//更多
		titleMoreBtn.setVisibility(View.VISIBLE);
		titleMoreBtn.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_more"));
		clearBtn = (Button) findViewById(ResourceIds.getViewId(this, "dispose_btn")); //卸载
		riskyList = (ListView) findViewById(ResourceIds.getViewId(this, "risky_list"));
		// The clear button starts hidden until items are shown.
		setClearButtonVisible(false);
	}

	 
	 
	public void removeApp(AppInfo info) {

		// Removes the app from the scanner's results by file path and from the shown list by the
		// object itself, keeping the two in step. The clear button hides when the last app goes.
		scanner.removeResult(info.getPath());
		apps.remove(info);
		adapter.notifyDataSetChanged();
		if (apps.size() == 0)
			setClearButtonVisible(false);
	}
 

	public void setClearButtonVisible(boolean hasItems) { 
		if (hasItems == false)
			clearBtn.setVisibility(View.GONE);
		else
			clearBtn.setVisibility(View.VISIBLE);
	 
	}

	 

	public void bindListeners() {
		backIcon.setOnClickListener(new ReturnClickListener(this)); //返回
		titleMoreBtn.setOnClickListener(new SelectToggleListener(this)); //更多
		clearBtn.setOnClickListener(new ConfirmClearListener(this)); //卸载
		// Relies on the popup created in onCreate before bindListeners is called.
		popup.setIgnoreClickListener(new WhiteListClickListener(this)); //添加到白名单
	}
	 

	 

	public void setSelectedApp(AppInfo selected) {

		this.selectedApp = selected;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results are dropped until the adapter exists.
		if (adapter == null)
		 return;
		if (requestCode == 3) {

			if (selectedApp == null)
				return;
			// A package that is still installed keeps its row, but it is counted and PROCESS is
			// sent either way.
			if (!AppUtils.isPackageInstalled(selectedApp.getPackageName(), packageManager))
				removeApp(selectedApp);
			handledCount++;
			scanHandler.sendEmptyMessage(ScanHandler.PROCESS);
		}
		if (requestCode == 5 && resultCode == 5) {

			// Clears the list, the scanner results and the empty view, so the new scan fills an
			// empty list.
			setClearButtonVisible(false);
			riskyList.setEmptyView(null);
			scanner.clearResults();
			apps.clear();
			adapter.notifyDataSetChanged();
			scanner.startScan();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getLayoutId(this, "avl_riskyapp_result")); 
		// The handler is attached first; startScan waits until the views, adapter and popup exist
		// at the end of onCreate.
		scanner = new RiskyAppScanner(this);
		scanner.setHandler(scanHandler);
		loader = new AppListLoader(this);
		apps = new ArrayList();
		pendingApps = new ArrayList();
		initViews();
		adapter = new RiskyAppAdapter(this, apps, this);
		riskyList.setAdapter(adapter);
		packageManager = getPackageManager();
		popup = new IgnorePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setIgnoreText(getString(ResourceIds.getStringId(this, "avl_scan_white"))); //添加到白名单
		popup.setMisinformationVisible(false);
		bindListeners();
		scanner.startScan();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		loader.close();
		// Removes pending scan messages so that none are handled after destroy.
		scanHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Requiring repeat count 0 means a held back key finishes the activity only once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			int riskyNum = 0;
			// A RiskyNum of -1 tells the caller the list was never set up; otherwise it carries
			// the number of risky apps still listed.
			if (adapter == null || apps == null)
			{
				riskyNum = -1;
			} else {
				riskyNum = apps.size();
			}
			intent.putExtra("RiskyNum", riskyNum);
			// Result code 4 carries RiskyNum back to the activity that started this screen.
			setResult(4, intent);
			finish();
		}
		// The key event still goes to the superclass after finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
	}

}
