/*
 * Serves logger and log-file requests for a server launched locally by Eclipse. Logger levels are
 * read and changed through JMX operations on the Logging MBean, each wrapped in a
 * LoggingMBeanOperation run by executeCommunication. Log files are read straight from a "log"
 * folder under the launch working directory, which falls back to the server configuration folder
 * when unset and has variables substituted. Applying loggers first asks JMXCommunicator whether
 * setLoggerLevel takes three parameters and otherwise uses two, flattening all loggers into one
 * array that JMXCommunicator splits back into per-logger calls. Resetting copies logging.cfg from
 * the runtime over the server configuration copy and refreshes the workspace resource.
 */
package com.sap.core.tools.eclipse.logging.api.impl;

import com.sap.core.log.dev.app.logs.AppLogFile;
import com.sap.core.log.dev.app.logs.AppLogger;
import com.sap.core.log.dev.app.logs.AppLogs;
import com.sap.core.tools.eclipse.logging.LoggingPlugin;
import com.sap.core.tools.eclipse.logging.jobs.LoggingMBeanOperation;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.wst.server.core.IServer;

/**
 * An ILogConnector implementation for communicating the local java server,
 * which is started and stoped by Eclipse.
 *
 */

@SuppressWarnings("restriction")
public class LocalLogConnector extends AbstractLogConnector {

    private static final String LOGGING_CFG_RELATIVE_PATH = "config_master/com.sap.js.logging/logging.cfg";
    /**
     * Public because JMXCommunicator compares operation names against it to decide whether to
     * split parameters into per-logger calls.
     */
    public static final String SET_LOGGER_LEVEL_JMX_COMMAND = "setLoggerLevel";
    private static final String LIST_LOGGERS_JMX_COMMAND = "listLoggerNamesAndLevels";
    private static final String LOG_FOLDER_RELATIVE_PATH = "log";
    private static final String ORG_ECLIPSE_JDT_LAUNCHING_WORKING_DIRECTORY = "org.eclipse.jdt.launching.WORKING_DIRECTORY";
    private static final String COMPONENT_WEB = "web";

    public LocalLogConnector (final IServer server) {
        super(server);
    }

