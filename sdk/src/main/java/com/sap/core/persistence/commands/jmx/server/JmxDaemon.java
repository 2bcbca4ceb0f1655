package com.sap.core.persistence.commands.jmx.server;

import com.sap.core.persistence.commands.tunnel.background.BackgroundTunnelClient;
import com.sap.jpaas.infrastructure.console.ConsoleClient;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;

import org.apache.log4j.Logger;

/**
 * Standalone process hosting one MBean over RMI JMX. It exits once the bean reports idleness and
 * no JMX connection is left.
 */
public class JmxDaemon implements DaemonActivityListener {

	private final static Logger logger = Logger.getLogger(JmxDaemon.class);

	/**
	 * Printed on standard out once the connector server is running. The watcher waits for this
	 * exact text as the ready signal.
	 */
	public final static String JMX_DAEMON_READY = "JmxDaemon.main():ready";

	private static JmxDaemon instance;

	private final JMXConnectorServer connectorServer;
	private final JmxDaemonShutdownManager shutdownHandler;
	private final MBeanServer beanServer;

	public JmxDaemon(JMXConnectorServer connectorServer, MBeanServer beanServer) {
		this.connectorServer = connectorServer;
		this.beanServer = beanServer;
		this.shutdownHandler = new JmxDaemonShutdownManager(connectorServer, logger);
	}

	/**
	 * args[0] is the JMX port and args[1] a class with an accessible no-arg constructor. Any
	 * failure during setup ends the process with status 1.
	 */
	public static void main(String[] args) {
		try {
			int jmxPort = Integer.parseInt(args[0]);
			ConsoleClient.configureLog(BackgroundTunnelClient.getBackgroundProcessConsoleLogfileName(jmxPort));
			logger.info("Background process started");
			String beanImplClassName = args[1];
			Class<?> beanImplClass = Class.forName(beanImplClassName);
			initializeJmxAndLogging(jmxPort, beanImplClass.newInstance());

		} catch (Exception e) {
			logger.error("Unexpected exception caught; stopping background process", e);
			System.exit(1);
		}
	}

	private static void initializeJmxAndLogging(int jmxPort, Object beanImpl) throws IOException,
			InstanceAlreadyExistsException, MBeanRegistrationException, NotCompliantMBeanException {
		// Create JMX server, register mbean with our system and start jmx
		instance = createMBeanServerWithOwnConnectorServer(jmxPort);
		// The listener is set before registration and start, so activity reported by the very
		// first command already reaches this daemon.
		if (beanImpl instanceof DaemonActivityNotifyingBean)
			((DaemonActivityNotifyingBean) beanImpl).setListener(instance);
		instance.beanServer.registerMBean(beanImpl, getHostedJmxObjectName());
		instance.connectorServer.start();

		// Inform watcher that we are ready to serve commands, then mirror further output into the log
		System.out.println(JMX_DAEMON_READY);
		logger.info("Finished JMX setup on port '" + jmxPort + "'.");

		// Done after the ready line, so that line goes to the original stream only and is not
		// mirrored into the log.
		tieSystemOutAndErrToLog();
	}

	private static JmxDaemon createMBeanServerWithOwnConnectorServer(int jmxPort) throws IOException {
		// The registry lives in this JVM on jmxPort and is where the connector binds "jmxrmi", so
		// the port must be free. Registry and connector listen on the loopback address only, so
		// only this machine reaches the hosted bean.
		final InetAddress loopback = InetAddress.getLoopbackAddress();
		System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
		RMIServerSocketFactory loopbackSocketFactory = new RMIServerSocketFactory() {
			@Override
			public ServerSocket createServerSocket(int port) throws IOException {
				return new ServerSocket(port, 0, loopback);
			}
		};
		LocateRegistry.createRegistry(jmxPort, null, loopbackSocketFactory);

		// A fresh MBean server rather than the platform one, so only the hosted bean is exposed
		// through this connector.
		MBeanServer beanServer = MBeanServerFactory.createMBeanServer();
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopbackSocketFactory);
		JMXServiceURL jmxUrl = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi");
		JMXConnectorServer connectorServer = JMXConnectorServerFactory.newJMXConnectorServer(jmxUrl, env, beanServer);

		return new JmxDaemon(connectorServer, beanServer);
	}

	private static void tieSystemOutAndErrToLog() {
		System.setOut(createLoggingProxy(System.out));
		System.setErr(createLoggingProxy(System.err));
	}

	/**
	 * Only print(String) is overridden. Each such call goes to the original stream and is logged
	 * as one info entry.
	 */
	private static PrintStream createLoggingProxy(final PrintStream originalPrintStream) {
		try {
			return new PrintStream(originalPrintStream, false, "UTF-8") {
				@Override
				public void print(final String string) {
					originalPrintStream.print(string);
					logger.info(string);
				}
			};
		} catch (UnsupportedEncodingException e) {
			logger.error("Cannot create PrintStream with encoding 'UTF-8'.", e);
			return null;
		}
	}

	/**
	 * Clients must look up the hosted bean under this exact name.
	 */
	public static ObjectName getHostedJmxObjectName() {
		try {
			return new ObjectName("com.sap.core.persistence.commands.background:type=manager");
		} catch (MalformedObjectNameException e) {
			// this can never happen, as we know the name of the object;
			// to keep our code readable, we will transform the exception into a runtime exception ...
			throw new RuntimeException(e);
		}
	}

	@Override
	public void notifyOfBackgroundActivity(boolean backgroundActivity) {
		if (backgroundActivity) {
			// Stop potential shutdown running
			shutdownHandler.cancelShutdown();
		} else {
			// Trigger shutdown of daemon once no JMX connection is left
			String[] connectionIds = connectorServer.getConnectionIds();
			logger.info("Manager is idle. Active JMX connections: " + Arrays.toString(connectionIds));
			shutdownHandler.triggerShutdown();
		}
	}
}
