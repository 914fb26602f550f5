package com.torbedex.ip;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import com.torbedex.ApplicationException;

/**
 * A literal IPv4 ("192.168.0.1") or IPv6 ("0:0:0:0:0:0:0:1") address, as given by
 * ServletRequest.getRemoteAddr(). Host names are not resolved. The IPv6 loopback address is
 * taken as 127.0.0.1 and IPv4-mapped IPv6 addresses as their IPv4 address, so they match IPv4
 * masks.
 */
public class IP {

	private static final byte[] IPV4_LOOPBACK = { 127, 0, 0, 1 };

	private final byte[] address;

	/**
	 * @throws ApplicationException if <code>ip</code> is not a literal IPv4 or IPv6 address.
	 */
	public IP(String ip) throws ApplicationException {
		address = parse(ip);
	}

	/**
	 * Returns the address bytes: 4 for IPv4, 16 for IPv6.
	 */
	byte[] getAddress() {
		return address;
	}

	/**
	 * Parses a literal address into its bytes, as described in the class comment.
	 */
	static byte[] parse(String ip) throws ApplicationException {
		if (ip == null) {
			throw new ApplicationException("Invalid IP address: null");
		}
		ip = ip.trim();
		if (ip.indexOf(':') >= 0) {
			// A string with a colon is only ever parsed as an IPv6 literal, never looked up.
			try {
				InetAddress inet = InetAddress.getByName(ip.startsWith("[") ? ip : "[" + ip + "]");
				if (inet instanceof Inet6Address && inet.isLoopbackAddress()) {
					return IPV4_LOOPBACK.clone();
				}
				return inet.getAddress();
			} catch (UnknownHostException e) {
				throw new ApplicationException("Invalid IP address: " + ip);
			}
		}
		String[] parts = ip.split("\\.", -1);
		if (parts.length != 4) {
			throw new ApplicationException("Invalid IP address: " + ip);
		}
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) parseOctet(parts[i], ip);
		}
		return bytes;
	}

	private static int parseOctet(String part, String ip) throws ApplicationException {
		if (part.length() == 0 || part.length() > 3) {
			throw new ApplicationException("Invalid IP address: " + ip);
		}
		for (int i = 0; i < part.length(); i++) {
			if (!Character.isDigit(part.charAt(i))) {
				throw new ApplicationException("Invalid IP address: " + ip);
			}
		}
		int value = Integer.parseInt(part);
		if (value > 255) {
			throw new ApplicationException("Invalid IP address: " + ip);
		}
		return value;
	}
}
