package com.sap.core.tools.eclipse.server.common.server.control;

import java.io.IOException;

import javax.management.JMException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.wst.server.core.IModule;

/**
 * Talks to a running local server over JMX: its bundles and web applications, its process and
 * its debug port.
 */
public interface IServerCommunicator {

	void publishOSGiModule(IModule iModule, boolean refreshNeeded, boolean allowBulkRefresh, Integer deltaKind)
			throws IOException, CoreException, JMException;

	boolean isModuleDeployed(IModule module) throws JMException;

	void removeOsgiBundle(IModule iModule) throws IOException, CoreException, JMException;

	void killServerProcess();

	void stopServer() throws IOException, JMException;

	boolean isSAPVmVendor();

	/**
	 * The server's state (IServer.STATE_*).
	 */
	int getState();

	void stopDebug() throws CoreException, IOException, JMException;

	/**
	 * Opens a debug port in the running JVM, null when it cannot.
	 */
	String openDebugPort() throws JMException, IOException, CoreException;

	/**
	 * Waits until the web application of the context root has started.
	 */
	void waitForApplicationStartup(String contextRoot);
}
