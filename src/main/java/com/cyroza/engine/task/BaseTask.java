package com.cyroza.engine.task;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyroza.engine.security.AppListLoader;

import java.util.List;

/**
 * Shared state for the loaders. blackList and riskyList are filled on a worker thread and handed to
 * the UI thread when the loop ends.
 */
public abstract class BaseTask {
	protected boolean running = false;
	protected Context context;
	public List blackList;
	public List riskyList;
	protected AppListLoader helper = null;
	protected PackageManager packageManager = null;

	/**
	 * The context must not be null, since its package manager is read here.
	 */
	protected BaseTask(Context context) {
		this.context = context;
		helper = new AppListLoader(context);
		packageManager = context.getPackageManager();
	}
}
