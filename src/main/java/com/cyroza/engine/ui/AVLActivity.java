/*
 * Base activity that, on API 19 and later, turns on the translucent status bar flag after every
 * setContentView and installs a fully transparent tint through SystemBarTintManager. When the
 * layout has a view named titlr_img_layout, that view gets new RelativeLayout parameters:
 * wrap-content width, 50 dp height and a top margin equal to the status bar height, so the title
 * bar sits below the status bar. Both setContentView overloads repeat the same steps.
 */
package com.cyroza.engine.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyroza.engine.apputil.DisplayUtil;
import com.cyroza.engine.security.util.ResourceIds;

/**
 * 托管Activity基类
 */
public class AVLActivity extends FragmentActivity{
	/**
	 * 实现第一级别的与活动标题栏处理的透明状态栏
	 * @param on
	 */
	private void setTranslucentFlag(boolean on){
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bit = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Setting or clearing only this bit leaves the window's other flags unchanged.
			winParams.flags |= bit;
		} else {
			winParams.flags &= ~bit;
		}
		// The changed flags take effect only when the attributes are written back with
		// setAttributes.
		win.setAttributes(winParams);
	}

	/**
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @see android.app.Activity#setContentView(int)
	 */
	@Override
	public void setContentView(int layoutResID) {
		// The layout must be inflated first, or findViewById below has nothing to search.
		super.setContentView(layoutResID);

		// An id of 0 is treated as absent and skips the title bar adjustment.
		int titleLayoutId = ResourceIds.getViewId(this, "titlr_img_layout");
		if(Build.VERSION.SDK_INT>=19) {// 4.4之后才开始支持
			this.setTranslucentFlag(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// Alpha 0 makes the tint fully transparent, so the window's own background shows under
			// the status bar.
			tintManager.setStatusBarAlpha(0.0F);
			if (tintManager != null && titleLayoutId != 0) {
				//给顶部标题栏设置状态栏高度
				View titleImgLayout = findViewById(titleLayoutId);
				int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
				System.out.println("StatusBarHeight == " + statusBarHeight);
				// The new parameters replace whatever the layout gave the view, including its
				// width and any relative rules, and they assume the parent is a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						DisplayUtil.dpToPx(getApplicationContext(), 50.0F));
				layoutParams.topMargin = statusBarHeight;
				// a layout without the title bar has nothing to move
				if (titleImgLayout != null) {
					titleImgLayout.setLayoutParams(layoutParams);
				}
			}
		}
	}

	/**
	 * @see android.app.Activity#setContentView(android.view.View)
	 */
	@Override
	public void setContentView(View view) {
		// Same steps as the layout-id overload, for a view built in code.
		super.setContentView(view);

		int titleLayoutId = ResourceIds.getViewId(this, "titlr_img_layout");
		if(Build.VERSION.SDK_INT>=19) {// 4.4之后才开始支持
			this.setTranslucentFlag(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarAlpha(0.0F);
			if (tintManager != null && titleLayoutId != 0) {
				//给顶部标题栏设置状态栏高度
				View titleImgLayout = findViewById(titleLayoutId);
				int statusBarHeight = tintManager.getConfig().getStatusBarHeight();
				System.out.println("StatusBarHeight == " + statusBarHeight);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						DisplayUtil.dpToPx(getApplicationContext(), 50.0F));
				layoutParams.topMargin = statusBarHeight;
				// a layout without the title bar has nothing to move
				if (titleImgLayout != null) {
					titleImgLayout.setLayoutParams(layoutParams);
				}
			}
		}
	}
}
