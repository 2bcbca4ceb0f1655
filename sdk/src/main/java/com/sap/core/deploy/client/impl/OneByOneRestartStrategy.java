package com.sap.core.deploy.client.impl;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.IRestartStrategy;
import com.sap.core.deploy.client.LifecycleResult;
import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.core.deploy.client.WaitResult;
import com.sap.core.deploy.client.exceptions.RestarterException;
import com.sap.core.deploy.client.progress.IProgressListener;
import com.sap.core.deploy.client.progress.OperationNotification;
import com.sap.core.deploy.client.progress.OperationProperties;
import com.sap.core.deploy.client.progress.OperationStatus;
import com.sap.core.deploy.client.progress.OperationType;
import com.sap.core.deploy.client.progress.RollingUpdateProperties;
import com.sap.core.deploy.commons.ApplicationProcessResource;
import com.sap.core.deploy.commons.retry.RetryPerformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Restart strategy that replaces the application processes one at a time.
 * <p/>
 * In this strategy,
 * in the case of a disaster where all application processes are lost, a new process is simply started.
 * <p/>
 * In all other cases the rolling strategy is applied
 * when each old process would be restarted by starting a new VM and stopping an old one in a rolling fashion.
 */
public class OneByOneRestartStrategy implements IRestartStrategy {
    public static Logger LOGGER = Logger.getLogger(OneByOneRestartStrategy.class);

    /**
     * SLEEP_INTERVAL and START_STOP_TIMEOUT are passed together to every
     * PeriodicalScheduler.startExecution call. The timeout is 360 times the interval.
     */
    public static final int SLEEP_INTERVAL = new Integer(5000);

    public static final int START_STOP_TIMEOUT = new Integer(1800000);

    /**
     * Period of time to sleep after the start instructions are sent so that the new process can appear as a running process
     */
    static int SLEEP_TIMEOUT_AFTER_TRIGGERED_START_OF_NEW_PROCESS = 10000;

    /**
     * Message when the new process-id can not be obtained
     */
    public static final String MISSING_PROCESS_ID = "Cannot obtain the process id of the new started application process.";

    /**
     * Message when there is more than one new started process-id
     */
    public static final String MORE_THAN_ONE_NEW_PROCESS_IDS = "There is more than one new started application process.";

    /**
     * Start/stop message templates
     */
    private static final String PERFORM_OPERATION_MESSAGE = "Perform %s for application process ID [%s].";
    private static final String OPERATION_FAILED_MESSAGE = "%s of the application process ID [%s] failed: message: %s";
    private static final String OPERATION_FINISHED_MESSAGE = "%s of the application process ID [%s] performed successfully.";
    private static final String START_WAITING_MESSAGE = "Start waiting in disable state for %d seconds.";
    private static final String WAITING_FINISHED_MESSAGE = "Wait in disable state finished successfully.";

    /**
     * Tenant message
     */
    private static final String TENANT_MESSAGE = "tenant [%s]";

    /**
     * Restart templates
     */
    private static final String PERFORM_RESTART_MESSAGE = "Perform restart using the one by one strategy requested for application [%s] component [%s] %s.";
    private static final String RESTART_FINISHED_MESSAGE = "Restart of the application [%s] component [%s] %s finished successfully.";
    private static final String RESTART_FAILED_MESSAGE = "Restart for application [%s] component [%s] %s failed: %s";

    /**
     * Disaster recovery templates
     */
    private static final String APPLICATION_NOT_RUNNING_MESSAGE = "Application [%s] component [%s] %s is not running.";
    private static final String APPLICATION_RUNNING_PROCESSES_MESSAGE = "Application [%s] component [%s] %s has following running processes: %s.";
    private static final String PERFORM_START_MESSAGE = "Perform start for application [%s] component [%s] %s.";
    private static final String START_FAILED_MESSAGE = "Start for application [%s] component [%s] %s failed: %s";
    private static final String NEW_STARTED_PID_AZ_MESSAGE = "The new started processId/availability zone for application [%s] component [%s] %s is %s/%s.";

