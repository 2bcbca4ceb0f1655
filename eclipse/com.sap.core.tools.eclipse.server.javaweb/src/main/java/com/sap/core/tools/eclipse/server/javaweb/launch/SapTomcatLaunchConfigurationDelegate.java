/*
 * Launches SAP Tomcat servers, adding a profiling path and a check before profiling.
 * preLaunchCheck classifies the runtime's VM with LaunchUtil; in profile mode any type other than
 * SAP_SDK aborts the launch, cancels the monitor and this server's queued restart and publish
 * jobs, and queues an error dialog. From that dialog the user can open a task wizard that edits
 * the runtime working copy and then saves it. launch refreshes the proxy arguments for every mode,
 * then in profile mode wraps the Tomcat launch with ProfilingLocalLauncher calls before and after
 * it.
 */
package com.sap.core.tools.eclipse.server.javaweb.launch;

import com.sap.core.tools.eclipse.server.common.util.LaunchUtil;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;
import com.sap.core.tools.eclipse.server.javaweb.SapJavaWebTomcatPlugin;
import com.sap.core.tools.eclipse.server.javaweb.i18n.Messages;
import com.sap.jvm.profiling.ui.launching.configuration.ProfilingLocalLauncher;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jst.server.tomcat.core.internal.ITomcatRuntimeWorkingCopy;
import org.eclipse.jst.server.tomcat.core.internal.TomcatLaunchConfigurationDelegate;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.core.internal.Server;
import org.eclipse.wst.server.ui.internal.ServerUIPlugin;
import org.eclipse.wst.server.ui.internal.wizard.TaskWizard;
import org.eclipse.wst.server.ui.internal.wizard.WizardTaskUtil;
import org.eclipse.wst.server.ui.wizard.WizardFragment;

