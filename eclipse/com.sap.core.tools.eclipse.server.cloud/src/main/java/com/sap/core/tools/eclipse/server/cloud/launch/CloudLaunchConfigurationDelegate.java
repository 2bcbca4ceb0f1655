/*
 * Starts a cloud server from a launch configuration. It resolves the server, lets a pending
 * publish job run ahead of the start job, and gives up unless the server is stopped or unknown and
 * publishing has not failed. It then marks the server as starting, asks the cloud controller to
 * start it, waits for it to come up and hands the launch mode to the debug/profile helper. The
 * shared refresh-state job is put to sleep for the whole start and woken again on every exit.
 * Failures inside the start reset the state to stopped and surface as a CoreException with a
 * formatted message.
 */
package com.sap.core.tools.eclipse.server.cloud.launch;

import com.sap.core.deploy.client.Result;
import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;
import com.sap.core.tools.eclipse.server.cloud.control.CloudServerBehavior;
import com.sap.core.tools.eclipse.server.cloud.control.ICloudController;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.cloud.ui.wizard.CloudServerWizardFragment;
import com.sap.core.tools.eclipse.server.cloud.util.CloudDebugProfileUtil;
import com.sap.core.tools.eclipse.server.cloud.util.CloudPublishUtil;
import com.sap.core.tools.eclipse.server.common.util.CustomMessageCoreException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.osgi.util.NLS;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerUtil;
import org.eclipse.wst.server.core.internal.Server;

/**
 * Launch configuration delegate that starts a cloud server through the cloud controller and, once the server is
 * started, launches the debugger or profiler for the given mode.
 */
public class CloudLaunchConfigurationDelegate extends LaunchConfigurationDelegate {

    @Override
    public void launch(final ILaunchConfiguration configuration, final String mode, final ILaunch launch,
        final IProgressMonitor monitor) throws CoreException {

        CloudServerPlugin.logInfo("Starting at:" + System.currentTimeMillis());

        final IServer server = ServerUtil.getServer(configuration);

        if (null == server) {
            CloudServerPlugin.logError("Server instance for configuration [" + configuration + "] is null");

            throw new CoreException(
                CloudServerPlugin.errorStatus(CloudMessages.CentralJPaasLaunchConfigurationDelegate_Error_CannotStartServer));
        }
        // This runs on every launch before any state check, so it happens even when the launch
        // later returns early.
        checkForActivePublishJobsThatAreOvertaken(server);
        // The launch goes ahead only from STATE_STOPPED or STATE_UNKNOWN. Any other state returns
        // quietly, without an error.
        if ((server.getServerState() != IServer.STATE_STOPPED) && (server.getServerState() != IServer.STATE_UNKNOWN)) {
            CloudServerPlugin.logWarning("Cannot start server [" + server.getName()
                + "], because the server is not in stopped state.");
            return;
        }

        if (!CloudPublishUtil.canStartServer(server)) {
            CloudServerPlugin.logWarning("Cannot start server [" + server.getName()
                + "], because there is a failed or canceled publish operation.");
            // The caller's monitor is marked cancelled, so the launch ends as cancelled rather
            // than failed, and no exception is thrown.
            monitor.setCanceled(true);
            return;
        }

        CloudServerPlugin.logInfo("Starting server [" + server.getName() + "]...");
        final CloudServerBehavior srvControl = server.getAdapter(CloudServerBehavior.class);
        final CloudServer ljsServer = srvControl.getLjsServer();
        Result result = null;
        try {
            ICloudController jpaasController = CloudServerPlugin.getCloudController();

            // The refresh job is paused here and resumed in the finally block. It stays asleep
            // across the already-started return, every thrown error and normal completion.
            CloudServerPlugin.refreshStateJob.sleep();
            srvControl.setJpaaSServerState(IServer.STATE_STARTING);

            result = jpaasController.start(ljsServer.getJPaaSLoginData(), monitor);
            if (result.getCode() != Result.RESULT_OK) {
                // A non-OK code whose message carries a STARTED status is taken as an already
                // running server. The launch returns without error, and the STARTING state set
                // above is not reset here.
                if (result.getMessage() != null && result.getMessage().contains("\"status\":\"STARTED\"")) {
                    CloudServerPlugin.logWarning("Server: [" + server.getName()
                        + "], already in stared state.");
                    return;
                }
                IStatus status = CloudServerPlugin.errorStatus(result.getMessage());
                srvControl.setJpaaSServerState(IServer.STATE_STOPPED);
                // This CoreException is caught by the catch below, which wraps it in the
                // cannot-start message. Callers therefore never receive this status directly.
                throw new CoreException(status);
            }

            CloudServerPlugin.logInfo("Call for Server '" + server.getName()
                + "' start finished. Result: \n" + prepareResultAsString(result));

            IStatus isServerStarted = CloudPublishUtil.waitServerToStart(monitor, srvControl);

            if (isServerStarted.isOK()) {
                CloudDebugProfileUtil debugUtil = new CloudDebugProfileUtil();
                debugUtil.launchCloudDebuggerProfiler(mode, srvControl, launch);
            } else {
                // Any non-OK wait result stops the server. Only a cancelled wait is raised as an
                // error, and it is rewrapped below as well; other severities end the launch
                // without an exception.
                srvControl.stop(true);
                if (isServerStarted.getSeverity() == IStatus.CANCEL) {
                    throw new CoreException(CloudServerPlugin.errorStatus(CloudMessages.CloudLaunchConfigurationDelegate_CannotStartServerErrorMSG));
                }
            }
        } catch (Exception e) {
            String message = CloudServerWizardFragment.formatJPaaSString(
                CloudMessages.LJSCentralJPaaSOsgiServerWizardFragment_CannotStartApplication,
                ljsServer.getJPaaSLoginData());
            String reason = e.getMessage();

            // The exception's status message is appended to its own message text, so the reason
            // holds both.
            if (e instanceof CustomMessageCoreException) {
                reason += ((CustomMessageCoreException) e).getStatus().getMessage();
            }

            message += NLS.bind(CloudMessages.CentralJPaasLaunchConfigurationDelegate_errorBox, reason);

            CloudServerPlugin.logError(message, e);

            IStatus status = CloudServerPlugin.errorStatus(message);
            srvControl.setJpaaSServerState(IServer.STATE_STOPPED);

            throw new CoreException(status);
        } finally {
            CloudServerPlugin.refreshStateJob.wakeUp();
        }
    }

