package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ConnectionProtocol;

/**
 * Value type: equality and hash cover host, port and protocol. The port is compared as a string,
 * so "080" and "80" differ.
 */
public class TargetHost {
	
	private final String virtualHost;
	private final String virtualPort;
	private final ConnectionProtocol protocol;

	public TargetHost(final String virtualHost, final String virtualPort,
			final ConnectionProtocol protocol) {
		this.virtualHost = virtualHost;
		this.virtualPort = virtualPort;
		this.protocol = protocol;
		
		// Rejecting nulls here lets hashCode, equals and toString use the fields without null
		// checks.
		if (virtualHost == null || virtualPort == null || protocol == null) {
			throw new IllegalArgumentException();
		}
	}
	
	public String getVirtualHost() {
		return virtualHost;
	}

	public String getVirtualPort() {
		return virtualPort;
	}

	public ConnectionProtocol getProtocol() {
		return protocol;
	}

	/**
	 * @return hash code calculated based on the {@link #virtualHost}, 
	 * {@link #virtualPort} and {@link #protocol}.
	 */
	@Override
	public int hashCode() {
		int hash = this.virtualHost.hashCode();
		// Example: host hash 2, port hash 3, protocol hash 5 gives (2*17+3)*17+5 = 634. Overflow
		// wraps silently.
		hash = hash * 17  + this.virtualPort.hashCode();
		hash = hash * 17  + this.protocol.hashCode();
		return hash;
	}
	
	/**
	 * 
	 * @param obj object to compare with.
	 * @return true iff other {@link TargetHost} object instance and both 
	 * {@link #virtualHost}, {@link #virtualPort} and {@link #protocol} 
	 * objects are equal.
	 */
	@Override
	public boolean equals(Object obj) {
	    if (obj == this) {
	    	return true;
	    }
	    // instanceof also accepts subclasses of TargetHost.
	    if (!(obj instanceof TargetHost)) {
	    	return false;
	    }
	    TargetHost other = (TargetHost) obj;
	    if (!this.virtualHost.equals(other.virtualHost)) {
	    	return false;
	    }
	    if (!this.virtualPort.equals(other.virtualPort)) {
	    	return false;
	    }
	    return this.protocol.equals(other.protocol);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append( "[virtualHost=");
		sb.append( this.virtualHost);
		sb.append( ", virtualPort=");
		sb.append( this.virtualPort);
		sb.append( ", protocol=");
		sb.append( this.protocol);		
		sb.append("]");
		return sb.toString();
	}
	
}
