package com.sap.core.tools.eclipse.server.common.server.control;

import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;

import org.eclipse.wst.server.core.IServer;

/**
 * The behaviour of the kit's local runtime server.
 */
public class LocalServerBehavior extends GenericSapServerBehavior {

	/**
	 * The behaviour of the server, null when it is not a local server.
	 */
	public static LocalServerBehavior getDelegate(IServer server) {
		return (LocalServerBehavior) server.loadAdapter(LocalServerBehavior.class, null);
	}

	@Override
	public GenericSapServer getLjsServer(IServer server) {
		return LocalServer.getLjsServer(server);
	}
}