    /**
     * Retryable messages: BackOff is used for the retries
     */
    public static final int TIMEOUT_BETWEEN_RETRIES = 5 * 1 * 1000;
    /**
     * With USE_BACKOFF set, TIMEOUT_BETWEEN_RETRIES (5 * 1 * 1000 = 5000) is only the base delay
     * between retries.
     */
    public static final int NUMBER_OF_RETRIES = 5;
    public static final boolean USE_BACKOFF = true;

    private final static String RETRYABLE_EX_TARGET_SERVER_FAILED_TO_RESPOND = "The target server failed to respond"; // INTERNAL_SERVER_ERROR
    private final static String RETRYABLE_EX_CONNECTION_RESET = "Connection reset"; // SocketException
    private final static String RETRYABLE_EX_READ_TIME_OUT = "Read timed out"; // SocketTimeOutException

    /**
     * This set mixes message texts with one exception class name. RetryPerformer receives it as
     * the criterion for which failures are retried.
     */
    public static final Set<String> NETWORK_ISSUES_EXCEPTION_MESSAGES = new HashSet<String>(Arrays.asList(
            RETRYABLE_EX_TARGET_SERVER_FAILED_TO_RESPOND,
            RETRYABLE_EX_CONNECTION_RESET,
            RETRYABLE_EX_READ_TIME_OUT,
            IOException.class.getName()));

    private final IDeployer deployer;

    /**
     * RetryPerformer is given the target object and a method name as a string ("getStatus",
     * "start", "stopProcess", "disable", "waitInDisableState"), so renaming any of those methods
     * also needs the matching string changed. Failures whose message or exception class is in
     * NETWORK_ISSUES_EXCEPTION_MESSAGES are the ones retried, up to NUMBER_OF_RETRIES times.
     */
    RetryPerformer retryPerformer = new RetryPerformer(NUMBER_OF_RETRIES, TIMEOUT_BETWEEN_RETRIES, USE_BACKOFF, NETWORK_ISSUES_EXCEPTION_MESSAGES);

    /**
     * This object is shared by all steps of a restart and is not reset by execute, apart from the
     * old and total counts. The starting, running, disabled and stopping counters keep their
     * values if the same instance runs execute again.
     */
    private RollingUpdateProperties privateProperties = new RollingUpdateProperties(null, null, 0L);

    /**
     * Public constructor
     *
     * @param deployer
     */
    public OneByOneRestartStrategy(IDeployer deployer) {
        this.deployer = deployer;

    }

    /**
     * Implements IRestartStrategy.execute
     */
    @Override
    public LifecycleResult execute(String application, String component, String componentVersion, String host, String tenant,
                                   long waitTime, IProgressListener listener) throws Exception {
        try {

            // Debug logging: Perform restart using the one by one strategy requested
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(PERFORM_RESTART_MESSAGE, application, component, getTenantMessage(tenant)));
            }

