/*
 * Keeps two files per process: a timestamped event log under the private avl directory, and an
 * info log under the configured logDir. Both are named from the process name and the config key.
 * The constructor resolves the process name first and then both paths, creating their directories.
 * appendInfoLine writes a ';'-separated header line whenever it creates the info file and then
 * appends plain lines, while appendTimestampedLog appends tab-separated lines. Both stop adding to
 * a file once it reaches 1 MiB. listLogFiles and buildUploadEntity turn the files under logDir
 * into multipart bodies, and deleteFile removes a file.
 */
package com.cyroza.engine.log;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyroza.engine.security.util.DeviceInfo;
import com.cyroza.engine.security.util.IoUtils;
import com.cyroza.engine.security.util.SdkPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Writes this process's log and info files and builds multipart upload bodies. fileLock serializes
 * writes to logPath. infoLock serializes writes to infoPath and also guards buildUploadEntity.
 */
public class LogStore {
	/**
	 * The config key. It appears in both file names and in the event log's directory path.
	 */
	private final String sessionId;
	/**
	 * The directory that holds the info file and the root that listLogFiles searches.
	 */
	private final String logDir;
	private final Context context;
	private final String logPath;
	private final String infoPath;

	/**
	 * These zero-length arrays serve only as monitors.
	 */
	private final byte[] fileLock = new byte[0];
	private final byte[] infoLock = new byte[0];
	private final String processName;
	/**
	 * The header written when appendInfoLine last created the info file. It is only assigned under
	 * infoLock.
	 */
	private String lastInfoHeader;

	public LogStore(Context context, LogConfig config) {

		this.context = context;
		this.sessionId = config.getKey();
		this.logDir = config.getLogDir();

		// processName must be set first because buildLogPath and buildInfoPath both build file
		// names from it and from sessionId.
		this.processName = currentProcessName(this.context);
		this.logPath = buildLogPath(this.context);
		this.infoPath = buildInfoPath(this.context);
	}

	/**
	 * <p>
	 * 十进制转换成十六进制
	 * </p>
	 **/
	private static String toHex(int n) {
		// Integer.toHexString treats a negative int as unsigned, so -1 gives "ffffffff".
		return Integer.toHexString(n);
	}

