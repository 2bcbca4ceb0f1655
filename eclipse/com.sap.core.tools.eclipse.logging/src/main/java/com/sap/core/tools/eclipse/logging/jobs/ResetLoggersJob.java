/*
 * Runs a user-visible job that asks the editor's connector to reset loggers, with nothing checked
 * before it starts. It then reports a completion message taken from the messages bundle.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.tools.eclipse.logging.editor.LoggersEditorPart;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ResetLoggersJob extends AbstractUserUIEditorJob {
    public ResetLoggersJob(LoggersEditorPart editorPart, String name) {
        super(editorPart, null, name);
        // Marks the job as user-initiated, so the Eclipse job framework shows its progress to the
        // user rather than running it silently.
        setUser(true);
    }

    @Override
    protected IStatus preLaunchCheck() {
        return Status.OK_STATUS;
    }

    @Override
    protected IStatus performCloudCommunication(IProgressMonitor monitor) {
        // All the work is delegated to the editor's connector, and the status it returns becomes
        // the job's result.
        return editorPart.getConnector().resetLoggers(monitor);
    }

    @Override
    protected String getCompletionMessage() {
        return Messages.ResetLoggersJob_LoggersRetrievedMsg;
    }
}
