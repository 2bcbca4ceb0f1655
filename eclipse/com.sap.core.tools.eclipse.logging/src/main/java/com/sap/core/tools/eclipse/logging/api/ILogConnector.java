/*
 * Defines what the logging UI needs from a server: its loggers and their levels, the list and
 * location of log files, and hooks for server state changes and cache invalidation. Logger and log
 * file reads may throw CoreException, while logger changes report their outcome as an IStatus.
 */
package com.sap.core.tools.eclipse.logging.api;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.i18n.Messages;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.wst.server.core.IServer;

public interface ILogConnector {

	/**
	 * Shared status returned when loggers could not be applied.
	 */
	IStatus LOGGERS_APPLIED_ERROR = LoggingPlugin.errorStatus(Messages.ILogConnector_ErrorApplyingLoggers);

	// Server
	IServer getServer();

	// Loggers
	Collection<Logger> getLoggers(IProgressMonitor monitor) throws CoreException;

	IStatus applyLogger(Logger logger, IProgressMonitor monitor);

	IStatus applyLoggers(List<Logger> loggers, IProgressMonitor monitor);

	IStatus resetLoggers(IProgressMonitor monitor);

	// Log Files
	List<AppLogFile> getLogFiles(IProgressMonitor monitor) throws CoreException;

	String getLogFileLocation(String logFileName, IProgressMonitor monitor) throws CoreException;

	// Server behavior
	void serverChanged();

	void invalidateCache();

	boolean isLocalConnector();
}
