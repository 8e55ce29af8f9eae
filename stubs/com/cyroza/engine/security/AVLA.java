// Stand-in for the native scan engine libavlm and its binding com.cyroza.engine.security.AVLA,
// which cannot be had. It does real work in plain Java: file MD5 (Md5Util), and a verdict looked
// up in a plain signature list kept in the engine's private folder (app_avl/sig.list), one
// "MD5<tab>virus name" a line and an optional "#version=..." line. InstallPackage merges a
// downloaded list of that form. The versions are the stand-in's own. CheckKey is the licence check:
// no key exists, so it always refuses.
package com.cyroza.engine.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyroza.engine.security.util.Md5Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AVLA {
	private static final String ENGINE_VERSION = "1.0.0 (Build 1000)";
	private static final String BASE_SIG_VERSION = "0";
	private static final String VERSION_PREFIX = "#version=";

	/** Virus descriptions are not fetched from the cloud. */
	public static boolean cloudQueryEnabled = false;

	private static AVLA instance;

	private Context context;
	private File sigFile;
	private long loadedStamp = -1;
	private Map signatures = new HashMap();
	private String sigVersion = BASE_SIG_VERSION;

	public static synchronized AVLA getInstance() {
		if (instance == null) {
			instance = new AVLA();
		}
		return instance;
	}

	/** Points the engine at its private folder. */
	public synchronized void Init(Context context) {
		this.context = context.getApplicationContext();
		this.sigFile = new File(context.getDir("avl", Context.MODE_PRIVATE), "sig.list");
		loadedStamp = -1;
	}

	public int CheckKey() {
		return 0;
	}

	public String GetEngineVersion() {
		return ENGINE_VERSION;
	}

	public synchronized String GetSigLibVersion() {
		reload();
		return sigVersion;
	}

	public String getCpuPlatform() {
		return android.os.Build.CPU_ABI;
	}

	/** The file's MD5 in 32 hex digits (the one length the callers ask for), or null. */
	public String GetFileMD5(String path, int length) {
		return Md5Util.md5File(path);
	}

	/** The virus name listed for the file's MD5, or null when the file is clean or unreadable. */
	public synchronized String ScanFile(String path) {
		reload();
		String md5 = Md5Util.md5File(path);
		return md5 == null ? null : (String) signatures.get(md5);
	}

	/**
	 * Mode 0 merges the downloaded signature list at path into the installed one (its entries win,
	 * its version line becomes the version) and gives 1, or -1 when it cannot be read. Any other
	 * mode asks for an engine swap, which the stand-in cannot do: -1.
	 */
	public synchronized int InstallPackage(String path, int mode, String configFile, String infoCode) {
		if (mode != 0 || sigFile == null) {
			return -1;
		}
		reload();
		Map merged = new HashMap(signatures);
		String[] version = { sigVersion };
		if (!readList(new File(path), merged, version)) {
			return -1;
		}
		try {
			FileWriter out = new FileWriter(sigFile);
			out.write(VERSION_PREFIX + version[0] + "\n");
			Iterator it = merged.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				out.write(e.getKey() + "\t" + e.getValue() + "\n");
			}
			out.close();
		} catch (Exception e) {
			return -1;
		}
		loadedStamp = -1;
		return 1;
	}

	/**
	 * The stand-in's hash of the archive's first signing certificate: its CRC32 as 8 lower-case hex
	 * digits, the form CertWhitelist's list holds; null when the archive has none.
	 */
	public String GetCertHash(String apkPath) {
		if (context == null || apkPath == null) {
			return null;
		}
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (info == null || info.signatures == null || info.signatures.length == 0) {
			return null;
		}
		CRC32 crc = new CRC32();
		crc.update(info.signatures[0].toByteArray());
		return String.format("%08x", crc.getValue());
	}

	public byte[] getCloudLog(String log) {
		try {
			return log.getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies the engine libraries (libavlm*.so) out of the apk into destDir. Gives the number
	 * copied, or -1 when the apk holds none or cannot be read.
	 */
	public int UnzipAvllib(String apkPath, String destDir) {
		int count = 0;
		try {
			ZipFile zip = new ZipFile(apkPath);
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = new File(entry.getName()).getName();
				if (!entry.isDirectory() && name.startsWith("libavlm") && name.endsWith(".so")) {
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(new File(destDir, name));
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					count++;
				}
			}
			zip.close();
		} catch (Exception e) {
			return -1;
		}
		return count == 0 ? -1 : count;
	}

	// Re-reads the installed list when the file changed since the last read.
	private void reload() {
		long stamp = (sigFile != null && sigFile.exists()) ? sigFile.lastModified() + sigFile.length() : 0;
		if (stamp == loadedStamp) {
			return;
		}
		signatures = new HashMap();
		String[] version = { BASE_SIG_VERSION };
		if (stamp != 0) {
			readList(sigFile, signatures, version);
		}
		sigVersion = version[0];
		loadedStamp = stamp;
	}

	private static boolean readList(File file, Map into, String[] version) {
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith(VERSION_PREFIX)) {
					version[0] = line.substring(VERSION_PREFIX.length());
				} else if (line.length() > 0 && !line.startsWith("#")) {
					String[] parts = line.split("\\s+", 2);
					if (parts.length == 2) {
						into.put(parts[0].toUpperCase(), parts[1]);
					}
				}
			}
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
