/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;

/**
 * What differs between Tomcat versions: how an installation is recognised and started.
 */
public interface ITomcatVersionHandler {

	IStatus verifyInstallPath(IPath installPath);

	List<IRuntimeClasspathEntry> getRuntimeClasspath(IPath installPath, IPath configPath);
}
