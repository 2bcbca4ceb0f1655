package com.sap.core.tools.eclipse.server.javaweb.runtime;

import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.core.tools.eclipse.server.javaweb.SapJavaWebTomcatPlugin;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IRuntimeClasspathEntry;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * 
 * Delegate class used by all version handlers, in order to prevent client to
 * get Runtime dependencies at design time.
 * 
 * In order to solve this, all version handlers, will extend their corresponding
 * version, but will hold a reference to a SapTomcatDelegate which will perform
 * the SAP specific logic changes, without forcing the Runtime stack
 * dependencies.
 * 
 * 
 */
public class SapTomcatDelegate {

	private static final String BIN = "bin";
	private static final String SAPJVMP_PREFIX = "SAPJVM_HOME";
	private IVMInstall vm;
	private ISapTomcatVersionHandler handler;

	/**
	 * Delegate constructor
	 * 
	 * @param vm
	 *            {@link IVMInstall}
	 * @param handler
	 *            {@link ISapTomcatVersionHandler}
	 */
	public SapTomcatDelegate(IVMInstall vm, ISapTomcatVersionHandler handler) {
		super();
		this.vm = vm;
		this.handler = handler;
	}

	/**
	 * Equivalent to {@link Tomcat70Handler#getRuntimeClasspath(IPath, IPath)}
	 * and {@link Tomcat85Handler#getRuntimeClasspath(IPath, IPath)}.
	 * 
	 * Some methods specific to Tomcat 7 are called in
	 * {@link Tomcat70Handler#getRuntimeClasspath(IPath, IPath)}. To be able to
	 * make sure that we have the same classpath entries for Tomcat7 and Tomcat8
	 * we need to do the work that is done in order to resolve the right
	 * classpath here. One advantage of having them together is that we can
	 * reuse some of the existing code.
	 * 
	 * @param installPath
	 *            {@link IPath}
	 * @param configPath
	 *            {@link IPath}
	 * @return {@link List} of {@link IRuntimeClasspathEntry}
	 */
	public List<IRuntimeClasspathEntry> getRuntimeClasspath(IPath installPath,
			IPath configPath) {
		// The base classpath comes first and props.ini entries are appended to it, so this list
		// must be modifiable.
		List<IRuntimeClasspathEntry> cp = handler.getSuperRuntimeClasspath(
				installPath, configPath);
		IPath binPath = installPath.append(BIN);
		// props.ini entries are only added when a bin folder exists; otherwise the base classpath
		// is returned unchanged.
		if (binPath.toFile().exists()) {
			try {
				cp.addAll(readLibraries(installPath));
			} catch (CoreException e) {
				// A read failure is logged and the base classpath is still returned.
				SapJavaWebTomcatPlugin.logError(
						"Failed to read libraries from props.ini file", e);
			}
		}

		return cp;
	}

