/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.wst.server.core.model.ServerBehaviourDelegate;

/**
 * Starts and stops a Tomcat server: Bootstrap with catalina.base at the configuration folder.
 */
public class TomcatServerBehaviour extends ServerBehaviourDelegate {

	@Override
	public void setupLaunchConfiguration(ILaunchConfigurationWorkingCopy workingCopy, IProgressMonitor monitor) throws CoreException {
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "org.apache.catalina.startup.Bootstrap");
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, "start");
		String base = "-Dcatalina.base=\"" + getServer().getServerConfiguration().getLocation().toOSString() + "\"";
		String home = "-Dcatalina.home=\"" + getServer().getRuntime().getLocation().toOSString() + "\"";
		String existing = workingCopy.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, (String) null);
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, mergeArguments(existing, new String[] { base, home }, null, false));
	}

	public void setTomcatServerPublishState(int state) {
		setServerPublishState(state);
	}

	public void setTomcatServerRestartState(boolean state) {
		setServerRestartState(state);
	}

	/**
	 * The arguments with the new ones laid over them (an argument -Dname=... or -X... replaces the
	 * one of the same name) and the excluded ones dropped; with keepActionLast the last original
	 * argument (the action) stays last.
	 */
	public static String mergeArguments(String originalArg, String[] vmArgs, String[] excludeArgs, boolean keepActionLast) {
		List<String> result = new ArrayList<String>(Arrays.asList(DebugPlugin.parseArguments(originalArg == null ? "" : originalArg)));
		String action = keepActionLast && !result.isEmpty() ? result.remove(result.size() - 1) : null;
		for (String exclude : excludeArgs == null ? new String[0] : excludeArgs) {
			result.removeIf(argument -> argument.startsWith(exclude));
		}
		for (String argument : vmArgs == null ? new String[0] : vmArgs) {
			int equals = argument.indexOf('=');
			String name = equals > 0 ? argument.substring(0, equals + 1) : argument;
			result.removeIf(existing -> existing.equals(argument) || (equals > 0 && existing.startsWith(name)));
			result.add(argument);
		}
		if (action != null) {
			result.add(action);
		}
		return DebugPlugin.renderArguments(result.toArray(new String[result.size()]), null);
	}
}
