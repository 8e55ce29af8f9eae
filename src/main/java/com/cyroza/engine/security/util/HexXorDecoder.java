/*
 * Parses the text as a base-16 integer, XORs it with a fixed BigInteger key, and decodes the bytes
 * with the platform charset. Null, empty or unparsable input gives an empty string.
 */
package com.cyroza.engine.security.util;

import java.math.BigInteger;

public class HexXorDecoder {
	public final static String decodeHexXor(String text) {
		if (text == null) {
			return "";
		}
		if (text.length() == 0) {
			return "";
		}
		BigInteger xt = new BigInteger("0933910847463829232312312");
		try {
			BigInteger bt = new BigInteger(text, 16);
			BigInteger bb = bt.xor(xt);
			text = new String(bb.toByteArray());
		} catch (Exception e) {
			return "";
		}
		return text;
	}
}
