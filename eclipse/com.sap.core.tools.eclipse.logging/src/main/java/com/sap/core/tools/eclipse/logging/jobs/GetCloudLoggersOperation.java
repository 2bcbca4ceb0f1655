/*
 * Cloud operation that reads the current application loggers from the REST client and keeps them
 * as its result.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GetCloudLoggersOperation implements
		ICloudOperation<List<AppLogger>> {

	private List<AppLogger> result;

	private final IAppLogsREST logRestClient;

	public GetCloudLoggersOperation(final IAppLogsREST logRestClient) {
		this.logRestClient = logRestClient;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor) throws Exception {
		if (logRestClient != null) {
			// The list is kept for getBackendResult; before execute, or when the client is null,
			// the result stays null.
			result = logRestClient.getAppLoggers();
			return Status.OK_STATUS;
		}

		// A null client yields an error status with the could-not-connect message instead of
		// calling the service.
		return LoggingPlugin
				.errorStatus(Messages.ApplyCloudLoggerOperation_CouldNotConnectErrorMsg);
	}
	
	@Override
	public List<AppLogger> getBackendResult() {
		return result;
	}
}
