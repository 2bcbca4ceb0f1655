/*
 * Talks to the cloud logging REST service for a cloud server. Each operation builds a fresh REST
 * client from the server's host, account, application and component names plus an authenticated
 * HTTP client, runs a job operation synchronously through executeCommunication and reads its
 * backend result. Logger reads and writes happen only when the server is started; otherwise reads
 * return an empty list and writes return the shared error status. Unauthorized failures are mapped
 * to dedicated messages, and log files are returned newest first.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.rest.client.AppLogsRESTProvider;
import com.sap.core.log.dev.rest.client.BasicAuthClient;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.logging.jobs.ApplyCloudLoggerOperation;
import com.sap.core.tools.eclipse.logging.jobs.FetchLogFileOperation;
import com.sap.core.tools.eclipse.logging.jobs.GetCloudLoggersOperation;
import com.sap.core.tools.eclipse.logging.jobs.GetLogFilesOperation;
import com.sap.core.tools.eclipse.logging.jobs.ResetLoggersOperation;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;

public class CloudLogConnector extends AbstractLogConnector {

	public CloudLogConnector(IServer server) {
		super(server);
	}

	@Override
	protected List<AppLogger> getLoggersInternal(IProgressMonitor monitor) throws CoreException {
		// A server that is not started yields an empty list, which the base class then caches.
		List<AppLogger> result = new ArrayList<AppLogger>();

		if (getServer().getServerState() == IServer.STATE_STARTED) {
			CloudServer cloudServer = CloudServer.getCloudServerDelegate(getServer());
			IAppLogsREST logRestClient = createLogRestClient(cloudServer);

			GetCloudLoggersOperation operation = new GetCloudLoggersOperation(logRestClient);
			executeCommunication(operation, monitor);
			result = operation.getBackendResult();
		}

		return result;
	}

	@Override
	protected IStatus applyLoggersInternal(List<AppLogger> loggers, IProgressMonitor monitor) {
		if (getServer().getServerState() == IServer.STATE_STARTED) {
			CloudServer cloudServer = CloudServer.getCloudServerDelegate(getServer());
			try {
				IAppLogsREST logRestClient = createLogRestClient(cloudServer);

				ApplyCloudLoggerOperation operation = new ApplyCloudLoggerOperation(logRestClient, loggers);
				executeCommunication(operation, monitor);
			} catch (CoreException e) {
				// Only unauthorized failures get their own status. Other failures are logged, and
				// a general error status is returned.
				LoggingPlugin.logError(e.getLocalizedMessage(), e);
				// The cause is checked because executeCommunication wraps the job's exception in
				// the status of a new CoreException.
				if ((e.getCause() instanceof UnauthorizedException)) {
					return LoggingPlugin.errorStatus(Messages.CloudLogConnector_UserIsNotAuthorizedToModifyLoggers);
				}
				return LoggingPlugin.errorStatus("Error while applying loggers", e); //$NON-NLS-1$
			}
			return Status.OK_STATUS;
		} else {
			// A server that is not started gets the shared error status without the service being
			// contacted.
			return LOGGERS_APPLIED_ERROR;
		}
	}

	@Override
	protected IStatus resetLoggersInternal(IProgressMonitor monitor) {
		IServer server = getServer();
		// Unlike apply, reset does not check the server state before contacting the service.
		CloudServer cloudServer = CloudServer.getCloudServerDelegate(server);
		IAppLogsREST logRestClient = null;
		try {
			logRestClient = createLogRestClient(cloudServer);

			ResetLoggersOperation operation = new ResetLoggersOperation(logRestClient);
			executeCommunication(operation, monitor);
		} catch (CoreException e) {
			LoggingPlugin.logError(e.getLocalizedMessage(), e);
			if ((e.getCause() instanceof UnauthorizedException)) {
				return LoggingPlugin.errorStatus(Messages.CloudLogConnector_UserIsNotAuthorizedToModifyLoggers);
			}
			return LoggingPlugin.errorStatus("Error while resetting loggers", e); //$NON-NLS-1$
		}

		return Status.OK_STATUS;
	}

	/**
	 * Returns null when no HTTP client could be obtained or the host is not a valid URL; both of
	 * those failures are logged, not thrown. Only an UnauthorizedException from the auth client
	 * becomes a CoreException.
	 */
	protected IAppLogsREST createLogRestClient(CloudServer cloudServer) throws CoreException {
		HttpClient httpClient = getHttpClient(cloudServer);
		BasicAuthClient basicAuthClient;

		URL landscapeURL = null;
		try {
			// The host string must be a full URL with a protocol, since java.net.URL rejects a
			// bare host name.
			landscapeURL = new URL(cloudServer.getHost());
		} catch (MalformedURLException e) {
			LoggingPlugin.logError("Malformed URL for host: " + cloudServer.getHost() + ".", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (httpClient != null && landscapeURL != null) {
			try {
				basicAuthClient = new BasicAuthClient(landscapeURL, cloudServer.getAccount(), cloudServer.getApplicationName(), cloudServer.getComponentName(), httpClient);
			} catch (UnauthorizedException e) {
				throw new CoreException(LoggingPlugin.errorStatus(Messages.FetchLogFileJob_UserNotAutorizedToSeeTheLogs, e));
			}
			return AppLogsRESTProvider.createAppLogsRestClient(basicAuthClient);
		}
		return null;
	}

	@Override
	public boolean isLocalConnector() {
		// Marks this connector as remote so callers can tell it apart from the local one.
		return false;
	}

	@Override
	public String getLogFileLocation(String logFileName, IProgressMonitor monitor) throws CoreException {
		final CloudServer cloudServer = CloudServer.getCloudServerDelegate(getServer());
		final IAppLogsREST logRestClient = createLogRestClient(cloudServer);

		final FetchLogFileOperation operation = new FetchLogFileOperation(logRestClient, logFileName);
		executeCommunication(operation, monitor);
		return operation.getBackendResult();
	}

	@Override
	public List<AppLogFile> getLogFiles(IProgressMonitor monitor) throws CoreException {
		final CloudServer cloudServer = CloudServer.getCloudServerDelegate(getServer());
		final IAppLogsREST logRestClient = createLogRestClient(cloudServer);

		final GetLogFilesOperation operation = new GetLogFilesOperation(logRestClient);
		executeCommunication(operation, monitor);
		List<AppLogFile> result = operation.getBackendResult();

		// A null result is passed through unsorted.
		if (result != null) {

			// Sort log files from latest till eldest
			Collections.sort(result, new AppLogFileComparator());
			// Sorting ascending by last-modified time and then reversing gives newest first; for
			// example, times 5, 9, 2 sort to 2, 5, 9 and reverse to 9, 5, 2.
			Collections.reverse(result);
		}

		return result;
	}

	private HttpClient getHttpClient(CloudServer cloudServer) {
		HttpClient client = null;
		ICloudController jpaasController = CloudServerPlugin.getCloudController();
		try {
			// A CoreException while logging in is logged and null is returned, which makes
			// createLogRestClient return a null client.
			client = jpaasController.getHttpClient(cloudServer.getJPaaSLoginData());
		} catch (CoreException e) {
			LoggingPlugin.logError("The user is not authenticated.", e); //$NON-NLS-1$
		}
		return client;
	}
}