    @Override
    protected List<AppLogger> getLoggersInternal(final IProgressMonitor monitor) {
        List<AppLogger> result = new ArrayList<AppLogger>();
        try {
            final Object[] params = new Object[0];
            final String[] signature = new String[0];
            LoggingMBeanOperation operation = new LoggingMBeanOperation(getServer(), LIST_LOGGERS_JMX_COMMAND, params, signature);
            AbstractLogConnector.executeCommunication(operation, monitor);
            // The backend result is cast to a map from logger name to level, and each entry
            // becomes one AppLogger. On CoreException the error is only logged and whatever was
            // collected is returned, possibly an empty list.
            Map<String, String> map = (Map<String, String>) operation.getBackendResult();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                result.add(new AppLogger(entry.getKey(), entry.getValue()));
            }
        } catch (CoreException e) {
           LoggingPlugin.logError("Error while getting local server loggers", e);
        }
        return result;
    }

    @Override
    public boolean isLocalConnector() {
        return true;
    }

    @Override
    public String getLogFileLocation(final String logFileName, final IProgressMonitor monitor) {
        // Returns null when the log folder is missing or when no file listed by AppLogs for the
        // web component has the requested name.
        String result = null;
        File logsFolder = getLogsFolderLocation();
        if (logsFolder != null && logsFolder.exists()) {
            AppLogs appLogs = new AppLogs(logsFolder, null, null, COMPONENT_WEB);
            List<AppLogFile> logFiles = appLogs.getLogFiles();
            for (AppLogFile currentFile : logFiles) {
                if (currentFile.getName().equals(logFileName)) {
                    result = new File(logsFolder, logFileName).getAbsolutePath();
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public List<AppLogFile> getLogFiles(IProgressMonitor monitor) {
        List<AppLogFile> result = new ArrayList<AppLogFile>();
        File logsFolder = getLogsFolderLocation();
        // A missing folder yields an empty list, not null.
        if (logsFolder != null && logsFolder.exists()) {
           AppLogs appLogs = new AppLogs(logsFolder, null, null, COMPONENT_WEB);
           result = appLogs.getLogFiles();
           if (result != null) {
               // Sorting and then reversing puts the files in the opposite of
               // AppLogFileComparator's order.
               Collections.sort(result, new AppLogFileComparator());
               Collections.reverse(result);
           }
           return appLogs.getLogFiles();
       }
       return result;
    }

    /**
     * Returns null after logging when the working folder cannot be resolved, which is why callers
     * check for null before using the folder.
     */
    private File getLogsFolderLocation() {
        String logFolderLocation = null;
        try {
            logFolderLocation = getWorkingFolder().append(LOG_FOLDER_RELATIVE_PATH).toOSString();
        } catch (CoreException e) {
            LoggingPlugin.logError("Failed to locate log folder for server: " + getServer().getName(), e);
            return null;
        }
        return new File(logFolderLocation);
    }

    private IPath getWorkingFolder() throws CoreException {
        ILaunchConfiguration launchConfiguration = getServer().getLaunchConfiguration(true, new NullProgressMonitor());
        String attribute = launchConfiguration.getAttribute(ORG_ECLIPSE_JDT_LAUNCHING_WORKING_DIRECTORY, ""); //$NON-NLS-1$
        // An empty working-directory attribute means the launch does not set one, so the server
        // configuration folder's location is used instead.
        if (attribute.length() == 0) {
            attribute = getServer().getServerConfiguration().getLocation().toOSString();
        }
        // Variable references in the path are resolved by the platform string variable manager,
        // which throws CoreException when a reference cannot be resolved.
        return new Path(getSubstitutedString(attribute));
    }


    /**
     * A null text gives an empty string, so no variable manager is called.
     */
    private static String getSubstitutedString(final String text) throws CoreException {
        if (text == null) {
            return "";
        }
        //get string variables manager (default platform variables)
        IStringVariableManager mgr = VariablesPlugin.getDefault().getStringVariableManager();
        //perform the string substitution
        return mgr.performStringSubstitution(text);
    }

    @Override
    protected IStatus applyLoggersInternal(final List<AppLogger> loggers, final IProgressMonitor monitor) throws IOException {
        // Each path below replaces this default with another status, and an IOException from the
        // signature check propagates instead.
        IStatus result = LOGGERS_APPLIED_ERROR;
        // An empty list succeeds without contacting the server.
        if (loggers.isEmpty()) {
            return Status.OK_STATUS;
        }

        // trying to find MBeanOperation "setLoggerLevel" with three parameters
        String[] signature = new String[] {String.class.getName(), String.class.getName(), boolean.class.getName()};
        try {
            // The three-type signature is preferred. When the MBean does not declare it, the
            // two-type form is assumed without a further check.
            if (!JMXCommunicator.checkMBeanOperationExist(getServer(), SET_LOGGER_LEVEL_JMX_COMMAND, signature)) {
                signature = new String[] {String.class.getName(), String.class.getName()};
            }

            Object[] params;
            // The parameter layout has to match the chosen signature, because JMXCommunicator
            // slices the array by signature length.
            if (signature.length == 3) {
                params = fillParamsForNewMBean(loggers);
            } else {
                params = fillParamsForOldMBean(loggers);
            }
			LoggingMBeanOperation operation = new LoggingMBeanOperation(getServer(), SET_LOGGER_LEVEL_JMX_COMMAND, params, signature);
			AbstractLogConnector.executeCommunication(operation, monitor);
            result = Status.OK_STATUS;
        } catch (CoreException e) {
            result = CloudServerPlugin.errorStatus(CloudMessages.CloudCommunicationJob_CLOUD_COMMUNICATION_FAILS, e);
            LoggingPlugin.logError("Error while persisting loggers on local server", e);
        }
        return result;
    }

    /**
     * Loggers A at INFO and B at DEBUG give [A, INFO, true, B, DEBUG, true], with the flag always
     * set to true.
     */
    private Object[] fillParamsForNewMBean(final List<AppLogger> loggers) {
        Object[] params;
        int i = 0;
        params = new Object[loggers.size() * 3];
        for (AppLogger logger : loggers) {
            params[i++] = logger.getName();
            params[i++] = logger.getLevel();
            params[i++] = true;
        }
        return params;
    }

    /**
     * Loggers A at INFO and B at DEBUG give [A, INFO, B, DEBUG].
     */
    private Object[] fillParamsForOldMBean(final List<AppLogger> loggers) {
        Object[] params;
        int i = 0;
        params = new Object[loggers.size() * 2];
        for (AppLogger logger : loggers) {
            params[i++] = logger.getName();
            params[i++] = logger.getLevel();
        }
        return params;
    }

    @Override
    protected IStatus resetLoggersInternal(final IProgressMonitor monitor) {
        IServer server = getServer();
        IFolder serverConfiguration = server.getServerConfiguration();
        IFile loggingCfg = serverConfiguration.getFile(LOGGING_CFG_RELATIVE_PATH);
        // The runtime installation's logging.cfg is the source, and the copy inside the server
        // configuration folder is the target.
        File loggingCfgOriginal = server.getRuntime().getLocation().append(LOGGING_CFG_RELATIVE_PATH).toFile();
        try {
            // Overwrites the configured logging.cfg. A copy failure is both logged and returned as
            // an error status.
            FileUtils.copyFile(loggingCfgOriginal, loggingCfg.getLocation().toFile());
        } catch (IOException e) {
            LoggingPlugin.logError("Error while resetting loggers on local server", e);
            return LoggingPlugin.errorStatus("Error while resetting loggers on local server", e);
        }
        try {
            // Refreshing lets the workspace see the file changed on disk. A refresh failure is
            // only logged, and the reset still reports OK.
            loggingCfg.refreshLocal(IResource.DEPTH_INFINITE, monitor);
        } catch (CoreException e) {
            LoggingPlugin.logError("Error while refreshing file " + loggingCfg.getFullPath(), e);
        }
        return Status.OK_STATUS;
    }
}
