package com.sap.core.persistence.commands.jmx.server;

import java.io.IOException;

import javax.management.remote.JMXConnectorServer;

import org.apache.log4j.Logger;

/**
 * Keeps at most one shutdown thread. A running thread keeps working only while it is the
 * registered one.
 */
class JmxDaemonShutdownManager {

	private final JMXConnectorServer connectorServer;
	private final Logger logger;

	private Thread activeShutdownThread;

	public JmxDaemonShutdownManager(JMXConnectorServer connectorServer, Logger logger) {
		this.connectorServer = connectorServer;
		this.logger = logger;
	}

	/**
	 * The running thread sees the cleared field at its next check, within about 100 ms, and ends
	 * without exiting.
	 */
	synchronized void cancelShutdown() {
		// Let the active shutdown thread know that his time has gone
		activeShutdownThread = null;
	}

	synchronized Thread getActiveShutdownThread() {
		return activeShutdownThread;
	}

    /**
     * A trigger while a thread is registered does nothing. The daemon flag keeps this thread from
     * holding the JVM open.
     */
    synchronized void triggerShutdown() {
		if (activeShutdownThread == null) {
            activeShutdownThread = new ShutdownThread();
            activeShutdownThread.setDaemon(true);
            activeShutdownThread.start();
		}
	}

	private class ShutdownThread extends Thread {
		@Override
        public void run() {
			// Let us check repeatedly every X ms if no further connections are
			// open and if this is our current shutdown thread.
			try {

				// Also ends if cancelShutdown ran, even when a newer thread has since been
				// registered.
				while (getActiveShutdownThread() == this) {
					String[] connectionIds = connectorServer.getConnectionIds();
					if (connectionIds.length == 0) {
						logger.info("Shutting down JMX connector server");
						connectorServer.stop();

						// Give some time to see the log entry before shutting down daemon
						// When debugging it might take some time for the client to close his connection
						// so that the socket is no longer in listening mode, give it some more time 
						Thread.sleep(2000);

						logger.info("Terminating background process");
						// Status 0 marks an idle shutdown, unlike status 1 from JmxDaemon.main.
						System.exit(0);
						return;
					} else {
						Thread.sleep(100);
						continue;
					}
				}

			} catch (IOException e) {
				logger.error("Error while shutting down JMX connector server", e);
				return;

			} catch (InterruptedException e) {
				logger.error("Error while shutting down JMX connector server", e);
				return;
			}
		}
	}
}
