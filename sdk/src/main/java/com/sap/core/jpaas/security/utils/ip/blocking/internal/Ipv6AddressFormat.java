/*
 * Decides whether a string is a textual IPv6 address in full, "::"-shortened or mixed form, where
 * the mixed form ends in a dotted IPv4 part. isValid first runs whole-string checks: at most one
 * "::", and no lone colon at either end. It then splits on colons and validates each piece as a
 * hex group, or, for the last piece only, as IPv4 through Ipv4AddressFormat. Finally it compares
 * the group count with eight, where an IPv4 tail counts as two groups.
 */
package com.sap.core.jpaas.security.utils.ip.blocking.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class is responsible for validating the format of the specified IPv6
 * address
 */
public class Ipv6AddressFormat {

	private static final int BASE_16 = 16;
	private static final int MAX_SEGMENT_VALUE = 0xffff;
	private static final int IPV6_MAX_SEGMENTS_COUNT = 8;
	private static final int IPV6_MAX_HEX_DIGITS_PER_SEGMENT = 4;

	/**
	 * This method is responsible for checking if the specified String is in
	 * valid full, short, or mixed (IPv6 and IPv4) notation
	 *
	 * @param ipAddress
	 *            - the String which represents IPv6 address in full, short, or
	 *            mixed (IPv4 and IPv6) notation
	 * @return - true if the specified String is in valid full, short, or mixed
	 *         (IPv6 and IPv4) notation, false otherwise
	 */
	public boolean isValid(String ipAddress) {
		if (ipAddress == null) {
			return false;
		}

		// Two occurrences of "::" would leave the place of the zero run ambiguous; "1:::2" also
		// fails here because its "::" matches start at different indexes.
		if (isShortened(ipAddress) && isNotCorrectlyShortened(ipAddress)) {
			return false;
		}

		if (startsWithSingleColon(ipAddress) || endsWithSingleColon(ipAddress)) {
			return false;
		}

		String[] segments = extractSegmentsOf(ipAddress);
		if (segments.length > IPV6_MAX_SEGMENTS_COUNT) {
			return false;
		}

		int validSegmentsCount = 0;
		for (int index = 0; index < segments.length; index++) {
			String segment = segments[index];
			if (isLastSegmentIPv4Address(segments, index, segment)) {
				if (isInvalidIPv4Format(segment)) {
					return false;
				}
				validSegmentsCount += 2;
			} else if (!isValidIPv6Segment(segment)) {
				return false;
			} else {
				validSegmentsCount++;
			}
		}

		if (isNotValidSegmentsCount(ipAddress, validSegmentsCount)) {
			return false;
		}

		return true;
	}

	private boolean isInvalidIPv4Format(String segment) {
		Ipv4AddressFormat ipv4AddressFormat = new Ipv4AddressFormat();
		if (ipv4AddressFormat.isValid(segment)) {
			return false;
		}
		return true;
	}

	private boolean isShortened(String ipAddress) {
		return ipAddress.contains("::");
	}

	private boolean isNotCorrectlyShortened(String ipAddress) {
		if (ipAddress.indexOf("::") != ipAddress.lastIndexOf("::")) {
			return true;
		}
		return false;
	}

	private boolean startsWithSingleColon(String ipAddress) {
		if (ipAddress.startsWith(":") && !ipAddress.startsWith("::")) {
			return true;
		}
		return false;
	}

	private boolean endsWithSingleColon(String ipAddress) {
		if (ipAddress.endsWith(":") && !ipAddress.endsWith("::")) {
			return true;
		}
		return false;
	}

	/**
	 * String.split drops trailing empty strings, so "1::" yields ["1"] and an empty piece is added
	 * back for the elided groups; a leading "::" gives two empty pieces, "::1" giving ["", "",
	 * "1"], and one is removed so the elision counts once.
	 */
	private String[] extractSegmentsOf(String ipAddress) {
		String[] segments = ipAddress.split(":");
		if (isShortened(ipAddress)) {
			List<String> segmentList = new ArrayList<String>(Arrays.asList(segments));
			if (ipAddress.endsWith("::")) {
				segmentList.add("");
			} else if (ipAddress.startsWith("::") && !segmentList.isEmpty()) {
				segmentList.remove(0);
			}
			segments = segmentList.toArray(new String[segmentList.size()]);
		}
		return segments;
	}

	private boolean isLastSegmentIPv4Address(String[] segments, int index, String segment) {
		if (index == (segments.length - 1) && segment.contains(".")) {
			return true;
		}
		return false;
	}

	private boolean isValidIPv6Segment(String segment) {
		// Empty pieces only survive the earlier checks where "::" was written, and they stand for
		// the elided zero groups.
		if (segment.isEmpty()) {
			return true;
		}
		// Integer.parseInt accepts a leading plus sign, so "+1" is rejected here; a leading minus
		// parses to a negative value and fails the range check below.
		if (segment.length() > IPV6_MAX_HEX_DIGITS_PER_SEGMENT || segment.charAt(0) == '+') {
			return false;
		}
		int segmentInt = 0;
		try {
			segmentInt = Integer.parseInt(segment, BASE_16);
		} catch (NumberFormatException e) {
			return false;
		}
		if (segmentInt <= MAX_SEGMENT_VALUE && segmentInt >= 0) {
			return true;
		}
		return false;
	}

	private boolean isNotValidSegmentsCount(String ipAddress, int validSegmentsCount) {
		// Without "::" exactly eight groups are required, so "1:2:3" (count 3) fails; with "::"
		// fewer are allowed because the gap fills the rest, but more than eight never are.
		if (validSegmentsCount > IPV6_MAX_SEGMENTS_COUNT
				|| (validSegmentsCount < IPV6_MAX_SEGMENTS_COUNT && isNotShortened(ipAddress))) {
			return true;
		}
		return false;
	}

	private boolean isNotShortened(String ipAddress) {
		if (isShortened(ipAddress)) {
			return false;
		}
		return true;
	}

}
