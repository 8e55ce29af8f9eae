/*
 * Single shared front end for uninstall, ignore and clean actions. init must supply a context and
 * callback first. Each action then builds a new task from them, and all except uninstallSingle run
 * their work on a new thread.
 */
package com.cyroza.engine.remove;

import android.content.Context;

import com.cyroza.engine.AVLScanResultCallback;
import com.cyroza.engine.result.AppProcessor;
import com.cyroza.engine.security.content.AppInfo;

import java.util.List;

public class TaskDispatcher {
	private Context context;
	private AVLScanResultCallback callback;
	private SingleRemover singleRemover = null;
	private IgnoreTask ignoreTask = null;
	private UninstallTask uninstallTask = null;
	private BatchUninstallTask batchUninstallTask = null;
	private BatchCleanTask batchCleanTask = null;
	private static TaskDispatcher instance = null;

	private TaskDispatcher() {

	}

	/**
	 * Creates the instance lazily, checking again under the class lock.
	 */
	public static TaskDispatcher getInstance() {
		if (instance == null) {
			synchronized (TaskDispatcher.class) {
				if (instance == null) {
					instance = new TaskDispatcher();
				}
			}
		}

		return instance;
	}

	/**
	 * Every public action calls this first, so using the dispatcher before init throws.
	 */
	private void checkContext() {
		if (context == null) {
			throw new RuntimeException("Context is null !");
		}
	}

	public synchronized void init(Context context, AVLScanResultCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void uninstallSingle(AppInfo appInfo) {
		checkContext();
		singleRemover = new SingleRemover(context, callback);
		// Runs on the calling thread with no processor attached.
		singleRemover.remove(appInfo, null);
	}

	public void ignore(AppInfo appInfo, AppProcessor appProcessor) {
		checkContext();
		ignoreTask = new IgnoreTask(context, callback);
		ignoreTask.startIgnore(appInfo, appProcessor);
	}

	public void uninstallAll(List list, AppProcessor processor) {
		checkContext();
		batchUninstallTask = new BatchUninstallTask(context, callback);
		batchUninstallTask.startBatch(list, processor);
	}

	public void uninstall(AppInfo appInfo, AppProcessor processor) {
		checkContext();
		uninstallTask = new UninstallTask(context, callback);
		// Returns at once; the deletion and the later UI-thread notification happen on
		// UninstallTask's own thread.
		uninstallTask.uninstall(appInfo, processor);
	}

	public void cleanAll(List list, AppProcessor processor) {
		checkContext();
		batchCleanTask = new BatchCleanTask(context, callback);
		batchCleanTask.startBatch(list, processor);
	}
}
