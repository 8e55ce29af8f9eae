/*
 * Scan-result screen. It hosts a ScanResultFragment and receives that fragment's malware and risk
 * counts through ScanResult, then restyles a configurable header and first button to match.
 * onResume loads the configuration arrays from AVLUI through loadExtConfig, and computeStatus
 * turns the counts into an index 0, 1 or 2 into those arrays. Buttons two to four open activities
 * named by class in the configuration, and each can also finish this screen. The clear button
 * needs two taps: every tap posts clearRunnable with a 3 s delay, and handleMessage restores the
 * idle look on stateFour.
 */
package com.cyroza.engine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.AVLUI;
import com.cyroza.engine.security.log.LogFacade;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.widget.IgnorePopup;

public class ResultActivity extends AVLActivity implements Handler.Callback, View.OnClickListener, AVLScanResultCallback {
	/**
	 * Message codes for the handler; of these, handleMessage acts only on stateFour.
	 */
	public final int stateOne = 1, stateTwo = 2, stateThree = 3, stateFour = 4, stateFive = 5;
	/**硬件风险个数**/
	int riskCount; 
	/**恶意软件个数**/
	int malwareCount;
	/**第一个按钮是否显示**/
	boolean[] btnOneShow;
	/**第一个按钮监听**/
	String[] listeners;
	/**标题正文**/
	String[] titleContents;
	/**第一个按钮文字**/
	String[] btnTexts;
	/**标题头背景**/
	int[] titleBackgrounds;
	/**标题图标**/
	int[] titleIcons;
	/**第一个按钮背景颜色**/
	int[] buttonBackgrounds;
	/**忽略列表**/
	private ScanResultFragment blackListFragment;
	/**标题栏是否显示**/
	boolean titleVisible;

