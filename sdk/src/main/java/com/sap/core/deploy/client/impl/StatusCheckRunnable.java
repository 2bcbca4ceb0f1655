package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.IPeriodicalScheduledRunnable;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.exceptions.WaitForStatusException;
import com.sap.core.deploy.client.progress.IProgressListener;
import com.sap.core.deploy.client.progress.OperationNotification;
import com.sap.core.deploy.client.progress.OperationStatus;
import com.sap.core.deploy.client.progress.OperationType;
import com.sap.core.deploy.client.progress.RollingUpdateProperties;
import com.sap.core.deploy.commons.retry.RetryPerformer;

import org.apache.log4j.Logger;

/**
 * Runnable implementation which checks for a wanted {@link Status} of a service platform application process.
 *
 *
 */
public class StatusCheckRunnable implements IPeriodicalScheduledRunnable<StatusResult>{

	/**
	 * Logger for this class.
	 */
	private static final Logger LOGGER = Logger.getLogger(StatusCheckRunnable.class);

	/**
	 * Message that process with ID %s is in status %s
	 */
	private static final String STATUS_MESSAGE_WITH_PID = "Application process ID [%s] is in status %s after %d ms";

	/**
	 * Message format with process ID that process with ID %s did not move into %s after %d ms
	 */
	private static final String TIMEOUT_MESSAGE_WITH_PID = "Application process ID [%s] did not move into %s for %d ms";

	/**
	 * Log error message format for cases, when status is different from wanted one.
	 */
	private static final String LOG_ERROR_MESSAGE_WITH_PID = "Application process ID  [%s] did not reach the status [%s] and is in status [%s].";

	/**
	 * Log error message when there is a failed status check for process with PID.
	 */
	private static final String LOG_CHECK_FAILED_MESSAGE_WITH_PID = "Status check failed for application process ID  [%s]: %s";

	/**
	 * Message that process ID is in wanted status
	 */
	private static final String PID_REACHED_WANTED_STATUS_MESSAGE = "Application process ID [%s] is in the wanted status %s";

	/**
	 * Max count of status checks returning an unwanted status, before the status check fails.
	 */
	public static final int MAX_FAILED_CHECKS = 45;


	/**
	 * Max status pings failed, before reporting status check is not successful. 3 times
	 */
	public static final int MAX_FAILED_STATUS_PINGS = 3;

	/**
	 * Number of status checks which returned an unwanted status.
	 */
	int checksFailed = 0;

	/**
	 * Number of failed status check, in case status ping failed. Base on #MAX_FAILED_STATUS_PINGS we handle state.
	 */
	int statusPingsFailed = 0;

	/**
	 * Result of the status check.
	 */
	private StatusResult statusResult;

	/**
	 * Deployer implementation to be used for the status checks.
	 */
	private IDeployer deployer;

	/**
	 * The process ID to be checked.
	 */
	private String processId;

	/**
	 * The host on which process is deployed.
	 */
	private String host;

	/**
	 * Status to be checked for.
	 */
	private Status wantedStatus;

	/**
	 * Represents the initial state of the pid we are checking.
	 */
	private Status initialStatus = null;

	/**
	 * Progress listener which should be informed.
	 */
	private IProgressListener progressListener;

	/**
	 * Operation type for which should be notified.
	 */
	private OperationType operationType;

	/**
	 * Scheduler to be stopped, if expected status is reached for given process.
	 */
	private PeriodicalScheduler<StatusResult> scheduler;

	/**
	 * Timestamp of when the wait operation was started.
	 */
	private long operationStartedTime;

	/**
	 * Notification entity which is cloned for each progress notification.
	 */
	private RollingUpdateProperties properties;

	/**
	 * Service used to perform the status pings with retries.
	 */
	private RetryPerformer retryPerformer;

	/**
	 * Constructor of {@link StatusCheckRunnable}
	 *
	 * @param deployer
	 * @param processId
	 * @param host
	 * @param wantedStatus
	 * @param listener
	 * @param type
	 * @param operationStartedTime
	 * @param props
	 * @param retryPerformer
	 */

