/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.core.internal;

import java.io.File;
import java.util.Collections;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jst.server.generic.servertype.definition.External;
import org.eclipse.jst.server.generic.servertype.definition.LaunchConfiguration;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * Starts a generic server with the external command of its definition for this operating system,
 * in the definition's working directory.
 */
public class ExternalLaunchConfigurationDelegate extends AbstractJavaLaunchConfigurationDelegate {

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		IServer server = ServerUtil.getServer(configuration);
		if (server == null) {
			throw new CoreException(Status.error("The launch configuration names no server"));
		}
		ServerBehaviourDelegate behaviour = ((Server) server).getBehaviourDelegate();
		LaunchConfiguration start = ((GenericServer) server.loadAdapter(GenericServer.class, monitor)).getServerDefinition().getStart();
		String os = System.getProperty("os.name");
		for (External external : start.getExternal()) {
			if (external.getOs() == null || external.getOs().equals(os)) {
				String[] command = DebugPlugin.parseArguments(external.getValue());
				Process process = DebugPlugin.exec(command, new File(start.getWorkingDirectory()));
				DebugPlugin.newProcess(launch, process, server.getName());
				break;
			}
		}
		behaviour.setupLaunch(launch, mode, monitor);
	}

	/**
	 * Attaches the Java debugger to the server, as a remote Java application launch of the working
	 * copy (which names the host and port).
	 */
	protected void startDebugging(ILaunchConfigurationWorkingCopy workingCopy, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType(IJavaLaunchConfigurationConstants.ID_REMOTE_JAVA_APPLICATION)
				.getDelegates(Collections.singleton(mode))[0].getDelegate().launch(workingCopy, mode, launch, monitor);
	}
}
