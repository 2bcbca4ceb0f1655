/*
 * Checks strings for dotted-decimal IPv4 form; null and any other form give false.
 */
package com.sap.core.jpaas.security.utils.ip.blocking.internal;

/**
 * Dotted-decimal IPv4 address: four decimal segments of 0 to 255, such as "10.0.0.1".
 */
public class Ipv4AddressFormat {

	private static final int IPV4_SEGMENTS_COUNT = 4;
	private static final int MAX_SEGMENT_VALUE = 255;
	private static final int MAX_DIGITS_PER_SEGMENT = 3;

	public boolean isValid(String ipAddress) {
		if (ipAddress == null) {
			return false;
		}
		// The -1 limit keeps trailing empty segments, so "1.2.3.4." gives five segments and fails.
		String[] segments = ipAddress.split("\\.", -1);
		if (segments.length != IPV4_SEGMENTS_COUNT) {
			return false;
		}
		for (String segment : segments) {
			// At most three digits keep parseInt in range; leading zeros pass, so "010" counts as
			// 10.
			if (segment.isEmpty() || segment.length() > MAX_DIGITS_PER_SEGMENT) {
				return false;
			}
			for (char digit : segment.toCharArray()) {
				if (digit < '0' || digit > '9') {
					return false;
				}
			}
			if (Integer.parseInt(segment) > MAX_SEGMENT_VALUE) {
				return false;
			}
		}
		return true;
	}
}
