/*
 * View job that asks the server's connector for the local location of a named log file and, after
 * a successful run, passes that location to a delegate for display.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;

public class FetchLogFileJob extends AbstractUserUIViewJob {

	private String logFileName;

	/**
	 * Written by performCloudCommunication and read by postCloudCommunication, which the base
	 * class calls only after an OK status.
	 */
	private String logFileLocation;

	private IVisualizeDelegate delegate;

	public FetchLogFileJob(final String name, final String logFileName,
			final IServer server, final IRefreshCallback callback,
			final IVisualizeDelegate delegate) {
		super(server, callback, name);
		this.logFileName = logFileName;
		this.delegate = delegate;
	}

	@Override
	protected IStatus preLaunchCheck() {
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus performCloudCommunication(final IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;
		try {
			logFileLocation = getConnector().getLogFileLocation(logFileName,
					monitor);
		} catch (CoreException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
			if (e.getCause() instanceof UnauthorizedException) {
				logFileLocation = null;
				result = LoggingPlugin
						.errorStatus(Messages.FetchLogFileJob_UserNotAutorizedToSeeTheLogs);
			}
		}

		// A null location with no prior error, whether returned by the connector or left by an
		// exception, becomes the generic error status.
		if (logFileLocation == null && Status.OK_STATUS.equals(result))
			result = LoggingPlugin
					.errorStatus(Messages.FetchLogFileLocationJob_ErrorWhileOpeningLogFile);

		return result;
	}
	
	@Override
	protected void postCloudCommunication(IProgressMonitor monitor) {
		// Guards the delegate against a null location.
		if (logFileLocation != null) {
			delegate.visualize(logFileLocation);
		}
	}

	@Override
	protected String getCompletionMessage() {
		return Messages.FetchLogFileLocationJob_LogFileIsReadyToOpen;
	}

}
