package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.DnsResolver;

/**
 * This class ensures that no real host name resolution is performed locally
 * when a cloud application is communicating with an OnPremise system: every
 * host is resolved to the loopback address.
 * 
 */
public class ConnectivityDefaultDnsResolver implements DnsResolver {

	@Override
	public InetAddress[] resolve(final String host) throws UnknownHostException {
		// getByName(null) returns a loopback address, so the host argument is ignored and
		// resolution never fails.
		return new InetAddress[] { InetAddress.getByName(null) };
	}
}
