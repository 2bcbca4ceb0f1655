/*
 * Tomcat 8.5 counterpart of the Tomcat 7 handler. The shared delegate adds props.ini libraries to
 * the inherited classpath when the install has a bin folder. It fails install-path verification
 * when props.ini cannot be read or yields no classpath entries.
 */
package com.sap.core.tools.eclipse.server.javaweb.runtime;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jst.server.tomcat.core.internal.Tomcat85Handler;

/**
 * SAP implementation of {@link Tomcat85Handler} class
 * 
 */
public class SapTomcat85Handler extends Tomcat85Handler implements
		ISapTomcatVersionHandler {

	private SapTomcatDelegate delegate;

	/**
	 * @param vm
	 *            the vm to which this runtime is bound. Can be null
	 */
	public SapTomcat85Handler(IVMInstall vm) {
		this.delegate = new SapTomcatDelegate(vm, this);
	}

	/** {@inheritDoc} */
	@Override
	public List<IRuntimeClasspathEntry> getRuntimeClasspath(IPath installPath,
			IPath configPath) {

		return delegate.getRuntimeClasspath(installPath, configPath);
	}

	/** {@inheritDoc} */
	@Override
	public IStatus verifyInstallPath(IPath installPath) {
		// The delegate runs superVerifyInstallPath first and reads props.ini only when that status
		// is OK.
		return delegate.verifyInstallPath(installPath);
	}

	@Override
	public IStatus superVerifyInstallPath(IPath installPath) {
		return super.verifyInstallPath(installPath);
	}

	@Override
	public List<IRuntimeClasspathEntry> getSuperRuntimeClasspath(
			IPath installPath, IPath configPath) {
		return super.getRuntimeClasspath(installPath, configPath);
	}

}
