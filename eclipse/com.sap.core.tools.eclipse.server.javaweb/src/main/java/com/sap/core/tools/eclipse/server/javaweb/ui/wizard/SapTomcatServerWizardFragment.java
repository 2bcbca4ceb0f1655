/*
 * Completes the server-creation wizard for the Tomcat-based server. It takes the working copy the
 * wizard stored under "server" in its task model and picks a free port for each role. Each port is
 * written into the Tomcat configuration and into a matching server attribute, and then all ports
 * are validated. A failed validation ends the finish with a CoreException.
 */
package com.sap.core.tools.eclipse.server.javaweb.ui.wizard;

import com.sap.core.tools.eclipse.server.common.server.ui.wizard.AbstractCommonWizardFragment;
import com.sap.core.tools.eclipse.server.javaweb.server.SapTomcatServer;
import com.sap.core.tools.eclipse.server.javaweb.util.ExtendedServerSocketUtil;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;

import java.net.UnknownHostException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jst.server.tomcat.core.internal.TomcatConfiguration;
import org.eclipse.wst.server.core.IServerWorkingCopy;

public class SapTomcatServerWizardFragment extends AbstractCommonWizardFragment {
	
	@Override
	public void performFinish(final IProgressMonitor monitor) throws CoreException {
		try {
			// The lock is taken before any change, and the finally block releases it even when
			// validation throws.
			requestFinishLock();
			IServerWorkingCopy server = this.getServer();
			try {
				SapTomcatServer tomcatServer = SapTomcatServer.getServerDelegate(server);
				TomcatConfiguration configuration = (TomcatConfiguration) tomcatServer.getServerConfiguration();

				// Each port is written twice: into the Tomcat configuration and into the attribute
				// that validateAllPorts later reads back.
				int freeAdminServerPort = ExtendedServerSocketUtil.getFreeAdminServerPort(server);
				tomcatServer.changeTomcatPort(configuration, "TCPIP", freeAdminServerPort, false);
				server.setAttribute("admin_server_port_nr", freeAdminServerPort);

				int freeServiceHttpPort = ExtendedServerSocketUtil.getFreeServiceHTTPPort(server);
				tomcatServer.changeTomcatPort(configuration, "HTTP", freeServiceHttpPort, true);
				server.setAttribute("service_port_nr", freeServiceHttpPort);

				int freeHttpPort = ExtendedServerSocketUtil.getFreeServerHTTPPort(server);
				tomcatServer.changeTomcatPort(configuration, "HTTP", freeHttpPort, false);
				server.setAttribute("instance_nr", freeHttpPort);

				int freeServerJMXPort = ExtendedServerSocketUtil.getFreeServerJMXPort(server);
				// The JMX port is only stored as an attribute, and no Tomcat configuration entry
				// changes for it.
				server.setAttribute("jmx_port_nr", freeServerJMXPort);

				int freeServerAJPPort = ExtendedServerSocketUtil.getFreeServerAJPPort(server);
				tomcatServer.changeTomcatPort(configuration, "AJP", freeServerAJPPort, false);
				server.setAttribute("ajp_port_nr", freeServerAJPPort);
			} catch (UnknownHostException e) {
				// A host lookup failure is logged, not rethrown. Validation below still runs on
				// whatever ports were set before the failure.
				LocalServerPlugin.logError("Unknown server host.", e);
			}
			IStatus validatePorts = ExtendedServerSocketUtil.validateAllPorts(server);
			if (!validatePorts.isOK())
				throw new CoreException(validatePorts);
		} finally {
			releaseFinishLock();
		}
	}

	private IServerWorkingCopy getServer() {
		return (IServerWorkingCopy) this.getTaskModel().getObject("server");
	}
}
