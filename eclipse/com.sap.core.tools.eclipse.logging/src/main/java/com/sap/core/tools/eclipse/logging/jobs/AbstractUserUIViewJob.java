/*
 * Base for jobs driven from a server view, deciding locality from the server's type and fetching a
 * log connector for that server.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.api.ILogConnector;

import org.eclipse.wst.server.core.IServer;

public abstract class AbstractUserUIViewJob extends AbstractUserUIJob {

	protected IServer server;

	public AbstractUserUIViewJob(final IServer server,
			final IRefreshCallback callback, final String name) {
		super(callback, name);
		// The server is stored before setUser because isLocal() reads it, so only non-local
		// servers run as user jobs.
		this.server = server;
		setUser(!isLocal());
	}

	/**
	 * Asks the plugin's connection provider for the connector on each call.
	 */
	protected ILogConnector getConnector() {
		return LoggingPlugin.getLogServiceConnectionProvider().getConnector(
				server);
	}
	
	@Override
	protected boolean isLocal() {
		return AbstractUserUIJob.isLocal(server);
	}

}
