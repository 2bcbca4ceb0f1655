/*
 * Runnable that performs one blocking application connect with a fixed connection count and
 * attributes, so it can run on its own thread; any exception is logged with the tunnel id instead
 * of escaping run.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.client.application.ApplicationTunnelClientConnectAttributes;

import org.apache.log4j.Logger;

public class ApplicationClientConnectTask<T extends ApplicationTunnelClientConnectAttributes> implements Runnable {

	private static final Logger log = Logger.getLogger(ApplicationClientConnectTask.class);

	private final int count;
	private final T attributes;
	private final ApplicationClient<T> applicationClient;

	public ApplicationClientConnectTask(ApplicationClient<T> applicationClient, int count, T attributes) {
		this.count = count;
		this.attributes = attributes;
		this.applicationClient = applicationClient;
	}

	@Override
	public void run() {
		try {
			applicationClient.connect(count, attributes);

		} catch (Exception ex) {

			log.error("Unexpected exception while establishing application tunnel connection for tunnel: " + attributes.tunnelId(), ex);
			// This call is evaluated only when JVM assertions are enabled; otherwise the exception
			// ends here after logging and the thread finishes.
			assert AssertionUtil.propagateException(ex);
		}
	}
}
