/*
 * A destination connection fixed to the destination named domaindb.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

public class DomainDBConnection extends DestinationURLConnection {

	public DomainDBConnection() {
		super("domaindb");
	}

}
