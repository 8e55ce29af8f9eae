/*
 * Runs one scan session over installed packages or bare files and reports progress to a
 * ScanHandler as Message codes. scanStart must come first: it reads the signature version and
 * loads the ignore list and cached AppInfo records. For each item, scanSingleing either settles it
 * from the ignore list or a matching cached record, or returns an AppInfo flagged for the engine,
 * whose verdict comes back through scanSingleEnd. updateAppInfo leaves per-item state in
 * lastVirusName, lastCloudName, lastTimestamp and infoFound, which the following scanSingleEnd
 * reads, so calls for one item must not interleave with another's. scanFinished or scanStop then
 * saves pendingList, virusList and sigVersion and clears the caches.
 */
package com.cyroza.engine.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Message;

import com.cyroza.engine.cloud.CloudScanner;
import com.cyroza.engine.security.content.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanHelper{
	private Context context = null;
	/**
	 * Receives the scan-progress messages; when it is null, postUiMessage builds messages but
	 * sends none.
	 */
	private ScanHandler handler = null;
	/**
	 * Used only by the install flow (installStart and installEnd), separately from the scan
	 * handler.
	 */
	private UiHandler uiHandler = null;

	/**
	 * Null until scanStart or installStart loads it; entries are package names, or file paths for
	 * bare files.
	 */
	private List ignoredPackages;
	private List cachedInfos;

	/**
	 * PendingResult entries written by saveResults; emptied only in scanStart, not by clearCache.
	 */
	private List pendingList = new ArrayList();
	/**
	 * Stays -1 until setScanModel; stamped on each AppInfo and compared with a cached record's
	 * model in updateAppInfo.
	 */
	private int scanModel = -1;
	/**
	 * Mask tested against ApplicationInfo.flags; 0 means getInstalledPackages returns the
	 * unfiltered list.
	 */
	private int ignoreFlag = 0;
	private CloudScanner cloudQuery;

	private String lastVirusName;
	private String lastCloudName;
	private String lastTimestamp;
	private boolean infoFound;
	private List virusList = new ArrayList();
	/**
	 * Filled with every package's sourceDir by filterByFlag and handed to CloudScanner as its path
	 * list.
	 */
	private List scanPaths;
	private String sigVersion;

	public ScanHelper(Context context, ScanHandler handler) {
		this.handler = handler;
		initContext(context);
	}

	/**
	 * Without a handler, every postUiMessage call is silently dropped.
	 */
	public ScanHelper(Context context) {
		initContext(context);
	}

	// Returns the cloud virus name of the last cached entry that matches and is at most one day old.
	private String findCachedName(String packageName, String filepath) {
		String virusName = null;
		long now = System.currentTimeMillis();
		Iterator it = cachedInfos.iterator();
		while (it.hasNext()) {
			AppInfo cachedInfo = (AppInfo) it.next();
			try {
				// An entry whose scan time is null or not numeric throws here and is skipped by
				// the empty catch.
				long scanTime = Long.parseLong(cachedInfo.getCloudScanTime());
				// The package name decides the match when present; the file path is compared only
				// for bare files. The window is 86,400,000 ms, so an entry scanned 90,000,000 ms
				// ago is ignored.
				if (packageName != null) {
					String cachedPackageName = cachedInfo.getPackageName();
					if (packageName.equals(cachedPackageName)
							&& now - scanTime <= 24 * 3600 * 1000) {
						virusName = cachedInfo.getCloudVirusName();
					}
				} else if (filepath != null) {
					String cachedFilepath = cachedInfo.getFilePath();
					if (filepath.equals(cachedFilepath)
							&& now - scanTime <= 24 * 3600 * 1000) {
						virusName = cachedInfo.getCloudVirusName();
					}
				}
			} catch (Exception ex) {
			}
		}
		return virusName;
	}

	private List filterByFlag(List source, int flag) {
		List filtered = null;
		if (source == null) {
			return null;
		} else {
			filtered = new ArrayList();
		}
		Iterator it = source.iterator();
		while (it.hasNext()) {
			PackageInfo packageInfo = (PackageInfo) it.next();
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			// Every package's path is recorded before filtering, so scanPaths also holds
			// filtered-out packages and grows with each call until clearCache.
			scanPaths.add(applicationInfo.sourceDir);
			// A package is kept only if it shares no bit with the mask; with mask 1 and flags 0x81
			// the result is 1 and the package is dropped.
			int result = applicationInfo.flags & flag;
			if (result <= 0)
				filtered.add(packageInfo);
		}
		return filtered;
	}

	private void clearCache() {
		// Needs scanStart to have loaded both lists. The virus list and signature version are
		// persisted here, not by saveResults.
		ignoredPackages.clear();
		cachedInfos.clear();
		scanPaths.clear();
		AppListLoader loader = new AppListLoader(context);
		loader.saveVirusList(virusList);
		loader.saveSigVersion(sigVersion);
		loader.close();
	}

	// -10086 leaves the corresponding message argument unset.
	private void postUiMessage(int what, int arg1, int arg2, Object obj) {
		Message message = Message.obtain();
		message.what = what;
		if (arg1 != -10086)
			message.arg1 = arg1;
		if (arg2 != -10086)
			message.arg2 = arg2;
		if (obj != null) {
			message.obj = obj;
		}
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	private void initContext(Context context) {
		this.context = context;
		this.scanPaths = new ArrayList();
	}

	private boolean isIgnored(String target) {
		// False when the target is null or no ignore list has been loaded yet.
		return ((target != null && ignoredPackages != null) ? ignoredPackages
				.contains(target) : false);
	}

	private boolean updateAppInfo(String packageName, String filePath,
			String timestamp, String md5) {
		boolean rescan = true;
		String foundVirusName = null;
		AppInfo foundInfo = null;

		// The cloud lookup runs only with cloud scanning enabled and a network type other than -1;
		// a fresh cached cloud name is tried before a live query by file path.
		if (CloudScanner.enabled
				&& CloudScanner.getNetworkType(this.context) != -1) {
			foundVirusName = findCachedName(packageName, filePath);
			if (foundVirusName == null) {
				if (cloudQuery != null) {
					foundVirusName = cloudQuery.getVirusName(filePath);
				}
			}
		} else {
			foundVirusName = null;
		}

		// Only the first cached record matching the package name (or, for bare files, the path) is
		// used.
		if (packageName != null) {
			Iterator it = cachedInfos.iterator();
			while (it.hasNext()) {
				AppInfo cachedInfo = (AppInfo) it.next();
				String cachedPackageName = cachedInfo.getPackageName();
				if (cachedPackageName != null) {
					if (cachedPackageName.equals(packageName)) {
						foundInfo = cachedInfo;
						break;
					}
				}
			}
		} else if (filePath != null) {
			Iterator it = cachedInfos.iterator();
			while (it.hasNext()) {
				AppInfo cachedInfo = (AppInfo) it.next();
				String cachedFilePath = cachedInfo.getFilePath();
				if (cachedFilePath != null) {
					if (cachedFilePath.equals(filePath)) {
						foundInfo = cachedInfo;
						break;
					}
				}
			}
		}

		// Each item starts with no cloud name or time, so an earlier item's are not saved with it. A
		// cloud name with risk level 0 sets only the timestamp and leaves lastVirusName unchanged
		// and lastCloudName null.
		lastCloudName = null;
		lastTimestamp = null;
		if (foundVirusName != null) {
			int riskLevel = getRiskLevel(foundVirusName);
			if (riskLevel != 0) {
				lastVirusName = foundVirusName;
				lastCloudName = foundVirusName;
			}
			lastTimestamp = String.valueOf(System.currentTimeMillis());
		}

		PendingResult pendingResult = new PendingResult(this);
		if (foundInfo != null) {
			foundInfo.setPackageName(packageName);
			foundInfo.setFilePath(filePath);
			foundInfo.setTimestamp(timestamp);
			infoFound = true;
			int cachedModel = foundInfo.getScanModel();
			// Same md5 and same signature version mean the cached verdict is reused, and it
			// replaces any cloud name set above; an empty or risk-0 name becomes null.
			if (md5 != null && md5.equals(foundInfo.getMd5())
					&& sigVersion != null && sigVersion.equals(foundInfo.getSigVersion())) {
				lastVirusName = foundInfo.getVirusName();
				if (lastVirusName != null) {
					if (lastVirusName.length() == 0)
						lastVirusName = null;
					else {
						int riskLevel = getRiskLevel(lastVirusName);
						if (riskLevel == 0) {
							lastVirusName = null;
						}
					}
				}
				// Example: cached model 0 with scanModel 1 gives true; cached 1 with scanModel 1,
				// or any scanModel other than 1, gives false.
				rescan = cachedModel != scanModel && scanModel == 1;
			} else {
				// A changed file updates the cached record in place and queues it for saving now,
				// before the engine's new verdict exists; the method then returns true.
				foundInfo.setMd5(md5);
				foundInfo.setScanModel(scanModel);
				pendingResult.found = infoFound;
				pendingResult.appInfo = foundInfo;
				pendingList.add(pendingResult);
			}
		} else {
			infoFound = false;
			rescan = true;
		}
		return rescan;
	}

	private int getRiskLevel(String result) {
		// Classified by prefix only: Trojan, Virus, Worm or AvTest give 1; White or that exact
		// RiskWare name gives 0; any other text, such as "Adware/x", gives 2; null gives 0.
		int riskLevel = 0;
		if (result != null) {
			if (result.startsWith("Trojan") || result.startsWith("Virus")
					|| result.startsWith("Worm") || result.startsWith("AvTest")) {
				riskLevel = 1;
			} else if (result.startsWith("White")
					|| result.startsWith("RiskWare/Android.MTracker.a")) {
				riskLevel = 0;
			} else {
				riskLevel = 2;
			}
		}
		return riskLevel;
	}

	private void saveResults() {
		AppListLoader loader = new AppListLoader(context);
		// pendingList is not cleared here, so a second save before scanStart writes the same
		// entries again.
		loader.savePendingResults(pendingList);
		loader.close();
	}

	public PackageInfo getPackageInfo(String packageName) {
		PackageInfo packageInfo = null;
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			try {
				// A package that is not installed is logged and yields null, as does a missing
				// context.
				packageInfo = pm.getPackageInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return packageInfo;
	}

	public String getPackagePath(PackageInfo packageInfo) {
		String packagePath = null;
		if (packageInfo != null) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			packagePath = applicationInfo.sourceDir;
		}
		return packagePath;
	}

	public List getScanPaths() {
		// Hands out the list itself, so clearCache empties what a caller holds.
		return scanPaths;
	}

	public List getInstalledPackages() {
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			List packages = pm.getInstalledPackages(0);

			// Runs even when ignoreFlag is 0 so that scanPaths gets filled; CloudScanner is
			// created afterwards and receives those paths.
			List result = filterByFlag(packages, ignoreFlag);
			if(CloudScanner.enabled){
				this.cloudQuery = new CloudScanner(this.context,
						this.scanPaths);
			}
			return ignoreFlag == 0 ? packages : result;
		}
		return null;
	}

	public void onCrash() {
		postUiMessage(6, -10086, -10086, null);
	}

	public void scanCount(int count) {
		postUiMessage(1, count, -10086, null);
	}

	/**
	 * Differs from scanStop only in the message code sent afterwards (5 here, 4 there).
	 */
	public void scanFinished() {
		saveResults();
		clearCache();
		postUiMessage(5, -10086, -10086, null);
	}

	public void scanSingleEnd(AppInfo appInfo, String scanResult) {
		// A White-prefixed result is not stored as a virus name, and getRiskLevel still rates it
		// 0.
		if (scanResult != null && !scanResult.startsWith("White")) {
			appInfo.setVirusName(scanResult);
		}
		int riskLevel = getRiskLevel(scanResult);
		appInfo.setRiskLevel(riskLevel);
		if (riskLevel > 0) {
			virusList.add(appInfo);
		}
		postUiMessage(3, -10086, -10086, appInfo);
		// Only items flagged 1 by scanSingleing are queued, carrying the cloud name, cloud time
		// and infoFound left by the updateAppInfo call for this same item.
		if (appInfo.getScanFlag() == 1) {
			PendingResult pendingResult = new PendingResult(this);
			pendingResult.found = infoFound;
			appInfo.setCloudVirusName(lastCloudName);
			appInfo.setCloudScanTime(lastTimestamp);
			pendingResult.appInfo = appInfo;
			pendingList.add(pendingResult);
		}
	}

	/**
	 * Returns an AppInfo that still needs an engine scan, or null when the item has no path, is
	 * ignored, or is settled from the cache; settled items are reported with code 3 here.
	 */
	public AppInfo scanSingleing(PackageInfo packageInfo, String filePath,
			String timestamp, String md5) {
		if (filePath == null) {
			return null;
		}
		AppInfo appInfo = null;
		String packageName = null;
		// The ignore-list key is the package name for packages and the path for bare files.
		String packageNameOrFilePath = null;
		if (packageInfo != null) {
			PackageManager packageManager = this.context.getPackageManager();
			appInfo = AppInfoFactory.create(packageInfo, packageManager);
			packageName = appInfo.getPackageName();
			packageNameOrFilePath = packageName;
			postUiMessage(7, -10086, -10086,
					appInfo);
		} else if (filePath != null) {
			packageNameOrFilePath = filePath;
			appInfo = new AppInfo();
			appInfo.setFilePath(filePath);
			appInfo.setFileOnly(true);
			postUiMessage(7, -10086, -10086,
					appInfo);
		}
		if (appInfo == null) {
			return null;
		} else {
			appInfo.setTimestamp(timestamp);
			appInfo.setMd5(md5);
			appInfo.setSigVersion(sigVersion);
			appInfo.setScanModel(scanModel);
		}

		if (isIgnored(packageNameOrFilePath)) {
			appInfo.setScanFlag(0);
			postUiMessage(3, -10086, -10086,
					appInfo);
			return null;
		}

		boolean needRescan = updateAppInfo(packageName, filePath, timestamp, md5);

		// The verdict updateAppInfo took from the matching cached record is applied without
		// scanning; risk levels 1 and 2 both go into virusList.
		if (!needRescan) {
			appInfo.setScanFlag(0);
			appInfo.setVirusName(lastVirusName);
			int riskLevel = getRiskLevel(lastVirusName);
			appInfo.setRiskLevel(riskLevel);
			if (riskLevel > 0) {
				virusList.add(appInfo);
			}
			postUiMessage(3, -10086, -10086,
					appInfo);
			return null;
		} else {
			appInfo.setScanFlag(1);
		}

		return appInfo;
	}

	public void scanStart() {
		postUiMessage(0, -10086, -10086, null);
		// The signature version is read before any item, because updateAppInfo compares against it
		// and scanSingleing stamps it on each AppInfo.
		this.sigVersion = AVLA.getInstance().GetSigLibVersion();
		AppListLoader loader = new AppListLoader(context);
		ignoredPackages = loader.loadIgnoredPackages();
		cachedInfos = loader.loadAppInfos();
		loader.close();
		pendingList.clear();
		virusList.clear();
	}

	public void scanStop() {
		saveResults();
		clearCache();
		postUiMessage(4, -10086, -10086, null);
	}

	public void setIgnoreFlag(int ignoreFlag) {
		this.ignoreFlag = ignoreFlag;
	}

	public void setScanModel(int model) {
		this.scanModel = model;
	}

	public void setUIHandler(UiHandler handler) {
		this.uiHandler = handler;
	}

	/**
	 * Nothing happens, including the save, unless a UiHandler has been set.
	 */
	public void installEnd(AppInfo appInfo, String scanResult) {
		if (this.uiHandler != null) {
			appInfo.setVirusName(scanResult);
			int riskLevel = getRiskLevel(scanResult);
			appInfo.setRiskLevel(riskLevel);
			AppListLoader loader = new AppListLoader(context);
			loader.saveAppInfo(appInfo);
			loader.close();
			Message message = Message.obtain();
			message.what = 5;
			message.obj = appInfo;
			this.uiHandler.sendMessage(message);
		}
	}

	public AppInfo installStart(PackageInfo packageInfo, String action,
			String timestamp, String md5) {
		// Unlike installEnd, this method has no UiHandler check, so setUIHandler must be called
		// first.
		AppInfo appInfo = AppInfoFactory.create(packageInfo, context.getPackageManager());
		appInfo.setTimestamp(timestamp);
		appInfo.setMd5(md5);
		Message message = Message.obtain();
		message.what = 4;
		message.obj = appInfo;
		this.uiHandler.sendMessage(message);

		AppListLoader loader = new AppListLoader(context);
		if (ignoredPackages != null) {
			ignoredPackages = null;
		}
		// The ignore list is reloaded on every call, so changes made between installs take effect.
		ignoredPackages = loader.loadIgnoredPackages();
		loader.close();

		String packageName = appInfo.getPackageName();
		// An ignored package gets code 5 with risk 0 right after code 4 and returns null;
		// otherwise the caller scans it and reports through installEnd.
		if (ignoredPackages.contains(packageName)) {
			message = Message.obtain();
			message.what = 5;
			appInfo.setRiskLevel(0);
			message.obj = appInfo;
			this.uiHandler.sendMessage(message);
			return null;
		}
		return appInfo;
	}
}
