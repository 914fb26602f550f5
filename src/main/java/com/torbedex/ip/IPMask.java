package com.torbedex.ip;

import com.torbedex.ApplicationException;

/**
 * A range of IP addresses, written as a single address ("127.0.0.1"), an IPv4 address with
 * trailing wildcard octets ("192.168.1.*", "10.*.*.*") or an address with a prefix length in
 * CIDR form ("192.168.0.0/16", "fe80::/10").
 */
public class IPMask {

	private final byte[] address;

	/** Number of leading bits that must match. */
	private final int prefixLength;

	/**
	 * @throws ApplicationException if <code>mask</code> is not in one of the forms above.
	 */
	public IPMask(String mask) throws ApplicationException {
		if (mask == null) {
			throw new ApplicationException("Invalid IP mask: null");
		}
		mask = mask.trim();
		int slash = mask.indexOf('/');
		if (slash >= 0) {
			address = IP.parse(mask.substring(0, slash));
			try {
				prefixLength = Integer.parseInt(mask.substring(slash + 1).trim());
			} catch (NumberFormatException e) {
				throw new ApplicationException("Invalid IP mask: " + mask);
			}
			if (prefixLength < 0 || prefixLength > address.length * 8) {
				throw new ApplicationException("Invalid IP mask: " + mask);
			}
		} else if (mask.indexOf('*') >= 0) {
			String[] parts = mask.split("\\.", -1);
			int fixed = 0;
			while (fixed < parts.length && !"*".equals(parts[fixed])) {
				fixed++;
			}
			StringBuffer ip = new StringBuffer();
			for (int i = 0; i < parts.length; i++) {
				if (i >= fixed && !"*".equals(parts[i])) {
					throw new ApplicationException("Invalid IP mask: " + mask);
				}
				if (i > 0) {
					ip.append('.');
				}
				ip.append(i < fixed ? parts[i] : "0");
			}
			address = IP.parse(ip.toString());
			prefixLength = fixed * 8;
		} else {
			address = IP.parse(mask);
			prefixLength = address.length * 8;
		}
	}

	/**
	 * Returns true if <code>ip</code> is in this range. An IPv4 address is never in an IPv6
	 * range and the other way round.
	 */
	public boolean isInScope(IP ip) {
		byte[] other = ip.getAddress();
		if (other.length != address.length) {
			return false;
		}
		int fullBytes = prefixLength / 8;
		for (int i = 0; i < fullBytes; i++) {
			if (other[i] != address[i]) {
				return false;
			}
		}
		int restBits = prefixLength % 8;
		if (restBits == 0) {
			return true;
		}
		int bitMask = (0xff << (8 - restBits)) & 0xff;
		return (other[fullBytes] & bitMask) == (address[fullBytes] & bitMask);
	}
}
