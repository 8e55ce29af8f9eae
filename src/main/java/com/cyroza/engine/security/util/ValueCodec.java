/*
 * Both directions go through UTF-8, so text that is encoded and then decoded comes back unchanged.
 */
package com.cyroza.engine.security.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Converts the text values ContentManager keeps in the content table: encode gives the stored
 * Base64 form, decode the text back. A null value gives "".
 */
public class ValueCodec {

	public static String convert(String value, boolean encode) {
		if (value == null) {
			return "";
		}
		if (encode) {
			// NO_WRAP keeps the output on one line, e.g. abc encodes to YWJj.
			return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		}
		// Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
