/*
 * Extracts native libraries from the app's APK into a target directory and keeps the engine
 * library that matches the CPU. This runs only when the app's version code exceeds the one stored
 * in the "avl_conf" preferences, or when the license file under that directory is missing. After
 * each extraction attempt the stored version code is updated, whether or not the unzip succeeded.
 * Two deletion helpers are also provided; one of them falls back to MediaFileDeleter when a plain
 * delete fails.
 */
package com.cyroza.engine.security.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyroza.engine.security.AVLA;

import java.io.File;

public class NativeLibInstaller {
	private static int isX86Cpu(){
		String abi =  android.os.Build.CPU_ABI;
		// 进行x86-64的判断
		System.out.println("android.os.Build.CPU_ABI:"+abi);
		// Both "x86" and "x86_64" start with "x86", so either ABI yields 1.
		return (abi.startsWith("x86") ? 1 : 0);
	}


	private static int getVersionCode(Context context) {
		int ver = 0;
	    int versionCode = 0;
	    try {
	    	// If this lookup throws, ver is still 0, so both paths return 0 when the package
	    	// cannot be read.
	    	ver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	        if (ver !=0 ) {
	        	versionCode = ver;
	        }
	    } catch (Exception e) {
	    	versionCode = ver;
	    }
	    return versionCode;
	  }

	// destDir: native library directory
	public static int installNativeLibs(Context context, String destDir) {
		// cache versionCode into sharedprefrence
    	int versionCode = getVersionCode(context);
    	SharedPreferences  preferences = context.getSharedPreferences("avl_conf", Context.MODE_PRIVATE);
		int beforeVersionCode = preferences.getInt("VersionCode", 0);
		// destDir is concatenated without a separator, so it must end with "/" for the license
		// path to fall inside it.
		String licenseFilePath = destDir + "avl/conf/liscense.conf";
		File licensefile = new File(licenseFilePath);
		AVLA avla = AVLA.getInstance();
		// On a first run the stored value is the default 0, so any positive version code triggers
		// extraction.
		if (versionCode > beforeVersionCode || licensefile.exists() == false) {
			//context.getPackageCodePath()就是获取apk包路径
			String apkPath = context.getPackageCodePath();
			// 确保目标目录存在
			File dir = new File(destDir);
			if(!dir.exists())
			{
				// mkdir creates only the last path component, and its result is not checked.
				dir.mkdir();
			}
			// A -1 result skips library selection, but the version code below is still stored, so
			// extraction is not retried until the next version bump or until the license file goes
			// missing.
			if(avla.UnzipAvllib(apkPath,destDir) != -1)
			{
				// 根据CPU类型保留相应的libavlm.so
				updateLibFiles(isX86Cpu(),context,destDir);
			}
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("VersionCode", versionCode);
			// commit writes synchronously before returning.
			editor.commit();
		}
		return 0;
	}

	private static void updateLibFiles(int isX86, Context ctx, String libDir) {
		File libavlm_x86_so = new File(libDir + "/libavlm_x86.so");
		// Either branch leaves a single libavlm.so. Non-x86 deletes the x86 copy; x86 deletes the
		// generic copy and renames the x86 copy into its place. The rename result is ignored.
		if (isX86 == 0) {
			// Delete libavlm_x86.so
			if (libavlm_x86_so.exists()) {
				libavlm_x86_so.delete();
			}
		} else {
			// Delete libavlm.so
			File libavlm_so = new File(libDir + "/libavlm.so");
			if (libavlm_so.exists()) {
				libavlm_so.delete();
			}
			// Rename libavlm_x86.so to libavlm.so
			libavlm_x86_so.renameTo(new File(libavlm_x86_so.getParent(),
					"libavlm.so"));
		}
	}

	public static boolean deleteFile(String filename) {
		File f = new File(filename);
		boolean ret = false;
		if (f.exists() == true) {
			ret = f.delete();
		}
		return ret;
	}

	public static boolean deleteFileSafely(Context ctx, String filename) {
		File target = new File(filename);
		if (false == target.exists()) {
			return false;
		}
		if (true == target.delete()) {
			return true;
		} else {
			// The MediaStore fallback is used only above HONEYCOMB and when a context is given.
			// Otherwise a failed delete returns false.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && ctx != null) {
				return MediaFileDeleter.deleteMediaFile(ctx, filename);
			} else {
				return false;
			}
		}
	}

}
