/*
 * View job that loads the list of log files for a server into the server logs view. Before running
 * it cancels every other job of the same view, found through belongsTo, so the newest request
 * wins. preCloudCommunication shows a waiting message, performCloudCommunication fetches the list
 * into a shared field, and postCloudCommunication hands it to the view unless the job was
 * canceled.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.view.ServerLogsView;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;

public class GetLogFilesJob extends AbstractUserUIViewJob {

	/**
	 * Set by performCloudCommunication and read by postCloudCommunication; null means the fetch
	 * failed.
	 */
	private List<AppLogFile> logFiles = null;

	private ServerLogsView serverLogsView;

	/**
	 * Passed to the view with the file list; it is false unless internalSelection() is called
	 * before the job is scheduled.
	 */
	private boolean internalSelection;

	public GetLogFilesJob(final String name,
			final ServerLogsView view, final IServer server,
			IRefreshCallback calback) {

		super(server, calback, name);
		this.serverLogsView = view;
		internalSelection = false;
		
		// Always a system job, replacing the user flag chosen by the view base class.
		setUser(false);
	}

	@Override
	protected IStatus preLaunchCheck() {
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus performCloudCommunication(final IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;

		// immediately check if we should cancel
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// preventively reset selection to avoid displaying old values
		serverLogsView.setComboSelection(null);

		try {
			logFiles = getConnector().getLogFiles(monitor);
		} catch (CoreException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);

			logFiles = null;
			// The message tells an authorization failure apart from any other fetch failure.
			if (e.getCause() instanceof UnauthorizedException) {
				result = LoggingPlugin
						.errorStatus(Messages.FetchLogFileJob_UserNotAutorizedToSeeTheLogs);
			} else {
				result = LoggingPlugin
						.errorStatus(Messages.GetLogFilesJob_GetLogFilesFailed);
			}
		}

		// immediately check if we should cancel - to avoid setting back the
		// selection
		if (monitor.isCanceled()) {
			return Status.CANCEL_STATUS;
		}

		// if the user didn't cancel
		if (logFiles == null && Status.OK_STATUS.equals(result)) {
			// reset selection if the operation failed
			if (server != null) {
				serverLogsView.setComboSelection(server);
			}
			result = LoggingPlugin
					.errorStatus(Messages.GetLogFilesJob_GetLogFilesFailed);
		}

		return result;
	}

	@Override
	protected IStatus preCloudCommunication(final IProgressMonitor monitor) {
		// Returning a cancel status makes the base class skip disabling the sections, and
		// performCloudCommunication then returns early on the same cancel check.
		if (monitor.isCanceled())
			return Status.CANCEL_STATUS;

		// display a waiting message
		serverLogsView.showMessage(NLS.bind(
				Messages.ViewLogsHandler_RetrievingListWithLogFilesMetadata,
				server.getName(), server.getName()));

		return Status.OK_STATUS;
	}

	@Override
	protected void postCloudCommunication(final IProgressMonitor monitor) {

		// A canceled job leaves the view to whichever job replaced it.
		if (monitor.isCanceled()) {
			return;
		}

		// display the logs available
		serverLogsView.setServer(server);
		serverLogsView.setLogFiles(logFiles, internalSelection);
	}

	@Override
	protected String getCompletionMessage() {
		return Messages.GetLogFilesJob_LogFilesAreRetrieved;
	}

	/**
	 * The view is the job family, which lets run() find sibling jobs through the job manager.
	 */
	@Override
	public boolean belongsTo(Object family) {
		if (serverLogsView == family) {
			return true;
		}
		return false;
	}

	@Override
	protected IStatus run(final IProgressMonitor monitor) {

		// cancel all log jobs running for this view
		final Job[] logJobs = Job.getJobManager().find(serverLogsView);
		for (Job logJob : logJobs) {
			if (logJob == this)
				continue;
			logJob.cancel();
		}

		// continue execution
		return super.run(monitor);
	}

	/**
	 * Returns this job so the call can be chained before schedule().
	 */
	public Job internalSelection() {
		internalSelection = true;
		return this;
	}

}
