/*
 * Holds one IpAddress per thread, shared by all instances through the static field; clear removes
 * it so a reused thread starts empty.
 */
package com.sap.core.jpaas.security.utils.ip.blocking;

public class IpAddressInjectionService {

	private static final ThreadLocal<IpAddress> threadLocal = new ThreadLocal<>();

	public void set(IpAddress ipAddress) {
		threadLocal.set(ipAddress);
	}

	public IpAddress get() {
		return threadLocal.get();
	}
	
	public void clear() {
		threadLocal.remove();
	}
}
