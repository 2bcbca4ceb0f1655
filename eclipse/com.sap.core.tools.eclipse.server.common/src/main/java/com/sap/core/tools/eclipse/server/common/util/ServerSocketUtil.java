package com.sap.core.tools.eclipse.server.common.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.SapServerType;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.util.SocketUtil;

/**
 * Chooses and validates HTTP, AJP and JMX ports for local SAP servers. It avoids ports already
 * open on this machine and ports configured on other local SAP servers in the workspace.
 */
public class ServerSocketUtil {

	/**
	 * The search loop ends when SocketUtil.findUnusedPort yields this value.
	 */
	public static final int NO_FREE_PORTS_AVAILABLE = -1;// Error code;

	/**
	 * Gets the free JVM HTTP port for the specific server
	 * 
	 * @param server
	 *            the server working copy
	 * @return the port number or -1 if no free port was found
	 * @throws UnknownHostException
	 *             thrown if the host cannot be found
	 */
	public static int getFreeServerHTTPPort(final IServerWorkingCopy server) throws UnknownHostException {
		// "instance_nr" holds the HTTP port; candidates are 8080 first, then anything in
		// 8080..9080.
		return getFreeServerPort(server, 
				"instance_nr", //$NON-NLS-1$
				8080, 
				9080, 
				8080);
	}

	/**
	 * Gets the free JVM AJP port for the specific server
	 * 
	 * @param server
	 *            the server working copy
	 * @return the port number or -1 if no free port was found
	 * @throws UnknownHostException
	 *             thrown if the host cannot be found
	 */
	public static int getFreeServerAJPPort(final IServerWorkingCopy server) throws UnknownHostException {
		return getFreeServerPort(server, 
				"ajp_port_nr", //$NON-NLS-1$
				8009, 
				9009,
				8009);
	}

	/**
	 * Gets the free JVM JMX port for the specific server
	 * 
	 * @param server
	 *            the server working copy
	 * @return the port number or -1 if no free port was found
	 * @throws UnknownHostException
	 *             thrown if the host cannot be found
	 */
	public static int getFreeServerJMXPort(final IServerWorkingCopy server) throws UnknownHostException {
		return getFreeServerPort(server, 
				"jmx_port_nr", //$NON-NLS-1$
				1717, 
				1817, 
				1717);
	}

	/**
	 * Computes a free port for the server of a certain kind
	 * 
	 * 
	 * @param server
	 *            the server working copy
	 * @param portKind
	 *            the type of the searched port as server attribute
	 * @param lowLimitForPortRange
	 *            the lower inclusive range limit
	 * @param highLimitForPortRange
	 *            the higher inclusive range limit
	 * @param defaultPort
	 *            the preferred default port that should be returned if it is
	 *            available and not reserved by some other SAP server
	 * @return the port number or -1 if no free port was found
	 * @throws UnknownHostException
	 *             thrown if the host cannot be found
	 */
	protected static int getFreeServerPort(final IServerWorkingCopy server, 
			final String portKind, final int lowLimitForPortRange, 
					final int highLimitForPortRange, final int defaultPort) throws UnknownHostException {
		// The default is tried first. Every port from findUnusedPort is re-checked against other
		// servers' configured ports, because that call only probes sockets. The loop has no retry
		// limit other than findUnusedPort returning -1.
		int unusedPort = defaultPort;

		do {
			if (!isPortReservedByAnotherServer(server, portKind, unusedPort)
					&& !isPortInUseOnAllLocalIp(server, unusedPort)) {
				break;
			}
			// try to find another unused port
			unusedPort = SocketUtil.findUnusedPort(lowLimitForPortRange, highLimitForPortRange);
		} while (unusedPort != NO_FREE_PORTS_AVAILABLE);

		return unusedPort;
	}

	/**
	 * Checks if the given port is in use on all local ip addresses
	 * 
	 * @param server
	 *            the server instance, needed to find the host
	 * @param unusedPort
	 *            the port to evaluate
	 * @return true if port or combination host/port are in use
	 * @throws UnknownHostException
	 *             thrown if the host cannot be found
	 */
	public static boolean isPortInUseOnAllLocalIp(final IServerWorkingCopy server, final int unusedPort)
			throws UnknownHostException {
		// An unresolvable server host throws UnknownHostException. The port counts as used if it
		// is taken on any local address or on this specific host.
		InetAddress host = InetAddress.getByName(server.getHost()); // e.g. could
																	// be
																	// 127.0.0.1
		return SocketUtil.isPortInUse(unusedPort) || SocketUtil.isPortInUse(host, unusedPort);
	}

	/**
	 * Checks if a port of the specified type is already used by other
	 * SapServers, which are available with the Eclipse Workspace.
	 * 
	 * @param server
	 *            the server working copy to ask.
	 * @param portAttribute
	 *            the type of the port to look for
	 * @param unusedPort
	 *            the port of interest
	 * @return true if the asked port is already reserved by other
	 *         SapLocalServer
	 */
	protected static boolean isPortReservedByAnotherServer(final IServerWorkingCopy server, 
			final String portAttribute, final int unusedPort) {
		List<Integer> alreadyUsedByServers = getSapServersPorts(portAttribute, server);
		return alreadyUsedByServers.contains(unusedPort);
	}

