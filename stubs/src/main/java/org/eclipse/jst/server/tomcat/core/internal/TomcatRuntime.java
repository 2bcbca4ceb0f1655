/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.wst.server.core.model.RuntimeDelegate;

/**
 * A Tomcat runtime: its installation (the runtime's location) and the JVM it runs on.
 */
public class TomcatRuntime extends RuntimeDelegate implements ITomcatRuntimeWorkingCopy {

	public IVMInstall getVMInstall() {
		return JavaRuntime.getDefaultVMInstall();
	}

	public ITomcatVersionHandler getVersionHandler() {
		return new Tomcat70Handler();
	}

	@Override
	public IStatus validate() {
		if (getRuntime().getLocation() == null) {
			return Status.error("Choose the installation folder");
		}
		return getVersionHandler().verifyInstallPath(getRuntime().getLocation());
	}
}
