/*
 * Server behaviour for a local Eclipse WTP server that switches between run, debug and profile
 * modes, often without a full restart. It talks to the running server through an
 * IServerCommunicator created in initialize, which it uses to read its state, stop it, open or
 * close a debug port and kill its process. Debug options live in one of two places, chosen by the
 * runtime SDK version: the "jvm" section of the server's launch file for older runtimes, or the
 * program arguments of the launch configuration for newer ones. A debug event listener registered
 * in initialize and removed in dispose keeps the server mode and a process-terminated flag in step
 * with debug targets and processes. Launch configurations are saved by a
 * LaunchConfigurationSaveJob that the caller joins, so each change is on disk before the next step
 * reads it.
 */
package com.sap.core.tools.eclipse.server.common.server.control;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.launch.LaunchConfigurationSaveJob;
import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.GenericSapServer;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.core.tools.eclipse.server.common.util.ValidationUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.JMException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jst.server.generic.core.internal.ExternalServerBehaviour;
import org.eclipse.pde.core.plugin.IPluginModelBase;
import org.eclipse.pde.internal.core.ClasspathHelper;
import org.eclipse.pde.internal.core.PluginModelManager;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.osgi.framework.Version;

/**
 * Subclasses supply getLjsServer; everything else here assumes initialize has run, because sc
 * stays null until then and most methods call it without a check.
 */
public abstract class GenericSapServerBehavior extends ExternalServerBehaviour {

	/**
	 * Appended after the debug port by modifyDebugJvmParams, e.g. port 8000 gives
	 * "-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=8000".
	 */
	private static final String DEBUG_LINE = "-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address="; // NOI18N

	private static final String XRUNJDWP = "-Xrunjdwp"; // NOI18N

	private static final String DEBUG_JVM_PARAM = "-Xdebug"; // NOI18N

	/**
	 * Threshold for supportsDebugParams, which needs a runtime SDK version strictly above it, so
	 * 2.0.0 itself still uses the launch file path.
	 */
	private static final String FIRST_LJS_TO_SUPPORT_DEBUG_PARAMS = "2.0.0"; // NOI18N

	/**
	 * The trailing space separates the flag from the port, e.g. "-debug 8000";
	 * hasEnabledDebugWithServerStart matches this same prefix, space included.
	 */
	private static final String DEBUG_PARAM = "-debug "; // NOI18N

	private static final String DEBUG_MODE = "debug"; // NOI18N

	private static final String PROFILE_SERVER_PARAM = "-XX:+ProfilingServer"; // NOI18N

	private static final String PROFILE_SERVER_SUSPEND_VM_PARAM = "-XX:+ProfilingServerSuspendVM"; // NOI18N

	private static final String PROFILE_SERVER_TIMEOUT_PARAM = "-XX:ProfilingServerTimeout=999999"; // NOI18N

	private static final String PROFILE_SERVER_ID_PARAM = "-XX:ProfilingServerIdentifier="; // NOI18N

	/**
	 * Tells the launch file helpers whether to only strip entries or strip and then append fresh
	 * debug entries.
	 */
	private enum Operation {
		ADD,
		REMOVE;
	}

	/**
	 * Exact entries dropped by stopProfiling; the identifier entry normally carries a value after
	 * '=', so removeProfileJvmParams also drops it by prefix.
	 */
	private static final String[] PROFILE_ARGS = { PROFILE_SERVER_PARAM, PROFILE_SERVER_SUSPEND_VM_PARAM,
			PROFILE_SERVER_TIMEOUT_PARAM, PROFILE_SERVER_ID_PARAM };

	/**
	 * Created in initialize; refreshServerState returns early while it is still null.
	 */
	private IServerCommunicator sc;

	/**
	 * Set once enableDebugging gets a debug port from the running server; canAttachDebbuger
	 * reports it only for debug mode.
	 */
	private boolean canAttachDebugger;
	/**
	 * Written only by the debug event listener when this server's process is created or
	 * terminates.
	 */
	private boolean isProcessTerminated;

	private LocalDebugEventListener debugEventListener;

