/*
 * Picks and caches, per destination URL, either a direct endpoint or an indirect one. To do that
 * it sends a discovery GET carrying a special header. It parses an IP address and port from the
 * reply and maps the IP to a hostname through the DNS cache. It uses the direct endpoint only if a
 * test socket can connect to that host and port; otherwise it uses an indirect endpoint for the
 * URL. Results carry their discovery time. `create` rediscovers after the renew interval, and
 * `recreateOnFailure` either rediscovers or pins an indirect endpoint, depending on the discovery
 * interval. Every public method is synchronized on the instance, so the endpoint map is only
 * touched under that lock.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class S2SEndpointService {
	private static final Logger log = Logger.getLogger(S2SEndpointService.class.getName());
	
	/**
	 * The discovery request sends this header name with the "choose_one" value below.
	 */
	private static final String LB_DISCOVERY_REQUEST_HEADER = "sap.s2s.discovery";
	private static final String LB_DISCOVERY_REQUEST_HEADER_VALUE = "choose_one";
	private static final int LB_DISCOVERY_REQUEST_CONNECTION_TIMEOUT = 30 * 1000; // 30 seconds
	private static final int LB_DISCOVERY_REQUEST_SO_TIMEOUT = 60 * 1000; // 1 minute
	
	private static final int CHECK_SOCKET_CONNECTION_TIMEOUT = 10*1000; // 10 seconds
	private static final int CHECK_SOCKET_SO_TIMEOUT = 10*1000; // 10 seconds
	
	private static final Pattern REGEX_DISCOVERY_RESPONSE_PATTERN = Pattern.compile("^pool.*member\\s+(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\s+(\\d{1,5})$");
	
	/**
	 * Minimum age an entry must reach before a failure triggers rediscovery instead of an indirect
	 * fallback.
	 */
	private final long discoveryInterval;
	/**
	 * Age after which `create` rediscovers even without a failure.
	 */
	private final long renewInterval;
	private final DirectAccessChecker directAccessChecker;
	
	private DnsCache dnsCache = new DnsCache();
		
	/**
	 * Keyed by the exact URL string, and only read or written inside synchronized methods.
	 */
	private final Map<String, S2SEnpointInfo> endpoints = new HashMap<String, S2SEnpointInfo>();
	
	/**
	 * The defaults are a 10 minute discovery interval and a 1 hour renew interval, with a real
	 * socket check.
	 */
	S2SEndpointService() {
		this(10*60*1000, // 10 minutes
			 1*60*60*1000, // 1 hour
			 new DefaultDirectAccessChecker());
	}
	
	/**
	 * Package-private so the intervals and the reachability check can be replaced, for example by
	 * a checker that always returns true.
	 */
	S2SEndpointService(final long discoveryInterval, final long renewInterval, final DirectAccessChecker directAccessChecker) {
		this.discoveryInterval = discoveryInterval;
		this.renewInterval = renewInterval;
		this.directAccessChecker = directAccessChecker;
	}
	
	/**
	 * On a miss or a stale entry, discovery, DNS lookup and the socket check all run while this
	 * lock is held, so concurrent callers wait for up to the request and socket timeouts. A copy
	 * is returned so callers never share the cached instance.
	 */
	public synchronized S2SEndpoint create(final HttpClient discoveryClient, final String url) {
	    S2SEnpointInfo endpointInfo = endpoints.get(url);
	    if (endpointInfo == null || needsRenewal(endpointInfo)) {
	    	endpointInfo = createEndpointInfo(discoveryClient, url);
	    }
	    if (log.isLoggable(Level.FINE)) {
	    	log.log(Level.FINE, String.format("Acquired S2S endpoint for url %s: %s", url, endpointInfo));
	    }
	    return endpointInfo.getEndpointClone();
	}
	
	private String replaceIpAddressWithHostname(final String ipAddress) {
		String hostname = dnsCache.getHostname(ipAddress);
		if (log.isLoggable(Level.FINE)) {
			log.log(Level.FINE, String.format("IP address: %s Will use hostname from cache: %s", ipAddress, hostname));
		}
		return hostname;
	}
	
	/**
	 * For example, an entry discovered at t=0 with the 1 hour default is renewed by the first call
	 * after t=3,600,000 ms.
	 */
	private boolean needsRenewal(final S2SEnpointInfo endpointInfo) {
		return System.currentTimeMillis() > endpointInfo.getDiscoveryTimestamp() + renewInterval;
	}
	
	/**
	 * The URL must already have an entry from `create`; after `clearEndpoints` this throws.
	 */
	public synchronized S2SEndpoint recreateOnFailure(final HttpClient discoveryClient, final String url, boolean refreshDnsCache) {
		S2SEnpointInfo endpointInfo = endpoints.get(url);
		if (endpointInfo == null) {
			throw new IllegalStateException("Unable to find S2S endpoint for url " + url);
		}
		// Example: discovered at t=0 and failing at t=5 min with the 10 minute default takes the
		// else branch. It stores an indirect endpoint stamped 5 min, which `create` then reuses
		// until 65 min and which blocks rediscovery on failure until 15 min.
		if (System.currentTimeMillis() > endpointInfo.getDiscoveryTimestamp() + discoveryInterval || refreshDnsCache) {
			if (log.isLoggable(Level.FINE)) {
		    	log.log(Level.FINE, "Timeout passed. Will update S2S endpoint configuration.");
		    }
			try {
				// The DNS cache is refreshed before rediscovery so the IP from the new reply is
				// looked up against fresh data; a bad URL becomes IllegalArgumentException.
				dnsCache.refresh(url);
			} catch (MalformedURLException ex) {
				throw new IllegalArgumentException("Malformed destination URL", ex);
			}
			endpoints.remove(url);
			endpointInfo = createEndpointInfo(discoveryClient, url);
		} else {
			if (log.isLoggable(Level.FINE)) {
		    	log.log(Level.FINE, "Timeout not passed. Will rollback S2S endpoint configuration.");
		    }
			// Skips discovery entirely and still replaces the entry with a new timestamp, which
			// restarts both interval clocks.
			endpointInfo = createEndpointInfo(new IndirectS2SEndpoint(url), url);
		}
		return endpointInfo.getEndpointClone();
	}
	
	private S2SEnpointInfo createEndpointInfo(final HttpClient discoveryClient, final String url) {
		return createEndpointInfo(createEndpoint(discoveryClient, url), url);
	}
	
	/**
	 * Replaces any existing entry for the URL.
	 */
	private S2SEnpointInfo createEndpointInfo(final S2SEndpoint endpoint, final String url) {
		S2SEnpointInfo endpointInfo = new S2SEnpointInfo(endpoint, System.currentTimeMillis());
	    endpoints.put(url, endpointInfo);
	    return endpointInfo;
	}
	
	/**
	 * Any failure in discovery, parsing, lookup or the reachability check falls back to an
	 * indirect endpoint; it never throws for those.
	 */
	private S2SEndpoint createEndpoint(final HttpClient discoveryClient, final String url) {
		S2SEndpoint directEndpoint = tryCreateDirectEndpoint(discoveryClient, url);
		if (directEndpoint != null) {
			return directEndpoint;
		}
		return new IndirectS2SEndpoint(url);
	}
	
	private DirectS2SEndpoint tryCreateDirectEndpoint(final HttpClient discoveryClient, final String url) {
		String response = executeDiscoveryRequest(discoveryClient, url);
		if (response == null) {
			return null;
		}
		Matcher matcher = REGEX_DISCOVERY_RESPONSE_PATTERN.matcher(response);
		if (!matcher.matches()) {
			log.log(Level.WARNING, "Direct S2S discovery: Unexpected response content: " + response);
			return null;
		}
		
		String ipAddress = matcher.group(1);
		String hostname = replaceIpAddressWithHostname(ipAddress);
		// A null hostname means the cache had no mapping for the IP, so the direct path is
		// abandoned.
		if(hostname == null) {
			log.log(Level.WARNING, String.format("Could not resolve hostname for IP address: %s", ipAddress));
			return null;
		}
		
		// At most 5 digits, so this cannot overflow, though the value may exceed the valid port
		// range.
		int port = Integer.parseInt(matcher.group(2));
		if (directAccessChecker.isHostAccessibleDirectly(hostname, port)) {
			log.info("Direct S2S to [" + hostname + ":" + port + "]");
			return new DirectS2SEndpoint(hostname, port, url);
		} else {
			log.log(Level.WARNING, String.format("Hostname [%s] is not directly accessible", hostname));
		}
		return null;
	}
	
	/**
	 * Returns the body only for a 2xx status with a non-empty body, and null otherwise, including
	 * on IOException. The body check runs first, so a non-2xx reply with no body is logged as
	 * SEVERE rather than WARNING.
	 */
	private String executeDiscoveryRequest(final HttpClient discoveryClient, final String url) {
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader(LB_DISCOVERY_REQUEST_HEADER, LB_DISCOVERY_REQUEST_HEADER_VALUE);
			// Allows up to 30 seconds to connect and 60 seconds between reads.
			RequestConfig requestConfig = RequestConfig.custom()
						    				.setConnectTimeout(LB_DISCOVERY_REQUEST_CONNECTION_TIMEOUT)
						    				.setSocketTimeout(LB_DISCOVERY_REQUEST_SO_TIMEOUT)
						    				.build();
			request.setConfig(requestConfig);
			HttpResponse response = discoveryClient.execute(request);
			final int responseCode = response.getStatusLine().getStatusCode();
			String missingResponseBody = 
					String.format("Discover service IP for direct S2S communication - URL [%s] finished with response code [%d]; "
							+ "Mandatory request body is not set or empty!", url, responseCode);
			if (response.getEntity() == null) {
				log.log(Level.SEVERE, missingResponseBody);
				return null;
			}
			String responseAsString = EntityUtils.toString(response.getEntity());
			if (responseAsString == null || responseAsString.isEmpty()) {
				log.log(Level.SEVERE, missingResponseBody);
				return null;
			}
			if (responseCode >= 200 && responseCode < 300) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Discover service IP for direct S2S communication - URL [" + url + "]"
							+ " succeeded with response code " + responseCode
							+ "; request body [" + responseAsString + "]");
				}
				return responseAsString;
			} else {
				log.log(Level.WARNING, "Discover service IP for direct S2S communication - URL [" + url + "] failed"
	                       + " with response code " + responseCode
	                       + "; request body [" + responseAsString + "]");
				return null;
			}
		} catch (IOException ioEx) {
			log.log(Level.WARNING, "Discover service IP for direct S2S communication - URL [" + url + "] failed", ioEx);
		}
		return null;
	}
	
	/**
	 * After this, the next `create` for any URL rediscovers.
	 */
	public synchronized void clearEndpoints() {
		endpoints.clear();
	}

	private static final class S2SEnpointInfo {
		private final S2SEndpoint endpoint;
		private final long discoveryTimestamp;
		
		private S2SEnpointInfo(final S2SEndpoint endpoint, final long discoveryTimestamp) {
			this.endpoint = endpoint;
			this.discoveryTimestamp = discoveryTimestamp;
		}
		
		/**
		 * Any endpoint that is not direct is assumed to be indirect.
		 */
		public S2SEndpoint getEndpointClone() {
			if (endpoint instanceof DirectS2SEndpoint) {
				return new DirectS2SEndpoint((DirectS2SEndpoint)endpoint);
			}
			return new IndirectS2SEndpoint((IndirectS2SEndpoint)endpoint);	
		}
		
		public long getDiscoveryTimestamp() {
			return discoveryTimestamp;
		}

		@Override
		public String toString() {
			return endpoint.toString();
		}
	}
	
	/**
	 * Seam that lets tests decide reachability without opening sockets.
	 */
	interface DirectAccessChecker {
		boolean isHostAccessibleDirectly(final String host, final int port);
	}
	
	private static final class DefaultDirectAccessChecker implements DirectAccessChecker {

		/**
		 * Returns true only if a TCP connect within 10 seconds succeeds. The socket is always
		 * closed, and a failure on close does not change the result.
		 */
		@Override
		public boolean isHostAccessibleDirectly(final String host, final int port) {
		    //establishment of a direct connection to the EXTERNAL_APP_IP:EXTERNAL_APP_PORT is tested
			Socket checkSocket = new Socket();
	        try {
				checkSocket.setSoTimeout(CHECK_SOCKET_SO_TIMEOUT);
				checkSocket.connect(new InetSocketAddress(host, port), CHECK_SOCKET_CONNECTION_TIMEOUT);
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, String.format("Successfully opened socket to [%s:%d]", host, port));
				}
			} catch (IOException e) {
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, String.format("Cannot establish direct connection to [%s:%d]", host, port), e);
				}
				return false;
			} 
	        finally {
				try {
					checkSocket.close();
				} catch (IOException e) {
					if (log.isLoggable(Level.FINE)) {
						log.log(Level.FINE, "Socket cannot be closed due to the following connection problem: ", e);
					}
				}
			}
	        return true;
		}
	}
}
