/*
 * Prepares and starts a cloud debugging or profiling session for a server, based on that server's
 * own launch configuration. launchCloudDebuggerProfiler first disconnects any live session. In
 * debug or profile mode it then fetches the existing server launch configuration and launches it,
 * or reuses a launch the caller passes in. Next it writes the cloud attributes (landscape host,
 * account, application, component, user, password) into a working copy of that configuration. It
 * waits for the save job to finish, runs the debug delegates or the profiling delegate against the
 * same launch, and records the new server mode. The landscape host and the password both come from
 * parsing the cloud server's host string as a URL.
 */
package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.launch.LaunchConfigurationSaveJob;
import com.sap.jvm.debugging.api.launching.CloudDebuggingCustomLauncherHelper;
import com.sap.jvm.profiling.ui.launching.configuration.CloudProfilingDelegate;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.impl.client.AbstractHttpClient;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchDelegate;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.internal.ui.launchConfigurations.LaunchConfigurationManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;

public class CloudDebugProfileUtil {
	
	/**
	 * Attribute keys written into the server launch configuration for the cloud debugging
	 * delegates to read; the profiling setup uses its own literal keys instead.
	 */
	private static final String CLOUD_DEBUG_CONFIGURATION_PROJECT_ATTR = "org.eclipse.jdt.launching.PROJECT_ATTR";
	private static final String CLOUD_DEBUG_CONFIGURATION_TYPE_ID = "com.sap.jvm.debugging.ui.launching.SapJvmCloudDebuggingConfigurationType";

	private static final String CLOUD_DEBUG_CONFIGURATION_LANDSCAPE_ATTR = "com.sap.jvm.debugging.ui.launching.Cloud.Debugging.Landscape";
	private static final String CLOUD_DEBUG_CONFIGURATION_ACCOUNT_ATTR = "com.sap.jvm.debugging.ui.launching.Cloud.Debugging.Account";
	private static final String CLOUD_DEBUG_CONFIGURATION_APPLIANCE_ATTR = "com.sap.jvm.debugging.ui.launching.Cloud.Debugging.DebugeeUrl";
	private static final String CLOUD_DEBUG_CONFIGURATION_COMPONENT_ATTR = "com.sap.jvm.debugging.ui.launching.Cloud.Debugging.Component";
	private static final String CLOUD_DEBUG_CONFIGURATION_USERNAME_ATTR = "com.sap.jvm.debugging.ui.launching.Cloud.Debugging.User";

	/**
	 * Turns a timestamp into the year, abbreviated month and day, followed by hours, minutes and
	 * seconds with the literal markers 'at', 'h', 'm' and 'sec'. It is appended to the server name
	 * so that each profiling configuration gets a different name.
	 */
	private static final SimpleDateFormat PROFILING_SESSION_DATE_FORMAT = new SimpleDateFormat("yyyy-MMM-dd 'at' HH'h'mm'm'ss'sec'");  //$NON-NLS-1$
	
	/**
	 * Launches the remote debugging/profiling service. To configure a local project
	 * as the sources of the debugging application, the server launch configuration must be set up. 
	 * If the launch configuration of the server was not initialized yet, invoke 
	 * {@code IServer:getLaunchConfiguration(true, monitor)} 
	 * before calling this method.
	 */	
	public void launchCloudDebuggerProfiler(String launchMode, CloudServerBehavior serverCntrl) {
		// Passing null makes the overload start a new launch from the server configuration instead
		// of reusing one.
		launchCloudDebuggerProfiler(launchMode, serverCntrl, null);
	}
	
	/**
	 * Same as the two-argument form, but a non-null initialLaunch is reused as the launch that the
	 * cloud delegates attach to.
	 */
	public void launchCloudDebuggerProfiler(String launchMode, CloudServerBehavior serverCntrl, ILaunch initialLaunch) {
		// Ensures a clean state by disconnecting the previous session, if any.
		disconnectDebugProfileSession(serverCntrl);
		// If not in debug or profile mode, nothing else to do.
		if (!launchMode.equals(ILaunchManager.DEBUG_MODE)
				&& !launchMode.equals(ILaunchManager.PROFILE_MODE)) {
			// The disconnect runs before this check, so switching to run mode still ends any live
			// debug or profile session.
			return;
		}
	
		try {
			IServer server = serverCntrl.getServer();
			IProgressMonitor monitor = new NullProgressMonitor();
			// With false, no configuration is created. If none exists the method logs and returns,
			// which is why callers must create it beforehand.
			ILaunchConfiguration jcConfig = server.getLaunchConfiguration(false, monitor );
			if (jcConfig == null){
				CloudServerPlugin.logError("Cannot launch the server in " //$NON-NLS-1$
						+ launchMode + " mode because the server launch " //$NON-NLS-1$
						+ "configuration does not exist."); //$NON-NLS-1$
				return;
			}
		
			ILaunch launch = null;
			if (initialLaunch == null) {
				launch = jcConfig.launch(launchMode, monitor);
			} else {
				launch = initialLaunch;
			}
		
			// Records the launch on the server behavior; the cloud delegates below are handed this
			// same launch object.
			serverCntrl.setLaunch(launch);

			if (ILaunchManager.DEBUG_MODE.equals(launchMode)) {	
				launchCloudDebugConfiguration(jcConfig, launchMode, launch, monitor, serverCntrl);
			}
			else if (ILaunchManager.PROFILE_MODE.equals(launchMode)) {
				launchCloudProfileConfiguration(jcConfig, launchMode, launch, monitor, serverCntrl);
			}
		} catch (CoreException e) {
			CloudServerPlugin.logError(
					"Cannot launch the cloud debugging service.", e); //$NON-NLS-1$
		}
	}

	
	
