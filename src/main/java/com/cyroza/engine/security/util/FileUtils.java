/*
 * Thin wrappers over java.io.File; mkdirs also returns false when the directory already exists.
 */
package com.cyroza.engine.security.util;

import java.io.File;

/**
 * File helpers of the update paths.
 */
public class FileUtils {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean mkdirs(String path) {
		return new File(path).mkdirs();
	}

	/**
	 * A file name made from the hash of the url, e.g. for a temporary download.
	 */
	public static String hashName(String url) {
		// A negative hash prints in two's complement, so a hash of -1 gives ffffffff; a null url
		// throws NullPointerException.
		return Integer.toHexString(url.hashCode());
	}
}
