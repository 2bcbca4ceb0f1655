package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.ui.progress.IProgressConstants;
import org.eclipse.wst.server.core.IServer;

/**
 * Template for cloud jobs that lock the UI sections during communication and unlock them whatever
 * the outcome.
 */
public abstract class AbstractUserUIJob extends Job {

	protected IRefreshCallback callback;

	/**
	 * The callback may be null; run() checks it before every use.
	 */
	public AbstractUserUIJob(final IRefreshCallback callback, final String name) {
		super(name);
		
		// This is used to run the job in the progress view
		setUser(true);

		register(callback);
	}

	private void register(final IRefreshCallback newCallback) {

		callback = newCallback;

	}

	protected abstract boolean isLocal();

	/**
	 * This method executes the logic of the job. Subclasses should implement
	 * the following abstract methods instead of this method to avoid the need
	 * to handle callback enabling/disabling and UI refreshes after the actual
	 * communication with the cloud happens.
	 * 
	 * <ul>
	 * <li>{@link #preLaunchCheck()}</li>
	 * <li>{@link #performCloudCommunication(IProgressMonitor)}</li>
	 * </ul>
	 */
	@Override
	protected IStatus run(final IProgressMonitor monitor) {

		// pre checks
		IStatus status = preLaunchCheck();
		// Only ERROR stops the job here; WARNING or INFO results still go ahead.
		if (status.getSeverity() == IStatus.ERROR)
			return status;

		// The number of 100 ms progress ticks: 10 gives about one second for remote servers, 5
		// gives half a second for local ones.
		int artificialDelay = 10;
		if (isLocal())
			artificialDelay = 5;

		try {

			// A non-OK result only skips disabling the sections and setting the task name;
			// performCloudCommunication still runs and its status replaces this one.
			status = preCloudCommunication(monitor);

			if (status.isOK()) {

				// Disable sections before communicating with cloud
				if (callback != null)
					callback.disableSections();

				monitor.setTaskName(getName());
			}

			// Communicate with cloud
			status = performCloudCommunication(monitor);

			// Refresh UI after communication
			if (status.isOK()) {
				// Marks the start of the UI refresh so its duration can shorten the delay below.
				final long markTime = System.currentTimeMillis();

				if (callback != null)
					callback.markEditorNotDirty();

				// delay only if the job runs in a progress dialog
				if (isRunInADialog()) {
					// The elapsed milliseconds are divided by 10000, so the count only drops once
					// the refresh took at least 10 seconds, e.g. 25 s elapsed with a delay of 10
					// leaves 8 ticks.
					int count = artificialDelay
							- (int) ((System.currentTimeMillis() - markTime) / 10000);
					monitor.beginTask(getName(), count);
					while (count-- > 0) {
						// Stops early once the job is no longer shown in a dialog.
						if (!isRunInADialog())
							break;
						// An interrupt does not end the loop; the remaining ticks still run.
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							// ignore
						}
						monitor.worked(1);
					}
				}

				monitor.setTaskName(getCompletionMessage());

				// artificial delay for open tasks only - in a dialog
				if (isRunInADialog()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// ignore
					}
				}

				// Runs only after a successful communication, and before the sections are enabled
				// again in the finally block.
				postCloudCommunication(monitor);
			}
		} finally {

			// enable sections to allow the user work with the UI after UI
			// updates
			if (callback != null)
				callback.enableSections();
		}

		// On failure this is the status from performCloudCommunication, or from
		// preCloudCommunication if that was the last one set.
		return status;

	}

	/**
	 * Performs any checks that need to be executed before communicating with
	 * the cloud.
	 * 
	 * @return A status describing whether communicating with the cloud should
	 *         occur or not.
	 */
	protected abstract IStatus preLaunchCheck();

	/**
	 * Performs any communication with the cloud that needs to happen in the job.
	 * 
	 * @param monitor
	 *            A progress monitor to use
	 * @return A status describing whether exceptions were thrown or no
	 *         operations happened during the communication
	 */
	protected abstract IStatus performCloudCommunication(
			final IProgressMonitor monitor);

	/**
	 * The job runs this method after a successful communication with the cloud,
	 * before the sections are enabled again.
	 * 
	 * @param monitor
	 *            A progress monitor to use
	 */
	protected void postCloudCommunication(final IProgressMonitor monitor) {
		// by default do nothing
	}

	/**
	 * The job runs this method before performing communication with cloud. If
	 * it returns a not OK status, the sections are not disabled.
	 * 
	 * @param monitor
	 *            A progress monitor to use
	 */
	protected IStatus preCloudCommunication(final IProgressMonitor monitor) {
		return Status.OK_STATUS;
	}

	/**
	 * @return whether the job will run in a progress dialog.
	 * 
	 */
	private boolean isRunInADialog() {
		// Only a property set to Boolean.TRUE counts; a missing property means no dialog.
		if (getProperty(IProgressConstants.PROPERTY_IN_DIALOG) == Boolean.TRUE) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the message to display in the progress monitor right after the cloud
	 * communication and the UI refresh are done successfully.
	 */
	protected abstract String getCompletionMessage();

	/**
	 * Any server type other than the cloud server type counts as local; the server and its type
	 * must be non-null.
	 */
	public static boolean isLocal(final IServer server) {
		boolean result = false;
		final String serverTypeId = server.getServerType().getId();
		if (CloudServer.SERVER_ID.equals(serverTypeId))
			result = false;
		else
			result = true;
		return result;
	}
}