	/**
	 * Tries AVL_OPENSDK_APPKEY, then AVL_SDK_APPKEY, from manifest meta-data. Returns null when
	 * neither is set or the package lookup fails.
	 */
	private String readAppKey(Context ctx) {

		String result = null;

		try {
			ApplicationInfo info = ctx.getPackageManager()
					.getApplicationInfo(ctx.getPackageName(),
							PackageManager.GET_META_DATA);
			// a manifest without any meta-data gives no bundle at all
			if (info.metaData == null) {
				return null;
			}
			result = info.metaData.getString("AVL_OPENSDK_APPKEY");
			if (result == null) {
				result = info.metaData.getString("AVL_SDK_APPKEY");
			}
			if (result == null) {
				// This only prints a stack trace and throws nothing. buildInfoHeader then
				// concatenates the null key as the text "null".
				new Error("appkey is null").printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return result;
	}

	/*
	 * 将字节数组中每个字节的十进制值依次拼接成字符串
	 */
	private static String bytesToString(byte[] bytes) {
		// Bytes are signed, so each one appends -128 to 127 with no separator. For example, the
		// bytes {1, -2} give "1-2".
		StringBuffer digits = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			digits.append(bytes[i]);
		}
		return digits.toString();
	}

	// 获得指定文件夹下的文件
	private ArrayList getFiles(File root) {
		// Recurses into subdirectories and collects only non-directory entries. A missing or
		// unreadable root gives an empty list, never null.
		ArrayList files = new ArrayList();
		File[] entries = root.listFiles();
		if (entries != null) {
			for (File entry : entries) {
				if (entry.isDirectory())
					files.addAll(getFiles(entry));
				else
					files.add(entry);
			}
		}
		return files;
	}

	/**
	 * 合并 byte 数组
	 */
	private byte[] byteMerger(byte[] first, byte[] second) {
		// The bytes of first come first, and the bytes of second follow at offset first.length.
		byte[] merged = new byte[first.length + second.length];
		System.arraycopy(first, 0, merged, 0, first.length);
		System.arraycopy(second, 0, merged, first.length, second.length);
		return merged;
	}

	/**
	 * Fields are joined by ';' in a fixed order with no escaping, so a field that contains ';'
	 * shifts every later field. The time field is seconds since the epoch in hex.
	 */
	private String buildInfoHeader() {

		final String AVLInfoVersion = "1.6.5";
		// The header has seven fields after "#INFO": device hash, secondary URL, OS release,
		// device name, app key, hex time and the fixed info version. A null URL or key is
		// concatenated as the text "null".
		return "#INFO;" + hashDeviceId() + ";"
				+ SdkPaths.getSecondaryUrl(context) + ";"
				+ Build.VERSION.RELEASE + ";"
				+ Build.DEVICE + ";" + readAppKey(context) + ";"
				+ currentTimeHex() + ";" + AVLInfoVersion;
	}

	// 获得信息日志文件路径，如果目录不存在则创建
	private String buildInfoPath(Context context) {

		// The result of mkdirs is not checked. If it fails, the later FileOutputStream throws an
		// IOException that the writers catch and print.
		String strInfoPath = logDir;
		File infoDir = new File(strInfoPath);
		if (!infoDir.exists()) {
			infoDir.mkdirs();
		}
		// Both dots and colons become underscores, so process "com.app:remote" with key "k" gives
		// com_app_remote_k_.log.
		String fileName = processName.replaceAll("[.:]", "_") + "_" + this.sessionId
				+ "_.log";

		return strInfoPath + File.separator + fileName;
	}

	/**
	 * Returns the MD5 of the Wi-Fi MAC address in bytesToString form, or "errUID" when no address
	 * is available or MD5 is unavailable.
	 */
	private String hashDeviceId() {

		String uid = null;

		String macAddress = null;

		// When a MAC address is available, its string is hashed using its platform-default-charset
		// bytes.
		macAddress = DeviceInfo.getWifiMacAddress(context);

		if (macAddress != null) {
			MessageDigest md5 = null;

			try {
				md5 = MessageDigest.getInstance("MD5");

				md5.update(macAddress.getBytes());

				uid = bytesToString(md5.digest());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				uid = "errUID";
			}
		} else {
			uid = "errUID";
		}
		return uid;
	}

	/**
	 * The file goes under the private "avl" directory at .log/<sessionId>/. The name is "_"
	 * followed by ".log", so "com.app" with sessionId "s" gives com_app_s_.log, the same name as
	 * the info file but in another directory.
	 */
	private String buildLogPath(Context context) {

		final String LOG_DIR = ".log";
		final String LOG_SUFFIX = ".log";

		// getDir creates the private avl directory if it does not exist yet.
		File localDir = context.getDir("avl", Context.MODE_PRIVATE);

		String strLogPath = localDir.getAbsolutePath() + File.separator
				+ LOG_DIR + File.separator + this.sessionId;
		File logDir = new File(strLogPath);
		if (!logDir.exists()) {
			logDir.mkdirs();
		}
		String fileName = processName.replaceAll("[.:]", "_") + "_" + this.sessionId
				+ "_" + LOG_SUFFIX;

		return strLogPath + File.separator + fileName;
	}

	/**
	 * For example, 1,700,000,000 seconds becomes "6553f100".
	 */
	private static String currentTimeHex() {
		// Milliseconds are divided down to seconds and then narrowed to int. Once the seconds pass
		// 2,147,483,647, the cast wraps negative and toHex prints the two's complement digits.
		int second = (int) (System.currentTimeMillis() / 1000L);
		return toHex(second);
	}

	/**
	 * Falls back to the package name when ActivityManager or the process list is unavailable, or
	 * when no entry matches this pid.
	 */
	private static String currentProcessName(Context ctx) {

		String result = ctx.getPackageName();

		// The process name is found by matching this pid against the running-process list. Several
		// processes of one app therefore get separate files.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<ActivityManager.RunningAppProcessInfo> procs = am
					.getRunningAppProcesses();
			if (procs != null) {
				for (ActivityManager.RunningAppProcessInfo proc : procs) {
					if (proc != null && proc.pid == pid) {
						result = proc.processName;
						break;
					}
				}
			}
		}

		return result;
	}

	private boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * The limit is 1 MiB (1,048,576 bytes). A missing file has length 0, so it counts as small.
	 */
	private boolean isFileSmall(String path) {
		File file = new File(path);
		return file.length() < 1024 * 1024;
	}

	// 根据路径读取文件
	private byte[] readFileBytes(String path) {

		FileInputStream in = null;
		ByteArrayOutputStream out = null;
		byte[] bytes = null;

		// The whole file is buffered in memory through a 1000-byte buffer. A missing file or any
		// read error leaves bytes null.
		try {
			File file = new File(path);
			in = new FileInputStream(file);
			out = new ByteArrayOutputStream(1000);
			byte[] buffer = new byte[1000];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();

			bytes = out.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return bytes;
		} catch (IOException e) {
			e.printStackTrace();
			return bytes;
		}

		return bytes;

	}

