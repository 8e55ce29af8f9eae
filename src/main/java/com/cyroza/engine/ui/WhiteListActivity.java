/*
 * White-list screen. It hosts a WhiteListFragment and receives that fragment's two list sizes
 * through ScanResult to show or hide the clear button. On back it returns result code 5, which
 * RiskyAppActivity treats as a cue to clear and rescan. refreshList asks the fragment to clear
 * every entry and sends stateTwo to WhiteListHandler.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.security.util.ResourceIds;

public class WhiteListActivity extends AVLActivity implements AVLScanResultCallback
{
	/**
	 * Message codes for WhiteListHandler; refreshList sends stateTwo.
	 */
	final int stateOne = 1, stateTwo = 2, stateThree = 3, stateFour = 4,stateFive=5;
	/** 忽略列表 **/
	private WhiteListFragment whiteListFragment;
	
	boolean clearPending;
	
	Button clearBtn;
	
	Runnable refreshRunnable = new WhiteListDelayTask(this);

	Handler handler = new WhiteListHandler(this);

	@Override
	public void doIgnore()
	{

	}

	@Override
	public boolean doUninstall(String packageName, String appname, String className)
	{
		return false;
	}

	@Override
	public void ScanResult(int malwareCount, int riskCount)
	{
		// The fragment passes the sizes of its two lists, so both being zero means there is
		// nothing to clear.
		if (malwareCount == 0 && riskCount == 0)
		{// 列表为空时隐藏清除按钮
			setClearButtonVisible(false);
		} else
		{
			setClearButtonVisible(true);
		}
	}
	
	/**更新列表**/
	public void refreshList()
	{
		// The fragment hands the whole list to TaskDispatcher.cleanAll through its adapter, and
		// the rows empty only when that clean reports it has finished.
		whiteListFragment.refresh();
		handler.sendEmptyMessage(stateTwo);
	}
	
	/**显示或隐藏清除按钮**/
	public void setClearButtonVisible(boolean hasItems)
	{
		if (hasItems == false)
		{
			clearBtn.setVisibility(View.GONE);
		} else
		{
			clearBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// No saved fragments are restored: the list fragment is added anew below, with its callback.
		super.onCreate(null);
		setContentView(ResourceIds.getLayoutId(this, "avl_whitelist_list"));
		((TextView) findViewById(ResourceIds.getViewId(this, "titlr_txt"))).setText(ResourceIds.getStringId(this, "avl_scan_white"));
		clearBtn = (Button) findViewById(ResourceIds.getViewId(this, "dispose_btn"));
		clearBtn.setOnClickListener(new ClearWhiteListListener(this));
		getPackageManager();
		ImageView backIcon = (ImageView) findViewById(ResourceIds.getViewId(this, "titlr_img"));
		backIcon.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_back"));
		backIcon.setOnClickListener(new WhiteListBackListener(this));
		// The callback and empty view are set right after commit, which only schedules the add.
		// Both are therefore in place before the fragment's onCreate passes scanCallback to
		// TaskDispatcher.
		whiteListFragment = new WhiteListFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(ResourceIds.getViewId(this, "avl_white_list_fragment"),whiteListFragment);
		transaction.commit();
		whiteListFragment.setScanCallback(this);
		whiteListFragment.setEmptyView(findViewById(ResourceIds.getViewId(this, "avl_w_empty")));
	}
	
	@Override
	protected void onDestroy()
	{
		// Removes pending WhiteListHandler messages and refreshRunnable posts.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Sends result code 5 only on the first press, not on key repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			Intent intent = new Intent();
			setResult(5, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
