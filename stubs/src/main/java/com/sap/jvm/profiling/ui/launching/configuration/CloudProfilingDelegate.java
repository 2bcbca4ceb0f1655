/*
 * Stand-in for the maker's JVM profiling and debugging launchers (com.sap.jvm.profiling,
 * com.sap.jvm.debugging; not published): only the members the plug-ins call, written from their calls.
 */
package com.sap.jvm.profiling.ui.launching.configuration;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

/**
 * Profiles an application in the cloud: this stand-in has no profiler, so the session is refused.
 */
public class CloudProfilingDelegate {

	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		throw new CoreException(Status.error("Profiling needs the maker's JVM profiler, which is not installed"));
	}
}
