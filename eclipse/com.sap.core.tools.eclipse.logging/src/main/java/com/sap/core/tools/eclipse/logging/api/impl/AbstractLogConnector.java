/*
 * Holds the logic shared by log connectors: a per-connector logger cache, server-state tracking
 * and synchronous cloud jobs, while subclasses supply the actual fetch, apply and reset calls. The
 * shouldReload flag and the lastSavedLoggers list together decide whether getLoggers returns the
 * cache or asks the server; invalidateCache and serverChanged set them as the server starts or
 * stops. resetLoggers runs the subclass reset and then restarts a started server, blocking until
 * the restart reports back or is canceled. executeCommunication schedules a job, joins it and
 * turns cancel or error results into CoreException.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.api.ILogConnector;
import com.sap.core.tools.eclipse.logging.api.Logger;
import com.sap.core.tools.eclipse.logging.i18n.Messages;
import com.sap.core.tools.eclipse.server.cloud.control.operation.CloudCommunicationJob;
import com.sap.core.tools.eclipse.server.cloud.control.operation.ICloudOperation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IServer;

public abstract class AbstractLogConnector implements ILogConnector {

	private IServer server;

	/**
	 * Loggers loaded by the last request to the server
	 */
	private List<Logger> lastSavedLoggers = null;
	/**
	 * True when the next getLoggers call must fetch from the server instead of returning the
	 * cache.
	 */
	private boolean shouldReload = false;

	public AbstractLogConnector(IServer server) {
		setServer(server);
	}

	protected void setServer(IServer server) {
		this.server = server;

		// In case server is already running load loggers on the next request.
		this.shouldReload = IServer.STATE_STARTED == server.getServerState();
	}

	@Override
	public IServer getServer() {
		return this.server;
	}

	@Override
	public List<Logger> getLoggers(IProgressMonitor monitor) throws CoreException {

		// Fresh results are appended to this cached list; after invalidateCache the cache is null,
		// so this yields a new empty list.
		List<Logger> loggers = getLastSavedLoggers();
		if (this.shouldReload) {
			try {

				List<AppLogger> result = getLoggersInternal(monitor);

				// Sorts by name without regard to case before wrapping, so callers get the loggers
				// in alphabetical order.
				Collections.sort(result, new AppLoggerComparator());

				for (AppLogger appLogger : result) {
					loggers.add(new Logger(appLogger));
				}

				this.lastSavedLoggers = loggers;
				// Cleared only after a successful load; on IOException the flag stays set and the
				// next call tries again.
				this.shouldReload = false;

				return loggers;
			} catch (IOException e) {
				LoggingPlugin.logError("Failed to load loggers from server:" + getServer().getName(), e); //$NON-NLS-1$
				throw new CoreException(LoggingPlugin.errorStatus(e.getLocalizedMessage(), e));
			}
		}

		return loggers;
	}

	/**
	 * Creates the cache on first use so that getLoggers never works on null.
	 */
	private List<Logger> getLastSavedLoggers() {
		if (this.lastSavedLoggers == null) {
			this.lastSavedLoggers = new ArrayList<Logger>();
		}
		return this.lastSavedLoggers;
	}

	abstract protected List<AppLogger> getLoggersInternal(IProgressMonitor monitor) throws IOException, CoreException;

	@Override
	public IStatus applyLogger(Logger logger, IProgressMonitor monitor) {
		// Passes the single logger on as a one-element list so both paths share the same error
		// handling.
		final List<Logger> loggers = Collections.singletonList(logger);
		return applyLoggers(loggers, monitor);
	}

	@Override
	public IStatus applyLoggers(List<Logger> loggers, IProgressMonitor monitor) {
		// Stays as the shared error status if the subclass throws IOException; that failure is
		// logged, not thrown.
		IStatus result = LOGGERS_APPLIED_ERROR;
		List<AppLogger> apploggers = new ArrayList<AppLogger>();

		for (Logger logger : loggers) {
			apploggers.add(logger.getAppLogger());
		}
		try {

			result = applyLoggersInternal(apploggers, monitor);

		} catch (IOException e) {
			StringBuilder listOfLoggers = new StringBuilder();
			for (Logger logger : loggers) {
				listOfLoggers.append(logger.getName()).append(", "); //$NON-NLS-1$
			}
			if (!loggers.isEmpty()) {
				// Drops the trailing separator; for example, loggers a and b give "a, b, ", which
				// becomes "a, b".
				listOfLoggers.setLength(listOfLoggers.length() - 2);
			}
			LoggingPlugin.logError("Failed to update loggers:" + listOfLoggers + " to server:" + getServer().getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}

		return result;
	}

	@Override
	public IStatus resetLoggers(IProgressMonitor monitor) {
		String jobMainTaskName = Messages.ResetLoggersJob_MainTaskStoppedServerCase;
		// The task title tells the user whether a restart will follow.
		if (IServer.STATE_STARTED == getServer().getServerState()) {
			jobMainTaskName = Messages.ResetLoggersJob_MainTaskStartedServerCase;
		}

		monitor.beginTask(jobMainTaskName, IProgressMonitor.UNKNOWN);
		monitor.subTask(Messages.ResetLoggersJob_ResetSubtask);
		IStatus statusReset = resetLoggersInternal(monitor);

		// Restarts only a started server, and only when the reset was neither an error nor
		// canceled; the restart status then replaces the reset status.
		if ((IServer.STATE_STARTED == server.getServerState()) && (IStatus.ERROR != statusReset.getSeverity()) && (IStatus.CANCEL != statusReset.getSeverity())) {
			monitor.subTask(Messages.ResetLoggersJob_RestartServerSubtask);
			monitor.worked(1);
			return restart(monitor);
		} else {
			monitor.worked(1);
			return statusReset;
		}

	}

	abstract protected IStatus applyLoggersInternal(List<AppLogger> loggers, IProgressMonitor monitor) throws IOException;

	abstract protected IStatus resetLoggersInternal(IProgressMonitor monitor);

	/**
	 * Restarts the server and waits until the restart has finished or the
	 * monitor has been canceled.
	 *
	 * @param monitor
	 */
	protected IStatus restart(IProgressMonitor monitor) {
		// An atomic reference lets the anonymous listener hand its result back to this method.
		final AtomicReference<IStatus> status = new AtomicReference<IStatus>();
		server.restart(server.getMode(), new IServer.IOperationListener() {
			@Override
			public void done(IStatus result) {
				status.set(result);
			}
		});

		// Polls every 200 ms; a cancel before the listener fires ends the wait, and OK_STATUS is
		// returned instead of a result.
		while (status.get() == null & (!monitor.isCanceled())) { // wait for the
																// status
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				// ignored, keep waiting
			}
		}
		final IStatus reported = status.get();
		return reported != null ? reported : Status.OK_STATUS;
	}

	@Override
	public void invalidateCache() {
		// Dropping the list makes the next load start from an empty list rather than append to old
		// entries.
		this.lastSavedLoggers = null;
		this.shouldReload = true;
	}

	@Override
	public void serverChanged() {

		// Only a started server forces a reload; each of the other listed states stops fetching
		// until the next start.
		switch (server.getServerState()) {
			case IServer.STATE_STARTED:
				invalidateCache();
				break;
			case IServer.STATE_STARTING:
				this.shouldReload = false;
				break;
			case IServer.STATE_STOPPED:
				this.shouldReload = false;
				break;
			case IServer.STATE_STOPPING:
				this.shouldReload = false;
				break;
			case IServer.STATE_UNKNOWN:
				this.shouldReload = false;
				break;
		}
	}

	/**
	 * Executes the given cloud operation synchronously
	 *
	 * @param operation
	 * @param monitor
	 * @throws CoreException
	 */
	public static void executeCommunication(ICloudOperation operation, final IProgressMonitor monitor) throws CoreException {
		CloudCommunicationJob communication = new CloudCommunicationJob("Talking to Logging API...", operation, monitor); //$NON-NLS-1$
		// join blocks the calling thread until the job finishes, which makes this call
		// synchronous.
		communication.schedule();
		try {
			communication.join();
		} catch (InterruptedException e) {
			IStatus errorStatus = LoggingPlugin.errorStatus(e.getLocalizedMessage(), e);
			throw new CoreException(errorStatus);
		}

		// A canceled job is reported to the caller as an exception
		if (communication.getResult().getSeverity() == Status.CANCEL) {
			throw new CoreException(LoggingPlugin.infoStatus("User has canceled the operation.")); //$NON-NLS-1$
		}

		// Errors carrying an exception are rethrown
		if ((communication.getResult().getSeverity() == Status.ERROR) && (communication.getResult().getException() != null)) {
			// Errors without an attached exception, and warnings, fall through so the method
			// returns normally.
			Throwable exception = communication.getResult().getException();
			IStatus errorStatus = LoggingPlugin.errorStatus(exception.getLocalizedMessage(), exception);
			throw new CoreException(errorStatus);
		}
	}
}
