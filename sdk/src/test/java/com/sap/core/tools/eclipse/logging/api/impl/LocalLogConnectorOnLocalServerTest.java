/*
 * Starts the plug-in registry and an in-process local server, registers a server of the local Java
 * web server type with that server's JMX port, and marks it started. The test gets the log
 * connector for that server and lists its loggers. It flips the first logger's level between DEBUG
 * and WARN, applies it, clears the cache and reads the loggers again to see the new level. The
 * context class loader saved after the registry starts is restored once the server stops.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Level;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.internal.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.sdk.standin.localserver.LocalServer;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.api.ILogConnector;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.server.Workbench;

/**
 * The Loggers page's connector for a local server: it lists the loggers of the running server's
 * logging bean (com.sap.js:name=Logging over JMX) and changes a level there.
 */
public class LocalLogConnectorOnLocalServerTest {

	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	private static LocalServer localServer;
	private static IServer server;
	private static ClassLoader contextClassLoader;

	@BeforeClass
	public static void start() throws Exception {
		Workbench.start();
		// the framework's start makes its context finder this thread's context class loader
		contextClassLoader = Thread.currentThread().getContextClassLoader();
		// The JMX port is not fixed here; it is read back after start below.
		localServer = new LocalServer(temp.newFolder("server"), 0, 0, 0, 0);
		localServer.start();
		IServerWorkingCopy workingCopy = ServerCore.findServerType(com.sap.core.tools.eclipse.server.common.server.LocalServer.JAVA_WEB_SERVER_ID)
				.createServer(null, null, null, new NullProgressMonitor());
		// The server's jmx_port_nr attribute carries the running server's JMX port, which the
		// connector uses to reach the logging bean.
		workingCopy.setAttribute("jmx_port_nr", String.valueOf(localServer.getJmxPort()));
		server = workingCopy.save(true, null);
		((Server) server).setServerState(IServer.STATE_STARTED);
	}

	@AfterClass
	public static void stop() throws Exception {
		localServer.stop();
		// Puts back the loader captured in start, after the server has been stopped.
		Thread.currentThread().setContextClassLoader(contextClassLoader);
	}

	/**
	 * Returns null when no logger has the name, in which case the final assertion throws a
	 * NullPointerException instead of failing.
	 */
	private static Logger logger(Collection<Logger> loggers, String name) {
		for (Logger logger : loggers) {
			if (logger.getName().equals(name)) {
				return logger;
			}
		}
		return null;
	}

	@Test
	public void loggersAreListedAndALevelIsChanged() throws Exception {
		ILogConnector connector = LoggingPlugin.getLogServiceConnectionProvider().getConnector(server);
		assertTrue(connector.isLocalConnector());
		List<Logger> loggers = new ArrayList<Logger>(connector.getLoggers(new NullProgressMonitor()));
		assertFalse("the server's loggers", loggers.isEmpty());
		Logger logger = loggers.get(0);
		// Picks a level that differs from the current one: a DEBUG logger goes to WARN and any
		// other to DEBUG, so the second read can show the change.
		Level level = Level.DEBUG.toString().equals(logger.getLevel()) ? Level.WARN : Level.DEBUG;

		logger.setLevel(level);
		IStatus applied = connector.applyLogger(logger, new NullProgressMonitor());

		assertTrue(applied.toString(), applied.isOK());
		// Clearing the cache makes the second getLoggers read the server again instead of
		// returning the Logger objects that were already changed locally.
		connector.invalidateCache();
		assertEquals(level.toString(), logger(connector.getLoggers(new NullProgressMonitor()), logger.getName()).getLevel());
	}
}
