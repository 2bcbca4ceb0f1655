/*
 * Cloud operation that sends a list of application loggers to the log REST client and returns no
 * backend result.
 */
package com.sap.core.tools.eclipse.logging.jobs;

import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ApplyCloudLoggerOperation implements ICloudOperation {

	private final IAppLogsREST logRestClient;
	/**
	 * The empty initial list is replaced by the constructor argument.
	 */
	private List<AppLogger> loggers = new ArrayList<AppLogger>();

	public ApplyCloudLoggerOperation(final IAppLogsREST logRestClient,
			final List<AppLogger> loggers) {
		this.logRestClient = logRestClient;
		this.loggers = loggers;
	}

	@Override
	public IStatus execute(final IProgressMonitor monitor) throws Exception {
		// Without a client nothing is sent and an error status with the could-not-connect message
		// is returned.
		if (logRestClient != null) {
			logRestClient.setAppLoggers(loggers);
			return Status.OK_STATUS;
		}
		return LoggingPlugin
				.errorStatus(Messages.ApplyCloudLoggerOperation_CouldNotConnectErrorMsg);
	}

	@Override
	public Object getBackendResult() {
		// Applying loggers yields no data, so the result is always null.
		return null;
	}

}