            // check if there is an disaster - there are no running processes
            StatusResult statusResult = (StatusResult) retryPerformer.retry(deployer, "getStatus", new Object[] {application, component, componentVersion, host, tenant});
            // A failed status query returns before anything has been started or stopped.
            if (statusResult.getCode() != 0) {
                // Debug logging: Restart for application failed: message
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(RESTART_FAILED_MESSAGE, application, component, getTenantMessage(tenant), statusResult.getMessage()));
                }
                return new LifecycleResult(statusResult);
            }

            ArrayList<String> oldRunningProcessIds = new ArrayList<String>();

            // In the disaster case the empty oldRunningProcessIds list is the reference list, so
            // the only process reported after the start counts as the new one. An empty string is
            // sent as the list of processes to replace.
            if (Status.STOPPED.equals(statusResult.getStatus())) {
                // the app is in a disaster - it is not running !
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(APPLICATION_NOT_RUNNING_MESSAGE, application, component, getTenantMessage(tenant)));
                }

                // just start a new process ID
                startNewProcessId(application, component, componentVersion, host, tenant, listener, oldRunningProcessIds, "");
                return new LifecycleResult(0, Status.STARTED);
            }

            // ROLLING UPGRADE STRATEGY
            // all old processes should be replaced by new ones, one at a time

            RollingUpdateContext rollingUpdateContext = new RollingUpdateContext();

            // create the list of old running process IDs - all currently running are old running
            ApplicationProcessResource[] oldRunningProcesses = statusResult.getApplicationProcesses();

            // Each old process is registered with its availability zone and resource zone. The
            // context uses this set to choose which old process to stop next.
            for (ApplicationProcessResource process : oldRunningProcesses) {
                oldRunningProcessIds.add(process.getProcessId());
                rollingUpdateContext.addOldRunningProcess(new ProcessIdLocationPair(process.getProcessId(),
                        new ProcessLocation(process.getAvailabilityZone(), process.getResourceZone())));
            }

            // The deployer's start call gets the original IDs joined by commas, e.g. ids a, b and
            // c give "a,b,c". The same string is sent on every start of this restart, including
            // the extra one.
            String oldRunningProcessIdsToReplace = constructOldProcessIdsToReplace(oldRunningProcessIds);

            ArrayList<String> currentlyRunningProcessIds = new ArrayList<String>();
            // This list is a separate copy. It changes after each round, while
            // oldRunningProcessIds keeps the original set.
            currentlyRunningProcessIds.addAll(oldRunningProcessIds);
            // initial number of processes running is Total
            privateProperties.setOldProccessesRunning(currentlyRunningProcessIds.size());
            // the total as of right now
            privateProperties.setTotalProccessesRunning(currentlyRunningProcessIds.size());

            // Debug logging: Application has following running processes: X
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(APPLICATION_RUNNING_PROCESSES_MESSAGE, application, component, getTenantMessage(tenant),
                        currentlyRunningProcessIds));
            }

            ProcessIdLocationPair newStartedProcessIdAzPair = null;

            // Each round starts a new process before stopping an old one, so the number of running
            // processes never drops below the starting count. A RestarterException from the start
            // or the stop ends the whole restart through the outer catch. One from disable or the
            // wait is only logged, and the old process is stopped anyway.
            while (rollingUpdateContext.hasMoreProcessesToStop()) {
                // start a new process id
                ProcessIdLocationPair processIdAzPair = startNewProcessId(application, component, componentVersion, host, tenant,
                        listener, currentlyRunningProcessIds, oldRunningProcessIdsToReplace);
                rollingUpdateContext.addNewRunningProcess(processIdAzPair);
                newStartedProcessIdAzPair = processIdAzPair;
                // choose the old process id to stop
                String processIdToStop = rollingUpdateContext.getOldProcessIdToStop();
                // disable the old process
                try {
                    disableProcessId(processIdToStop, host, listener);
                    // The disabled counter goes up only after a successful disable and comes down
                    // once the wait ends.
                    privateProperties.incrementOldProccessesDisabled();
                    // wait
                    try {
                        retryPerformer.retry(this, "waitInDisableState", new Object[] {waitTime, listener});
                    } finally {
                        privateProperties.decrementOldProccessesDisabled();
                    }
                    // continue with stopping the old VM

                } catch (RestarterException e) {
                    LOGGER.error("VM state is not started. Proceed with stopping it", e);
                }
                stopProcessId(application, component, processIdToStop, host, listener);
                // add the new created and remove the new stopped
                currentlyRunningProcessIds.add(processIdAzPair.getProcessId());
                currentlyRunningProcessIds.remove(processIdToStop);
            }

            // This path stops the last process started in the loop, not the one started just
            // above. The process started here is not kept or added to currentlyRunningProcessIds,
            // so the total count is the same as after the loop.
            if (rollingUpdateContext.isHABroken()) {
                // start one more process
                startNewProcessId(application, component, componentVersion, host, tenant, listener, currentlyRunningProcessIds,
                        oldRunningProcessIdsToReplace);
                // the process id to disable/stop is the last started process ID
                if (newStartedProcessIdAzPair == null) {
                    throw new RestarterException("The last process failed to start properly!");
                }
                try {
                    disableProcessId(newStartedProcessIdAzPair.getProcessId(), host, listener);
                    privateProperties.incrementOldProccessesDisabled();
                    // wait
                    try {
                        retryPerformer.retry(this, "waitInDisableState", new Object[] {waitTime, listener});
                    } finally {
                        privateProperties.decrementOldProccessesDisabled();
                    }
                    // continue with stopping the VM

                } catch (RestarterException e) {
                    LOGGER.error("VM state is not started. Proceed with stopping it", e);
                }
                stopProcessId(application, component, newStartedProcessIdAzPair.getProcessId(), host, listener);
                currentlyRunningProcessIds.add(newStartedProcessIdAzPair.getProcessId());
                currentlyRunningProcessIds.remove(newStartedProcessIdAzPair.getProcessId());

            }
        } catch (RestarterException e) {
            // Only RestarterException is turned into a result here; every other exception
            // propagates to the caller of execute.
            return e.getLifecycleResult();
        }

        // Debug logging: Restart of the component finished successfully
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(RESTART_FINISHED_MESSAGE, application, component, getTenantMessage(tenant)));
        }

        return new LifecycleResult(0, Status.STARTED);
    }

    /**
     * Construct comma delimited string with the list of old running process IDs.
     *
     * @param oldRunningProcessIds
     * @return
     */
    private String constructOldProcessIdsToReplace(ArrayList<String> oldRunningProcessIds) {

        StringBuilder sb = new StringBuilder();

        String delimiter = "";

        // The delimiter is empty before the first id, so there is no leading comma. An empty list
        // yields "".
        for (String processId : oldRunningProcessIds) {
            sb.append(delimiter);
            sb.append(processId);
            delimiter = ",";
        }

        return sb.toString();
    }

    /**
     * Start a new process-id and figure it out
     *
     * @param application
     * @param component
     * @param componentVersion
     * @param host
     * @param tenant
     * @param listener
     * @param currentlyRunningProcessIds
     * @param originalRunningProcessIds
     * @return <b>the newly created processID</b>
     * @throws Exception
     */
    private ProcessIdLocationPair startNewProcessId(String application, String component, String componentVersion, String host, String tenant,
                                                    IProgressListener listener, ArrayList<String> currentlyRunningProcessIds, String originalRunningProcessIds) throws Exception {
        // start new process
        // Debug logging: Perform start for application
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_START_MESSAGE, application, component, getTenantMessage(tenant)));
        }

        ProcessIdLocationPair newStartedProcessIdAZPair;

        long startOperationStartTime = System.currentTimeMillis();

        LifecycleResult startResult = (LifecycleResult) retryPerformer.retry(deployer, "start", new Object[] {application, component, componentVersion, host, tenant, false, 0, originalRunningProcessIds});
        // The starting counter and the STARTED notification come before the code check, so both
        // also happen when the start request failed.
        privateProperties.incrementNewProccessesStarting();
        sendStartNotification(listener, OperationType.START, null, startResult);
        if (startResult.getCode() != 0) {
            // Debug logging: Start for application failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), startResult.getMessage()));
            }
            throw new RestarterException(startResult);
        }

        // wait from the triggered start instructions until we consider that we are ready to continue - minimal timeout
        Thread.sleep(SLEEP_TIMEOUT_AFTER_TRIGGERED_START_OF_NEW_PROCESS);
        // retrieve the new actual status

        StatusResult status = (StatusResult) retryPerformer.retry(deployer, "getStatus", new Object[] {application, component, componentVersion, host, tenant});
        if (status.getCode() != 0) {
            sendFailedNotification(listener, OperationType.START, null, status, startOperationStartTime);
            // Debug logging: Start for application failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), status.getMessage()));
            }
            throw new RestarterException(new LifecycleResult(status));
        }

        // figure out which is the new process id
        try {
            // The comparison is against currentlyRunningProcessIds, which must hold every process
            // that existed before this start. Any other process appearing at the same time makes
            // the lookup fail with MORE_THAN_ONE_NEW_PROCESS_IDS.
            newStartedProcessIdAZPair = findNewStartedProcessIdAZPair(status, currentlyRunningProcessIds);
            // debug logging
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(NEW_STARTED_PID_AZ_MESSAGE, application, component, getTenantMessage(tenant), newStartedProcessIdAZPair.getProcessId(),
                        newStartedProcessIdAZPair.getLocation().getAvailabilityZone()));
            }
        } catch (ProcessIdError e) {
            sendFailedNotification(listener, OperationType.START, null, status, startOperationStartTime);
            // Debug logging: Start for application failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), e.getMessage()));
            }
            // A process-id lookup failure is reported as code 1 with the ProcessIdError message.
            throw new RestarterException(new LifecycleResult(1, e.getMessage()));
        }

        StatusResult newVmStartedResult = waitForStatus(newStartedProcessIdAZPair.getProcessId(), host, Status.STARTED, listener, OperationType.START,
                startOperationStartTime);

        // A process that did not reach STARTED within the scheduler's timeout gets a FAILED
        // notification, and the restart ends with that status result.
        if (newVmStartedResult.getCode() != 0) {
            sendFailedNotification(listener, OperationType.START, newStartedProcessIdAZPair.getProcessId(), newVmStartedResult, startOperationStartTime);
            // Debug logging: Start for application failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), newVmStartedResult.getMessage()));
            }
            throw new RestarterException(new LifecycleResult(newVmStartedResult));
        }

        // The counter moves from starting to running only after the process reached STARTED.
        privateProperties.decrementNewProccessesStarting();
        privateProperties.incrementNewProccessesRunning();

        sendFinishedNotification(listener, OperationType.START, newStartedProcessIdAZPair.getProcessId(), newVmStartedResult, startOperationStartTime);

        // Debug logging: Start performed successfully
        LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Start", newStartedProcessIdAZPair.getProcessId()));

        return newStartedProcessIdAZPair;
    }

    /**
     * Stop the process and wait until killed
     *
     * @param application
     * @param component
     * @param processId
     * @param host
     * @param listener
     * @throws Exception
     */
    private void stopProcessId(String application, String component, String processId, String host, IProgressListener listener) throws Exception {

        // Debug logging: start stop
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_OPERATION_MESSAGE, "stop", processId));
        }

        long stopOperationStartTime = System.currentTimeMillis();

        LifecycleResult stopResult = (LifecycleResult) retryPerformer.retry(deployer, "stopProcess", new Object[] {application, component, processId, host});

        // The running and stopping counters are updated as soon as stopProcess returns, before its
        // code is checked.
        privateProperties.decrementOldProccessesRunning();
        privateProperties.incrementOldProccessesStopping();

        sendStartNotification(listener, OperationType.STOP, processId, stopResult);
        if (stopResult.getCode() != 0) {
            // Debug logging: Stop of the application process ID failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Stop", processId, stopResult.getMessage()));
            }
            throw new RestarterException(stopResult);
        }

        StatusResult oldVmStopeddResult = waitForStatus(processId, host, Status.NOT_FOUND, listener, OperationType.STOP, stopOperationStartTime);

        // when we expect "NOT_FOUND" and the status is "NOT_FOUND", it is OK, as if the old VM is destroyed
        if (oldVmStopeddResult.getCode() != 0 && !Status.NOT_FOUND.equals(oldVmStopeddResult.getStatus())) {

            sendFailedNotification(listener, OperationType.STOP, processId, oldVmStopeddResult, stopOperationStartTime);

            // Debug logging: Stop of the application process ID failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Stop", processId, oldVmStopeddResult.getMessage()));
            }

            throw new RestarterException(new LifecycleResult(oldVmStopeddResult));
        }

        privateProperties.decrementOldProccessesStopping();

        sendFinishedNotification(listener, OperationType.STOP, processId, oldVmStopeddResult, stopOperationStartTime);

        // Debug logging: Stop performed successfully
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Stop", processId));
        }

    }

    private void disableProcessId(String processId, String host, IProgressListener listener) throws Exception {

        // Debug logging: start disable
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_OPERATION_MESSAGE, "disable", processId));
        }

        long disableOperationStartTime = System.currentTimeMillis();

        LifecycleResult disableResult = (LifecycleResult) retryPerformer.retry(deployer, "disable", new Object[] {processId, host});

        // A failed disable sends a FAILED notification and throws. execute catches this and goes
        // on to stop the process without waiting.
        if (disableResult.getCode() != 0) {
            sendFailedNotification(listener, OperationType.DISABLE, processId, disableResult, disableOperationStartTime);
            // Debug logging: Disable of the application process ID failed: message
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Disable", processId, disableResult.getMessage()));
            }
            throw new RestarterException(disableResult);
        }

        sendFinishedNotification(listener, OperationType.DISABLE, processId, disableResult, disableOperationStartTime);

        // Debug logging: Disable performed successfully
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Disable", processId));
        }
    }

    /**
     * This method is public because it is called by name through retryPerformer. The WAITING_TIME
     * entry and the execution time are set on the clone, so privateProperties never gets a
     * WAITING_TIME entry.
     */
    public void waitInDisableState(long waitTime, IProgressListener listener) throws RestarterException {
        // Debug logging: Wait in disable state
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(START_WAITING_MESSAGE, waitTime));
        }

        WaitResult waitResult;

        long waitOperationStartTime = System.currentTimeMillis();

        // The start notification and the scheduler's runnable both get this same clone.
        RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
        clonedProperties.put("WAITING_TIME", waitTime);
        sendStartNotification(listener, OperationType.WAIT, clonedProperties);

        WaitRunnable runnable = new WaitRunnable(listener, waitOperationStartTime, waitTime, clonedProperties);
        PeriodicalScheduler<WaitResult> scheduler = new PeriodicalScheduler<WaitResult>(runnable);
        scheduler.startExecution(SLEEP_INTERVAL, START_STOP_TIMEOUT);

        waitResult = scheduler.waitForFinishing();
        clonedProperties.setExecutionTime(System.currentTimeMillis() - waitOperationStartTime);
        clonedProperties.put("WAITING_TIME", waitTime);

        if (waitResult.getCode() != 0) {
            sendFailedNotification(listener, OperationType.WAIT, clonedProperties);
            throw new RestarterException(new LifecycleResult(waitResult));
        }

        sendFinishedNotification(listener, OperationType.WAIT, clonedProperties);
        // Debug logging: Wait finished
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(WAITING_FINISHED_MESSAGE);
        }
    }

    /**
     * Wait period for the process to reach status
     *
     * @param newStartedProcessId
     * @param host
     * @param wantedStatus
     * @param listener
     * @param type
     * @param operationStartedTime
     * @return
     */
    private StatusResult waitForStatus(String newStartedProcessId, String host, Status wantedStatus, IProgressListener listener, OperationType type,
                                       long operationStartedTime) {
        // The process id is set on the clone, so privateProperties keeps no process id between
        // operations.
        RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
        clonedProperties.setProcessId(newStartedProcessId);
        StatusCheckRunnable runnable = new StatusCheckRunnable(deployer, newStartedProcessId, host, wantedStatus, listener, type, operationStartedTime,
                clonedProperties, retryPerformer);
        @SuppressWarnings("unchecked")
        PeriodicalScheduler<StatusResult> scheduler = new PeriodicalScheduler<StatusResult>(runnable);
        scheduler.startExecution(SLEEP_INTERVAL, START_STOP_TIMEOUT);
        return scheduler.waitForFinishing();
    }

    /**
     * With a null listener no notification is sent. Each notification gets its own clone, so the
     * per-operation process id, result and time are never set on privateProperties.
     */
    private void sendStartNotification(IProgressListener listener, OperationType type, String processId, Result result) {
        if (listener != null) {
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            OperationNotification notification = new OperationNotification(type, OperationStatus.STARTED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }

    private void sendStartNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.STARTED, properties);
            listener.onOperationNotification(notification);
        }
    }

    /**
     * @param listener
     * @param type
     * @param processId
     * @param result
     * @param startedTime
     */
    private void sendFinishedNotification(IProgressListener listener, OperationType type, String processId, Result result, long startedTime) {
        if (listener != null) {
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            clonedProperties.setExecutionTime(System.currentTimeMillis() - startedTime);
            OperationNotification notification = new OperationNotification(type, OperationStatus.FINISHED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }

    private void sendFinishedNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.FINISHED, properties);
            listener.onOperationNotification(notification);
        }
    }

    private void sendFailedNotification(IProgressListener listener, OperationType type, String processId, Result result, long startedTime) {
        if (listener != null) {
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            clonedProperties.setExecutionTime(System.currentTimeMillis() - startedTime);
            OperationNotification notification = new OperationNotification(type, OperationStatus.FAILED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }

    private void sendFailedNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.FAILED, properties);
            listener.onOperationNotification(notification);
        }
    }

    /**
     * Find the new id by comparing the list of currently running processes to the list of processes running before the start.
     *
     * @param statusResult
     * @param runningProcessIds
     * @return <b>the new process id</b>
     * @throws ProcessIdError if no or more than one new process is found
     */
    private ProcessIdLocationPair findNewStartedProcessIdAZPair(StatusResult statusResult, ArrayList<String> runningProcessIds) throws ProcessIdError {

        ProcessIdLocationPair processIdAZPair = null;
        boolean found = false;

        ApplicationProcessResource[] processes = statusResult.getApplicationProcesses();
        // Exactly one unknown process id must be present. None, including an empty process array,
        // gives MISSING_PROCESS_ID; a second one gives MORE_THAN_ONE_NEW_PROCESS_IDS.
        for (ApplicationProcessResource process : processes) {

            if (!runningProcessIds.contains(process.getProcessId())) {
                if (found) {
                    // a new process ID was already found - the list is invalid
                    LOGGER.error(String.format(
                            "There is more than one new started application process. List of old running process id: %s. List of all currently running processes: %s.",
                            runningProcessIds, Arrays.asList(processes)));
                    throw new ProcessIdError(MORE_THAN_ONE_NEW_PROCESS_IDS);
                } else {
                    // new process ID is found - continue search
                    found = true;
                    processIdAZPair = new ProcessIdLocationPair(process.getProcessId(), new ProcessLocation(process.getAvailabilityZone(),
                            process.getResourceZone()));
                }
            }
        }

        if (!found) {
            LOGGER.error(String.format(
                    "Cannot obtain the process id of the new started application process. List of old running process id: %s. List of currently running processes after the start of the new process was triggered: %s",
                    runningProcessIds, Arrays.asList(processes)));

            throw new ProcessIdError(MISSING_PROCESS_ID);
        }

        // return the new process id
        return processIdAZPair;
    }

    /**
     * When the new started process id cannot be determined
     */
    private class ProcessIdError extends Exception {
        private static final long serialVersionUID = 8221458328453118232L;

        /**
         * Public constructor
         *
         * @param message
         */
        public ProcessIdError(String message) {
            super(message);
        }
    }

    /**
     * Get Tenant message in the format for debug logging: if tenant is not null return tenant otherwise - empty
     *
     * @param tenant
     * @return
     */
    private String getTenantMessage(String tenant) {
        // A null tenant gives an empty suffix, so messages read "component [x] ." rather than
        // "component [x] tenant [null]."
        if (tenant != null) {
            return String.format(TENANT_MESSAGE, tenant);
        }
        return "";
    }

}
