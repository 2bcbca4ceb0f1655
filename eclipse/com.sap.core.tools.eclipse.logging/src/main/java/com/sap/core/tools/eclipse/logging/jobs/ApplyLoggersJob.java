/*
 * Editor job that uploads the loggers changed in the editor through its connector, then clears the
 * change list and refreshes the table on success.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.api.ILogConnector;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.editor.LoggersEditorPart;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;

public class ApplyLoggersJob extends AbstractUserUIEditorJob {

	private List<Logger> changedLoggers;

	public ApplyLoggersJob(final LoggersEditorPart editorPart,
			final IRefreshCallback callback, final String name) {
		super(editorPart, callback, name);
		// The changed loggers are copied when the job is built, so edits made after scheduling are
		// not part of this upload.
		changedLoggers = new CopyOnWriteArrayList<Logger>(
				editorPart.getChangedLoggers());
	}

	@Override
	protected IStatus preLaunchCheck() {
		return Status.OK_STATUS;
	}

	@Override
	protected IStatus performCloudCommunication(final IProgressMonitor monitor) {
		// The monitor gets one tick per changed logger, and the connector receives the
		// sub-monitor.
		final SubMonitor subMonitor = SubMonitor.convert(monitor,
				changedLoggers.size());

		final IStatus applyLoggerResult = editorPart.getConnector().applyLoggers(
				changedLoggers, subMonitor);
		subMonitor.worked(1);

		// On error the change list is kept, so the editor still holds the unsent changes for a
		// retry.
		if (applyLoggerResult.getSeverity() == IStatus.ERROR) {
			LoggingPlugin.log(applyLoggerResult);
			return ILogConnector.LOGGERS_APPLIED_ERROR;
		}

		// Success resets the changes, marks the editor clean and refreshes the table before the
		// base class does its own completion steps.
		editorPart.resetChangedLoggers();
		callback.markEditorNotDirty();
		editorPart.refreshTable(true);

		return Status.OK_STATUS;
	}

	@Override
	protected String getCompletionMessage() {
		return Messages.ApplyLoggersJob_UploadSuccessfulMsg;
	}

}
