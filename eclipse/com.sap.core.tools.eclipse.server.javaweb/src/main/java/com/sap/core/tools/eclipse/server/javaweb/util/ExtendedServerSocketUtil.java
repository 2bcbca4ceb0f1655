/*
 * Extends ServerSocketUtil with lookups and checks for two more ports, the admin server port and
 * the service HTTP port. These ports are kept in the attributes admin_server_port_nr and
 * service_port_nr. The getFree methods delegate to the inherited getFreeServerPort with the
 * attribute name and fixed numbers. validateAllPorts runs the inherited validatePorts first,
 * checks these two ports only if that passes, and returns the first error it meets.
 */
package com.sap.core.tools.eclipse.server.javaweb.util;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.ServerSocketUtil;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;

import java.net.UnknownHostException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServerWorkingCopy;

/**
 * @see ServerSocketUtil
 */
public class ExtendedServerSocketUtil extends ServerSocketUtil {

	/**
	 * The three numbers are handed to getFreeServerPort unchanged. A result of -1 is what
	 * validateAllPorts treats as no free admin port.
	 */
	public static int getFreeAdminServerPort(IServerWorkingCopy server) throws UnknownHostException {
		return getFreeServerPort(server, "admin_server_port_nr", 8005, 9005, 8005);
	}

	public static int getFreeServiceHTTPPort(IServerWorkingCopy server) throws UnknownHostException {
		return getFreeServerPort(server, "service_port_nr", 8087, 9087, 8087);
	}

	/**
	 * Validates the listening ports and, if they are fine, additionally checks the admin server port and the service
	 * HTTP port used by the tomcat adapter.
	 */
	public static IStatus validateAllPorts(IServerWorkingCopy server) {
		IStatus status = validatePorts(server);
		if (status.isOK()) {
			try {
				int adminServerPort = getFreeAdminServerPort(server);
				// The order matters. A failed lookup is reported before the stored values are
				// examined, and the check for local use comes before the check against other
				// servers.
				if (adminServerPort == -1) {
					return SapServerAdapterCorePlugin.errorStatus(Messages.ExtendedServerSocketUtil_NO_FREE_ADMIN_SERVER_PORT, null);
				}
				int httpPort = getFreeServiceHTTPPort(server);
				if (httpPort == -1) {
					return SapServerAdapterCorePlugin.errorStatus(Messages.ExtendedServerSocketUtil_NO_FREE_SERVICE_HTTP_PORT, null);
				}

				// 8005 and 8087 apply only when the attribute is absent, and they match the values
				// the getFree methods pass.
				int currentAdminServerPort = server.getAttribute("admin_server_port_nr", 8005);
				if (isPortInUseOnAllLocalIp(server, currentAdminServerPort)) {
					return SapServerAdapterCorePlugin.errorStatus(NLS.bind(Messages.ExtendedServerSocketUtil_ADMIN_SERVER_PORT_NOT_FREE, currentAdminServerPort), null);
				}
				int currentHttpPort = server.getAttribute("service_port_nr", 8087);
				if (isPortInUseOnAllLocalIp(server, currentHttpPort)) {
					return SapServerAdapterCorePlugin.errorStatus(NLS.bind(Messages.ExtendedServerSocketUtil_SERVICE_HTTP_PORT_NOT_FREE, currentHttpPort), null);
				}
				if (isPortReservedByAnotherServer(server, "admin_server_port_nr", currentAdminServerPort)) {
					return SapServerAdapterCorePlugin.errorStatus(NLS.bind(Messages.ExtendedServerSocketUtil_ADMIN_SERVER_USED_BY_ANOTHER_SERVER, currentAdminServerPort),
							null);
				}
				if (isPortReservedByAnotherServer(server, "service_port_nr", currentHttpPort)) {
					return SapServerAdapterCorePlugin.errorStatus(NLS.bind(Messages.ExtendedServerSocketUtil_SERVICE_HTTP_USED_BY_ANOTHER_SERVER, currentHttpPort), null);
				}
			} catch (UnknownHostException e) {
				// A host lookup failure in any of the checks above becomes an error status instead
				// of propagating.
				return SapServerAdapterCorePlugin.errorStatus(Messages.ExtendedServerSocketUtil_UNKNOWN_HOST, null);
			}
		}
		return status;
	}

}
