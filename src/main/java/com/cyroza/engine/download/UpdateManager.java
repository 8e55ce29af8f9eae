/*
 * Runs update checks for the engine and its signature library, and holds the helpers those checks
 * use. The two public start methods check the key and the network, set a running flag under that
 * check's own lock and hand a task to the executor. The tasks call back into the package-private
 * helpers to build config paths, read HTTP bodies, parse the seven-line key=value config text into
 * an UpdateResult, compare MD5 values and install packages through the engine. requestCancel sets
 * a shared flag that a running check reads and clears under stopLock.
 */
package com.cyroza.engine.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyroza.engine.core.concurrent.TaskExecutor;
import com.cyroza.engine.security.AVLA;
import com.cyroza.engine.security.UiHandler;
import com.cyroza.engine.security.UpdateResult;
import com.cyroza.engine.security.util.IoUtils;
import com.cyroza.engine.security.util.Md5Util;
import com.cyroza.engine.security.util.SdkPaths;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class UpdateManager {

	private AVLA engine;
	private Context context;

	/**
	 * Zero-length arrays used only as monitors: one lock guards each running flag, and stopLock
	 * guards cancelRequested.
	 */
	final byte[] secondaryLock = new byte[0];
	final byte[] primaryLock = new byte[0];
	final byte[] stopLock = new byte[0];

	/**
	 * Volatile so requestCancel can read both flags without taking their locks. Each flag is set
	 * here when a task starts, and UpdateTask.finishCheck clears primaryRunning.
	 */
	volatile boolean primaryRunning = false;
	volatile boolean secondaryRunning = false;
	/**
	 * Not volatile, so it is read and written only inside synchronized (stopLock).
	 */
	boolean cancelRequested = false;
	String updateDir;
	String secondaryUrl;
	private TaskExecutor executor = null;
	private DownloadTask secondaryTask = null;
	private UpdateTask primaryTask = null;

	/**
	 * The update directory and secondary URL are resolved once here, so later changes to the paths
	 * are not picked up.
	 */
	UpdateManager(Context context, AVLA engine) {

		this.context = context;

		this.engine = engine;

		executor = new TaskExecutor(2, 600000, "update-manager-thread");

		this.updateDir = SdkPaths.getUpdateDir(context);
		this.secondaryUrl = SdkPaths.getSecondaryUrl(context);
	}

	/**
	 * Installs in mode 0 with no info code, and maps the engine's status to 1 on success or -1 for
	 * any other value.
	 */
	int installEngine(String dbFilePath, String newVersion) {

		int result = 0;

		result = engine.InstallPackage(dbFilePath, 0, newVersion, null);

		if (result != 1) {

			result = -1;
		} else {

			result = 1;
		}

		return result;

	}

	/**
	 * Same as installEngine, but uses mode 1 and passes infoCode.
	 */
	final int installSigLib(String dbFilePath, String newVersion, String infoCode) {

		int result = 0;

		result = engine.InstallPackage(dbFilePath, 1, newVersion, infoCode);

		if (result != 1) {
			result = -1;
		} else {
			result = 1;
		}

		return result;

	}

	/**
	 * Fills only the primary fields of the given result. A null result or null text yields a new
	 * empty UpdateResult, and text with fewer than 7 lines returns the result unchanged.
	 */
	UpdateResult parseUpdateInfo(UpdateResult result, String str) {

		String isNew;

		String infoCode;

		String size;

		if (result == null || str == null) {
			result = new UpdateResult();

		} else {
			String[] lines = str.split("\n");

			if (lines.length >= 7) {
				isNew = lines[0].split("=")[1];

				infoCode = lines[1].split("=")[1];

				size = lines[5].split("=")[1];

				// Values carry one trailing character that is dropped before use.
				size = size.substring(0, size.length() - 1);

				infoCode = infoCode.substring(0,
						infoCode.length() - 1);

				// Only the exact value "0" maps to 0, and anything else counts as 1.
				result.primaryIsNew = "0".equals(isNew) ? 0 : 1;

				// A size that is not numeric throws NumberFormatException out to the caller.
				result.primarySize = Long.valueOf(size);

				result.primaryInfoCode = infoCode;

			}
		}
		return result;
	}

	/**
	 * Reads the build number from a version string in which "Build " is followed by the number and
	 * then ')'.
	 */
	String buildConfigPath(String version) {

		final String configExt = ".conf";
		String dir = SdkPaths.getEngineFilePath(this.context, this.getCpuArch());

		// For "1.0 (Build 1234)", indexOf("Build") + 6 skips "Build " and the substring stops at
		// ')', which gives "1234" and the path dir/1234.conf.
		String build = version.substring(
				version.indexOf("Build") + 6, version.indexOf(")"));
		String configFileName = build + configExt;
		configFileName = dir + "/" + configFileName;

		return configFileName;
	}

	/**
	 * Returns null unless the response is non-null, has status 200 and has an entity. Read
	 * failures are printed and leave the body null.
	 */
	String readResponseBody(HttpResponse response) {

		String body = null;

		HttpEntity entity = null;

		if (response != null) {
			entity = response.getEntity();

			if (response.getStatusLine().getStatusCode() == 200 && entity != null) {
				InputStream in = null;

				try {
					in = entity.getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 如果服务器返回的数据格式是GZIP
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				// The stream is wrapped for gzip decoding only when the header value is exactly
				// "gzip".
				if (contentEncoding != null
						&& "gzip".equals(contentEncoding.getValue())) {
					try {
						in = new GZIPInputStream(in);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Header contentType = response
						.getFirstHeader("Content-Type");
				// GB2312 decoding is used only for this exact Content-Type string, and every other
				// type is read as UTF-8.
				if (contentType != null
						&& "text/html; charset=GB2312"
								.equals(contentType.getValue())) {
					try {
						body = IoUtils.readStreamToString(in, "gb2312");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						body = IoUtils.readStreamToString(in, "UTF-8");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return body;
	}

	/**
	 * True only when both hashes exist and are equal as strings, so the comparison is
	 * case-sensitive.
	 */
	boolean md5Matches(String md5, String targetFile) {

		boolean result = false;

		String fileMd5 = Md5Util.md5File(targetFile);

		if (md5 != null && fileMd5 != null && md5.equals(fileMd5)) {
			result = true;
		}

		return result;
	}

	/**
	 * A null version falls back to total.conf, so "5" gives siglibPath/5.conf.
	 */
	String buildTotalConfigPath(String version) {

		String path = SdkPaths.getSiglibPath(this.context);

		String fileName = null;
		if (version != null) {
			fileName = version + ".conf";

		} else {
			fileName = "total.conf";
		}
		path = path + "/" + fileName;
		return path;
	}

	/**
	 * Same layout and trimming as parseUpdateInfo, but it writes the secondary fields, so both
	 * parsers can fill one result.
	 */
	UpdateResult parseSecondaryUpdateInfo(UpdateResult result, String str) {

		String isNew, infoCode, size;

		if (result == null || str == null) {
			result = new UpdateResult();

		} else {
			String[] lines = str.split("\n");

			if (lines.length >= 7) {
				isNew = lines[0].split("=")[1];

				infoCode = lines[1].split("=")[1];

				size = lines[5].split("=")[1];

				size = size.substring(0, size.length() - 1);

				infoCode = infoCode.substring(0,
						infoCode.length() - 1);

				result.secondaryIsNew = "0".equals(isNew) ? 0 : 1;

				result.secondarySize = Long.valueOf(size);

				result.secondaryInfoCode = infoCode;

			}
		}
		return result;
	}

	/**
	 * False when there is no context or no active network.
	 */
	private boolean isNetworkAvailable() {

		boolean result = false;

		if (this.context != null) {
			ConnectivityManager manager = (ConnectivityManager) this.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = manager.getActiveNetworkInfo();

			if (networkInfo != null) {
				result = networkInfo.isAvailable();
			}
		}

		return result;
	}

	final String getDownloadUrl(String config) {

		String url = "";

		String[] lines = config.split("\n");

		if (lines.length >= 7) {
			url = lines[2].split("=")[1];
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	private boolean isKeyValid() {

		boolean result = false;

		int CheckKeyResult = engine.CheckKey();

		if (CheckKeyResult == 1) {
			result = true;
		}

		return result;

	}

	/**
	 * Turns the engine's platform name into the directory part used by buildConfigPath.
	 */
	private String getCpuArch() {

		String processor = engine.getCpuPlatform();
		if (processor.equals("x86")) {
			processor = "x86";
		} else if (processor.equals("x86_64")) {
			processor = "x86/64";
		} else if (processor.equals("mips")) {
			processor = "mips";
		} else if (processor.equals("mips64")) {
			processor = "mips/64";
		} else if (processor.startsWith("arm64")) {
			processor = "arm/64";
		} else if (processor.startsWith("arm")) {
			processor = "arm";
		} else {
			processor = "unkown";
		}

		return processor;
	}

	final String getNewVersion(String config) {

		String version = "";
		String[] lines = config.split("\n");
		if (lines.length >= 7) {
			version = lines[1].split("=")[1];
			version = version.substring(0, version.length() - 1);
		}
		return version;
	}

	final String getEngineVersion() {

		return engine.GetEngineVersion();
	}

	final String getMd5Value(String config) {

		String md5 = "";
		String[] lines = config.split("\n");
		if (lines.length >= 7) {
			md5 = lines[4].split("=")[1];
			md5 = md5.substring(0, md5.length() - 1);
		}
		return md5;
	}

	final String getSigLibVersion() {

		return engine.GetSigLibVersion();
	}

	final String getPackageSize(String config) {

		String size = "";
		String[] lines = config.split("\n");
		if (lines.length >= 7) {
			size = lines[5].split("=")[1];
			size = size.substring(0, size.length() - 1);
		}
		return size;
	}

	final String getDigest(String config) {

		String digest = "";
		String[] lines = config.split("\n");
		if (lines.length >= 7) {
			digest = lines[6].split("=")[1];
		}
		return digest;
	}

	/**
	 * Returns 0 once the flag is set, or -1 when no check is running. The flag stays set until a
	 * task reads it.
	 */
	public int requestCancel() {

		int result = 0;

		boolean shouldCancel = false;

		// 判断是否有线程正在运行，若有则发送取消指令
		if ((primaryRunning != false) || (secondaryRunning != false)) {
			synchronized (stopLock) {
				cancelRequested = true;
				shouldCancel = true;
			}
		}

		if (shouldCancel == false) {
			result = -1;
		}

		return result;
	}

	/**
	 * Returns -2 for an invalid key, -4 with no network, -1 if a primary check is already running,
	 * and 0 once a task has been submitted.
	 */
	public int startUpdateCheck(UiHandler callback) {

		int result = 0;

		if (!isKeyValid()) {
			result = -2;
		} else if (!isNetworkAvailable()) {
			result = -4;
		} else {
			// Setting the flag under the lock before execute makes a concurrent second call see it
			// and return -1.
			synchronized (primaryLock) {
				if (primaryRunning) {
					result = -1;
				} else {
					primaryRunning = true;
					primaryTask = new UpdateTask(this, callback);
					executor.execute(primaryTask);
				}
			}
		}

		return result;

	}

	/**
	 * The same checks and codes as startUpdateCheck, guarded by secondaryLock and
	 * secondaryRunning.
	 */
	public int startSecondaryUpdateCheck(UiHandler callback) {

		int result = 0;

		if (!isKeyValid()) {
			result = -2;
		} else if (!isNetworkAvailable()) {
			result = -4;
		} else {
			// 如果启动互信签名库扫描更新的工作则需要加锁
			synchronized (secondaryLock) {
				if (secondaryRunning) {
					result = -1;
				} else {
					secondaryRunning = true;
					secondaryTask = new DownloadTask(this, callback);
					executor.execute(secondaryTask);
				}
			}
		}

		return result;
	}

}
