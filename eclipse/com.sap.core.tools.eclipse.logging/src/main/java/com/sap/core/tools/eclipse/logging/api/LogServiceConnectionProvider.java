/*
 * Picks a log connector by server type id and builds a new one on each call: the cloud server type
 * gets a CloudLogConnector and any other type a LocalLogConnector.
 */
package com.sap.core.tools.eclipse.logging.api;

import com.sap.core.tools.eclipse.logging.api.impl.CloudLogConnector;
import com.sap.core.tools.eclipse.logging.api.impl.LocalLogConnector;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import org.eclipse.wst.server.core.IServer;

public class LogServiceConnectionProvider {

	public ILogConnector getConnector(IServer server) {
		ILogConnector result = null;
		String serverTypeId = server.getServerType().getId();
		if (CloudServer.SERVER_ID.equals(serverTypeId)) {
			result = new CloudLogConnector(server);
		} else {
			result = new LocalLogConnector(server);
		}

		return result;
	}

}
