/*
 * Launches a generic external server and decides what to do when that server is already running.
 * launch first waits for a pending setup-launch-config job and fails if that job failed. A started
 * server either gets a debugger attached or, unless it finishes stopping within the wait, is
 * refused a second start. In profile mode, launch wraps super.launch with the profiler's
 * configuration change and start. preLaunchCheck rejects profiling when LaunchUtil.isSapJvmSdk
 * returns false: it shows a dialog and cancels the server's queued restart and publish jobs. A
 * debug attach reuses the server's existing launch when one matches.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.i18n.Messages;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.control.GenericSapServerBehavior;
import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.jvm.profiling.ui.launching.configuration.ProfilingLocalLauncher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jst.server.generic.core.internal.ExternalLaunchConfigurationDelegate;
import org.eclipse.swt.widgets.Display;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;

public class SapExternalLaunchConfigurationDelegate extends
		ExternalLaunchConfigurationDelegate {

	@Override
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		
		// ensure launcher cfg is prepared
		Job[] setupLaunchJob = Job.getJobManager().find(SetupLaunchConfigJob.SETUP_LAUNCH_CONFIG_FAMILY);
		// Only the first job found is joined. A non-OK result becomes the launch error, so the
		// launch does not run on a configuration that setup failed to finish.
		if (setupLaunchJob.length > 0) {
			try {
				setupLaunchJob[0].join();
				if (!setupLaunchJob[0].getResult().isOK()) {
					throw new CoreException(setupLaunchJob[0].getResult());
				}
			} catch (InterruptedException e) {
				// An interrupt while waiting fails the launch rather than letting it carry on
				// unprepared.
				throw new CoreException(SapServerAdapterCorePlugin.errorStatus(Messages.JPaasLaunchConfigurationDelegate_CannotLoadTargetDefinitionErrorMsg, e));
			}
		}
		
		IServer server = ServerUtil.getServer(configuration);
		if (server == null)
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
							Messages.LocalServerLaunchConfigurationDelegate_CANNOT_FIND_SERVER_FOR_CONFIGURATION, null));
		// For a started server, debug mode with attach support attaches and returns. Any other
		// case throws, unless isServerCurrentlyBeingStopping sees the server reach stopped, in
		// which case a fresh launch follows.
		if (server.getServerState() == IServer.STATE_STARTED) {
			GenericSapServerBehavior srvControl = GenericSapServerBehavior.getControl(server);
			
			if (mode.equals(ILaunchManager.DEBUG_MODE) && srvControl.canAttachDebbuger(mode)) {
				attachDebugger(configuration, mode, launch, monitor, server,srvControl);
				return;
			} else if (!isServerCurrentlyBeingStopping(srvControl)) {
			
				throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
						Messages.SapExternalLaunchConfigurationDelegate_SERVER_IS_ALREADY_STARTED, null));
			}
		}
		
		if (server.getRuntime() == null)
			throw new CoreException(SapServerAdapterCorePlugin.errorStatus(
							Messages.LocalServerLaunchConfigurationDelegate_SERVER_RUNTIME_IS_MISSING, null));
		
		ProfilingLocalLauncher localLauncher = new ProfilingLocalLauncher();
		
		// In profile mode the configuration is replaced by the profiler's modified one before VM
		// arguments are rebuilt, so super.launch and launchProfiling both use the modified copy.
		if(mode.equals(ILaunchManager.PROFILE_MODE)) {
			configuration = localLauncher.modifyLaunchConfiguration(configuration, mode, launch, monitor);
		}
		
		LocalServer.getLjsServer(server).reinitVMArguments(configuration);
		super.launch(configuration, mode, launch, monitor);
		
		
		// Profiling starts only after the generic launch has returned.
		if(mode.equals(ILaunchManager.PROFILE_MODE)) {
			localLauncher.launchProfiling(configuration, mode, launch, monitor);
		}
	}
	
	private void attachDebugger(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor, IServer server,
			GenericSapServerBehavior srvControl) throws CoreException {
		// Reads the debug port from the generic server attribute. It is null when unset and is
		// passed on as is to setupDebugConfig.
		String port = configuration.getAttribute("org.eclipse.jst.server.generic.core.DEBUG_PORT", (String)null);
		
		ILaunchConfigurationWorkingCopy wc = srvControl.setupDebugConfig(configuration, port);
		
		// This is either the server's existing launch or the launch given to this call, and the
		// debug session is started in it.
		ILaunch currentLaunch = attachToActiveLauncherIfExists(launch, server);
		
		startDebugging(wc, mode, currentLaunch, monitor);
	}

	/**
	 * Looks for a registered launch whose configuration equals the server's own, fetched with
	 * create set to false, and only while the server has a launch. On a match, the given launch is
	 * removed from the manager if it has no children, dead targets are pruned from the match, and
	 * the match is returned. A CoreException is logged and the scan goes on. With no match, the
	 * given launch is returned unchanged.
	 */
	private ILaunch attachToActiveLauncherIfExists(ILaunch launch, IServer server) {
		ILaunch[] launches = DebugPlugin.getDefault().getLaunchManager().getLaunches();
		for (ILaunch currentLaunch : launches) {
			try {
				if (server.getLaunch() != null && currentLaunch.getLaunchConfiguration() != null
						&& currentLaunch.getLaunchConfiguration().equals(server.getLaunchConfiguration(false, new NullProgressMonitor()))) {
					if (launch != null && !launch.hasChildren()) {
						// if no other debuging targets exists, remove current launch (it was just created)
						DebugPlugin.getDefault().getLaunchManager().removeLaunch(launch);
					}
					removeDisconnectedDebugTargets(currentLaunch);
					return currentLaunch;
				}
			} catch (CoreException e) {
				SapServerAdapterCorePlugin.logError("Cannot get server's launch configuration.", e);
			}
		}
		return launch;
	}
	
	
	private void removeDisconnectedDebugTargets(ILaunch currentLaunch) {
		if (currentLaunch.hasChildren()) {
			for (Object childObject : currentLaunch.getChildren()) {
				if (childObject instanceof IDebugTarget) {
					IDebugTarget child = (IDebugTarget) childObject;
					
					// Only debug targets that are disconnected or terminated are dropped; live
					// targets stay in the reused launch.
					if (child.isDisconnected() || child.isTerminated()) {
						currentLaunch.removeDebugTarget(child);
					}
				}
			}
		}
	}

	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration,
			String mode, IProgressMonitor monitor) throws CoreException {
		ILaunchConfigurationWorkingCopy workingCopy = configuration.getWorkingCopy();
		// In profile mode this check returns false before super.preLaunchCheck runs. The dialog is
		// queued with asyncExec, so it appears on the UI thread after this method returns.
		if(mode.equals(ILaunchManager.PROFILE_MODE)) {
			if(!LaunchUtil.isSapJvmSdk(workingCopy)) {
				openProfileErrorDialog(configuration);
				monitor.setCanceled(true);
				cancelSubsequentJobs(ServerUtil.getServer(configuration));
				return false;
			}
		}
		
		return super.preLaunchCheck(configuration, mode, monitor);
	}
	
	/**
	 * Cancels any scheduled publish and restart jobs on the server.
	 */
	private void cancelSubsequentJobs(IServer iServer) {
		// find(null) matches every job. Only non-system RestartJob and PublishJob instances whose
		// server equals the given one are cancelled.
		Job[] jobs = Job.getJobManager().find(null);

		if (jobs != null) {
			for (Job job : jobs) {
				if (!job.isSystem()) {
					if (Server.RestartJob.class.isInstance(job)) {
						Server.RestartJob rj = (Server.RestartJob) job;
						if (rj.getServer().equals(iServer)) {
							job.cancel();
						}
					}
					else if (Server.PublishJob.class.isInstance(job)) {
						Server.PublishJob pj = (Server.PublishJob) job;
						if (pj.getServer().equals(iServer)) {
							job.cancel();
						}
					}
				}
			}
		}
	}

	private void openProfileErrorDialog(final ILaunchConfiguration configuration) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Button 1 (Cancel) is the default. A result of 0 means the first button, which
				// opens the JRE tab of the configuration.
				MessageDialog messageDialog = new MessageDialog(Display.getDefault().getActiveShell(),
						Messages.SapExternalLaunchConfigurationDelegate_ProfileErrorDialogTitle, null,
						Messages.SapExternalLaunchConfigurationDelegate_ProfileErrorDialogDescription,
						MessageDialog.ERROR, new String[]{ Messages.SapExternalLaunchConfigurationDelegate_OpenLaunchConfigButtonLabel, IDialogConstants.CANCEL_LABEL }, 1);
				int res = messageDialog.open();
				if(res == 0) {
					LaunchUtil.openJRETab(configuration);
				}
			}
		});
	}

	/**
	 * Returns true only if the server state is stopped at the end. While termination is in
	 * progress, it polls every 500 ms for up to the "stop-timeout" attribute in seconds; the
	 * default is 15*60 = 900, which gives 900000 ms. An interrupt is logged and polling continues.
	 */
	private boolean isServerCurrentlyBeingStopping(GenericSapServerBehavior srvControl) {
		IServer server = srvControl.getServer();
		// wait a bit if server stopping is in progress
		if (srvControl.isServerProcessBeingTerminated()) {
			int seconds = server.getAttribute("stop-timeout", 15 * 60);
			long start = System.currentTimeMillis();
			while (server.getServerState() != IServer.STATE_STOPPED 
					&& System.currentTimeMillis() - start < seconds * 1000) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					SapServerAdapterCorePlugin.logInfo("Cannot wait for server status.", e);
				}
			}
		}
		if(server.getServerState() == IServer.STATE_STOPPED) {
			return true;
		}
		return false;
	}
	
}
