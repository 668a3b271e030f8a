/*
 * Finds the device's first non-loopback IPv4 address by walking each network interface and its
 * addresses in enumeration order.
 */
package com.ixdavo.parking.request;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class GetClientIp {

	/**
	 * 本机的IPv4地址，没有时返回空串
	 */
	public static String getPsdnIp() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					// Skips loopback and IPv6 addresses; the first match wins, so with several
					// active interfaces the result depends on enumeration order.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Reached when no interface has a usable address or the enumeration throws.
		return "";
	}
}
