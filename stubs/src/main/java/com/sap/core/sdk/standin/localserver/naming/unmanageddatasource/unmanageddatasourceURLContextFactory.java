/*
 * Stand-in for the local runtime server's OSGi JNDI service: the scheme "unmanageddatasource:" (see
 * OsgiUrlContextFactory).
 */
package com.sap.core.sdk.standin.localserver.naming.unmanageddatasource;

import com.sap.core.sdk.standin.localserver.naming.OsgiUrlContextFactory;

public class unmanageddatasourceURLContextFactory extends OsgiUrlContextFactory {

	public unmanageddatasourceURLContextFactory() {
		super("unmanageddatasource");
	}
}
