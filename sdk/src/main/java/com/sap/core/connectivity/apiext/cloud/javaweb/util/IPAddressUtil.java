package com.sap.core.connectivity.apiext.cloud.javaweb.util;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * IPAddressUtil contains a method to check if a host name is an IP address.
 */
public class IPAddressUtil {

	private final static Pattern PATTERN_IP_V4_ADDRESS = Pattern
			.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	private final static Pattern PATTERN_IP_V6_STANDARD_ADDRESS = Pattern
			.compile("^(?:[0-9a-fA-F]{1,4}:)*[0-9a-fA-F]{1,4}$");
	private final static Pattern PATTERN_IP_V6_COMPRESSED_ADDRESS = Pattern
			.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
	private final static Pattern PATTERN_START_IP_V6_LINK_LOCAL_ADDRESS = Pattern
			.compile("^[fF][eE]80:(:|(0{1,4}:(:|(0{1,4}:(:|0{1,4}:))))).*$");
	private final static int IPV6_COMPONENT_COUNT = 8;
	private final static int IPV4_EMBEDDED_IPV6_COMPONENT_COUNT = 6;
	private final static String IPV6_COMPONENT_SEPARATOR = ":";
	private final static String IPV6_ZONE_SEPARATOR = "%";


	/**
	 * Returns true if the specified host name is an IP address (v4 or v6)
	 * 
	 * @param host
	 *            is a string which contains a host name
	 */
	public static boolean isIPAddress(String host) {
		return isIPv4Address(host) || isIPv6Address(host);
	}

	/**
	 * Returns true if the specified host name is an IPv4
	 * 
	 * @param host
	 *            is a string which contains a host name
	 */
	public static boolean isIPv4Address(String host) {
		return matchIPv4Pattern(host);
	}

	/**
	 * Returns true if the specified host name is an IPv6
	 * 
	 * @param host
	 *            is a string which contains a host name
	 */
	public static boolean isIPv6Address(String host) {
		return isIPv6StandardAddress(host) || isIPv6CompressedAddress(host) 
				|| isIPv6LinkLocalAddress(host) || isIPv4EmbeddedIPv6Address(host);
	}

	/**
	 * Returns true if the specified host name is an IPv6 standard version
	 * match.
	 * 
	 * @param host is a string which contains a host name
	 */
	public static boolean isIPv6StandardAddress(String host) {
		return matchIPv6StandardPattern(host, IPV6_COMPONENT_COUNT);
	}

	/**
	 * Returns true if the specified host name is an IPv6 compressed version
	 * match.
	 * 
	 * @param host is a string which contains a host name
	 */
	public static boolean isIPv6CompressedAddress(String host) {
		return matchIPv6CompressedPattern(host, IPV6_COMPONENT_COUNT);
	}

	/**
	 * Returns true if the specified host name is an IPv6 version match with
	 * embedded IPv4 address.
	 * 
	 * @param host
	 *            is a string which contains a host name
	 */
	public static boolean isIPv4EmbeddedIPv6Address(String host) {
		return matchIPv4EmbeddedIPv6Pattern(host);
	}
	
	/**
	 * Returns true if the specified host name is an IPv6 link local address with
	 * a zone index. The link-local addresses are identified by the prefix "FE80".
	 * 
	 * @param host is a string which contains a host name
	 */
	public static boolean isIPv6LinkLocalAddress(String host) {
		return matchIPV6LinkLocalPattern(host);
	}
	
	private static boolean matchIPv4Pattern(String host) {
		return host != null && PATTERN_IP_V4_ADDRESS.matcher(host).matches();
	}
	
	private static boolean matchIPv6Pattern(String host,
			int componentCount) {
		return matchIPv6StandardPattern(host, componentCount) || matchIPv6CompressedPattern(host, componentCount) ||
				(componentCount == IPV6_COMPONENT_COUNT && matchIPv4EmbeddedIPv6Pattern(host));
	} 
	
	private static boolean matchIPv6StandardPattern(String host,
			int componentCount) {
		return host != null && PATTERN_IP_V6_STANDARD_ADDRESS.matcher(host).matches()
				&& host.split(IPV6_COMPONENT_SEPARATOR).length == componentCount;
	}

	private static boolean matchIPv6CompressedPattern(String host,
			int componentCount) {
		return host != null && PATTERN_IP_V6_COMPRESSED_ADDRESS.matcher(host).matches()
				&& new StringTokenizer(host, IPV6_COMPONENT_SEPARATOR).countTokens() < componentCount;
	}
	
	private static boolean matchIPV6LinkLocalPattern(String host) {	
		final String addr;
		if(host != null && host.contains(IPV6_ZONE_SEPARATOR)) {
			addr = host.substring(0, host.indexOf(IPV6_ZONE_SEPARATOR));
		} else {
			addr = null;
		}
		
		return addr != null && PATTERN_START_IP_V6_LINK_LOCAL_ADDRESS.matcher(addr).matches()
					&& matchIPv6Pattern(addr, IPV6_COMPONENT_COUNT);
	}
	
	private static boolean matchIPv4EmbeddedIPv6Pattern(String host) {				
		final int separator = host != null ? host.lastIndexOf(IPV6_COMPONENT_SEPARATOR) : -1;
		
		return (separator > -1 && separator + 1 != host.length()
				&& matchIPv4Pattern(host.substring(separator + 1)) 
				&& matchIPv6Pattern(host.substring(0, separator), IPV4_EMBEDDED_IPV6_COMPONENT_COUNT));
	}
}
