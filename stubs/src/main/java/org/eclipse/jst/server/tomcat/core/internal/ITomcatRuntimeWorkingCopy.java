/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * A Tomcat runtime being edited.
 */
public interface ITomcatRuntimeWorkingCopy {

	IVMInstall getVMInstall();
}