	/**
	 * Reads JARs from props.ini file.
	 * 
	 * @param installPath
	 *            {@link IPath}
	 * @return {@link List} of {@link IRuntimeClasspathEntry}
	 * @throws CoreException
	 */
	@SuppressWarnings("restriction")
	private List<IRuntimeClasspathEntry> readLibraries(IPath installPath)
			throws CoreException {
		 
		// first read the props.ini file out of install path

		Map<String, List<String>> readLaunchFile = LaunchUtil
				.readLaunchFile(installPath.toFile());
		// A missing "classpath" key yields an empty list.
		List<String> libraries = readLaunchFile.get("classpath");
		List<IRuntimeClasspathEntry> result = new ArrayList<IRuntimeClasspathEntry>();
		if (libraries != null) {
			// parse the jar paths into the classpath
			File sapJvmSDKLocationFile = null;
			if (vm != null) {
				sapJvmSDKLocationFile = vm.getInstallLocation();
				// When a vm is set, its install location is expected to be non-null.
				LaunchUtil.SAP_JVM_TYPE sapJvmType = LaunchUtil
						.getSapJvmType(sapJvmSDKLocationFile.toString());
				if (sapJvmType == LaunchUtil.SAP_JVM_TYPE.SAP_JRE_IN_SDK) {
					// if the JRE is inside the SDK, take the parent of the JRE:
					sapJvmSDKLocationFile = sapJvmSDKLocationFile
							.getParentFile();
				}
			}
			IPath classPathEntry = null;
			for (String string : libraries) {
				// The prefix test is case-sensitive and only checks the start of the entry.
				if (string.startsWith(SAPJVMP_PREFIX)) {
					// this means that the current jar path is relative to the
					// JVM
					classPathEntry = getSAPJVMClasspathEntry(string,
							sapJvmSDKLocationFile);
				} else {
					// this means that the the current jar path is relative to
					// the installation dir
					classPathEntry = getBaseDirClassPathEntry(string,
							installPath);
				}
				// SAPJVM_HOME entries that cannot be resolved are skipped. Base-dir entries are
				// always added, whether or not the file exists.
				if (classPathEntry != null) {
					result.add(JavaRuntime
							.newArchiveRuntimeClasspathEntry(classPathEntry));
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * Makes jar path for the classpath when <code>SAPJVM_HOME</code> is
	 * included.
	 * 
	 * @param inputClassPath
	 * @param sapJvmSDKLocationFile
	 * @return the resolved {@link IPath}, or null if there is no vm or the
	 *         file does not exist
	 */
	private IPath getSAPJVMClasspathEntry(String inputClassPath,
			File sapJvmSDKLocationFile) {
		IPath result = null;
		if (this.vm != null) {
			// Every occurrence is replaced. For example, "SAPJVM_HOME/lib/a.jar" with the location
			// /opt/jvm becomes "/opt/jvm/lib/a.jar".
			String sapjvmClassPathEntryPath = inputClassPath.replace(
					SAPJVMP_PREFIX, sapJvmSDKLocationFile.toString());
			if (new File(sapjvmClassPathEntryPath).exists()) {
				result = new Path(sapjvmClassPathEntryPath);
			}
		}
		return result;
	}

	/**
	 * Makes jar path for the classpath when <code>${BASEDIR}</code> is included.
	 * 
	 * @param inputClassPath
	 * @param installPath
	 * @return the path relative to the install path
	 */
	private IPath getBaseDirClassPathEntry(String inputClassPath,
			IPath installPath) {
		IPath result;
		// remove ${BASEDIR}
		IPath inputPath = new Path(inputClassPath);
		// The first segment is dropped whatever it is. For example, "${BASEDIR}/lib/a.jar" becomes
		// "lib/a.jar", which is then resolved under installPath.
		inputPath = inputPath.removeFirstSegments(1);
		result = installPath.append(inputPath);
		return result;
	}

	/**
	 * Checks whether the path provided is OK as being the same method on
	 * {@link Tomcat85Handler} super class or not.
	 * 
	 * For Tomcat7 and Tomcat8 handler implementations, reads the
	 * <i>classpath</i> property of the <i>props.ini</i> file and fails if no
	 * libraries are found there or the file cannot be read.
	 * 
	 * @param installPath
	 *            {@link IPath} for the Tomcat runtime install path
	 * @return a StatusInfo instance with the <code>IStatus.OK</code> if the
	 *         path is consistent for the current type.
	 */
	public IStatus verifyInstallPath(IPath installPath) {
		// The superclass check runs first; if it fails, its status is returned without reading
		// props.ini.
		IStatus verifyInstallPath = handler.superVerifyInstallPath(installPath);
		if (verifyInstallPath.isOK()) {
			try {
				List<IRuntimeClasspathEntry> libraries = readLibraries(installPath);
				// A readable props.ini with no resolvable entries still fails verification. Unlike
				// getRuntimeClasspath, this does not depend on a bin folder.
				if (libraries.size() != 0) {
					return verifyInstallPath;
				} else {
					return SapJavaWebTomcatPlugin.errorStatus(
							Messages.SapTomcat70Handler_NO_JARS_FOUND_IN_PROPS_INI, null);
				}
			} catch (CoreException e) {
				// The exception is not attached to the returned status.
				return SapJavaWebTomcatPlugin.errorStatus(
						Messages.SapTomcat70Handler_CANNOT_READ_PROPS_INI_FILE, null);
			}
		} else {
			return verifyInstallPath;
		}
	}

}
