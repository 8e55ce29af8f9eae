/*
 * Keeps a map from package name to a list of accepted certificate hash strings, filled from the
 * embedded JSON by initialize, and reports whether an app's package is in that map with a matching
 * hash. checkWhitelist looks up the package name, asks AVLA for the hash of the APK at the app's
 * path, and returns 1 only when that hash is in the package's list. Calling checkWhitelist before
 * initialize finds an empty map and returns 0.
 */
package com.cyroza.engine.security.content;

import android.content.Context;

import com.cyroza.engine.security.AVLA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书白名单
 */
public class CertWhitelist {
	
	// 原始字符串用于加载增强APP包名和公钥的哈希值
	final String whitelistJson = "{" +
			"\t\"hh.root\" : [\"e67fde3c\"]," +
			"\t\"com.iroot\" : [\"99dd1e0c\"]," +
			"\t\"com.apkol.root\" : [\"2de7c52e\"]," +
			"\t\"com.shuame.rootgenius\" : [\"0c92fce2\"]," +
			"\t\"com.mgyun.shua\" : [\"99dd1e0c\"]," +
			"\t\"cn.com.opda.android.update\" : [\"8089b565\"]," +
			"\t\"com.cleanmaster.mguard_cn\" : [\"f16109d1\"]," +
			"\t\"com.kingroot.RushRoot\" : [\"b946ed65\"]," +
			"\t\"com.baidu.easyroot\" : [\"c23be155\"]," +
			"\t\"com.kingroot.master\" : [\"b946ed65\"]," +
			"\t\"com.qihoo.permroot\" : [\"ad1938b2\"]," +
			"\t\"com.kingroot.kinguser\" : [\"b946ed65\"]," +
			"\t\"pj.ishuaji\" : [\"28be8f85\"]," +
			"\t\"com.baidu.superroot\" : [\"b9b2a22e\"]," +
			"\t\"com.corner23.universalandroot.root123\" : [\"24338be5\"]," +
			"\t\"com.baiyi_mobile.easyroot\" : [\"89f79941\"]," +
			"\t\"com.zhiqupk.root\" : [\"6ed6aad3\"]," +
			"\t\"com.lsdroid.cerberus\" : [\"518d1698\"]," +
			"\t\"com.corner23.universalandroot.root123\" : [\"24338be5\"]," +
			"\t\"com.shuame.sprite\" : [\"0c92fce2\"]," +
			"\t\"com.kingroot.master\" : [\"b946ed65\"]," +
			"\t\"org.gtmedia.seekdroid\" : [\"4b70f561\"]," +
			"\t\"cn.netdroid.shengdiandashi\" : [\"2de7c52e\"]," +
			"\t\"com.dianxinos.superuser\" : [\"5f40dd7c\"]," +
			"\t\"com.shuame.mobile\" : [\"0c92fce2\"]," +
			"\t\"com.whoslooking\" : [\"0dd39801\"]," +
			"\t\"com.noshufou.android.su\" : [\"bbb90b89\"]," +
			"\t\"com.hkx.youandme\" : [\"33b72897\"]," +
			"\t\"com.wangzhuo.onekeyrom\" : [\"2de7c52e\"]," +
			"\t\"zsj.android.uninstall\" : [\"5c16ddf2\"]" +
			"}";
	
	// OTA服务器地址
	final String updateUrl = "https://update.vendor.example/keyhash.json";
	// 白名单在文件中的key值
	final String whitelistKey = "whitelist";
	Context context;
	// 存放增强APP和公钥信息的HashMap
	HashMap whitelistByPackage = new HashMap();
	
	public CertWhitelist(){
	}
	
	/**
	 * 将增强APP的包名和公钥哈希值放入到whitelistByPackage中
	 * @param json 原始字符串
	 */
	private void parseWhitelist(String json) {
		// A malformed document stops the loop at the failing entry; entries put before it stay in
		// the map, and the error is only printed.
		try {
			JSONObject file = new JSONObject(json);
			for (Iterator<String> itr = file.keys(); itr.hasNext();) {
				String packageName = itr.next();
				// getJSONArray throws when a value is not an array, which ends parsing at this
				// package.
				JSONArray valueArray = file.getJSONArray(packageName);
				// Each package gets its own list, so packages that share a hash still hold
				// separate lists.
				ArrayList pubkey = new ArrayList();
				for(int i = 0; i < valueArray.length(); i++){
					String value = valueArray.getString(i);
					pubkey.add(value);
				}
				whitelistByPackage.put(packageName,pubkey);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看whitelistByPackage中是否包含该APP的包名及其证书哈希值
	 * @param exeAppInfo 待检测的APP信息
	 * @return 包含则返回1，否则返回0
	 */
	public int checkWhitelist(AppInfo exeAppInfo) {
		// 0 is the result for a null app, an empty map, an unknown package, or a hash that is null
		// or not in the list.
		int flag = 0;
		
		if (exeAppInfo != null){
			List<?> pubkey = null;
			AVLA avla = AVLA.getInstance();
			if ((whitelistByPackage != null) && (whitelistByPackage.size() > 0)){
				pubkey = (List<?>) whitelistByPackage.get(exeAppInfo.getPackageName());
				// The hash is computed even when the package has no entry; contains uses equals,
				// so it must match the stored string exactly, case included.
				String certHash = avla.GetCertHash(exeAppInfo.getApkPath());
				if ((pubkey != null) && (certHash != null) && pubkey.contains(certHash)){
					flag = 1;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 初始化whitelist
	 * @param context
	 */
	public void initialize(Context context){
		// The size check turns later calls into no-ops once any entry has loaded, so the context
		// from the first such call is the one kept; if parsing loaded nothing, the next call
		// parses again.
		if (whitelistByPackage.size() == 0){
			this.context = context;
			// 将原始json数据写入到whitelistByPackage中
			parseWhitelist(whitelistJson);
		}
	}
}
