package com.sap.core.connectivity.apiext.impl.util;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 
 * Utility class for working with IP4 and IP6 addresses
 * 
 * 
 */
public class IPAddressUtil {

	private final static Pattern PATTERN_IPV4_ADDRESS = Pattern
			.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");

	/**
	 * Only checks groups of one to four hex digits joined by single colons; the number of groups
	 * is enforced separately.
	 */
	private final static Pattern PATTERN_IPV6_STANDARD_ADDRESS = Pattern
			.compile("^(?:[0-9a-fA-F]{1,4}:)*[0-9a-fA-F]{1,4}$");
	/**
	 * Exactly one '::' with optional groups on either side, so "::" alone matches and a second
	 * '::' fails.
	 */
	private final static Pattern PATTERN_IPV6_COMPRESSED_ADDRESS = Pattern
			.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
	
	private final static int IPV6_COMPONENT_COUNT = 8;
	/**
	 * An embedded IPv4 address fills the last two of the eight 16-bit groups, leaving six.
	 */
	private final static int IPV4_EMBEDDED_IPV6_COMPONENT_COUNT = 6;
	
	private final static char IPV6_COMPONENT_SEPARATOR = ':';
	private final static char IPV6_ZONE_SEPARATOR = '%';
	
	/**
	 * Checks if the provided string is an IP address from one of the supported address
	 * families
	 * 
	 * @param s
	 * @return true if the provided string is an IP address
	 */
	public static boolean isIPAddress(String s) {
		// All checks below return false for null, so a null input is never an address.
		if (isIPv4Address(s) || isIPv6Address(s)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the provided string is in IPv4 format
	 * 
	 * @param s
	 * @return true if the provided string is in IPv4 format
	 */
	public static boolean isIPv4Address(String s) {
		return matchesIPv4Pattern(s);
	}

	/**
	 * Checks if the provided string is in IPv6 format. 
	 * The validation support also IPv4-mapped IPv6 address and IPv6 zone indices
	 * 
	 * @param s
	 * @return true if the provided string is in IPv6 format
	 */
	public static boolean isIPv6Address(String s) {
		if (isIPv6StandardAddress(s) || isIPv6CompressedAddress(s) || isIPv4EmbeddedIPv6Address(s)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the provided string is a standard address in IPv6 format.
	 * 
	 * @param s
	 * @return true if the provided string is an standard in IPv6 format
	 */
	public static boolean isIPv6StandardAddress(String s) {
		// The zone is stripped first, so "1:2:3:4:5:6:7:8%eth0" is checked as "1:2:3:4:5:6:7:8".
		return matchesIPv6StandardPattern(extractIPV6Host(s), IPV6_COMPONENT_COUNT);
	}
	
	/**
	 * Checks if the provided string is a compressed address in IPv6 format.
	 * The validation support also IPv6 zone indices.
	 * 
	 * @param s
	 * @return true if the provided string is a compressed address in IPv6 format
	 */
	public static boolean isIPv6CompressedAddress(String s) {
		return matchesIPv6CompressedPattern(extractIPV6Host(s), IPV6_COMPONENT_COUNT);
	}
	
	/**
	 * Checks if the provided string is in IPv4-mapped IPv6 format.
	 * The validation support also IPv6 zone indices.
	 * 
	 * @param s
	 * @return true if the provided string is in IPv4-mapped IPv6 format
	 */
	public static boolean isIPv4EmbeddedIPv6Address(String s) {
		return matchesIPv4EmbeddedIPv6Pattern(extractIPV6Host(s));
	}
	
	/**
	 * Checks if the provided string matches the IPv4 pattern
	 * 
	 * @param s
	 * @return true if the provided string matches the IPv4 format
	 */
	private static boolean matchesIPv4Pattern(String s) {
		
		if (s != null && PATTERN_IPV4_ADDRESS.matcher(s).matches()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the provided string matches the IPv6 pattern.
	 * 
	 * @param s 
	 * @param componentCount number of components to be used for validation
	 * @return true if the provided string matches the IPv6 format
	 */
	private static boolean matchesIPv6Pattern(String s, int componentCount) {
		
		if (matchesIPv6StandardPattern(s, componentCount) || matchesIPv6CompressedPattern(s, componentCount)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the provided string matches the IPv6 standard pattern.
	 * 
	 * @param s 
	 * @param componentCount number of components to be used for validation
	 * @return true if the provided string matches the IPv6 standard format
	 */
	private static boolean matchesIPv6StandardPattern(String s, int componentCount) {
		
		boolean matches = false;
		
		if (s != null) {
			StringTokenizer tokenizer = new StringTokenizer(s, String.valueOf(IPV6_COMPONENT_SEPARATOR));
				
			// StringTokenizer skips empty tokens, so only hex groups are counted; exactly
			// componentCount are required, e.g. 8 for "1:2:3:4:5:6:7:8".
			matches = PATTERN_IPV6_STANDARD_ADDRESS.matcher(s).matches() && 
					  tokenizer.countTokens() == componentCount;
		}
		
		return matches;
	}
	
	/**
	 * Checks if the provided string matches the IPv6 compressed pattern.
	 * 
	 * @param s 
	 * @param componentCount number of components to be used for validation
	 * @return true if the provided string matches the IPv6 compressed format
	 */
	private static boolean matchesIPv6CompressedPattern(String s, int componentCount) {
		
		boolean matches = false;
			
		if (s != null) {
			// Leaves at least one group for '::' to stand for: at most 7 explicit groups for a
			// full address, 5 before an IPv4 tail.
			int maxComponentCount = componentCount - 1;
			// Empty tokens around '::' are skipped, so "fe80::1" counts 2 groups.
			StringTokenizer tokenizer = new StringTokenizer(s, String.valueOf(IPV6_COMPONENT_SEPARATOR));
				
			matches = PATTERN_IPV6_COMPRESSED_ADDRESS.matcher(s).matches() && 
					  tokenizer.countTokens() <= maxComponentCount;
		}
			
		return matches;
	}
	
	/**
	 * Checks if the provided string matches the IPv4-mapped IPv6 pattern.
	 * 
	 * @param s
	 * @return true if the provided string matches the IPv4-mapped IPv6 format
	 */
	private static boolean matchesIPv4EmbeddedIPv6Pattern(String s) {
		
		boolean matches = false;
		
		if (s == null) {
			return matches;
		}
		
		int lastIndex = s.lastIndexOf(IPV6_COMPONENT_SEPARATOR);
		
		if (lastIndex > -1) {
			String ipv4;
			String ipv6;
			
			/* check for IPv6 compressed format:
			   if the IPv6 part ends with '::', the last ':' belongs to the compressed IPv6 address
			   and is kept as part of it; otherwise the last ':' only separates the IPv6 and IPv4 parts */
			if (lastIndex > 0 && 
				s.charAt(lastIndex - 1) == IPV6_COMPONENT_SEPARATOR) {
				ipv6 = s.substring(0, lastIndex + 1);
			} else {
				ipv6 = s.substring(0, lastIndex);
			}
			
			ipv4 = s.substring(lastIndex + 1);
			
			// The IPv6 prefix is validated against six groups: exactly six in standard form, or at
			// most five when compressed.
			matches = matchesIPv4Pattern(ipv4) && matchesIPv6Pattern(ipv6, IPV4_EMBEDDED_IPV6_COMPONENT_COUNT);
		}
		
		return matches;
	}
	
	/**
	 * Extracts a valid IPv6 address (without any IPv6 zone) if the provided string contains IPv6 zone
	 * 
	 * @param hostname
	 * @return extracted valid IPv6 address 
	 */
	private static String extractIPV6Host(String hostname) {
		
		String ipv6Host = hostname;
		
		if (hostname == null) {
			return ipv6Host;
		}
		
		// Everything from the last '%' on is dropped, and the zone text itself is not validated.
		int lastIndex = hostname.lastIndexOf(IPV6_ZONE_SEPARATOR);
	
		if (lastIndex > -1) {
			ipv6Host = hostname.substring(0, lastIndex);
		}
		
		return ipv6Host;
	}
}