	public StatusCheckRunnable(IDeployer deployer, String processId, String host,
			Status wantedStatus, IProgressListener listener,
			OperationType type, long operationStartedTime, RollingUpdateProperties props, RetryPerformer retryPerformer) {
		this.deployer = deployer;
		this.processId = processId;
		this.host = host;
		this.wantedStatus = wantedStatus;
		this.progressListener = listener;
		this.operationType = type;
		this.operationStartedTime = operationStartedTime;
		this.properties = props;
		this.retryPerformer = retryPerformer;
	}

	/**
	 * If the expected status for the configured process is reached, the {@link PeriodicalScheduler} will be stopped.
	 * Otherwise, it will be informed about, that operation is still running.
	 */
	@Override
	public void run() {
		try {
			// The scheduler field must have been set through setWaitScheduler before the first
			// run, because both branches below can call stop().
			boolean statusFound = progressCheck();
			if (statusFound) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(PID_REACHED_WANTED_STATUS_MESSAGE, processId, wantedStatus));
				}
				// Status check is successful, stop periodical execution
				scheduler.stop();
			} else {
				// Not finished or timed out
				long elapsedTime = getElapsedTime();

				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(STATUS_MESSAGE_WITH_PID, processId,
							statusResult == null ? null : statusResult.getStatus(), elapsedTime));
				}

				// Inform progress listener
				if (progressListener != null) {
					// Each notification gets its own copy, so the shared properties template is
					// never modified.
					RollingUpdateProperties clonedProperties = (RollingUpdateProperties) properties
							.clone();
					clonedProperties.setOperationResult(statusResult);
					clonedProperties.setExecutionTime(elapsedTime);

					OperationNotification notification = new OperationNotification(operationType,
							OperationStatus.RUNNING, clonedProperties);
					progressListener.onOperationNotification(notification);
				}
			}
		} catch (WaitForStatusException e) {
			// The failure is stored before stopping. waitForFinishing then sees a cancellation and
			// returns this result through getResult(), unless the timeout flag was already set.
			statusResult = new StatusResult(e);
			scheduler.stop();
		}
	}

	/**
	 * Performs progress check for application process.
	 *
	 * @return Boolean indicating if expected status was found or not
	 * @throws WaitForStatusException If the status has exceed time out limit
	 */
	private boolean progressCheck() throws WaitForStatusException {
		getCurrentStatus();
		// After a tolerated ping failure, statusResult still holds the previous ping's result, so
		// the previous status is evaluated again.
		Status currentStatus = statusResult == null ? null : statusResult.getStatus();
		// If the shell client returns successful status, status SHOULD NOT be null.
		// If this is the case, continue with invoking
		// Null check is made in case there is a bug and we dont break the method
		if (currentStatus == null) {
			return false;
		}

		// NOT_FOUND, STARTED and STOPPED fall through to the comparison with the wanted status.
		// Transitional states return false without using up the unwanted-check budget. FAILED
		// aborts at once, and any other status counts against the budget.
		switch (currentStatus) {
		case NOT_FOUND:
		case STARTED:
			break;

		// When waiting for NOT_FOUND, a STOPPED process is still in progress
		case STOPPED:
			// STOPPED counts as unwanted only when the wanted status is something other than
			// NOT_FOUND.
			if (wantedStatus.equals(Status.NOT_FOUND)) {
				return false;
			}
			break;
		case STARTING:
		case PENDING:
		case STOPPING:
		case APP_SERVER_STARTED:
		case APP_SERVER_TIMEOUT:
			return false;

		case FAILED:
			throw new WaitForStatusException(String.format(STATUS_MESSAGE_WITH_PID,
					processId, currentStatus, getElapsedTime()));

		default:
			checkForReachedMaxCountOfUnwantedStates(currentStatus);
			return false;
		}

		// Wanted status is found
		if (wantedStatus.equals(currentStatus)) {
			return true;
		}

		// A settled status that differs from the wanted one counts against the budget.
		checkForReachedMaxCountOfUnwantedStates(currentStatus);
		return false;
	}

	/**
	 * Performs status check for given process.
	 */
	private void getCurrentStatus() throws WaitForStatusException {
		try {

			// The status call is named by a string, so renaming it on IDeployer is not caught at
			// compile time.
			statusResult = (StatusResult) retryPerformer.retry(deployer, "getStatus", processId, host);
			if (initialStatus == null) {
				// initialStatus holds the status from the first successful ping only.
				initialStatus = statusResult.getStatus();
			}
		} catch (Exception e) {

			// Thrown exceptions and bad return codes share one counter that is never reset.
			// Example: the first three failures are logged and tolerated, and the fourth, even
			// after successes in between, ends the wait.
			if (statusPingsFailed >= MAX_FAILED_STATUS_PINGS) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(LOG_CHECK_FAILED_MESSAGE_WITH_PID, processId, e.getMessage()));
				}

				throw new WaitForStatusException(e);
			} else {
				LOGGER.error(String.format(LOG_CHECK_FAILED_MESSAGE_WITH_PID, processId, e.getMessage()), e);
				statusPingsFailed++;
			}

		}

		// Return codes other than 0 and 4 mean the status check failed.
		if (statusResult != null && statusResult.getCode() != 0 && !(4 == statusResult.getCode())) {
			// This uses the same counter and limit as the exception path above.
			if (statusPingsFailed >= MAX_FAILED_STATUS_PINGS) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String
							.format(LOG_CHECK_FAILED_MESSAGE_WITH_PID, processId, statusResult.getMessage()));
				}
				throw new WaitForStatusException(statusResult);
			} else {
				LOGGER.error(String.format(LOG_CHECK_FAILED_MESSAGE_WITH_PID, processId,
						statusResult.getCode() + " : " + statusResult.getMessage()));
				statusPingsFailed++;
			}
		}
	}

	/**
	 * checksFailed starts at 0 and is never reset. The first 45 unwanted statuses are tolerated,
	 * and the 46th throws.
	 */
	private void checkForReachedMaxCountOfUnwantedStates(Status currentStatus) throws WaitForStatusException {
		// Failed status checks reached means its timed out and termination should occur
		if (checksFailed >= MAX_FAILED_CHECKS) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format(LOG_ERROR_MESSAGE_WITH_PID, processId, wantedStatus, currentStatus));
			}

			throw new WaitForStatusException(String.format(STATUS_MESSAGE_WITH_PID,
					processId, currentStatus, getElapsedTime()));
		} else {
			++checksFailed;
		}
	}

	/**
	 * Gets timestamp in milliseconds of elapsed wait time.
	 *
	 * @return Timestamp of elapsed wait time in milliseconds
	 */
	private long getElapsedTime() {
		// Elapsed time is measured from the operation start passed in, not from when this runnable
		// was first scheduled.
		long time = System.currentTimeMillis();
		return time - this.operationStartedTime;
	}

	/**
	 * @return The end result, {@link StatusResult}, of the status check.
	 */
	@Override
	public StatusResult getResult() {
		return statusResult;
	}

	/**
	 * @return A new {@link StatusResult} for the given exception, indicating a failed status check.
	 */
	@Override
	public StatusResult getFailedResult(Exception e) {
		if (e instanceof WaitForStatusException && ((WaitForStatusException) e).getStatusResult() != null) {
			statusResult = ((WaitForStatusException) e).getStatusResult();
		} else {
			statusResult = new StatusResult(e);
		}
		return statusResult;
	}

	/**
	 * Returns a new {@link StatusResult} indicating a timeout status check.
	 */
	@Override
	public StatusResult getTimeoutResult() {
		// The message reports the time elapsed since the operation start, which can exceed the
		// scheduler's stop timeout.
		WaitForStatusException e = new WaitForStatusException(String.format(TIMEOUT_MESSAGE_WITH_PID,
				processId, wantedStatus, getElapsedTime()));
		statusResult = new StatusResult(e);
		return statusResult;
	}

	@Override
	public void setWaitScheduler(PeriodicalScheduler<StatusResult> scheduler) {
		this.scheduler = scheduler;
	}
}
