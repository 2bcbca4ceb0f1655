/*
 * Editor job that reloads the editor's loggers from its connector, clearing the current list and
 * pending changes first and queuing a viewer refresh on the display thread. On failure it still
 * refreshes with an empty list and returns an error status chosen by the cause.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.editor.LoggersEditorPart;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;

public class GetLoggersJob extends AbstractUserUIEditorJob {

	public GetLoggersJob(final LoggersEditorPart editorPart,
			final IRefreshCallback callback, final String name) {
		super(editorPart, callback, name);
	}

	@Override
	protected IStatus preLaunchCheck() {
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus performCloudCommunication(final IProgressMonitor monitor) {
		IStatus result = Status.OK_STATUS;

		// check the current loggers
		final Logger[] currentLoggers = editorPart.getLoggers();
		// Existing loggers are emptied before loading, so the editor never shows a mix of old and
		// new entries.
		if (currentLoggers != null && currentLoggers.length > 0) {
			// reset the loggers before loading a new list from the cloud
			editorPart.setLoggers(new Logger[0]);
		}

		// Retrieve loggers
		Collection<Logger> loggers = new ArrayList<Logger>();
		try {
			loggers = editorPart.getConnector().getLoggers(monitor);

		} catch (CoreException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
			// An unauthorized cause gets its own message; any other CoreException gets the generic
			// retrieval failure.
			if (e.getCause() instanceof UnauthorizedException) {
				result = LoggingPlugin
						.errorStatus(Messages.GetLoggersJob_IserIsNotAuthorizedToSeeLoggers);
			} else {
				result = LoggingPlugin
						.errorStatus(Messages.GetLoggersJob_RetrieveLoggersFails);
			}
		}

		// Refresh UI
		editorPart.resetChangedLoggers();
		editorPart.setLoggers(loggers.toArray(new Logger[0]));
		// The viewer refresh is posted asynchronously to the SWT display thread because this job
		// runs on a worker thread.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				editorPart.refreshViewer();
			}
		});

		return result;
	}

	@Override
	protected String getCompletionMessage() {
		return Messages.GetLoggersJob_LoggersRetrievedMsg;
	}

}