	private static List<Integer> getSapServersPorts(final String portAttribute, 
			final IServerWorkingCopy server) {
		List<Integer> alreadyUsedPortByServers = new ArrayList<Integer>();
		for (IServer iServer : ServerCore.getServers()) {
			// Skips the server being edited, compared through its original, so its own saved ports
			// are not counted as reserved.
			if ((iServer != null) && (iServer != server.getOriginal())) {
				IServerType serverType = iServer.getServerType();
				if (serverType != null) {
					String serverTypeId = serverType.getId();
					SapServerType sapServerType = SapServerType.getSapServerType(serverTypeId);
					// Only local SAP server types reserve ports; other server types are ignored.
					if (sapServerType != null && sapServerType.isLocalServer()) {
						// A server without the attribute counts as holding the default port of
						// the kind asked for.
						alreadyUsedPortByServers.add(Integer.valueOf(
								iServer.getAttribute(
										portAttribute, 
										"ajp_port_nr".equals(portAttribute) ? 8009 //$NON-NLS-1$
												: "jmx_port_nr".equals(portAttribute) ? 1717 : 8080))); //$NON-NLS-1$
					}
				}
			}
		}

		return alreadyUsedPortByServers;
	}

	/**
	 * Validates the ports on the server
	 * 
	 * @param server
	 *            the server working copy for that the ports will be validated
	 * @return an IStatus object containing any errors found, Status.OK_STATUS
	 *         if everything is 'ok'
	 */
	public static IStatus validatePorts(final IServerWorkingCopy server) {
		// Checks run in a fixed order: a free port must exist in each range, the configured ports
		// must not be open on the host, and they must not be configured on another local SAP
		// server. The first failure is returned.
		try {
			int jmxPort = getFreeServerJMXPort(server);
			if (jmxPort == NO_FREE_PORTS_AVAILABLE) {
				return SapServerAdapterCorePlugin.errorStatus(Messages.ServerSocketUtil_NO_FREE_JMX_PORT, null);
			}

			int httpPort = getFreeServerHTTPPort(server);
			if (httpPort == NO_FREE_PORTS_AVAILABLE) {
				return SapServerAdapterCorePlugin.errorStatus(Messages.ServerSocketUtil_NO_FREE_HTTP_PORT, null);
			}

			int ajpPort = getFreeServerAJPPort(server);
			if (ajpPort == NO_FREE_PORTS_AVAILABLE) {
				return SapServerAdapterCorePlugin.errorStatus(Messages.ServerSocketUtil_NO_FREE_AJP_PORT, null);
			}

			// These defaults match the ones used when searching for free ports, so an unset
			// attribute is validated as the default port.
			int localJmxPort = server.getAttribute("jmx_port_nr", 1717); //$NON-NLS-1$
			if (isPortInUseOnAllLocalIp(server, localJmxPort)) {
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_JMX_PORT_NOT_FREE, Integer.valueOf(localJmxPort)), null);
			}

			int localHttpPort = server.getAttribute("instance_nr", 8080); //$NON-NLS-1$
			if (isPortInUseOnAllLocalIp(server, localHttpPort)) {
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_HTTP_PORT_NOT_FREE, Integer.valueOf(localHttpPort)), null);
			}

			int localAjpPort = server.getAttribute("ajp_port_nr", 8009); //$NON-NLS-1$
			if (isPortInUseOnAllLocalIp(server, localAjpPort)) {
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_AJP_PORT_NOT_FREE, Integer.valueOf(localAjpPort)), null);
			}

			if (isPortReservedByAnotherServer(server, "jmx_port_nr", localJmxPort)) { //$NON-NLS-1$
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_JMX_USED_BY_OTHER_SERVER, Integer.valueOf(localJmxPort)),
						null);
			}

			if (isPortReservedByAnotherServer(server, "instance_nr", localHttpPort)) { //$NON-NLS-1$
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_HTTP_PORT_IS_USED_BY_ANOTHER_SERVER,
								Integer.valueOf(localHttpPort)), null);
			}

			if (isPortReservedByAnotherServer(server, "ajp_port_nr", localAjpPort)) { //$NON-NLS-1$
				return SapServerAdapterCorePlugin.errorStatus(
						NLS.bind(Messages.ServerSocketUtil_AJP_PORT_IS_USED_BY_ANOTHER_SERVER,
								Integer.valueOf(localAjpPort)), null);
			}
		} catch (UnknownHostException e) {
			return SapServerAdapterCorePlugin.errorStatus(Messages.ServerSocketUtil_UNKNOWN_HOST, null);
		}

		return Status.OK_STATUS;
	}
}