	@Override
	protected void initialize(IProgressMonitor monitor) {
		// The superclass runs first so getServer() is usable when the communicator is built.
		super.initialize(monitor);
		sc = new ServerCommunicator(getServer());
		debugEventListener = new LocalDebugEventListener();
		DebugPlugin.getDefault().addDebugEventListener(debugEventListener);
	}

	@Override
	public void dispose() {
		if (debugEventListener != null) {
			// The null check covers dispose being called on a behaviour whose initialize never
			// ran.
			DebugPlugin.getDefault().removeDebugEventListener(debugEventListener);
		}

		super.dispose();
	}

	/**
	 * Try to stop server; <br />
	 * Disconnects debug session upon server stop;<br />
	 * Removes the profiling options before triggering the stop; <br />
	 * 
	 * @see org.eclipse.jst.server.generic.core.internal.ExternalServerBehaviour#stop(boolean)
	 */
	@Override
	public void stop(boolean force) {
		// Debug and profiling options are cleared before the stop so the next start does not
		// inherit them from the launch file or configuration.
		disconnectDebugSession();
		stopProfiling();

		// STOPPING is set before the request; if the request fails the error is only logged and
		// the state stays STOPPING until refreshServerState replaces it.
		setServerState(IServer.STATE_STOPPING);
		try {
			sc.stopServer();
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logError("Could not trigger server stop.", e); //$NON-NLS-1$
		} catch (JMException e) {
			SapServerAdapterCorePlugin.logError("Could not trigger server stop.", e); //$NON-NLS-1$
		}
	}

	@Override
	public void restart(String launchMode) throws CoreException {
		String currentServerMode = getServer().getMode();
		// A profile switch in either direction, or a restart in the same mode, always takes a full
		// restart; only run and debug switches are handled live.
		if (currentServerMode.equals(ILaunchManager.PROFILE_MODE) || launchMode.equals(ILaunchManager.PROFILE_MODE)
				|| currentServerMode.equals(launchMode)) {
			restartServer(launchMode);
		} else {
			ILaunchConfiguration configuration = getServer().getLaunchConfiguration(false, new NullProgressMonitor());
			if (configuration == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.common",
						Messages.GenericSapServerBehavior_LocalConfigurationIsCorrupted));
			}

