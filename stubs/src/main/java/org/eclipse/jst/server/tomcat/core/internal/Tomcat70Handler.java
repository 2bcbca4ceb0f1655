/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Tomcat 7: started by bin/bootstrap.jar (with bin/tomcat-juli.jar); lib/catalina.jar marks an
 * installation.
 */
public class Tomcat70Handler implements ITomcatVersionHandler {

	public IStatus verifyInstallPath(IPath installPath) {
		return installPath != null && installPath.append("lib/catalina.jar").toFile().isFile() && installPath.append("bin/bootstrap.jar").toFile().isFile()
				? Status.OK_STATUS : Status.error("Not a Tomcat installation: " + installPath);
	}

	public List<IRuntimeClasspathEntry> getRuntimeClasspath(IPath installPath, IPath configPath) {
		List<IRuntimeClasspathEntry> classpath = new ArrayList<IRuntimeClasspathEntry>();
		for (String jar : new String[] { "bin/bootstrap.jar", "bin/tomcat-juli.jar" }) {
			if (installPath.append(jar).toFile().isFile()) {
				classpath.add(JavaRuntime.newArchiveRuntimeClasspathEntry(installPath.append(jar)));
			}
		}
		return classpath;
	}
}
