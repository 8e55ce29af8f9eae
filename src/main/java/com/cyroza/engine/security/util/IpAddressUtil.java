package com.cyroza.engine.security.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public final class IpAddressUtil {
	private static boolean initialized = false;

	/**
	 * Get IP address from first non-localhost interface
	 *
	 * @param useIPv4 true=return ipv4, false=return ipv6
	 * @return address or empty string
	 */
	public static String getIpAddress(boolean useIPv4) {
		// The first address found in interface enumeration order wins; any error gives an empty
		// string.
		try {
			for (NetworkInterface intf :
					Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (!addr.isLoopbackAddress()) {
						// Uppercasing affects only IPv6 hex digits.
						String sAddr = addr.getHostAddress().toUpperCase();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4) {
								return sAddr;
							}
						} else {
							if (!isIPv4) {
								int delim = sAddr.indexOf('%'); // drop ip6 zone
								// suffix
								return delim < 0 ? sAddr : sAddr.substring(0, delim);
							}
						}
					}
				}
			}
		} catch (Exception e) { }
		return "";
	}
}