	/**
	 * Returns the paths of every regular file under logDir, recursively, including the info files
	 * written there. An absent or unreadable logDir gives an empty list.
	 */
	public ArrayList listLogFiles() {

		ArrayList pathList = new ArrayList();

		ArrayList files = getFiles(new File(logDir));

		if (files == null) {
			return null;
		}

		for (int i = 0; i < files.size(); i++) {
			pathList.add(files.get(i).toString());
		}

		return pathList;

	}

	/**
	 * The body is the boundary line, a disposition line carrying the name after the last '/', a
	 * content-type line, a blank line, the file bytes, then the closing boundary. Header strings
	 * are encoded with the platform default charset. A file that can't be read gives null.
	 */
	public ByteArrayEntity buildUploadEntity(String path) {

		// Holding infoLock means the body is never built while appendInfoLine or writeInfoHeader
		// in this object is writing.
		synchronized (infoLock) {

			String startBoundary = "--******\r\n";

			// Takes the text after the last '/'. A path without '/' has lastIndexOf -1, so the
			// whole path becomes the file name.
			String disposition = "Content-Disposition: form-data; name=\"file\"; filename=\""
					+ path.substring(path.lastIndexOf("/") + 1) + "\"\r\n";

			// The boundary ****** here must match the text in startBoundary and endBoundary.
			String contentType = "Content-Type:multipart/form-data;boundary=******\r\n"
					+ "\r\n";

			String endBoundary = "\r\n--******--\r\n";

			// When the file cannot be read, data is null and there is no body to send.
			byte[] data = readFileBytes(path);
			if (data == null) {
				return null;
			}

			// 表单头 + 文件内容 + 结束分隔符
			byte[] form = byteMerger(
					(startBoundary + disposition + contentType).getBytes(), data);

			byte[] body = byteMerger(form, endBoundary.getBytes());

			return new ByteArrayEntity(body);

		}
	}

	/**
	 * Writes the message unchanged, and only while logPath does not exist yet.
	 */
	public void appendLog(String message, long timestamp) {

		if (message != null && !fileExists(logPath)) {
			// 防止多线程问题，进行操作前获得锁
			synchronized (fileLock) {
				try {

					FileOutputStream fs = new FileOutputStream(logPath, true);
					IoUtils.writeString(message, fs);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A null path or a missing file is ignored, and the result of delete is not checked.
	 */
	public void deleteFile(String path) {

		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	public void appendTimestampedLog(String message, long timestamp) {
		// The 1 MiB check runs before the lock is taken, so it is a soft cap and a single append
		// can cross it.
		if (message != null && isFileSmall(logPath)) {
			// 防止多线程问题，进行操作前获得锁
			synchronized (fileLock) {
				try {
					// 定义日志文件的文件流
					FileOutputStream fs = new FileOutputStream(logPath, true);
					// 将要写入的信息格式为：<时间>\t<消息>
					IoUtils.writeString(timestamp + "\t" + message + "\n", fs);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 向信息日志文件追加写入一条信息日志
	 *
	 * @param message
	 *            信息日志内容
	 */
	public void appendInfoLine(String message) {

		// Once the info file reaches 1 MiB, messages are dropped without notice.
		if (message != null && isFileSmall(infoPath)) {
			// 防止多线程问题，进行操作前获得锁

			synchronized (infoLock) {

				// 首先判断文件是否存在，如果文件不存在为其加上头文件
				if (!fileExists(infoPath)) {
					// The header is rebuilt every time the file is missing, so a deleted info file
					// starts again with a fresh header carrying the current time.
					lastInfoHeader = buildInfoHeader();
					// writeInfoHeader takes infoLock again while it is already held. Java monitors
					// are reentrant, so this does not block.
					writeInfoHeader(this.lastInfoHeader);
				}
				try {
					// 定义日志文件的文件流
					FileOutputStream fs = new FileOutputStream(infoPath, true);
					// 将要写入的信息格式为：<消息>\n
					IoUtils.writeString(message + "\n", fs);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 向信息日志文件写入头信息，如果日志文件已存在，则不重复添加
	 *
	 * @param headerInfo
	 *            需要添加的头信息内容
	 */
	public void writeInfoHeader(String headerInfo) {

		// Does nothing when the info file already exists.
		if (headerInfo != null && !fileExists(infoPath)) {
			// 防止多线程问题，进行操作前获得锁
			synchronized (infoLock) {
				try {
					// 定义日志文件的文件流
					FileOutputStream fs = new FileOutputStream(infoPath, true);
					// 将要写入的信息格式为：<头信息>\n
					IoUtils.writeString(headerInfo + "\n", fs);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
