package com.sap.core.tools.eclipse.server.common.server;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.wst.server.core.IServer;

/**
 * The kit's local runtime server (Java Web and Java EE 6 Web Profile): started by the go script
 * of its working folder, it deploys the archives dropped into the folder's pickup folder.
 */
public class LocalServer extends GenericSapServer {

	public static final String JAVA_WEB_SERVER_ID = SapServerType.JAVA_WEB.getServerId();

	public static final String JAVA_EE_6_WEB_PROFILE_SERVER_ID = SapServerType.JAVA_EE_6_WEB_PROFILE.getServerId();

	/**
	 * The server attribute that holds the working folder (it may hold string variables).
	 */
	public static final String PROPERTY_WORKING_FOLDER = IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY;

	/**
	 * The local server of the server, null when it is not a local server.
	 */
	public static LocalServer getLjsServer(IServer server) {
		return server == null ? null : (LocalServer) server.loadAdapter(LocalServer.class, null);
	}

	public static boolean isJavaWebServer(String serverTypeId) {
		return JAVA_WEB_SERVER_ID.equals(serverTypeId);
	}

	public static boolean isJavaEE6WebProfileServer(String serverTypeId) {
		return JAVA_EE_6_WEB_PROFILE_SERVER_ID.equals(serverTypeId);
	}

	/**
	 * The text with its string variables (such as ${workspace_loc}) replaced; a null text gives an
	 * empty string.
	 */
	public static String getSubstitutedString(String text) throws CoreException {
		if (text == null) {
			return "";
		}
		if (!text.contains("${")) {
			return text;
		}
		return VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(text);
	}

	/**
	 * The folder the server deploys the archives dropped into from: pickup in its working folder.
	 */
	public IPath getPickupFolder() {
		String workingFolder = null;
		try {
			workingFolder = getWorkingFolder().toOSString();
			return new Path(getSubstitutedString(workingFolder)).append(PICKUP_DIRECTORY_NAME);
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Could not resolve the working folder " + workingFolder, e);
			return new Path(String.valueOf(workingFolder)).append(PICKUP_DIRECTORY_NAME);
		}
	}

	/**
	 * Brings the proxy arguments of the launch configuration's VM arguments up to date with the
	 * workbench's proxy settings.
	 */
	public void reinitVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String vmArguments = NetworkUtils.reinitLaunchVMProxyArguments(configuration);
		ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, vmArguments);
		workingCopy.doSave();
	}
}