			ILaunchConfigurationWorkingCopy launchConfigWorkingCopy = configuration.getWorkingCopy();
			if (launchMode.equals(ILaunchManager.DEBUG_MODE)) {
				// Debugging is switched on in place only when both the configured JVM and the
				// running VM report SAP; otherwise the server is restarted in debug mode.
				if (LaunchUtil.isSapJvmSdk(launchConfigWorkingCopy) && sc.isSAPVmVendor()) {
					enableDebugging(launchMode, configuration);
				} else {
					restartServer(launchMode);
				}
			} else if (launchMode.equals(ILaunchManager.RUN_MODE)) {
				// A full restart is needed when debug options were baked into the current start,
				// since they stay active until the JVM restarts, or when the configured JVM
				// differs from the running one.
				if (hasEnabledDebugWithServerStart() || isRunningJVMChanged(launchConfigWorkingCopy)) {
					restartServer(launchMode);
				} else {
					disableDebugging();
				}
			}
		}

		// Reached on every path except an exception, so the mode is recorded even when
		// restartServer has already set it.
		setMode(launchMode);
	}

	private boolean isRunningJVMChanged(ILaunchConfigurationWorkingCopy workingCopy) {
		// True when exactly one of the two checks reports SAP, e.g. configured SAP JVM SDK but
		// non-SAP running VM.
		if ((!LaunchUtil.isSapJvmSdk(workingCopy) && sc.isSAPVmVendor()) || (LaunchUtil.isSapJvmSdk(workingCopy) && !sc.isSAPVmVendor())) {
			return true;
		}
		return false;
	}

	private void enableDebugging(String launchMode, ILaunchConfiguration configuration) throws CoreException {
		// IO and JMX errors are logged and fall back to a full restart.
		try {
			// A null port means the server could not open one, which is treated the same as an
			// error: a full restart.
			String port = sc.openDebugPort();
			if (port != null) {
				canAttachDebugger = true;
				setupDebugConfig(configuration, port);
				// Launching the updated configuration in debug mode attaches the debugger to the
				// port that was just opened.
				configuration.launch(launchMode, new NullProgressMonitor());
			} else {
				restartServer(launchMode);
			}
		} catch (IOException e) {
			SapServerAdapterCorePlugin.logError("Could not enable debugging without restarting the server.", e);
			restartServer(launchMode);
		} catch (JMException e) {
			SapServerAdapterCorePlugin.logError("Could not enable debugging without restarting the server.", e);
			restartServer(launchMode);
		}
	}

	/**
	 * Writes the port into the generic server attribute and into the connect map used to attach,
	 * e.g. port "8000" with no HOST attribute gives {port=8000, hostname=localhost}; the save job
	 * is joined so the launch right after sees the saved values.
	 */
	public ILaunchConfigurationWorkingCopy setupDebugConfig(ILaunchConfiguration configuration, String port)
			throws CoreException {
		ILaunchConfigurationWorkingCopy launchConfigWorkingCopy = configuration.getWorkingCopy();
		launchConfigWorkingCopy.setAttribute("org.eclipse.jst.server.generic.core.DEBUG_PORT", port);
		setDebugArgument(launchConfigWorkingCopy, IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP, "port", port); // NOI18N
		setDebugArgument(
				launchConfigWorkingCopy,
				IJavaLaunchConfigurationConstants.ATTR_CONNECT_MAP,
				"hostname", configuration.getAttribute("org.eclipse.jst.server.generic.core.HOST", "localhost")); //$NON-NLS-1$
		final LaunchConfigurationSaveJob save = new LaunchConfigurationSaveJob(launchConfigWorkingCopy);
		save.schedule();
		try {
			save.join();
		} catch (InterruptedException e) {
			// An interrupted wait is only logged; the returned working copy still holds the new
			// values even if the save has not finished.
			SapServerAdapterCorePlugin.logError("Launch Configuration save interupted", e);
		}
		return launchConfigWorkingCopy;
	}

	/**
	 * Updates one entry of a map-valued attribute; a read error is logged and treated like a
	 * missing map, so the entry is written into a new empty map.
	 */
	private void setDebugArgument(
			ILaunchConfigurationWorkingCopy workingCopy, String attribKey, String key, String arg) {
		Map args = null;
		try {
			args = workingCopy.getAttribute(attribKey, (Map) null);
		} catch (CoreException ce) {
			SapServerAdapterCorePlugin.logError("Failed to retrieve startup arguments", ce); //$NON-NLS-1$
		}

		if (args != null) {
			// Copying leaves the map returned by getAttribute unchanged and keeps any other
			// entries already in it.
			args = new HashMap(args);
		} else {
			args = new HashMap();
		}
		// String.valueOf turns a null arg into the text "null"; the callers here pass a checked
		// port and a hostname with a default.
		args.put(key, String.valueOf(arg));
		workingCopy.setAttribute(attribKey, args);
	};

	@Override
	public IStatus canStart(String launchMode) {
		// Each can* check returns INFO rather than ERROR while the state is unknown, blocking the
		// action with a message.
		if (getServer().getServerState() == IServer.STATE_UNKNOWN) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorServerinUnknownState);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus canStop() {
		if (getServer().getServerState() == IServer.STATE_UNKNOWN) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorServerinUnknownState);
		} else if (getServer().getServerState() == IServer.STATE_STARTING) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorCantStopStartingServer);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus canRestart(String mode) {
		if (getServer().getServerState() == IServer.STATE_UNKNOWN) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorServerinUnknownState);
		} else if (getServer().getServerState() != IServer.STATE_STARTED) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorServerNotStartedWithinEclipse);
		}
		return Status.OK_STATUS;
	}

	@Override
	public IStatus canPublish() {
		if (getServer().getServerState() == IServer.STATE_UNKNOWN) {
			return new Status(IStatus.INFO, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericLJSServerBehavior_errorServerInUnknwonStatePublishNotAvailable);
		}
		return Status.OK_STATUS;
	}

	/**
	 * Copies the state reported by the communicator onto the server, except in two in-between
	 * cases where the reported state is stale: a start still in progress that shows STOPPED, and a
	 * stop in progress that shows STARTED.
	 */
	public void refreshServerState() throws CoreException {
		if (sc == null) {
			return;
		}

		int currentState = sc.getState();
		int latestState = getServer().getServerState();

		if (latestState == IServer.STATE_STARTING && currentState == IServer.STATE_STOPPED) {
			return;
		} else if (latestState == IServer.STATE_STOPPING && currentState == IServer.STATE_STARTED) {
			return;
		} else {
			setServerState(currentState);
		}
	}

	@Override
	public void publishServer(int kind, IProgressMonitor monitor) throws CoreException {
		// Nothing is deployed by this behaviour; publishing only clears the publish state.
		setServerPublishState(IServer.PUBLISH_STATE_NONE);
	}

	/**
	 * Called on restart in "Run" mode to drop the debug session.
	 */
	private void disableDebugging() {
		disconnectDebugSession();
	}

	/**
	 * Each of the three steps logs its own failure so a failing step does not stop the ones after
	 * it.
	 */
	private void disconnectDebugSession() {
		closeDebugPortIfSapJvm();

		try {
			removeDebugOptionsIfNecessary();
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Cannot delete debug options from the launch file.", e);
		}

		try {
			disconnectDebugTarget();
		} catch (DebugException e) {
			SapServerAdapterCorePlugin.logError("Error on disconnecting debug session", e);
		}
	}

	private void disconnectDebugTarget() throws DebugException {
		ILaunch launch = getServer().getLaunch();
		if (launch != null) {
			IDebugTarget debugTarget = launch.getDebugTarget();
			// Only a live target is disconnected; a target that is already gone is left alone.
			if (debugTarget != null && !debugTarget.isDisconnected() && !debugTarget.isTerminated()) {
				debugTarget.disconnect();
			}
		}
	}

	private void closeDebugPortIfSapJvm() {
		try {
			ILaunchConfiguration configuration = getServer().getLaunchConfiguration(false, new NullProgressMonitor());
			if (configuration == null) {
				// Thrown only to reach the catch below, which logs it; callers never see this
				// exception.
				throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.common",
						Messages.GenericSapServerBehavior_CannotCloseDebugSession));
			}

			ILaunchConfigurationWorkingCopy launchConfigWorkingCopy = configuration.getWorkingCopy();
			// The debug port is closed through the server only when both sides are SAP, matching
			// the case where enableDebugging opened it.
			if (LaunchUtil.isSapJvmSdk(launchConfigWorkingCopy) && sc.isSAPVmVendor()) {
				try {
					sc.stopDebug();
				} catch (IOException e) {
					SapServerAdapterCorePlugin.logError("Cannot close opened debug port.", e);
				} catch (JMException e) {
					SapServerAdapterCorePlugin.logError("Cannot close opened debug port.", e);
				}
			}
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Cannot close opened debug port.", e);
		}
	}

	protected void restartServer(String launchMode) throws CoreException {
		stop(false);

		// The loop sleeps 200 ms per round and decrements before each sleep, so at most 599
		// rounds, about 120 seconds, before the timeout error; interruptions are ignored and the
		// wait simply continues.
		int timeLimit = 600;
		// The state check comes first, so once the server is stopped the counter is not
		// decremented again and stays above zero.
		while (IServer.STATE_STOPPED != sc.getState() && --timeLimit > 0) {
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {}
		}

		if (timeLimit <= 0) {
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
					Messages.GenericLJSServerBehavior_errorServerStopTimeout, null));
		}

		ILaunch launch = null;
		try {
			NullProgressMonitor monitor = new NullProgressMonitor();
			// Passing true lets the configuration be created if it does not exist yet.
			ILaunchConfiguration launchConfiguration = getServer().getLaunchConfiguration(true, monitor);
			// A failed launch is logged and not rethrown, so the mode below is still set.
			launch = launchConfiguration.launch(launchMode, monitor);
		} catch (CoreException e) {
			// TODO NLS
			SapServerAdapterCorePlugin.logError("Restart operation for SAP Lean Java Server failed.", e);
		} finally {
			if (launch != null) {
				setLaunch(launch);
			}
		}

		setMode(launchMode);
	}

	public abstract GenericSapServer getLjsServer(IServer server);

	public IServerCommunicator getServerCommunicator() {
		return sc;
	}

	public void setState(int state) {
		setServerState(state);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setupLaunch(ILaunch launch, String launchMode, IProgressMonitor monitor) throws CoreException {
		// After the superclass setup the state is forced to STARTING, which refreshServerState
		// keeps while the communicator still reports STOPPED.
		super.setupLaunch(launch, launchMode, monitor);
		setServerStatus(null);
		setServerState(IServer.STATE_STARTING);

		ILaunchConfiguration launchConfiguration = launch.getLaunchConfiguration();

		LocalServerRuntime runtimeDelegate = LocalServerRuntime.getRuntimeDelegate(getServer().getRuntime());
		File serverWorkingFolder = getServer().getServerConfiguration().getLocation().toFile();

		// Any non-debug mode removes debug options, so run and profile launches never keep ones
		// left by an earlier debug launch.
		if (ILaunchManager.DEBUG_MODE.equals(launchMode)) {
			addDebugOptionsInTheLaunchFile(launchConfiguration, runtimeDelegate, serverWorkingFolder);
		} else {
			removeDebugOptionsFromTheLaunchFile(launchConfiguration, runtimeDelegate, serverWorkingFolder);
		}

		setMode(launchMode);
	}

	private void addDebugOptionsInTheLaunchFile(
			ILaunchConfiguration launchConfiguration, LocalServerRuntime runtimeDelegate, File serverWorkingFolder)
					throws CoreException {
		// The port stored by setupDebugConfig or the generic server settings; it is used as read,
		// even if absent.
		String debugPort = launchConfiguration.getAttribute("org.eclipse.jst.server.generic.core.DEBUG_PORT", (String) null);
		if (!supportsDebugParams(runtimeDelegate)) {
			rewriteLaunchFile(Operation.ADD, serverWorkingFolder, debugPort);
		} else {
			setProgramArguments(launchConfiguration, DEBUG_PARAM + debugPort);
		}
	}

	private void removeDebugOptionsFromTheLaunchFile(
			ILaunchConfiguration launchConfiguration, LocalServerRuntime runtimeDelegate, File serverWorkingFolder)
					throws CoreException {
		if (!supportsDebugParams(runtimeDelegate)) {
			rewriteLaunchFile(Operation.REMOVE, serverWorkingFolder, null);
		} else if (launchConfiguration.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,
				(String) null) != null
				&& launchConfiguration
				.getAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, (String) null)
				.trim()
				.length() > 0) {
			// The whole argument string is replaced with empty, not just the debug part; a blank
			// value is skipped so no save job runs.
			setProgramArguments(launchConfiguration, ""); //$NON-NLS-1$
		}
	}

	/**
	 * Looks up the same inputs setupLaunch gets from a launch, so the options can be cleared while
	 * no launch is in hand.
	 */
	private void removeDebugOptionsIfNecessary() throws CoreException {
		ILaunchConfiguration launchConfiguration = getServer().getLaunchConfiguration(false, new NullProgressMonitor());
		if (launchConfiguration == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.sap.core.tools.eclipse.server.common",
					Messages.GenericSapServerBehavior_LaunchConfigurationCannotBeFound));
		}

		LocalServerRuntime runtimeDelegate = LocalServerRuntime.getRuntimeDelegate(getServer().getRuntime());
		File serverWorkingFolder = getServer().getServerConfiguration().getLocation().toFile();
		removeDebugOptionsFromTheLaunchFile(launchConfiguration, runtimeDelegate, serverWorkingFolder);
	}

	private void rewriteLaunchFile(Operation operation, File serverWorkingFolder, String debugPort) throws CoreException {
		// The "jvm" section is edited in place inside the map that is written back, so other
		// sections are kept as read.
		Map<String, List<String>> startParameters = LaunchUtil.readLaunchFile(serverWorkingFolder);
		modifyDebugJvmParams(operation, startParameters.get("jvm"), debugPort);
		LaunchUtil.writeLaunchFile(serverWorkingFolder, startParameters, false);
	}

	private void setProgramArguments(ILaunchConfiguration launchConfiguration, String programArguments)
			throws CoreException {
		// Works on a working copy and joins its save job, so the attribute is stored before the
		// call returns; an interrupted wait is only logged.
		ILaunchConfigurationWorkingCopy workingCopy = launchConfiguration.getWorkingCopy();
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, programArguments);
		final LaunchConfigurationSaveJob save = new LaunchConfigurationSaveJob(workingCopy);
		save.schedule();
		try {
			save.join();
		} catch (InterruptedException e) {
			SapServerAdapterCorePlugin.logError("Launch Configuration save interupted", e);
		}
	}

	/**
	 * Reads the props.ini file, removes the profile arguments from the jvm
	 * section and writes the props.ini file back.
	 */
	private void stopProfiling() {
		// Runs on every stop; read and write errors are logged, so profiling arguments may stay in
		// the file without blocking the stop.
		File serverWorkingFolder = getServer().getServerConfiguration().getLocation().toFile();
		try {
			Map<String, List<String>> startParameters = LaunchUtil.readLaunchFile(serverWorkingFolder);
			removeProfileJvmParams(Operation.REMOVE, startParameters.get("jvm"),
					PROFILE_ARGS);
			LaunchUtil.writeLaunchFile(serverWorkingFolder, startParameters, false);
		} catch (CoreException e) {
			SapServerAdapterCorePlugin.logError("Cannot read/write server's props.ini file.", e);
		}
	}

	private void modifyDebugJvmParams(Operation operation, List<String> list, String debugPort) {
		String currentDebugString = null;
		String currentXrunString = null;

		// Finds entries containing the debug markers; "-Xrunjdwp" lines do not contain "-Xdebug",
		// so each lands in its own variable, and the scan ends once both are found.
		for (String string : list) {
			if (string.contains(DEBUG_JVM_PARAM)) {
				currentDebugString = string;
			} else if (string.contains(XRUNJDWP)) {
				currentXrunString = string;
			}

			if (currentDebugString != null && currentXrunString != null) {
				break;
			}
		}

		// The -Xrunjdwp entry is removed only together with a found -Xdebug entry.
		if (currentDebugString != null) {
			list.remove(currentDebugString);
			if (currentXrunString != null) {
				list.remove(currentXrunString);
			}
		}

		// For ADD with port 8000 the list ends with "-Xdebug" and
		// "-Xrunjdwp:transport=dt_socket,server=y,suspend=n,address=8000".
		if (operation == Operation.ADD) {
			list.add(DEBUG_JVM_PARAM);
			list.add(DEBUG_LINE + debugPort);
		}
	}

	/**
	 * Tells whether the running server was started with debug options, reading the same place the
	 * launch path wrote them to.
	 */
	private boolean hasEnabledDebugWithServerStart() throws CoreException {
		LocalServerRuntime runtimeDelegate = LocalServerRuntime.getRuntimeDelegate(getServer().getRuntime());

		// Older runtimes keep the debug options in the launch file, newer ones
		// in the program arguments of the launch configuration.
		if (!supportsDebugParams(runtimeDelegate)) {
			File serverWorkingFolder = getServer().getServerConfiguration().getLocation().toFile();
			Map<String, List<String>> startParameters = LaunchUtil.readLaunchFile(serverWorkingFolder);
			List<String> list = startParameters.get("jvm");
			String currentDebugString = null;
			String currentXrunString = null;

			for (String string : list) {
				if (string.contains(DEBUG_JVM_PARAM)) {
					currentDebugString = string;
				} else if (string.contains(XRUNJDWP)) {
					currentXrunString = string;
				}

				// Both markers must be present, e.g. a "jvm" list with only "-Xdebug" gives false.
				if (currentDebugString != null && currentXrunString != null) {
					return true;
				}
			}
			return false;
		} else {
			ILaunchConfiguration launchConfiguration = getServer().getLaunchConfiguration(false, new NullProgressMonitor());
			if (launchConfiguration == null) {
				return false;
			} else {
				String debugProgramAgument = launchConfiguration.getAttribute(
						IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS, (String) null);
				// An argument string such as " -debug 8000" counts after trimming; "-debug" with
				// no port does not, because the prefix includes the space.
				if (debugProgramAgument != null
						&& debugProgramAgument.trim().length() > 0
						&& debugProgramAgument.trim().startsWith(DEBUG_PARAM)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Removes nothing unless operation is REMOVE.
	 */
	private void removeProfileJvmParams(Operation operation, List<String> list, String[] profileArgs) {
		if (operation == Operation.REMOVE) {
			for (String opt : profileArgs) {
				if (list.contains(opt)) {
					list.remove(opt);
				}
			}

			// Drops only the first entry with the identifier prefix, e.g.
			// "-XX:ProfilingServerIdentifier=abc"; the break ends the loop right after removing,
			// so the index never runs past the shortened list.
			for (int i = 0; i < list.size(); i++) {
				String elem = list.get(i);
				if (elem.startsWith(PROFILE_SERVER_ID_PARAM)) {
					list.remove(elem);
					break;
				}
			}
		}
		return;
	}

	private boolean supportsDebugParams(LocalServerRuntime runtimeDelegate) {
		// Version compares major, minor, micro and qualifier, e.g. 2.0.1 or 2.1.0 return true and
		// 2.0.0 returns false.
		if (runtimeDelegate.getRuntimeSDKVersion().compareTo(new Version(FIRST_LJS_TO_SUPPORT_DEBUG_PARAMS)) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Builds a map of key:value pairs with a Plugin ID and plug-in model.
	 */
	private Map<String, List<IPluginModelBase>> buildBundleMap() {
		IPluginModelBase[] allModels = PluginModelManager.getInstance().getAllModels();
		Map<String, List<IPluginModelBase>> result = new HashMap<String, List<IPluginModelBase>>();

		for (IPluginModelBase iPluginModelBase : allModels) {
			// Maps each bundle symbolic name to a one-element list; if two models share a name,
			// the later one in the array replaces the earlier.
			result.put(iPluginModelBase.getBundleDescription().getSymbolicName(), Collections.singletonList(iPluginModelBase));
		}

		return result;
	}

	@Override
	public void setupLaunchConfiguration(ILaunchConfigurationWorkingCopy workingCopy, IProgressMonitor monitor)
			throws CoreException {
		// Checks run first so a missing server or runtime fails with a clear message before any
		// port or file work.
		IServer server = ServerUtil.getServer(workingCopy);
		preLaunchChecks(server);
		LocalServer ljsServer = LocalServer.getLjsServer(server);
		// A fresh free local port is chosen on every launch setup and stored in the server
		// definition before the superclass builds the configuration.
		String debugPort = new Integer(SocketUtil.findFreePort()).toString();
		ljsServer.getServerDefinition().getStart().setDebugPort(debugPort);
		initDevProperties();
		// Lets the user terminate the launched process from the debug UI.
		workingCopy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_ALLOW_TERMINATE, true);
		super.setupLaunchConfiguration(workingCopy, monitor);
	}

	/**
	 * Initialize the dev.properties on server start.
	 */
	public void initDevProperties() throws CoreException {
		// Writes dev.properties under the server configuration's "configuration" folder from the
		// workspace plug-in models.
		ClasspathHelper.getDevEntriesProperties(
				getServer().getServerConfiguration().getLocation().append("configuration").append("dev.properties").toOSString(),
				buildBundleMap());
	}

	private void preLaunchChecks(IServer server) throws CoreException {
		// check there's a valid wtp server and server runtime
		if (server == null) {
			throw new CoreException(
					SapServerAdapterCorePlugin
					.errorStatus(
							Messages.LocalServerLaunchConfigurationDelegate_CANNOT_FIND_SERVER_FOR_CONFIGURATION,
							null));
		}
		if (server.getRuntime() == null) {
			throw new CoreException(
					SapServerAdapterCorePlugin
					.errorStatus(
							Messages.LocalServerLaunchConfigurationDelegate_SERVER_RUNTIME_IS_MISSING,
							null));
		}

		IStatus status = ValidationUtil.validateTargetPlatformExists(server);
		// Only ERROR stops the launch; warnings and info from the target platform check are
		// ignored.
		if (status.getSeverity() == IStatus.ERROR) {
			throw new CoreException(status);
		}

	}

	@Override
	public void publishModule(int kind, int deltaKind, IModule[] module, IProgressMonitor monitor) throws CoreException {
		// Modules are marked as published without any deployment work.
		setModulePublishState(module, IServer.PUBLISH_STATE_NONE);
	}

	public static GenericSapServerBehavior getControl(IServer iserver) {
		// Adapter lookup on the server; the result can be null, which changeServerMode checks.
		return (GenericSapServerBehavior) iserver.loadAdapter(GenericSapServerBehavior.class, null);
	}

	public boolean canAttachDebbuger(String mode) {
		if (mode.equals(ILaunchManager.DEBUG_MODE)) {
			return canAttachDebugger;
		}
		return false;
	}

	private class LocalDebugEventListener implements IDebugEventSetListener {

		/**
		 * Runs for every debug event in the workbench, so events from other servers are filtered
		 * by matching the launch configuration to this server.
		 */
		@Override
		public void handleDebugEvents(DebugEvent[] events) {
			for (DebugEvent event : events) {
				Object sourceObject = event.getSource();
				int kind = event.getKind();

				if (sourceObject instanceof IDebugTarget) {
					IDebugTarget debugTarget = (IDebugTarget) sourceObject;
					if (kind == DebugEvent.TERMINATE) {
						// A debug target ending switches the server's mode to run and a new one
						// switches it to debug, keeping the mode in step with attach and detach.
						changeServerMode(debugTarget, ILaunchManager.RUN_MODE);
					} else if (kind == DebugEvent.CREATE) {
						changeServerMode(debugTarget, ILaunchManager.DEBUG_MODE);
					}
				} else if (sourceObject instanceof IProcess) {
					IProcess iProcess = (IProcess) sourceObject;
					String serverMode = getServer().getMode();
					try {
						ILaunch launch = iProcess.getLaunch();
						if (launch != null && launch.getLaunchConfiguration() != null) {
							IServer iServer = ServerUtil.getServer(launch.getLaunchConfiguration());
							if (iServer != null && getServer().equals(iServer)) {
								// A process ending in debug mode is not acted on here; otherwise
								// the process is flagged as terminated and, if the server does not
								// yet report STOPPED, the communicator kills the server process.
								if (kind == DebugEvent.TERMINATE && !serverMode.equals(ILaunchManager.DEBUG_MODE)) {
									setServerProcessTerminated(true);
									if (iServer.getServerState() != IServer.STATE_STOPPED) {
										sc.killServerProcess();
									}
								} else if (kind == DebugEvent.CREATE) {
									// A newly created process clears the flag so a later start is
									// not taken as terminated.
									setServerProcessTerminated(false);
								}
							}
						}
					} catch (CoreException e) {
						SapServerAdapterCorePlugin.logError("Cannot terminate server, failed to get launch configuration", e);
					}
				}
			}
		}

		private void changeServerMode(IDebugTarget debugTarget, String launchMode) {
			ILaunch debugLaunch = debugTarget.getLaunch();
			ILaunchConfiguration configuration = debugLaunch.getLaunchConfiguration();

			try {
				IServer iserver = ServerUtil.getServer(configuration);
				if (iserver == null) {
					return;
				}

				IProcess[] processes = debugLaunch.getProcesses();
				if (processes != null && processes.length > 0) {
					IProcess iprocess = processes[0];
					// If the launch's first process has already ended, the whole server launch is
					// gone rather than only a debugger, so the mode is left alone.
					if (iprocess.isTerminated()) {
						return;
					}
				}

				GenericSapServerBehavior srvControl = GenericSapServerBehavior.getControl(iserver);
				// If server mode is not the same it should be changed.
				if (srvControl != null && !iserver.getMode().equals(launchMode)) {
					srvControl.setMode(launchMode);
				}
			} catch (CoreException e) {
				SapServerAdapterCorePlugin.logError("Cannot find server with the given launch configuration", e);
			}
		}
	}

	public boolean isServerProcessBeingTerminated() {
		return isProcessTerminated;
	}

	private void setServerProcessTerminated(boolean isTerminated) {
		isProcessTerminated = isTerminated;
	}
}
