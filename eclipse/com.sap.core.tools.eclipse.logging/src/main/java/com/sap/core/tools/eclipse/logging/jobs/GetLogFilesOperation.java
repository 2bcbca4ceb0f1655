/*
 * Cloud operation that reads the application's log file list from the REST client, treating a
 * not-found reply as an empty list.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.NotFoundException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GetLogFilesOperation implements ICloudOperation<List<AppLogFile>> {

	private List<AppLogFile> result;
	private final IAppLogsREST logRestClient;

	public GetLogFilesOperation(final IAppLogsREST logRestClient) {
		this.logRestClient = logRestClient;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor) throws Exception {
		if (logRestClient != null) {
			try {
				// The list is kept for getBackendResult; it stays null until execute succeeds.
				result = logRestClient.getAppLogFiles();
			} catch (NotFoundException e) {
				// no log files found - treat as an empty list
				result = new ArrayList<AppLogFile>();
			}
			return Status.OK_STATUS;
		}

		// A null client yields an error status with the could-not-connect message.
		return LoggingPlugin
				.errorStatus(Messages.ApplyCloudLoggerOperation_CouldNotConnectErrorMsg);
	}

	@Override
	public List<AppLogFile> getBackendResult() {
		return result;
	}

}
