package com.sap.core.utils.security.logon;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.SingleClientConnManager;

/**
 * Single connection manager whose expired-connection cleanup also closes idle connections.
 * 
 */
public class RestrictedSingleClientConnManager extends SingleClientConnManager {

	public RestrictedSingleClientConnManager() {
		super();
	}

	public RestrictedSingleClientConnManager(SchemeRegistry schreg) {
		super(schreg);
	}

	/**
	 * Closes idle connections of this connection manager(actually the only one connection could be closed).
	 */
	public void closeExpiredConnections() {
		// A zero idle time closes any idle connection, not only expired ones.
		closeIdleConnections(0, TimeUnit.MILLISECONDS);
	}

}
