/*
 * Extends the Tomcat server behaviour so that every launch configuration it prepares also carries
 * SDK-specific environment variables, remote JMX settings and options read from the runtime's
 * launch file. setupLaunchConfiguration first adds the server configuration folder to the
 * environment, then initVmArguments merges the JMX flags and launch-file options into the existing
 * VM arguments. Only after both steps does it hand the working copy to the Tomcat superclass. The
 * JMX port comes from the server attribute "jmx_port_nr".
 */
package com.sap.core.tools.eclipse.server.javaweb.server.control;

import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jst.server.tomcat.core.internal.TomcatServerBehaviour;

/**
 * SAP specific Tomcat Server Behavior. Overriding methods and adds additional initializations of launch configuration.
 */
public class SapTomcatServerBehaviour extends TomcatServerBehaviour {

	/**
	 * Opens just before the substituted configuration path and is appended again at the end of the
	 * argument, so a path containing spaces stays one VM argument.
	 */
	private static final String QUOTE = "\"";

	/**
	 * Both environment variables below receive the same value, the OS-specific location of the
	 * server configuration folder.
	 */
	final private static String SERVER_CONFIG_HOME_LOCATION = "server.config.home";
	final private static String PATH_TO_RUNTIME_INSTALLATION = "path.to.runtime.installation.folder";
	final private static String DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT = "-Dcom.sun.management.jmxremote.port=";
	final private static String DCOM_SUN_MANAGEMENT_JMXREMOTE = "-Dcom.sun.management.jmxremote";	
	final private static String DCOM_SUN_MANAGEMENT_JMXREMOTE_SSL = "-Dcom.sun.management.jmxremote.ssl=false";
	final private static String DCOM_SUN_MANAGEMENT_JMXREMOTE_AUTHENTICATE = "-Dcom.sun.management.jmxremote.authenticate=false";
	final private static String CATALINA_HOME_PLACEHOLDER = "CATALINA_HOME";
	final private static String JMX_RMI_HOST_ARGUMENT = "-Djava.rmi.server.hostname=";

	/**
	 * Adjusts the working copy before the superclass sees it, so the Tomcat defaults are added on
	 * top of these settings.
	 */
	@Override
	public void setupLaunchConfiguration(ILaunchConfigurationWorkingCopy workingCopy, IProgressMonitor monitor) throws CoreException {

		final IFolder folder = getServer().getServerConfiguration();

		// Without a configuration folder the environment is left untouched, but the VM arguments
		// are still set below.
		if (folder != null) {
			
			@SuppressWarnings("unchecked")
			Map<String, String> environment = workingCopy.getAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, (Map) null);
			// The attribute is absent until some environment variable has been defined, so a fresh
			// map is needed.
			if (environment == null) {
				environment = new HashMap<String, String>(2);
			}
			environment.put(SERVER_CONFIG_HOME_LOCATION, folder.getLocation().toOSString());
			environment.put(PATH_TO_RUNTIME_INSTALLATION, folder.getLocation().toOSString());
			
			workingCopy.setAttribute(ILaunchManager.ATTR_ENVIRONMENT_VARIABLES, environment);
			// Appending keeps the Eclipse process environment and adds these variables to it,
			// instead of replacing it.
			workingCopy.setAttribute(ILaunchManager.ATTR_APPEND_ENVIRONMENT_VARIABLES, true);
		}
		
		initVmArguments(workingCopy);
		
		super.setupLaunchConfiguration(workingCopy, monitor);
	}
	
	/**
	 * Collects, in order, the RMI host, the JMX enable, port, SSL and authentication flags, then
	 * every launch-file option, and stores the result of merging them into the existing VM
	 * arguments.
	 */
	private void initVmArguments(ILaunchConfigurationWorkingCopy workingCopy) throws CoreException {
		
		final String jmxHost = new StringBuilder(128) //
				.append(JMX_RMI_HOST_ARGUMENT) //
				.append(NetworkUtils.getResolvedLocahostAddress()) //
				.toString();

		String existingVMArgs = workingCopy.getAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, (String) null);

		// Falls back to 1717 when the server has no saved port, which gives
		// -Dcom.sun.management.jmxremote.port=1717.
		int savedPort = getServer().getAttribute("jmx_port_nr", 1717);

		final String jmxRemotePortProperty = new StringBuilder(64).append(DCOM_SUN_MANAGEMENT_JMXREMOTE_PORT).append(savedPort).toString();

		List<String> vmArgsList = new ArrayList<>();
		Collections.addAll(vmArgsList, new String[] { //
				jmxHost, //
				DCOM_SUN_MANAGEMENT_JMXREMOTE, //
				jmxRemotePortProperty, //
				DCOM_SUN_MANAGEMENT_JMXREMOTE_SSL, //
				DCOM_SUN_MANAGEMENT_JMXREMOTE_AUTHENTICATE });

		File launchFile = getServer().getRuntime().getLocation().toFile();
		Map<String, List<String>> readLaunchFile = LaunchUtil.readLaunchFile(launchFile);
		// Entries under the options key are appended after the JMX flags, in file order.
		List<String> propsIniList = readLaunchFile.get("options");
		
		for(String argument : propsIniList) {
			if (argument.contains(CATALINA_HOME_PLACEHOLDER)) {
				String catalinaHome = getServer().getServerConfiguration().getLocation().toString();
				// For example, -Dcatalina.base=CATALINA_HOME/temp becomes
				// -Dcatalina.base="/ws/Servers/temp" once the closing quote is added, with the
				// server configuration folder as the home.
				argument = argument.replaceAll(CATALINA_HOME_PLACEHOLDER, QUOTE + catalinaHome);
				argument += QUOTE;
			}
			vmArgsList.add(argument);
		}

		String jmxVMArgs = mergeArguments(existingVMArgs, vmArgsList.toArray(new String[0]), null, false);

		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, jmxVMArgs);
	}
}
