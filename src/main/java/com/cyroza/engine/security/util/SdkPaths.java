package com.cyroza.engine.security.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SdkPaths {

	public static String getPrimaryUrl(Context context) {
		String url = readConfLine(getConfFilePath(context), 0);
		return url;
	}

	public static String getEngineFilePath(Context context, String filePath) {
		String result = buildLibFilePath(getConfFilePath(context), context, 2, filePath);
		return result;
	}

	static public String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time. toString decodes the collected bytes with the platform
		// charset.
		while (true) {
			int value = in.read();
			if (value == -1) {
				return out.toString();
			} else {
				out.write(value);
			}
		}

	}

	private static String readConfLine(String path, int lineNum) {
		if (new File(path).exists() == false) {
			return "";
		}
		String content = "";
		try (InputStream in = new FileInputStream(path)) {
			content = readStream(in);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure leaves content empty, which decodes to "" and splits into one element, so
		// the length check below returns "".
		content = HexXorDecoder.decodeHexXor(content);
		String[] lines = content.split("\n");
		// The six-line minimum keeps line indexes 0 and 1 in range.
		if (lines.length < 6) {
			return "";
		}
		return lines[lineNum];
	}

	private static String buildLibPath(String path, Context context, int driTp) {
		if (new File(path).exists() == false) {
			return "";
		}
		String content = "";
		try (InputStream in = new FileInputStream(path)) {
			content = readStream(in);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		content = HexXorDecoder.decodeHexXor(content);
		String[] lines = content.split("\n");
		if (lines.length < 6) {
			return "";
		}
		String engBasePath = lines[driTp];
		String prodNm = lines[driTp + 1];
		String product = "";
		// Product "openavl" adds an app-key segment: base + "/avl_antiy/openavl/" + key +
		// "/engine". A null key is appended as the text "null".
		if (prodNm.equals("openavl")) {
			product = "/avl_antiy/" + prodNm + "/"
					+ getAppKey(context);
		} else {
			product = "/avl_antiy/" + prodNm;
		}
		String libDri = "";
		// Any driTp other than 2 maps to the "/siglib" directory.
		if (driTp == 2) {
			libDri = "/engine";
		} else {
			libDri = "/siglib";
		}
		return engBasePath + product + libDri;
	}

	private static String buildLibFilePath(String path, Context context,
			int driTp, String file) {
		if (new File(path).exists() == false) {
			return "";
		}
		String content = "";
		try (InputStream in = new FileInputStream(path)) {
			content = readStream(in);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		content = HexXorDecoder.decodeHexXor(content);
		String[] lines = content.split("\n");
		if (lines.length < 6) {
			return "";
		}
		String engBasePath = lines[driTp];
		String prodNm = lines[driTp + 1];
		String product = "";
		if (prodNm.equals("openavl")) {
			product = "/avl_antiy/" + prodNm + "/"
					+ getAppKey(context);
		} else {
			product = "/avl_antiy/" + prodNm;
		}
		String libDri = "";
		if (driTp == 2) {
			libDri = "/engine";
		} else {
			libDri = "/siglib";
		}
		// Same path as buildLibPath with "/" and the file name appended.
		return engBasePath + product + libDri + "/" +file;
	}

	public static String getSecondaryUrl(Context context) {
		String url = readConfLine(getConfFilePath(context), 1);
		return url;
	}

	public static String getSiglibPath(Context context) {
		String result = buildLibPath(getConfFilePath(context), context, 4);
		return result;
	}

	public static String getUpdateDir(Context context) {
		// getDir creates the private "avl" directory when needed. The update subdirectory is
		// created only when it does not exist yet.
		String basedir = context.getDir("avl", 0).getAbsolutePath() + "/";
		String updPath = basedir + "sdk/update";
		if (false == FileUtils.exists(updPath)) {
			FileUtils.mkdirs(updPath);
		}
		return updPath;
	}

	private static String getConfFilePath(Context context) {
		String basedir = context.getDir("avl", 0).getAbsolutePath() + "/";
		String confPath = basedir + "sdk/conf/url.conf";
		return confPath;
	}

	private static String getAppKey(Context context) {
		String appkey = null;
		try {
			PackageManager pkgmgr = context.getPackageManager();
			ApplicationInfo ainfo = pkgmgr.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// a manifest without any meta-data gives no bundle at all
			if (ainfo.metaData == null) {
				return null;
			}
			// The open-SDK key takes precedence. When neither key is set, a stack trace is printed
			// and null is returned.
			appkey = ainfo.metaData.getString("AVL_OPENSDK_APPKEY");
			if (appkey == null) {
				appkey = ainfo.metaData.getString("AVL_SDK_APPKEY");
			}
			if (appkey == null) {
				new Error("appkey is null").printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appkey;
	}
}