    /**
     * If both a publish job and a start job are scheduled for the given server, the start job yields its rule.
     */
    private static void checkForActivePublishJobsThatAreOvertaken(final IServer currentServer) {
        // Scans all server-family jobs and keeps the last publish job and the last start job that
        // belong to this server. Only when both exist does the start job yield its rule, which
        // lets the waiting publish job run first.
        Job[] find = Job.getJobManager().find(ServerUtil.SERVER_JOB_FAMILY);
        Server.PublishJob pJob = null;
        Server.StartJob sJob = null;
        for (Job job : find) {
            if (Server.PublishJob.class.isInstance(job)) {
                if (((Server.PublishJob) job).getServer().equals(currentServer)) {
                    pJob = (Server.PublishJob) job;
                }
            } else {
                if (Server.StartJob.class.isInstance(job)) {
                    if (((Server.StartJob) job).getServer().equals(currentServer)) {
                        sJob = (Server.StartJob) job;
                    }
                }
            }
        }
        if (pJob != null && sJob != null) {
            sJob.yieldRule(new NullProgressMonitor());
        }
    }

    public static String prepareResultAsString(Result result) {
        // A null result gives an empty string. Otherwise the code, message, status and stack trace
        // each go on their own line.
        if (result == null) {
            return "";
        }

        return "\n Code: " + result.getCode() + "\n Message:" + result.getMessage() +
            "\n Status :" + result.getStatus() + "(" + result.getStatus().toString() + ")" +
            "\n Stacktrace :" + result.getStackTrace();
    }

    @Override
    protected boolean saveBeforeLaunch(final ILaunchConfiguration configuration, final String mode,
        final IProgressMonitor monitor)
        throws CoreException {
        // This always returns true, so the launch continues without any save check here.
        return true;
    }

}