	/**
	 * Detaches from the current launch's debug target only while it is still connected and not
	 * terminated. Disconnect detaches the debugger without terminating the target. A missing
	 * launch or target is a no-op.
	 */
	public void disconnectDebugProfileSession(CloudServerBehavior serverCntrl) {
		try {
			ILaunch launch = serverCntrl.getServer().getLaunch();
			if (launch != null) {
				IDebugTarget debugTarget = launch.getDebugTarget();
				if (debugTarget != null) {
					if (!debugTarget.isDisconnected() && !debugTarget.isTerminated()) {
						debugTarget.disconnect();
						
						// A disconnected profiling session puts the server back into run mode.
						if (serverCntrl.getServer().getMode().equals(ILaunchManager.PROFILE_MODE)) {
							serverCntrl.setServerMode(ILaunchManager.RUN_MODE);
						}
					}
				}
			}
		} catch (DebugException e) {
			SapServerAdapterCorePlugin.logError("Error on disconnecting debug/profile session", e);
		}
	}

	/**
	 * Saves the cloud attributes first, then runs every delegate registered for the cloud
	 * debugging type in this mode, each against the server configuration and the shared launch.
	 */
	private void launchCloudDebugConfiguration(ILaunchConfiguration jcConfig, String launchMode, ILaunch launch, IProgressMonitor monitor, CloudServerBehavior serverCntrl) throws CoreException {
		CloudServer cloudServerDelegate = CloudServer.getCloudServerDelegate(serverCntrl.getServer());
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType launchType = manager.getLaunchConfigurationType(CLOUD_DEBUG_CONFIGURATION_TYPE_ID);

		Set<String>modes = new HashSet<String>();
		modes.add(launchMode);
		setupRemoteDebugLaunchConfiguration(jcConfig, cloudServerDelegate);
		
		// If no delegate matches, nothing is launched, but the server mode is still set to debug
		// below.
		ILaunchDelegate[] delegates = LaunchConfigurationManager.filterLaunchDelegates(launchType, modes);
		for(ILaunchDelegate delegate : delegates){
			ILaunchConfigurationDelegate configDelegate = delegate.getDelegate();
			configDelegate.launch(jcConfig, launchMode, launch, monitor);
		}
		serverCntrl.setServerMode(launchMode);
	}

	/**
	 * Uses a single CloudProfilingDelegate directly. If setup or launch throws CoreException, the
	 * error is logged and the server mode is left unchanged.
	 */
	private void launchCloudProfileConfiguration(ILaunchConfiguration jcConfig, String launchMode, ILaunch launch, IProgressMonitor monitor, CloudServerBehavior serverCntrl) {
		CloudServer cloudServerDelegate = CloudServer.getCloudServerDelegate(serverCntrl.getServer());
		try {
			setupRemoteProfileLaunchConfiguration(jcConfig, cloudServerDelegate);
			CloudProfilingDelegate profilingDelegate = new CloudProfilingDelegate();
			profilingDelegate.launch(jcConfig, launchMode, launch, monitor);
			serverCntrl.setServerMode(launchMode);
		} catch (CoreException e) {
			CloudServerPlugin.logError("Failed to launch the SAP Cloud Profiling launch delegate", e); //$NON-NLS-1$
		}
	}
	
