/*
 * Stand-in for the local runtime server's OSGi JNDI service: the scheme "manageddatasource:" (see
 * OsgiUrlContextFactory).
 */
package com.sap.core.sdk.standin.localserver.naming.manageddatasource;

import com.sap.core.sdk.standin.localserver.naming.OsgiUrlContextFactory;

public class manageddatasourceURLContextFactory extends OsgiUrlContextFactory {

	public manageddatasourceURLContextFactory() {
		super("manageddatasource");
	}
}
