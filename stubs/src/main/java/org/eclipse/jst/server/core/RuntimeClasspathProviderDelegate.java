/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.wst.server.core.IRuntime;

/**
 * Gives the classpath a server runtime adds to the projects that target it
 * (org.eclipse.jst.server.core.runtimeClasspathProviders).
 */
public abstract class RuntimeClasspathProviderDelegate {

	public abstract IClasspathEntry[] resolveClasspathContainer(IProject project, IRuntime runtime);
}
