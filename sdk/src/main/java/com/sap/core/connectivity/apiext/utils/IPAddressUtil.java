package com.sap.core.connectivity.apiext.utils;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Utilities for IPv4/IPv6 address matching
 */
public class IPAddressUtil
{
	/**
	 * IPv4 address with each part in the range 0-255
	 */
	private static final Pattern PATTERN_IPV4_ADDRESS = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[0-1]?\\d?\\d)){3}$");
	
	/**
	 * IPv6 address in standard (uncompressed) notation
	 */
	private static final Pattern PATTERN_IPV6_STANDARD_ADDRESS = Pattern.compile("^(?:[0-9a-fA-F]{1,4}:)*[0-9a-fA-F]{1,4}$");

	/**
	 * IPv6 address in compressed notation, i.e. containing "::"
	 */
	private static final Pattern PATTERN_IPV6_COMPRESSED_ADDRESS = Pattern.compile("^((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)::((?:[0-9A-Fa-f]{1,4}(?::[0-9A-Fa-f]{1,4})*)?)$");
	
	// Number of components in IPV6 address
	private static final int IPV6_COMPONENT_COUNT = 8;

	// Number of IPv6 components in an IPv6 address with an embedded IPv4 address
	private static final int IPV4_EMBEDDED_IPV6_COMPONENT_COUNT = 6;

	// Component separator for IPv6 address.
	private static final char IPV6_COMPONENT_SEPARATOR = ':';

	// Separator for IPv6 address zone.
	private static final char IPV6_ZONE_SEPARATOR = '%';
	
	public static boolean isIPAddress( String host ){
		return isIPv4Address( host ) || isIPv6Address( host );
	}

	public static boolean isIPv4Address( String host ){
		return matchesIPv4Pattern( host );
	}
	
	public static boolean isIPv6Address( String host ){
		// Each IPv6 check strips the zone itself, so any of them may be tried first.
		return isIPv6StandardAddress( host ) || isIPv6CompressedAddress( host ) || isIPv4EmbeddedIPv6Address( host );
	}

	public static boolean isIPv6StandardAddress( String host ){
		return matchesIPv6StandardPattern( extractIPV6Host( host ), IPV6_COMPONENT_COUNT );
	}

	public static boolean isIPv6CompressedAddress( String host ){
		return matchesIPv6CompressedPattern( extractIPV6Host( host), IPV6_COMPONENT_COUNT  );
	}
	
	public static boolean isIPv4EmbeddedIPv6Address( String host ){
		return matchesIPv4EmbeddedIPv6Pattern( extractIPV6Host( host )  );
	}


	private static boolean matchesIPv4Pattern( String host )
	{
		if (host == null || !PATTERN_IPV4_ADDRESS.matcher( host ).matches() )
		{
			return false;
		}

		return true;
	}
	
	private static boolean matchesIPv6Pattern( String host, int componentCount ){
		return 	matchesIPv6StandardPattern( host, componentCount ) || matchesIPv6CompressedPattern( host, componentCount );
	}

	private static boolean matchesIPv6StandardPattern( String host, int componentCount )  {
		boolean match = false;
		
		if ( host != null ){
			StringTokenizer tokenizer = new StringTokenizer( host, String.valueOf( IPV6_COMPONENT_SEPARATOR) );
			// Needs exactly componentCount groups: "1:2:3:4:5:6:7:8" has 8 tokens.
			match = PATTERN_IPV6_STANDARD_ADDRESS.matcher( host ).matches() && tokenizer.countTokens() == componentCount; 
		}
		
		return match;
	}
	
	private static boolean matchesIPv6CompressedPattern( String host, int componentCount ) {
		
		boolean match = false;
		
		if ( host != null ){
			// StringTokenizer skips the empty token of "::", so only the explicit groups count.
			// The cap is 7 for a full address and 5 for the IPv6 part of an embedded form.
			int maxComponentCount = componentCount - 1;
			 
			StringTokenizer tokenizer = new StringTokenizer( host, String.valueOf( IPV6_COMPONENT_SEPARATOR) );
			match = PATTERN_IPV6_COMPRESSED_ADDRESS.matcher( host ).matches() && tokenizer.countTokens() <= maxComponentCount; 
		}
		return match;
	}

	private static boolean matchesIPv4EmbeddedIPv6Pattern( String host ) {
		boolean match = false;
		
		if ( host != null ){
			int	separator = host.lastIndexOf( IPV6_COMPONENT_SEPARATOR );
			if ( separator > -1 ){
				int ipv4BeginIndex = separator + 1, ipv6EndIndex = separator;
				//handle case of trailing ::    
				if (separator > 0 && host.charAt( separator - 1 ) == IPV6_COMPONENT_SEPARATOR){
					ipv6EndIndex = separator + 1;
				}
				// The IPv6 part may have only 6 groups because the IPv4 part occupies the last
				// two.
				match = matchesIPv4Pattern( host.substring( ipv4BeginIndex ) ) && matchesIPv6Pattern( host.substring( 0, ipv6EndIndex ), IPV4_EMBEDDED_IPV6_COMPONENT_COUNT ); 
			}
		}
		
		return match;
	}

	/**
	 * Returns the IPv6 host address of the specified host without its zone. I.e., "fe80:0:0:0:204:61ff:fe9d:f156%eth0" is 
	 * converted to "fe80:0:0:0:204:61ff:fe9d:f156" or "::1%0" to "::1". If no Zone separator is found, the argument is returned as is.
	 * This way, we may use the resulting IPv6 address for further IPv6 checks 
	 * @param host the host, possibly with a zone suffix
	 * @return the host without the zone suffix
	 */
	private static String extractIPV6Host( String host )  {
		String ipv6Host = host;
		if ( host != null ){
			// Everything after the last '%' is the zone, so "::1%0" becomes "::1". Strings without
			// '%' are returned unchanged.
			int	zoneSeparator = host.lastIndexOf( IPV6_ZONE_SEPARATOR ); 
			if ( zoneSeparator > -1 ){
				ipv6Host = host.substring( 0, zoneSeparator);
			}
		}
		return ipv6Host;
	}
	
}