	private void setupRemoteDebugLaunchConfiguration(ILaunchConfiguration launchConfiguration, CloudServer cloudServerDelegate) throws CoreException {

		IProject project = null;
		IServer server = cloudServerDelegate.getServer();
		IModule[] modules = server.getModules();
		// Each module overwrites project, so the last module's project is used, and that may
		// itself be null. With no modules no project attribute is written.
		for (IModule module : modules) {
			project = module.getProject();
		}
		String landscapeHost = getLandscapeHost(cloudServerDelegate);
		String password = getPassword(cloudServerDelegate); 
		
		// Attributes go into this working copy and reach the stored configuration only once the
		// save job completes.
		ILaunchConfigurationWorkingCopy workingCopy = launchConfiguration.getWorkingCopy();
		if (project != null)
			workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_PROJECT_ATTR, project.getName());
		workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_LANDSCAPE_ATTR, landscapeHost);
		workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_ACCOUNT_ATTR, cloudServerDelegate.getAccount());
		workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_APPLIANCE_ATTR, cloudServerDelegate.getApplicationName());
		workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_COMPONENT_ATTR, cloudServerDelegate.getComponentName());
		workingCopy.setAttribute(CLOUD_DEBUG_CONFIGURATION_USERNAME_ATTR, cloudServerDelegate.getUser());
		// The password may be null if looking up the credentials failed.
		CloudDebuggingCustomLauncherHelper.setPasswordToLaunchconfiguration(workingCopy, password);
		LaunchConfigurationSaveJob saveJob = new LaunchConfigurationSaveJob(workingCopy);
		// Joining blocks until the save finishes, so the delegates started afterwards read the new
		// attributes. If interrupted, the error is logged and the launch continues anyway.
		saveJob.schedule();
		try {
			saveJob.join();
		} catch (InterruptedException e) {
			CloudServerPlugin.logError("Launch Configuration save interupted", e); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * Writes profiling attributes into the same server configuration. Unlike the debug setup, it
	 * sets no project attribute and adds a timestamped configuration name.
	 */
	private void setupRemoteProfileLaunchConfiguration(ILaunchConfiguration launchConfiguration, CloudServer cloudServerDelegate) throws CoreException {
		
		String landscapeHost = getLandscapeHost(cloudServerDelegate);
		String password = getPassword(cloudServerDelegate); 
		
		ILaunchConfigurationWorkingCopy workingCopy = launchConfiguration.getWorkingCopy();
		
		// Use the server's name and the current timestamp as the cloud profling launch configuration's name.
		String launchConfigName = cloudServerDelegate.getServer().getName()
				+ "_" + PROFILING_SESSION_DATE_FORMAT.format(new Date()); //$NON-NLS-1$
		workingCopy.setAttribute("KEY_CFG_NAME", launchConfigName); //$NON-NLS-1$
		
		workingCopy.setAttribute("com.sap.jvm.profiling.ui.launching.Cloud.Profiling.Landscape", landscapeHost); //$NON-NLS-1$
		workingCopy.setAttribute("com.sap.jvm.profiling.ui.launching.Cloud.Profiling.Account", cloudServerDelegate.getAccount()); //$NON-NLS-1$
		workingCopy.setAttribute("com.sap.jvm.profiling.ui.launching.Cloud.Profiling.ProfileeUrl", cloudServerDelegate.getApplicationName()); //$NON-NLS-1$
		workingCopy.setAttribute("com.sap.jvm.debugging.ui.launching.Cloud.Profiling.Component", cloudServerDelegate.getComponentName()); //$NON-NLS-1$
		workingCopy.setAttribute("com.sap.jvm.profiling.ui.launching.Cloud.Profiling.User", cloudServerDelegate.getUser()); //$NON-NLS-1$
		CloudDebuggingCustomLauncherHelper.setPasswordToLaunchconfiguration(workingCopy, password);

		LaunchConfigurationSaveJob saveJob = new LaunchConfigurationSaveJob(workingCopy);
		saveJob.schedule();
		try {
			saveJob.join();
		} catch (InterruptedException e) {
			CloudServerPlugin.logError("Launch Configuration save interupted", e); //$NON-NLS-1$
		}
	}
	
	/**
	 * Parses the cloud server's host as a URL and gets the HTTP client for the server's login
	 * data. It then reads the password from the credentials stored for that URL's host and port. A
	 * malformed host or a CoreException from the controller is logged and yields null.
	 */
	private String getPassword(CloudServer cloudServerDelegate) {
		URL propertiesLocation;
		try {
			propertiesLocation = new URL(cloudServerDelegate.getHost());
			String password;
			ICloudController cloudController = CloudServerPlugin.getCloudController();
			AbstractHttpClient httpClient = (AbstractHttpClient) cloudController.getHttpClient(cloudServerDelegate
					.getJPaaSLoginData());
			// A URL without an explicit port gives getPort() == -1, which AuthScope treats as any
			// port.
			AuthScope authScope = new AuthScope(propertiesLocation.getHost(), propertiesLocation.getPort());
			Credentials credentials = httpClient.getCredentialsProvider().getCredentials(authScope);
			password = credentials.getPassword();
			return password;
		} catch (CoreException ce) {
			CloudServerPlugin.logError("Cannot get HttpClient for the given server instance.", ce); //$NON-NLS-1$
			
		} catch (MalformedURLException e) {
			CloudServerPlugin.logError("Error getting landscape URL.", e); //$NON-NLS-1$
			
		} 
		return null;
	}

	/**
	 * Returns only the host part of the server's host URL, dropping scheme, port and path. If the
	 * string is not a valid URL it logs and returns null, and that null is then written as the
	 * landscape attribute.
	 */
	private String getLandscapeHost(CloudServer cloudServerDelegate) {
		URL propertiesLocation;
		try {
			propertiesLocation = new URL(cloudServerDelegate.getHost());
			return propertiesLocation.getHost();
		} catch (MalformedURLException e) {
			CloudServerPlugin.logError("Error getting region host URL."); //$NON-NLS-1$
			
		} 
		return null;
	}
}
