package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.IDeployer;
import com.sap.core.deploy.client.standalone.IPeriodicalScheduledRunnable;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.commons.retry.RetryPerformer;
import com.sap.core.deploy.client.standalone.exceptions.WaitForStatusException;
import com.sap.core.deploy.client.standalone.progress.IProgressListener;
import com.sap.core.deploy.client.standalone.progress.OperationNotification;
import com.sap.core.deploy.client.standalone.progress.OperationStatus;
import com.sap.core.deploy.client.standalone.progress.OperationType;
import com.sap.core.deploy.client.standalone.progress.RollingUpdateProperties;

import org.apache.log4j.Logger;

/**
 * {@link Runnable} task that can be scheduled for execution by {@link ScheduledExecutorService}.
 * Checks performs checks of the application status.
 * 
 */
public class StatusCheckRunnable implements IPeriodicalScheduledRunnable<StatusResult> {

	private static final Logger LOGGER = Logger.getLogger(StatusCheckRunnable.class);

	private static final String STATUS_MESSAGE_WITH_PID = "Application process ID [%s] is in status %s after %d ms";

	private static final String TIMEOUT_MESSAGE_WITH_PID = "Application process ID [%s] did not move into %s for %d ms";

	private static final String LOG_ERROR_MESSAGE_WITH_PID = "Application process ID  [%s] did not reach the status [%s] and is in status [%s].";

	private static final String LOG_CHECK_FAILED_MESSAGE_WITH_PID = "Status check failed for application process ID  [%s]: %s";

	private static final String PID_REACHED_WANTED_STATUS_MESSAGE = "Application process ID [%s] is in the wanted status %s";

	/**
	 * Maximum amount of status checks before the method will be aborted with exception
	 */
	public static final int MAX_FAILED_CHECKS = 45;
	/**
	 * max times until the status checks will be suspended. E.g. a PING is used in the status check and we need it to be
	 * performed several times in case of no exception was thrown before exiting and producing exception.
	 */
	public static final int MAX_FAILED_STATUS_PINGS = 3;

	/**
	 * Wrapper of the number of failed checks
	 */
	int checksFailed = 0;

	/**
	 * Wrapper for the number of failed PING executions
	 */
	int statusPingsFailed = 0;

	/**
	 * Result of the status check
	 */
	private StatusResult statusResult;

	/**
	 * domain deployer
	 */
	private IDeployer deployer;

	/**
	 * concrete PID to be checked for status
	 */
	private String processId;

	/**
	 * host with the DNS
	 */
	private String host;

	/**
	 * desired status once the application is moved to
	 */
	private Status wantedStatus;

	/**
	 * initial status of the application, {@code null} if not yet known
	 */
	private Status initialStatus = null;

	private IProgressListener progressListener;

	private OperationType operationType;

	/**
	 * {@link PeriodicalScheduler} status checks doers
	 */
	private PeriodicalScheduler<StatusResult> scheduler;

	private long operationStartedTime;

	private RollingUpdateProperties properties;

	private RetryPerformer retryPerformer;

