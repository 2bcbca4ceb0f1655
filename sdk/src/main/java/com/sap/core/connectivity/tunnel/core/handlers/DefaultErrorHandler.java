/*
 * Gives the shared error handling base class a service name that is fixed when the handler is
 * constructed.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

public class DefaultErrorHandler extends AbstractErrorHandler {

	private final String serviceName;
	
	public DefaultErrorHandler(ConnectivityContext connectivityContext, String serviceName) {
		super(connectivityContext);
		this.serviceName = serviceName;
	}

	@Override
	protected String getServiceName() {
		// Returns the constructor argument unchanged, so a null name stays null.
		return serviceName;
	}

}
