/*
 * Connection protocols, each convertible to the same-named mapping Protocol.
 */
package com.sap.core.connectivity.spi;

import com.sap.core.connectivity.tunnel.api.mapping.Protocol;

public enum ConnectionProtocol 
{
	
	HTTP, RFC, TCP, JDBC, LDAP, SSH, SOCKS5; 
	
	public Protocol toMappingProtocol() {
		
		switch (this) {
		case HTTP: return Protocol.HTTP; 
		case TCP: return Protocol.TCP; 
		case RFC: return Protocol.RFC;
		case JDBC: return Protocol.JDBC;
		case LDAP: return Protocol.LDAP;
		case SSH: return Protocol.SSH;
		case SOCKS5: return Protocol.SOCKS5;
		// Unreached by the seven constants above; a constant added without a case yields null.
		default: return null;
		}
	}

}
