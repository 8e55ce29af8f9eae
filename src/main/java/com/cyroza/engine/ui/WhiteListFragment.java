/*
 * List fragment behind the white-list screen. On resume it asks DisplayLoader to load installed
 * apps, and onResult fills the shared items list with both returned lists, hides the progress bar
 * and reports their sizes to the scan callback. onCreate prepares the loaders and TaskDispatcher,
 * and onCreateView finds the list and progress bar. onActivityCreated builds the adapter, and
 * registerScanner does nothing before that.
 */
package com.cyroza.engine.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.display.DisplayLoader;
import com.cyroza.engine.imageloader.ImageLoader;
import com.cyroza.engine.imageloader.ImageLoaderConfigBuilder;
import com.cyroza.engine.remove.TaskDispatcher;
import com.cyroza.engine.result.ResultListener;
import com.cyroza.engine.security.util.ResourceIds;
import com.cyroza.engine.ui.scan.ScanHandler;

import java.util.ArrayList;
import java.util.List;

public class WhiteListFragment extends BaseListFragment implements ResultListener {
	
	private Context context; 
	 
	AVLScanResultCallback scanCallback;
 
	View emptyView;
	WhiteListAdapter adapter;
	ListView listView;
	ProgressBar progressBar; 
	List items;
	List pending = new ArrayList();

	boolean loaded;  
	/**
	 * Blocks a second load while one is running; onResult clears it so the next resume loads
	 * again.
	 */
	boolean registered = false; 
	
	private Runnable clearRunnable = new ClearMessageTask(this);

	/**
	 * Its pending messages are removed in onDestroy.
	 */
	ScanHandler handler = new ScanListListener(this);
  
	void setLoading(boolean loading) 
	{ 
	 return;
	 } 
	private void registerScanner() 
	{ 
		// Skips when a load is already running or the adapter has not yet been made in
		// onActivityCreated.
		if ((registered) || (adapter == null)) return;
		    registered = true;
		    DisplayLoader.getInstance().loadInstalled(this);
		} 

 
	public void refresh() {
		// The rows empty only once AdapterUpdateCallback hears that the clean has finished.
		adapter.clearAll();
	}

	public void setEmptyView(View view) { this.emptyView = view;
	}

	 
	public void setScanCallback(AVLScanResultCallback callback) {
		this.scanCallback = callback;
	}
	
 
	@Override
	public void onResult(List black, List safe) {
		 // The empty view is attached only when results arrive, so an empty list shows no empty
		 // view while loading.
		 listView.setEmptyView(emptyView);
		if (scanCallback != null) {
			// The two list sizes go over as the malware and risk counts; for example, 2 and 3 make
			// the activity show its clear button.
			scanCallback.ScanResult(black.size(),safe.size());
		}
		if (items == null) {
			items = new ArrayList();
		} 
		// Cleared and refilled in place because the adapter holds this same List; black entries
		// come before safe ones.
		items.clear();
		items.addAll(black);
		items.addAll(safe);
		progressBar.setVisibility(View.GONE);
		registered = false;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The adapter gets the same list that onResult fills later.
		items = new ArrayList();
		adapter = new WhiteListAdapter(context, items, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		DisplayLoader.getInstance().setContext(getActivity());
		// The rows show their icons through ImageLoader, which this screen may be the first to use.
		ImageLoader.getInstance().init(new ImageLoaderConfigBuilder(context).build());
		// scanCallback is already set here because the activity sets it right after commit, before
		// this runs.
		TaskDispatcher.getInstance().init(context, scanCallback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated with no parent, so layout params on the XML root are not applied.
		View rootView = inflater.inflate(ResourceIds.getLayoutId(context, "avl_whitelist_fragment"), null);
		listView = ((ListView) rootView.findViewById(ResourceIds.getViewId(context, "white_list_lv")));
		progressBar = ((ProgressBar) rootView.findViewById(ResourceIds.getViewId(context, "loading")));
		setLoading(false);
		return rootView;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {

		// The load is requested before super.onResume; registerScanner itself skips when the
		// adapter is not ready.
		registerScanner();
		super.onResume();
	}
}
