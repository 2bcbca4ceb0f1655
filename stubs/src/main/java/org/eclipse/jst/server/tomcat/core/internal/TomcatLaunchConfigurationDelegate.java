/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.ExecutionArguments;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;

/**
 * Launches a Tomcat server's JVM as its launch configuration says (main type, arguments,
 * classpath, working directory).
 */
public class TomcatLaunchConfigurationDelegate extends AbstractJavaLaunchConfigurationDelegate {

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		IServer server = ServerUtil.getServer(configuration);
		if (server == null) {
			throw new CoreException(Status.error("The launch configuration names no server"));
		}
		((Server) server).getBehaviourDelegate().setupLaunch(launch, mode, monitor);
		ExecutionArguments arguments = new ExecutionArguments(getVMArguments(configuration), getProgramArguments(configuration));
		VMRunnerConfiguration run = new VMRunnerConfiguration(getMainTypeName(configuration), getClasspath(configuration));
		run.setVMArguments(arguments.getVMArgumentsArray());
		run.setProgramArguments(arguments.getProgramArgumentsArray());
		run.setEnvironment(getEnvironment(configuration));
		if (getWorkingDirectory(configuration) != null) {
			run.setWorkingDirectory(getWorkingDirectory(configuration).getAbsolutePath());
		}
		getVMRunner(configuration, mode).run(run, launch, monitor);
	}
}
