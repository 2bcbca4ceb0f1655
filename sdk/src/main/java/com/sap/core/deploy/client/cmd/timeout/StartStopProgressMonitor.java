/*
 * Waits for an application, or one application process, to reach a wanted status by polling the
 * deployer. waitForStatus takes a first reading and returns its stored status check if the status
 * already matches. Otherwise it prints a waiting line, starts a dot spinner, and hands this
 * listener to ProgressMonitor.startProgress, which drives the progressCheck, progressNotification
 * and finished callbacks. getCurrentStatus is the only place that reads status; every callback
 * relies on the currentStatus and currentStatusResult fields it sets. The failure counters persist
 * across polls and are never reset.
 */
package com.sap.core.deploy.client.cmd.timeout;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.cmd.util.DeployDumpHelper;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.progress.ProgressListener;
import com.sap.jpaas.infrastructure.console.progress.ProgressMonitor;
import com.sap.jpaas.infrastructure.console.progress.Spinner;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class StartStopProgressMonitor extends
		ProgressListener<IDeployer, StatusResult> {
	
	protected static final int POLL_PERIOD = 500;  //ms
	protected static final int INITIAL_DELAY = 500;  //ms

	private static final String WAITING_FOR_STATUS_MESSAGE = "[%s] Waiting for %s status";
	private static final String STATUS_MESSAGE = "[%s] Status %s reached for %d ms";
	protected static final String ERROR_STATUS_MESSAGE = "[%s] Application [%s] is in status %s after %d ms";
	private static final String TIMEOUT_MESSAGE = "[%s] Application [%s] did not move into %s for %d ms";
	protected static final String STATUS_MESSAGE_WITH_PID = "[%s] Application process ID [%s] is in status %s after %d ms";
	private static final String TIMEOUT_MESSAGE_WITH_PID = "[%s] Application process ID [%s] did not move into %s for %d ms";
	
	/**
	 * The poll that finds checksFailed at 5 throws, so the sixth unwanted reading ends the wait.
	 */
	public static final int MAX_FAILED_CHECKS = 5;
	/**
	 * A status query may fail three times with a logged warning; the fourth failure during one
	 * wait throws.
	 */
	public static final int MAX_FAILED_STATUS_PINGS = 3;

	private String account;
    protected String application;
    protected String component;
    /**
     * When null, status is queried by application and component instead of by process ID, and
     * different result codes are accepted.
     */
    private String applicationProcessId;
    private String host;
	protected Status wantedStatus;
	protected Status currentStatus;
	protected Status initialStatus;
	protected StatusResult initialStatusResult;
	protected StatusResult currentStatusResult;
	protected ProgressMonitor monitor;
	int checksFailed = 0;
	int statusPingsFailed = 0;
	/**
	 * Status of the result last passed to setStatusCheck. Because the stored check is replaced
	 * only when the status changes, getStatusCheck returns the first result that carried the
	 * current status.
	 */
	Status lastStatus;
	/**
	 * Last intermediate status printed by progressNotification, so that each change is announced
	 * only once.
	 */
	Status lastProgressStatus;
	 
	public StartStopProgressMonitor(String applicationProcessId, String account, String application, String component, Status wantedStatus,
            IDeployer processor, String host) {
        this(wantedStatus, processor, host);
        this.applicationProcessId = applicationProcessId;
        this.account = account;
        this.application = application;
        this.component = component;
    }

    private StartStopProgressMonitor(Status wantedStatus, IDeployer processor, String host) {
		this.wantedStatus = wantedStatus;
		this.host = host;
		super.setProcessor(processor);
	}

	public StatusResult waitForStatus() throws Exception {
		getCurrentStatus();
		// Keeps the first reading; the STARTED-to-STOPPED rule in progressCheck and the hot-update
		// subclass compare later readings against it.
		initialStatusResult = currentStatusResult;
		initialStatus = currentStatus;
		if (shouldExitImmediately()) {
			return super.getStatusCheck();
		} else {
			monitor = new ProgressMonitor();
			System.out.print(String.format(WAITING_FOR_STATUS_MESSAGE,new Date(monitor.getStartTime()),wantedStatus));
			monitor.scheduleWithFixedDelay(new Spinner(new char[]{'.'}, false), INITIAL_DELAY, INITIAL_DELAY, TimeUnit.MILLISECONDS);
			// 900000 ms is the same limit that the timeout messages below report.
			ScheduledFuture progressHandler = monitor.startProgress(this, 3000L, 3000L, 900000L, 6000L, TimeUnit.MILLISECONDS);			
			monitor.waitFor(progressHandler);
		}
		// With a process ID, the timeout message names the process; otherwise it names the
		// component rather than the application.
		if (monitor.isTimedOut()) {
            if (applicationProcessId != null) {
                throw new TimeoutException(
                    String.format(TIMEOUT_MESSAGE_WITH_PID, new Date(System.currentTimeMillis()), applicationProcessId, wantedStatus, 900000));
            } else {
                throw new TimeoutException(
                    String.format(TIMEOUT_MESSAGE, new Date(System.currentTimeMillis()), component, wantedStatus, 900000));
            }
		}
		return super.getStatusCheck();
	}
	
	protected boolean shouldExitImmediately() {
		return wantedStatus.equals(currentStatus);
	}

	/**
	 * A null status, left by a failed or not yet successful query, keeps waiting without spending
	 * the failure budget. FAILED aborts at once.
	 */
	@Override
	public boolean progressCheck(ScheduledFuture progressHandler) throws CommandException {
		getCurrentStatus();
        if (currentStatus == null) {
            return false;
        }

        switch (currentStatus) {
		case STARTED:
		case STOPPED:
      case NOT_FOUND:
			if (wantedStatus.equals(currentStatus)){
				return true;
      } 
      else if (Status.STARTED.equals(initialStatus) && wantedStatus.equals(Status.STOPPED) && currentStatus.equals(initialStatus)){
        return false;                                  
			} 
			else {	
				return checkForReachedMaxCountOfUnwantedStates();
			}
			
		// Late status, continue waiting
		case STARTING: 
		case STOPPING: 
			return false;
			
		case FAILED:
			throw new CommandException(String.format(ERROR_STATUS_MESSAGE,getCurrentTime(),application,currentStatus,monitor.getElapsedTime()));
						
		// Unknown statuses use an inline copy of the budget check, which always names the
		// application, even when a process ID is given.
		default:
			if (checksFailed >= MAX_FAILED_CHECKS) {
				throw new CommandException(String.format(ERROR_STATUS_MESSAGE,getCurrentTime(),application,currentStatus,monitor.getElapsedTime()));
			} else {
				checksFailed ++;
			}
			return false;
		}
	}
	
	
	/**
	 * Returns false until the budget runs out, then throws with a message that names the process
	 * ID if one is given, else the application.
	 */
	protected boolean checkForReachedMaxCountOfUnwantedStates() throws CommandException {
		if (checksFailed >= MAX_FAILED_CHECKS) {
		    if (applicationProcessId != null) {
		        throw new CommandException(String.format(STATUS_MESSAGE_WITH_PID, getCurrentTime(), applicationProcessId, currentStatus, monitor.getElapsedTime()));
		    } else {
		        throw new CommandException(String.format(ERROR_STATUS_MESSAGE, getCurrentTime(), application, currentStatus, monitor.getElapsedTime()));
		    }
		} else {
			checksFailed ++;
		}
		return false;
	}
	
	protected Date getCurrentTime() {
		long time = System.currentTimeMillis();
		return new Date(time);
	}

	/**
	 * Announces only intermediate changes. For example, readings STARTING, STARTING, STARTED print
	 * STARTING once and nothing for STARTED, since finished reports the wanted status. The waiting
	 * prompt is then reprinted on a fresh line.
	 */
	@Override
	public void progressNotification() {
		getCurrentStatus();
		if (currentStatus == null) {
            return;
        }
		
		if (!currentStatus.equals(lastProgressStatus) && ! currentStatus.equals(wantedStatus)){
			DumpHelper.dumpWithNewLine(String.format(STATUS_MESSAGE,new Date(),currentStatus,monitor.getElapsedTime()));
			System.out.print(String.format(WAITING_FOR_STATUS_MESSAGE,new Date(monitor.getStartTime()),wantedStatus));
			lastProgressStatus = currentStatus;
		}

	}

	@Override
	public void finished() {
		DumpHelper.dumpWithNewLine(String.format(STATUS_MESSAGE,new Date(),currentStatus,monitor.getElapsedTime()));
		System.out.println();
	}

	@Override
	public void failed() {
	}
	
    /**
     * On a failed query, currentStatus and currentStatusResult keep their previous values and the
     * next poll simply tries again. After MAX_FAILED_STATUS_PINGS logged warnings, the next
     * failure throws.
     */
    protected void getCurrentStatus() {
        StatusResult result = null;
        try {
            if (applicationProcessId != null) {
                result = super.getProcessor().getStatus(applicationProcessId, host);
            } else {
                result = super.getProcessor().getStatus(application, component, "0.0.0", host);
            }

            // Replacing the stored check only on a change keeps the earliest result for each
            // status.
            if (!result.getStatus().equals(lastStatus)) {
                super.setStatusCheck(result);
                lastStatus = result.getStatus();
            }
        } catch (Exception e) {
            String errorText =
                "Cannot obtain status for " + (applicationProcessId != null ? "application process ID " + applicationProcessId : account + "/" + application + "/" + component);
            if (statusPingsFailed >= MAX_FAILED_STATUS_PINGS) {
                throw new CommandException(errorText, e);
            } else {
                statusPingsFailed += 1;
                DeployDumpHelper.LOGGER.warn(errorText + ". Retrying [" + statusPingsFailed + " of " + MAX_FAILED_STATUS_PINGS + "] ...", e);
            }
        }

        if (result != null) {
            // result codes: 0 = success, 4 = process not existing
            if(applicationProcessId!=null)
            {
              // A query by process ID also accepts code 4, so the status of a process that no
              // longer exists is still recorded; a query by application name accepts only 0.
              if ((0 != result.getCode())&& (4 != result.getCode())) {
                  throw new CommandException("Status check failed");
              }
            }
            else
            {
              if (0 != result.getCode()) {
                throw new CommandException("Status check failed");
              }
            }
            // Only a result with an accepted code updates the fields the callbacks read.
            currentStatusResult = result;
            currentStatus = result.getStatus();
        }
	}
	
}
