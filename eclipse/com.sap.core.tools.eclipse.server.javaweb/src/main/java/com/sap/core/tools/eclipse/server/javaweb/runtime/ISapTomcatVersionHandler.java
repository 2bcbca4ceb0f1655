package com.sap.core.tools.eclipse.server.javaweb.runtime;

import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jst.server.tomcat.core.internal.ITomcatVersionHandler;

/**
 * Gives SapTomcatDelegate a way to reach the superclass behaviour of a handler. Each handler
 * overrides verifyInstallPath and getRuntimeClasspath to call the delegate, so the delegate
 * calling those methods would recurse into itself.
 */
public interface ISapTomcatVersionHandler extends ITomcatVersionHandler {

	/**
	 * Same as {@link ITomcatVersionHandler#verifyInstallPath(IPath)}, to be used
	 * when calling super on the {@link ISapTomcatVersionHandler} implementation
	 * 
	 * @param installPath
	 *            {@link IPath} for the Tomcat installation path
	 * @return {@link IStatus} of the verification
	 */
	IStatus superVerifyInstallPath(IPath installPath);

	/**
	 * Same as {@link ITomcatVersionHandler#getRuntimeClasspath(IPath, IPath)},
	 * to be used when calling super on the {@link ISapTomcatVersionHandler}
	 * implementation
	 * 
	 * @param installPath
	 *            {@link IPath} for the Tomcat installation path
	 * @param configPath
	 *            {@link IPath} for the Tomcat configuration path
	 * 
	 * @return {@link List} of {@link IRuntimeClasspathEntry}
	 */
	List<IRuntimeClasspathEntry> getSuperRuntimeClasspath(IPath installPath,
			IPath configPath);

}
