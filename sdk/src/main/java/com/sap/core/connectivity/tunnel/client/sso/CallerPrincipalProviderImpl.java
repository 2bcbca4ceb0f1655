/*
 * Keeps a map from tunnel connection ID to the caller principal assigned to it, so the principal
 * can be looked up with getPrincipal. assign stores only non-null principals and merely logs a
 * null one. unassign removes the entry and tolerates IDs that were never assigned.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.core.connectivity.spi.sso.CallerPrincipal;
import com.sap.core.connectivity.spi.sso.CallerPrincipalProvider;
import com.sap.core.connectivity.spi.util.ChannelUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class CallerPrincipalProviderImpl implements CallerPrincipalProvider {

	private static final Logger log = Logger.getLogger(CallerPrincipalProviderImpl.class);

	/**
	 * ConcurrentHashMap lets assign, unassign and getPrincipal run concurrently without external
	 * locking. A second assign for the same ID replaces the earlier principal.
	 */
	private final ConcurrentHashMap<Integer, CallerPrincipal> principalsMap = new ConcurrentHashMap<Integer, CallerPrincipal>();

	public CallerPrincipal getPrincipal(int connectionId) {
		// Returns null when no principal was assigned or when it has already been unassigned.
		return principalsMap.get(connectionId);
	}

	@Override
	public void assign(int connectionId, CallerPrincipal principal) {
		// A null principal is not stored, since ConcurrentHashMap rejects null values. Any earlier
		// principal for this ID stays in place.
		if (principal != null) {
			principalsMap.put(connectionId, principal);
			if (log.isDebugEnabled()) {
				log.debug(String.format("Assigned principal: '%s'", principal));
			}
		} else {
			if (log.isDebugEnabled()) {
				log.debug(String.format("Could not assing principal. No principal is available for connection with ID: '%s'",
						ChannelUtil.formatConnectionId(connectionId)));
			}
		}
	}

	@Override
	public void unassign(int connectionId) {
		CallerPrincipal principal = principalsMap.remove(connectionId);
		if (principal != null) {
			if (log.isDebugEnabled()) {
				log.debug(String.format("Unassigned principal: '%s'", principal));
			}
		} else {
			// unassign invocation may occur for connections that no principal
			// has been assigned, e.g. in the case of an invalid token exception
			if (log.isDebugEnabled()) {
				log.debug(String.format("Could not unassing principal. No principal is found for connection with ID: '%s'",
						ChannelUtil.formatConnectionId(connectionId)));
			}
		}
	}
}
