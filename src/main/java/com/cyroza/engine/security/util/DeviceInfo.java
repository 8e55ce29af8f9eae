/*
 * Collects device and package facts from Android system services: package info looked up by name,
 * the Wi-Fi MAC address (with a shell read of the wlan0 address file as a fallback), the telephony
 * device id, and the app's own version code and name. The version code and name are cached in
 * static fields after the first lookup, so later calls skip the package manager. Failures are
 * printed or swallowed and come back as null, empty or zero results rather than exceptions.
 */
package com.cyroza.engine.security.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class DeviceInfo {
	/**
	 * Null means not yet looked up. An empty string is cached when the lookup fails, so a failed
	 * lookup is never retried.
	 */
	private static String cachedVersionName = null;
	/**
	 * Zero also means "not cached", so an app whose version code really is 0 queries the package
	 * manager on every call.
	 */
	private static int cachedVersionCode = 0;

	public static PackageInfo getPackageInfo(Context ctx, String packageName,
			int flag) {
		PackageInfo pkginfo = null;
		PackageManager pm = ctx.getPackageManager();
		try {
			// Gives null to the caller when the package is not installed or the package manager
			// throws at runtime.
			pkginfo = pm.getPackageInfo(packageName, flag);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return pkginfo;
	}

	private static String getWifiMacFromShell() {
		String str = "";
		String macSerial = null;
		try {
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop exits at the first line read, so only that first line is returned, trimmed.
			// An empty file leaves macSerial null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macSerial;
	}

	public static String getWifiMacAddress(Context ctx) {
		String macAddress = null;
		WifiManager wifiMgr = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		if (null == wifiMgr) {
			return null;
		}
		WifiInfo wifiInfo = null;
		try {
			wifiInfo = wifiMgr.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
			// The shell fallback runs only when getConnectionInfo throws, not when it returns
			// null.
			return getWifiMacFromShell();
		}

		if (null != wifiInfo) {
			macAddress = wifiInfo.getMacAddress();
		}
		return macAddress;
	}

	public static int getAppVersionCode(Context ctx) {
		if (cachedVersionCode != 0) {
			return cachedVersionCode;
		}
		try{
			PackageInfo pkginfo = ctx.getPackageManager().getPackageInfo(
				ctx.getPackageName(), 0);
			cachedVersionCode = pkginfo.versionCode;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return cachedVersionCode;
	}

	public static String getDeviceId(Context ctx) {
		String imei = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, including a null manager, leaves the initial empty string as the
			// result.
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		return imei;
	}

	public static String getAppVersionName(Context ctx) {
		if (cachedVersionName == null) {
			PackageInfo pkginfo = getPackageInfo(ctx, ctx.getPackageName(), 0); 
			if (pkginfo != null) 
			{ 
				cachedVersionName = pkginfo.versionName;
			} else { 
				cachedVersionName = ""; 
			} 
		} 
		return cachedVersionName; 
	}
}
