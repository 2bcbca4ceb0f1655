/*
 * Resets the application loggers through a REST client supplied by the caller, and produces no
 * backend result. A missing client gives a "could not connect" error status instead of an
 * exception.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ResetLoggersOperation implements ICloudOperation<Object> {
    private final IAppLogsREST logRestClient;

    public ResetLoggersOperation(IAppLogsREST logRestClient) {
        this.logRestClient = logRestClient;
    }

    @Override
    public IStatus execute(IProgressMonitor monitor) throws Exception {
        // A null client is reported as an error status, not thrown. Exceptions from
        // resetAppLoggers are not caught here and propagate out of execute.
        if (logRestClient != null) {
            logRestClient.resetAppLoggers();
        } else {
            return LoggingPlugin.errorStatus(Messages.ApplyCloudLoggerOperation_CouldNotConnectErrorMsg);
        }
        return Status.OK_STATUS;
    }

    @Override
    public Object getBackendResult() {
        // Resetting yields no data, so callers always get null from here.
        return null;
    }

}
