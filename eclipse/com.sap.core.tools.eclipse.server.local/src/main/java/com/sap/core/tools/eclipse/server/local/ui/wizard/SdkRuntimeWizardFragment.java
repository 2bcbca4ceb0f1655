package com.sap.core.tools.eclipse.server.local.ui.wizard;

import com.sap.core.tools.eclipse.server.common.SapServerAdapterCorePlugin;
import com.sap.core.tools.eclipse.server.common.launch.SetupLaunchConfigJob;
import com.sap.core.tools.eclipse.server.common.runtime.LocalServerRuntime;
import com.sap.core.tools.eclipse.server.common.server.LocalServer;
import com.sap.core.tools.eclipse.server.common.server.ui.wizard.AbstractCommonWizardFragment;
import com.sap.core.tools.eclipse.server.local.i18n.LocalServerMessages;
import com.sap.core.tools.eclipse.server.local.sdk.runtime.RuntimeManager;
import com.sap.core.tools.eclipse.server.version.utils.TargetUtils;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.TaskModel;
import org.eclipse.wst.server.ui.wizard.IWizardHandle;

public class SdkRuntimeWizardFragment extends AbstractCommonWizardFragment {

	private static final String PROPERTY_WORKING_FOLDER = "PROPERTY_WORKING_FOLDER";

	protected SdkRuntimeComposite comp;
	private RuntimeManager manager;

	@Override
	public boolean hasComposite() {

		return true;
	}

	@Override
	public Composite createComposite(Composite parent, IWizardHandle wizard) {

		wizardHandle = wizard;
		try {
			manager = RuntimeManager.createJPaaSRuntimeManager(getRuntime());
			comp = new SdkRuntimeComposite(parent, wizard, manager);
			return comp;
		} catch (CoreException e) {
			wizardHandle.setMessage(e.getStatus().getMessage(), IMessageProvider.ERROR);
			// createComposite cannot throw a checked exception, so the error is shown first and
			// then rethrown unchecked.
			throw new RuntimeException(e.getStatus().getMessage(), e);
		}
	}

	@Override
	public boolean isComplete() {

		IRuntimeWorkingCopy runtime = getRuntime();
		if (runtime == null || manager == null) {
			return false; // Sanity
		}
		// Identity check: the manager is bound to one runtime working copy. If the task model now
		// holds a different one, the composite shows stale data until enter() rebinds it.
		if (runtime != manager.getRuntimeWorkingCopy()) {
			return false; // Runtime has changed, comp is not in synch
		}

		// Check name and configuration consistency
		IStatus status = manager.validate(comp.isCurrentSdkSelected());
		if (!status.isOK()) {
			return false;
		}

		// We allow to finish with an incomplete version of the server
		if (!comp.isCurrentSdkSelected()) {
			// Just check if a target definition has been selected
			if (!manager.isTargetDefinitionSelected()) {
				return false;
			}

			// Validate the runtime itself, including its name
			status = runtime.validate(null);
			// Warnings still allow finishing; only an ERROR severity or a running finish blocks
			// it. A null status counts as valid.
			return (!isPerformFinishRunning() && (status == null || status.getSeverity() != IStatus.ERROR));
		} else {
			// check whether the configuration is incomplete...
			if (wizardHandle.getMessageType() == IMessageProvider.ERROR) {
				return false;
			}

			return !isPerformFinishRunning();
		}

	}

	@Override
	public void enter() {

		IRuntimeWorkingCopy runtime = getRuntime();
		try {
			if (comp == null || comp.isDisposed()) {
				// Without a live composite there is nothing to re-init; only rebind the manager if
				// the runtime was replaced.
				if (manager != null && runtime != manager.getRuntimeWorkingCopy()) {
					manager.setRuntime(runtime);
				}
			} else {
				manager.setRuntime(runtime);
				comp.init();
				comp.setFocus();
			}
		} catch (CoreException e) {
			wizardHandle.setMessage(e.getMessage(), IMessageProvider.ERROR);
			throw new RuntimeException(e);
		}
	}

