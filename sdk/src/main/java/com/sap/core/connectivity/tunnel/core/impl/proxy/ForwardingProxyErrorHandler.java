/*
 * Specializes AbstractErrorHandler for the forwarding proxy, passing the connectivity context to
 * the base class and returning a fixed service name.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.handlers.AbstractErrorHandler;

class ForwardingProxyErrorHandler extends AbstractErrorHandler {

	@Override
	protected String getServiceName() {
		return "forwarding proxy";
	}

	public ForwardingProxyErrorHandler(ConnectivityContext _connectivityContext) {
		super(_connectivityContext);
	}

}
