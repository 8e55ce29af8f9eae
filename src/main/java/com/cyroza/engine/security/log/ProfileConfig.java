/*
 * Supplies the settings NativeLogger's reporter is built with: a fixed key, a map of device and
 * app details, the log directory and the crash keyword. The map holds the Wi-Fi MAC, device id, IP
 * address, Build model and product, SDK level, package name and app version. getLogDir reads
 * NativeLogger.logPath, which stays null until NativeLogger.init runs.
 */
package com.cyroza.engine.security.log;

import android.content.Context;
import android.os.Build;

import com.cyroza.engine.log.LogConfig;
import com.cyroza.engine.security.util.DeviceInfo;
import com.cyroza.engine.security.util.IpAddressUtil;

import java.util.HashMap;
import java.util.Map;

final class ProfileConfig implements LogConfig {
	@Override
	public String getKey() {
		return "PROFILE_AVL_LOG";
	}

	@Override
	public Map getExtraInfo(Context context) {
		Map params = new HashMap();
		params.put("mac", DeviceInfo.getWifiMacAddress(context));
		params.put("imei", DeviceInfo.getDeviceId(context));
		params.put("ip", IpAddressUtil.getIpAddress(true));
		params.put("model", Build.MODEL);
		// The vendor key carries Build.PRODUCT, not the manufacturer field.
		params.put("vendor", Build.PRODUCT);
		params.put("android_vn", String.valueOf(Build.VERSION.SDK_INT));
		params.put("app_name", String.valueOf(context.getPackageName()));
		params.put("app_vc", String.valueOf(DeviceInfo.getAppVersionCode(context)));
		params.put("app_vn", DeviceInfo.getAppVersionName(context));
		return params;
	}

	@Override
	public String getLogDir() {
		return NativeLogger.logPath;
	}

	@Override
	public String getCrashKeyword() {
		return NativeLogger.nativeLogKeyword;
	}

}