	/**
	 * @param deployer
	 * @param processId
	 * @param host
	 * @param wantedStatus
	 * @param listener
	 * @param type
	 * @param operationStartedTime
	 */
	public StatusCheckRunnable(IDeployer deployer, String processId, String host, Status wantedStatus,
			IProgressListener listener, OperationType type, long operationStartedTime, RollingUpdateProperties props,
			RetryPerformer retryPerformer) {
		super();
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
	 * Called once per tick. A WaitForStatusException ends polling with its result stored. Any
	 * other runtime exception suppresses later runs and reaches waitForFinishing as an
	 * ExecutionException.
	 */
	@Override
	public void run() {
		try {
			boolean statusFound = progressCheck();

			if (statusFound) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(PID_REACHED_WANTED_STATUS_MESSAGE, processId, wantedStatus));
				}
				scheduler.stop();
			} else {
				long elapsedTime = getElapsedTime();
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(STATUS_MESSAGE_WITH_PID, processId,
							statusResult != null ? statusResult.getStatus() : null, elapsedTime));
				}

				if (progressListener != null) {
					// Properties are cloned for each notification so every notification keeps its
					// own result and time. properties must be non-null whenever a listener is set.
					RollingUpdateProperties clonedProperties = (RollingUpdateProperties) properties.clone();
					clonedProperties.setOperationResult(statusResult);
					clonedProperties.setExecutionTime(elapsedTime);
					OperationNotification notification = new OperationNotification(operationType,
							OperationStatus.RUNNING, clonedProperties);
					progressListener.onOperationNotification(notification);
				}
			}
		} catch (WaitForStatusException e) {
			this.statusResult = new StatusResult(e);
			scheduler.stop();
		}
	}

	/**
	 * Checks the status result of the corresponding application instance
	 * 
	 * @return
	 * @throws WaitForStatusException
	 */
	private boolean progressCheck() throws WaitForStatusException {
		// Sets statusResult as a side effect. After a tolerated failed call, it still holds the
		// previous tick's result.
		getCurrentStatus();
		if (statusResult == null) {
			return false;
		}
		Status currentStatus = statusResult.getStatus();

		if (currentStatus == null) {
			return false;
		}

		// Transitional states return without counting toward MAX_FAILED_CHECKS, so only the
		// scheduler timeout limits them. FAILED aborts at once. STOPPED while waiting for
		// NOT_FOUND is also not counted. Unlisted statuses are counted.
		switch (currentStatus) {
		case STOPPED:
			if (wantedStatus.equals(Status.NOT_FOUND)) {
				return false;
			}
			break;
		case STARTED:
		case NOT_FOUND:
			break;
		case STARTING:
		case PENDING:
		case STOPPING:
		case APP_SERVER_STARTED:
		case APP_SERVER_TIMEOUT:
			return false;
		case FAILED:
			throw new WaitForStatusException(String.format(STATUS_MESSAGE_WITH_PID, processId, currentStatus,
					getElapsedTime()));
		default:
			checkForReachedMaxCountOfUnwantedStates(currentStatus);
			return false;
		}

		// Only STARTED, NOT_FOUND and STOPPED reach here. A match ends polling, and a mismatch
		// counts as an unwanted state.
		if (wantedStatus.equals(currentStatus)) {
			return true;
		} else {
			checkForReachedMaxCountOfUnwantedStates(currentStatus);
			return false;
		}
	}

	/**
	 * Retrieves status of PID and saves it to initialStatus
	 * 
	 * @throws WaitForStatusException
	 */
	private void getCurrentStatus() throws WaitForStatusException {

		try {
			statusResult = (StatusResult) retryPerformer.retry(deployer, "getStatus", processId, host);

			// Keeps the status from the first successful call only.
			if (this.initialStatus == null) {
				this.initialStatus = statusResult.getStatus();
			}
		} catch (Exception e) {
			// Exceptions and bad result codes share one counter that is never reset. Three
			// failures, consecutive or not, are only logged, and the fourth throws.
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
		// result codes 0 and 4 are not counted as failed status checks
		if (statusResult != null && (0 != statusResult.getCode()) && 4 != statusResult.getCode()) {
			if (statusPingsFailed >= MAX_FAILED_STATUS_PINGS) {
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(String.format(LOG_CHECK_FAILED_MESSAGE_WITH_PID, processId, statusResult.getMessage()));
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
	 * 
	 * @param currentStatus
	 * @throws WaitForStatusException
	 */
	private void checkForReachedMaxCountOfUnwantedStates(Status currentStatus) throws WaitForStatusException {
		// Also never reset. Forty-five unwanted states are tolerated, and the forty-sixth throws.
		if (checksFailed >= MAX_FAILED_CHECKS) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(String.format(LOG_ERROR_MESSAGE_WITH_PID, processId, wantedStatus, currentStatus));
			}
			throw new WaitForStatusException(String.format(STATUS_MESSAGE_WITH_PID, processId, currentStatus,
					getElapsedTime()));
		} else {
			this.checksFailed++;
		}
	}

	/**
	 * Measured from the operation start passed in by the caller, not from the start of polling.
	 */
	private long getElapsedTime() {
		long time = System.currentTimeMillis();
		return time - this.operationStartedTime;
	}

	@Override
	public StatusResult getResult() {
		return this.statusResult;
	}

	@Override
	public StatusResult getFailedResult(Exception e) {

		if (e instanceof WaitForStatusException) {
			this.statusResult = ((WaitForStatusException) e).getStatusResult();
		}
		this.statusResult = new StatusResult(e);

		return this.statusResult;
	}

	@Override
	public StatusResult getTimeoutResult() {
		// Builds a new timeout result, discarding the last polled status.
		WaitForStatusException exception = new WaitForStatusException(String.format(TIMEOUT_MESSAGE_WITH_PID,
				processId, wantedStatus, getElapsedTime()));

		this.statusResult = new StatusResult(exception);

		return this.statusResult;
	}

	@Override
	public void setWaitScheduler(PeriodicalScheduler<StatusResult> scheduler) {
		this.scheduler = scheduler;
	}
}
