/*
 * Maps IP address strings to host names through reverse DNS, caching the results in one static map
 * shared by all instances. A lookup that yields only address text and no name counts as a failure
 * and is tried a second time. getHostname fills the cache without overwriting existing entries.
 * refresh forces a new entry and throws if resolution fails.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

class DnsCache {
	
	private static final Logger log = Logger.getLogger(DnsCache.class.getName());
	
	private static final Pattern IP_ADDRESS_PATTERN =  Pattern.compile(
	        "^(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})$");
	
	private static final ConcurrentHashMap<String,String> dnsCache = new ConcurrentHashMap<String, String>(); 
	
	DnsCache(){}
	
	/**
	 * Returns null if the address is not cached and both lookups fail, because nothing is stored
	 * in that case. A later call then tries DNS again.
	 */
	String getHostname(String ipAddress){
		String hostname = dnsCache.get(ipAddress);
		if(hostname == null){
			updateDNSCache(ipAddress,false);
			hostname = dnsCache.get(ipAddress);
		}
		return hostname;
	}
	
	private void updateDNSCache(String host, boolean force){
		InetAddress inetAddress = dnsLookup(host);
		if(inetAddress == null){
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, String.format("%s dns lookup failed, trying again", host));
			}
			inetAddress = dnsLookup(host);
		}
		if(inetAddress != null){
			String ipAddress = inetAddress.getHostAddress();
			String hostname = inetAddress.getHostName();
			// force replaces an existing entry. Otherwise, a name that another thread cached in
			// the meantime is kept.
			if(force){
				dnsCache.put(ipAddress, hostname);
			}else{
				dnsCache.putIfAbsent(ipAddress, hostname);
			}
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, String.format("%s was cached to %s", ipAddress, hostname));
			}
		}else{
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, String.format("%s dns lookup failed", host));
			}
			if(force){
				throw new IllegalStateException(String.format("Dns cache cannot be updated - %s dns lookup failed", host));
			}
		}
	}

	private InetAddress dnsLookup(String host) {
		try {
			InetAddress inetAddress = InetAddress.getByName(host);
			// For an address argument, getHostName does a reverse lookup and returns the address
			// text itself when no name is found, which is the case the pattern check catches.
			String domainName = inetAddress.getHostName();
			// getByName might return the same ip address 
			// so we will handle it here by taking it as unreachable hostname
			if(!isDomainName(domainName)){   
				return null;
			}
			return inetAddress;
		} catch (UnknownHostException ex) {
			if (log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, String.format("Error during %s dns lookup", host), ex);
			}
			return null;
		}
	}
	
	private boolean isDomainName(String domainName){
		return !IP_ADDRESS_PATTERN.matcher(domainName).matches();
	}
	
	/**
	 * Resolves only the host part of the URL. A MalformedURLException comes from parsing the URL,
	 * and an IllegalStateException comes from a lookup that fails twice.
	 */
	void refresh(String url) throws MalformedURLException{
		updateDNSCache(new URL(url).getHost(),true);
	}
	
	void clear(){
		dnsCache.clear();
	}

}