public class SapTomcatLaunchConfigurationDelegate extends
		TomcatLaunchConfigurationDelegate {
	
	@Override
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// Runs before either branch, so super.launch always reads refreshed proxy arguments.
		NetworkUtils.reinitLaunchVMProxyArguments(configuration);
		if(mode.equals(ILaunchManager.PROFILE_MODE)){
			// --- SAP-branded code begin ---
			ProfilingLocalLauncher localLauncher = new ProfilingLocalLauncher();
			// The returned configuration replaces the original and is the one super.launch starts;
			// launchProfiling runs only after that start.
			configuration = localLauncher.modifyLaunchConfiguration(configuration, mode, launch, monitor);
			super.launch(configuration, mode, launch, monitor);
			localLauncher.launchProfiling(configuration, mode, launch, monitor);
			// --- SAP-branded code end ---
		} else {
			super.launch(configuration, mode, launch, monitor);
		}	
	}
	
	@Override
	public boolean preLaunchCheck(ILaunchConfiguration configuration, String mode, IProgressMonitor monitor)
				throws CoreException {
		
		IServer server = ServerUtil.getServer(configuration);
		// A working copy, so the dialog's wizard can edit the runtime and save it; in other modes
		// it is simply dropped.
		IRuntimeWorkingCopy runtime = server.getRuntime().createWorkingCopy();	
		ITomcatRuntimeWorkingCopy wc = (ITomcatRuntimeWorkingCopy) runtime.loadAdapter(ITomcatRuntimeWorkingCopy.class, null);
		IVMInstall vm = wc.getVMInstall();
		
		String vmInstallationLocation = vm.getInstallLocation().toString();
		// The result matters only in profile mode; every other mode goes straight to the
		// superclass check.
		LaunchUtil.SAP_JVM_TYPE sapJvmType = LaunchUtil.getSapJvmType(vmInstallationLocation);
		
		if(mode.equals(ILaunchManager.PROFILE_MODE)) {
			if(sapJvmType != LaunchUtil.SAP_JVM_TYPE.SAP_SDK) {
				openProfileErrorDialog(runtime, sapJvmType);
				// Cancelling the monitor and returning false stops this launch; the dialog is only
				// queued and appears after this method has returned.
				monitor.setCanceled(true);
				cancelSubsequentJobs(ServerUtil.getServer(configuration));
				return false;
			}
		}
		return super.preLaunchCheck(configuration, mode, monitor);
		
	}

	@SuppressWarnings("restriction")
	private void cancelSubsequentJobs(IServer iServer){
		// A null family makes find return every job the job manager knows.
		Job[] jobs = Job.getJobManager().find(null);
		if(jobs != null){
			for(Job job : jobs){
				if(!job.isSystem()){
					if(Server.RestartJob.class.isInstance(job)){
						Server.RestartJob restartJob = (Server.RestartJob)job;
						// Only this server's restart jobs are cancelled; other servers' jobs are
						// left alone.
						if( restartJob.getServer().equals(iServer)){
							job.cancel();
						}
					} else if (Server.PublishJob.class.isInstance(job)){
						Server.PublishJob publishJob = (Server.PublishJob)job;
						if( publishJob.getServer().equals(iServer))
							job.cancel();
					}
				}
			}

		}
	}
	
	private void openProfileErrorDialog(final IRuntimeWorkingCopy copy, final LaunchUtil.SAP_JVM_TYPE sapJvmType) {
		// asyncExec runs the dialog later on the UI thread, so this method returns at once.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				String message = Messages.SapTomcatLaunchConfigurationDelegate_ProfileErrorDialogMessage;
				// SAP_JRE_IN_SDK gets its own text; every other non-SDK type keeps the general
				// message.
				if (sapJvmType == LaunchUtil.SAP_JVM_TYPE.SAP_JRE_IN_SDK) {
					message = Messages.SapTomcatLaunchConfigurationDelegate_CANNOT_PROFILE_SAP_JRE;
				}
				// the cancel button (index 1) is the default
				MessageDialog messageDialog = new MessageDialog(Display.getDefault().getActiveShell(),
						Messages.SapTomcatLaunchConfigurationDelegate_ProfileErrorDialogTitle,
						null, 
						message, 
						MessageDialog.ERROR,
						new String[] { 
							Messages.SapTomcatLaunchConfigurationDelegate_EditRuntimeButton, 
							IDialogConstants.CANCEL_LABEL
						},
						1);
				
				int res = messageDialog.open();
				// The edit button sits at index 0, which equals MessageDialog.OK, so only that
				// choice opens the wizard.
				if (res == MessageDialog.OK) {
					editRuntime(copy);
				}
			}
		});
	}
	
	private void editRuntime(IRuntimeWorkingCopy runtimeWorkingCopy){
		// Saved unless the wizard was cancelled; a save failure is logged and not rethrown.
		if (showWizard(runtimeWorkingCopy) != Window.CANCEL) {
				try {
					runtimeWorkingCopy.save(false, null);
				} catch (Exception ex) {
					SapJavaWebTomcatPlugin.logError("Coud not save runtime.", ex);
				}
		}
	}
	
	private int showWizard(final IRuntimeWorkingCopy runtimeWorkingCopy) {
		Shell shell = Display.getDefault().getActiveShell();
		String title = Messages.SapTomcatLaunchConfigurationDelegate_EditRuntimeDialogTitle;
		final WizardFragment runtimeFragment = ServerUIPlugin.getWizardFragment(runtimeWorkingCopy.getRuntimeType().getId());
		
		// With no wizard fragment registered for the runtime type, CANCEL is returned, so
		// editRuntime saves nothing.
		if(runtimeFragment == null)
			return Window.CANCEL;

		final TaskModel taskModel = new TaskModel();
		// Both child fragments read the runtime under TASK_RUNTIME, so they edit the same working
		// copy.
		taskModel.putObject(TaskModel.TASK_RUNTIME, runtimeWorkingCopy);

		WizardFragment taskFragment = new WizardFragment() {
	
			protected void createChildFragments(List<WizardFragment> list) {
				list.add(runtimeFragment);
				// Runs after the runtime fragment, so finishing the wizard saves the runtime;
				// editRuntime then saves it once more.
				list.add(WizardTaskUtil.SaveRuntimeFragment);

			}
		};
		TaskWizard wizard = new TaskWizard(title, taskFragment, taskModel);
		wizard.setForcePreviousAndNextButtons(true);
		WizardDialog dialog = new WizardDialog(shell, wizard);
		return dialog.open();
	}
}