	Button btnOne, clearButton;
	View btnFour, btnTwo, btnThree, emptyView, moreButton, backButton, scanTitleIcon, titleLayout, titleImgLayout;
	TextView titleContent;
	LinearLayout scanTitle;
	/**
	 * Created during construction, so it uses the creating thread's looper and dispatches to
	 * handleMessage through Handler.Callback.
	 */
	Handler handler = new Handler(this);
	/**
	 * True between the first tap of the clear button and the handling of stateFour; a tap while it
	 * is true runs the batch uninstall.
	 */
	boolean clearPending;
	/**
	 * Posted with a 3000 ms delay on every clear-button tap; onDestroy removes any posts still
	 * queued.
	 */
	Runnable clearRunnable = new ResultDelayTask(this);
	IgnorePopup popupMenu;
	/**获取R中某个String的内容**/
	private String getLocalizedString(String name) {
		// Looks up the string id by resource name at run time through ResourceIds instead of a
		// compiled R field.
		return getString(ResourceIds.getStringId(this, name));
	}
	/**根据名字打开一个Activity**/
	private void startActivityByClassName(String name, String from) {
		// Loads the named class by reflection and starts it with a "from" extra naming the button
		// that launched it. An unknown class name is only printed, and nothing starts.
		try {
			Class<?> cls = Class.forName(name);
			// 开始跳转
			Intent intent = new Intent(ResultActivity.this, cls);
			intent.putExtra("from", from);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same launch path as startActivityByClassName; onClick uses it for buttons two to four.
	 */
	private void startActivityFromClassName(String name, String from) {
		try {
			Class<?> cls = Class.forName(name);
			// 开始跳转
			Intent intent = new Intent(ResultActivity.this, cls);
			intent.putExtra("from", from);
			startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	/**按钮点击后是否finish**/
	private void finishIf(boolean shouldFinish){
		if(shouldFinish){
			finish();
		}
	}
	/**
	 * The callback registered on the fragment in onCreate. The counts are stored first because
	 * applyItem, updateBtnOneVisibility and onClick all read the fields, not the parameters.
	 */
	@Override
	public void ScanResult(int malwareCount,int riskCount){
		this.malwareCount = malwareCount;
		this.riskCount = riskCount;
		// The header stays hidden from onCreate until a result arrives while the title layout is
		// enabled.
		if(titleVisible){
			scanTitle.setVisibility(View.VISIBLE);
			int status = computeStatus(this.malwareCount,this.riskCount);//当前的状态
			applyItem(status);
			updateBtnOneVisibility();
		}
		
		// A clear button is offered only when at least one count is non-zero; otherwise the empty
		// view shows.
		if(this.malwareCount==0&&this.riskCount==0){//没有风险时显示空视图
			setClearButtonVisible(false);
		}else{
			setClearButtonVisible(true);
		}
		System.out.println(":---->"+malwareCount+":"+riskCount);
	}
	
	/**
	 * @return 风险   0 无风险   1 有硬件风险  2有恶意软件
	 */
	public int computeStatus(int malwareCount,int riskCount){
		// Malware outranks risk. For example, (3 malware, 5 risks) gives 2, (0, 5) gives 1 and (0,
		// 0) stays 0; a negative malware count also gives 0.
		int status = 0;
		if(malwareCount > 0){
			status = 2;
		}else{
			if(malwareCount==0&&riskCount>0){
				status = 1;
			}
		}
		return status;
	}
	/**
	 * 加载用户配置
	 */
	public void loadExtConfig() {
		// Runs on every onResume, so settings changed while another screen was in front apply on
		// return. Each array must have entries 0 to 2, the indexes that computeStatus produces.
		btnOneShow = AVLUI.getAvlExtBtnOneShow(this);
		listeners = AVLUI.getAvlExtBtnOneListener(this);
		// Title and button texts arrive as ids of string-array resources and are resolved here;
		// the other settings arrive already as arrays.
		titleContents = getResources().getStringArray(AVLUI.getAvlExtViewTitleContent(this));
		btnTexts = getResources().getStringArray(AVLUI.getAvlExtBtnOneText(this));
		titleBackgrounds = AVLUI.getAvlExtViewTitleBackgroud(this);
		titleIcons = AVLUI.getAvlExtViewTitleIcon(this);
		buttonBackgrounds = AVLUI.getAvlExtBtnOneBackgroud(this);
	}
	/**
	 * 应用扫描到的风险状态
	 * @param index：0,1,2
	 */
	public void applyItem(int index) {
		// While the title layout is off nothing is read, so the arrays are only touched when
		// titleVisible is true.
		if(titleVisible)
		{
			titleContent.setText(titleContents[index]);
			btnOne.setText(btnTexts[index]);
			scanTitleIcon.setBackgroundResource(titleIcons[index]);
			titleLayout.setBackgroundResource(titleBackgrounds[index]);
			btnOne.setBackgroundResource(buttonBackgrounds[index]);
		}
	}
	/**切换空视图与清除按钮的显示**/
	public void setClearButtonVisible(boolean hasItems){
		// Needs emptyView, which is assigned only in onResume, so this must not run before that.
		if(hasItems==false){
			emptyView.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			clearButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 绑定view
	 */
	public void bindViews() {
		// Every view is found by resource name. emptyView is left out here because onResume
		// chooses between two layouts for it.
		titleLayout = findViewById(ResourceIds.getViewId(this, "avl_result_title_layout"));
		titleImgLayout = findViewById(ResourceIds.getViewId(this, "titlr_img_layout"));
		clearButton = (Button) findViewById(ResourceIds.getViewId(this, "dispose_btn"));
		scanTitleIcon = findViewById(ResourceIds.getViewId(this, "scan_title_icon"));
		titleContent = (TextView) findViewById(ResourceIds.getViewId(this, "scan_title_content"));
		btnOne = (Button) findViewById(ResourceIds.getViewId(this, "scalable_btn1"));
		btnTwo = findViewById(ResourceIds.getViewId(this, "scalable_btn2"));
		btnThree = findViewById(ResourceIds.getViewId(this, "scalable_btn3"));
		btnFour = findViewById(ResourceIds.getViewId(this, "scalable_btn4"));
		scanTitle = (LinearLayout) findViewById(ResourceIds.getViewId(this, "scan_title"));
		backButton = findViewById(ResourceIds.getViewId(this, "titlr_img"));
		moreButton = findViewById(ResourceIds.getViewId(this, "titlr_btn"));
	}
	/**
	 * 根据扫描结果显示或隐藏第一个按钮
	 */
	public void updateBtnOneVisibility() {
		if(titleVisible)
		{
			// Uses the same three cases as computeStatus: no risk reads btnOneShow[0], risk only
			// reads [1], and any malware reads [2]. A false flag, or no matching case, hides the
			// button.
			if (malwareCount == 0 && riskCount == 0 && btnOneShow[0]) {
				btnOne.setVisibility(View.VISIBLE);
			} else if (malwareCount == 0 && riskCount > 0 && btnOneShow[1]) {
				btnOne.setVisibility(View.VISIBLE);
			} else if (malwareCount > 0 && btnOneShow[2]) {
				btnOne.setVisibility(View.VISIBLE);
			} else {
				btnOne.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 添加到白名单回调
	 */
	@Override
	public void doIgnore() {
		 System.out.println("doIgnore");
	}
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		switch (msg.what) {
		case stateFour:
			// Restores the idle label and background and ends the pending confirm, so the next tap
			// starts a new two-tap cycle.
			clearButton.setText(ResourceIds.getStringId(this, "avl_clear_all"));
			clearButton.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_clear"));
			clearPending = false;
			break;
		default:
		 break;
		}
		return false;
	}
	/**
	 * 卸载回调
	 */
	@Override
	public boolean doUninstall(String packageName, String appname, String className) {
		 System.out.println("doUninstall");
		return false;
	}

	/**
	 * 主要的点击事件触发
	 */
	@Override
	public void onClick(View view) {
		if (view == btnOne) {
			// The branches follow the order of computeStatus, choosing listeners[0], [1] or [2]
			// and tagging the launch with the matching "from" value.
			if (malwareCount == 0 && riskCount == 0) {
				startActivityByClassName(listeners[0], "button_one_safe");
			} else if (malwareCount == 0 && riskCount > 0) {
				startActivityByClassName(listeners[1], "button_one_warning");
			} else if (malwareCount > 0) {
				startActivityByClassName(listeners[2], "button_one_malware");
			}
			// The finish flag is read after the launch, so the new activity is started before this
			// one closes.
			finishIf(AVLUI.isAvlExtBtnOneFinish(this));
		} else if (view == btnTwo) {
			startActivityFromClassName(AVLUI.getAvlExtBtnTwoListener(this), "button_two");
			finishIf(AVLUI.isAvlExtBtnTwoFinish(this));
		} else if (view == btnThree) {
			startActivityFromClassName(AVLUI.getAvlExtBtnThreeListener(this), "button_three");
			finishIf(AVLUI.isAvlExtBtnThreeFinish(this));
		} else if (view == btnFour) {
			startActivityFromClassName(AVLUI.getAvlExtBtnFourListener(this), "button_four");
			finishIf(AVLUI.isAvlExtBtnFourFinish(this));
		} else if (view == backButton) {
			finish();
		} else if (view == moreButton) {
			// The popup's whitelist and upgrade entries were set up in onCreate.
			popupMenu.showBelow(view);
		} else if (view == clearButton) {
			// Every tap queues its own post, the confirming tap included, and earlier posts are
			// not removed.
			handler.postDelayed(clearRunnable, 3000L);
			// Two-tap confirm. The first tap only switches the button to its confirm look. A tap
			// while clearPending is still true starts the fragment's batch uninstall.
			if (clearPending) {
				blackListFragment.uninstallAll();
			} else {
				clearPending = true;
				clearButton.setText(ResourceIds.getStringId(this, "avl_confirm_clear"));
				clearButton.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_confim"));
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved fragments are restored: the list fragment is added anew below, with its callback.
		super.onCreate(null);
		setContentView(ResourceIds.getLayoutId(this, "avl_scan_result"));
		LogFacade.logEvent(this, 3);
		// bindViews must run before any of the view calls below, which all go through its fields.
		bindViews();
		((TextView) findViewById(ResourceIds.getViewId(this, "titlr_txt"))).setText(ResourceIds.getStringId(this, "avl_scan_result"));
		// The header stays hidden until ScanResult shows it with titleVisible set.
		scanTitle.setVisibility(View.GONE);
		moreButton.setVisibility(View.VISIBLE);
		// The popup shows both entries, the whitelist one and the upgrade one, each with its own
		// listener holding this activity.
		popupMenu = new IgnorePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setIgnoreText(getLocalizedString("avl_scan_white"));
		popupMenu.setIgnoreClickListener(new ResultIgnoreClickListener(this));
		popupMenu.setMisinformationVisible(true);
		popupMenu.setMisinformationText(getLocalizedString("avl_upgrade"));
		popupMenu.setMisinformationClickListener(new ResultUpgradeClickListener(this));
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		// commit only schedules the add, so the callback set right after it is in place before the
		// fragment's own lifecycle runs.
		blackListFragment = new ScanResultFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(ResourceIds.getViewId(this, "black_list_fragment"),blackListFragment);	 
		transaction.commit();
		blackListFragment.setScanResultCallback(this);
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued clearRunnable posts and pending messages, so none of them reach the views
		// after destroy.
		handler.removeCallbacksAndMessages(null);
		blackListFragment = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadExtConfig();
		// Button three is only ever hidden here and never shown again, while button four is set
		// visible or gone on each resume.
		if (!AVLUI.isAvlExtBtnThreeShow(this)) {
			btnThree.setVisibility(View.GONE);
		}
		if (!AVLUI.isAvlExtBtnFourShow(this)) {
			btnFour.setVisibility(View.GONE);
		} else {
			btnFour.setVisibility(View.VISIBLE);
		}
		// The empty view is chosen again on each resume and handed to the fragment at the end of
		// this method.
		if (AVLUI.isAvlExtEmptyLayoutShow(this)) {
			emptyView = findViewById(ResourceIds.getViewId(this, "avl_w_empty"));
		} else {
			emptyView = findViewById(ResourceIds.getViewId(this, "avl_w_empty1"));
		}
		
		if (!AVLUI.isAvlExtTitleLayoutShow(this))
		 {
			titleVisible = false;
		 } 
		 else 
		 {
			titleVisible = true;
		 } 
		// The header strip is made fully transparent only when both the title layout and the alpha
		// option are on.
		boolean alpha = AVLUI.isAvlActionbarAlpha(this);
		if(titleVisible && alpha)
		{
			titleImgLayout.setBackgroundColor(0x00ffffff);//设计为无色透明
		}
		backButton.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_back"));
		// A value of -1 means no custom icon is configured, so the bundled "avl_btn_more" drawable
		// is used.
		if(AVLUI.getAvlExtTitleLayoutRightIcon() != -1){
			moreButton.setBackgroundResource(AVLUI.getAvlExtTitleLayoutRightIcon());//右上角收起的按钮图标
		}else{
			moreButton.setBackgroundResource(ResourceIds.getDrawableId(this, "avl_btn_more"));//右上角收起的按钮图标
		}
		// Runs after emptyView has been reassigned above, so the fragment gets the view for the
		// current setting.
		blackListFragment.setEmptyView(emptyView);
	}
}
