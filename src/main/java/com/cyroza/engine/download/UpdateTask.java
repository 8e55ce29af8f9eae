/*
 * Runs one primary update check on an executor thread: it reads the engine and signature-library
 * versions, builds two config locations from them, and fetches each with a GET. Between steps it
 * reads and clears the manager's cancel flag. finishCheck always runs last, passing whatever text
 * was collected to UpdateCheckEnd and clearing primaryRunning.
 */
package com.cyroza.engine.download;

import com.cyroza.engine.core.net.http.SafeHttpClient;
import com.cyroza.engine.security.MessgeHelper;
import com.cyroza.engine.security.UiHandler;
import com.cyroza.engine.security.UpdateResult;

import java.io.IOException;
import java.net.MalformedURLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class UpdateTask implements Runnable {

	private UiHandler callback;

	final UpdateManager updateManager;

	UpdateTask(UpdateManager manager, UiHandler callback) {

		updateManager = manager;
		this.callback = callback;
	}

	private void notifyCheckStart() {

		MessgeHelper.UpdateCheckStart(this.callback);
	}

	/**
	 * Gives a null result when neither fetch produced text. A response that is exactly "is_new=1"
	 * is not parsed, so it adds no fields.
	 */
	private void finishCheck(String primaryInfo, String secondaryInfo) {

		UpdateResult result = null;

		if (primaryInfo != null || secondaryInfo != null) {

			result = new UpdateResult();

			if (primaryInfo != null && (primaryInfo.equals("is_new=1") == false)) {
				result = this.updateManager.parseUpdateInfo(result, primaryInfo);
			}

			if (secondaryInfo != null
					&& (secondaryInfo.equals("is_new=1") == false)) {
				result = this.updateManager.parseSecondaryUpdateInfo(result,
						secondaryInfo);
			}

		}

		MessgeHelper.UpdateCheckEnd(this.callback, result);

		// Cleared only after the end callback, so a new check cannot start while the callback is
		// still running.
		synchronized (updateManager.primaryLock) {
			updateManager.primaryRunning = false;
		}
	}

	/* 获取主病毒库和签名库的升级信息 */
	@Override
	public void run() {

		notifyCheckStart();

		String primaryInfo = null;

		String secondaryInfo = null;

		try {

			// Reading the flag also clears it, so one cancel request stops only one task.
			// Returning here still runs finishCheck.
			synchronized (this.updateManager.stopLock) {
				if (this.updateManager.cancelRequested) {
					updateManager.cancelRequested = false;
					return;
				}
			}

			// 得到引擎版本号和签名库版本号
			String primaryVersion = this.updateManager.getEngineVersion();

			String secondaryVersion = this.updateManager.getSigLibVersion();

			String primaryUrl = this.updateManager
					.buildConfigPath(primaryVersion);

			String secondaryUrl = this.updateManager
					.buildTotalConfigPath(secondaryVersion);

			// 如果没有收到取消请求那么往下走
			synchronized (this.updateManager.stopLock) {
				if (this.updateManager.cancelRequested) {
					updateManager.cancelRequested = false;
					return;
				}
			}

			boolean reuseClient = false;

			HttpClient httpClient = reuseClient ? null : new SafeHttpClient();

			// Each run creates its own client, and the second request reuses it.
			HttpGet httpGet = new HttpGet(primaryUrl);

			HttpResponse httpResponse = httpClient.execute(httpGet);

			primaryInfo = this.updateManager.readResponseBody(httpResponse);

			synchronized (this.updateManager.stopLock) {
				if (this.updateManager.cancelRequested) {
					updateManager.cancelRequested = false;
					return;
				}
			}

			httpGet = new HttpGet(secondaryUrl);

			httpResponse = httpClient.execute(httpGet);

			secondaryInfo = updateManager.readResponseBody(httpResponse);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			primaryInfo = null;
		} catch (IOException e) {
			e.printStackTrace();
			primaryInfo = null;
		} finally {
			// Runs on every path, including a cancel, so the callback always gets its end message
			// and primaryRunning is always reset.
			finishCheck(primaryInfo, secondaryInfo);
		}
	}
}