	IRuntimeWorkingCopy getRuntime() {

		return (IRuntimeWorkingCopy) getTaskModel().getObject(TaskModel.TASK_RUNTIME);
	}

	private Job activateTargetPlatformAsync;

	@Override
	public void performFinish(IProgressMonitor monitor) throws CoreException {

		try {
			monitor.beginTask(LocalServerMessages.SdkRuntimeWizardFragment_INSTALL_RUNTIME_JOB_NAME, 10);

			// Protect against concurrent finish
			requestFinishLock();

			// No server in the task model means only a runtime is created or edited
			IServerWorkingCopy serverWorkingCopy = (IServerWorkingCopy) getTaskModel().getObject(
				TaskModel.TASK_SERVER);
			boolean modeCreateOrEditRuntimeOnly = serverWorkingCopy == null;
			List<IServer> serversThatNeedTobeUpdated = null;
			if (modeCreateOrEditRuntimeOnly) {
				// The servers are only collected in runtime-only mode, so the list is non-null
				// exactly when the launch configurations are updated below.
				serversThatNeedTobeUpdated = manager.getServersForRuntime(getRuntime());
			}
			monitor.worked(1);

			// Process the notification and check errors
			comp.notifyFinish(monitor);
			IStatus status = manager.validate(monitor);
			if (!status.isOK()) {
				// Undo what the composite applied before failing, so the working copy is not left
				// half-updated.
				comp.rollback();
				throw new CoreException(status);
			}
			// Save the runtime
			IRuntime rt = getRuntime().save(true, new NullProgressMonitor());
			LocalServerRuntime sapRuntime = (LocalServerRuntime) getRuntime().loadAdapter(LocalServerRuntime.class,
				monitor);
			if (sapRuntime.shouldActivateOnCreation()) {

				// Activate target asynchronously
				activateTargetPlatformAsync = TargetUtils.activateTargetPlatformAsync(sapRuntime.getTarget(), null,
					null);

				sapRuntime.registerRunningJob("activateTargetPlatform", activateTargetPlatformAsync);

				if (modeCreateOrEditRuntimeOnly) {
					updateLaunchConfigurations(rt, sapRuntime, serversThatNeedTobeUpdated, monitor,
						activateTargetPlatformAsync);
				}
			}
		} catch (Exception e) {
			// Every failure, including the validation status above, is reported under this one
			// generic status; the cause is attached for the log.
			throw new CoreException(
				SapServerAdapterCorePlugin.errorStatus(
					"Error during server runtime installation. See the log for more details.", e));
		} finally {
			// Released on every path, so a failed finish does not block a later attempt.
			releaseFinishLock();
		}
	}

	/**
	 * Updates the launch configurations of the given servers after the runtime has been saved. The setup runs in a
	 * job that depends on the given job.
	 * 
	 * @throws CoreException
	 */
	public static void updateLaunchConfigurations(IRuntime rt, LocalServerRuntime sapRuntime,
		List<IServer> servers, IProgressMonitor pm, Job dependantJob) throws CoreException {

		// servers must not be null.
		for (IServer server : servers) {

			// Only servers without a runtime are attached to the saved one; servers that already
			// have a runtime keep it.
			if (server.getRuntime() == null) {
				// If the server has no runtime, set the new one
				IServerWorkingCopy createWorkingCopy = server.createWorkingCopy();
				createWorkingCopy.setRuntime(rt);
				createWorkingCopy.save(false, pm);
			}

			String serverTypeId = server.getServerType().getId();
			if (LocalServer.isJavaWebServer(serverTypeId) || LocalServer.isJavaEE6WebProfileServer(serverTypeId)) {
				// Try the working folder property from LocalServer first, then fall back to the local key
				String wf = server.createWorkingCopy().getAttribute(LocalServer.PROPERTY_WORKING_FOLDER, (String) null);
				if (wf == null) {
					wf = server.createWorkingCopy().getAttribute(PROPERTY_WORKING_FOLDER, "");
				}

				// Set up the launch configuration again for the updated runtime
				Job job = new SetupLaunchConfigJob(server.createWorkingCopy(), wf, dependantJob);
				job.schedule();
			}
		}
	}
}
