/*
 * Computes the MD5 digest of a file's bytes and renders a byte array as uppercase hex, two
 * characters per byte.
 */
package com.cyroza.engine.security.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {
	private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String md5File(String filePath) {
        byte[] buffer = new byte[1024];

        String md5 = null;
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int readLen;
            // A file stream read into a non-empty buffer returns at least one byte or -1, so the >
            // 0 test stops only at end of file.
            while ((readLen = in.read(buffer)) > 0) {
                digest.update(buffer, 0, readLen);
            }
            in.close();
            byte[] bytes = digest.digest();
            md5 = toHexString(bytes);
        } catch (Exception e) {
            // Any failure, such as a missing file, leaves md5 null.
            System.out.println("error");
        }

        return md5;
    }
	
	public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Masking before the shift keeps the index in 0..15 for negative bytes. For example,
            // byte -1 (0xFF) gives 0xF0 >>> 4 = 15, so 'F' is appended, and the low nibble also
            // gives 'F'.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();
    }
}
