/*
 * Restarts every running process of an application component one at a time, through the deployer,
 * so that the component keeps serving while its processes are replaced. execute reads the
 * component status. For each old process it starts one new process, disables the old one, waits
 * the configured time, and then stops the old one. Each deployer call goes through a
 * RetryPerformer that names the target method as a string. Each step updates the shared
 * privateProperties counters and reports progress to an optional listener with a clone of them.
 * Step failures are thrown as RestarterException, which carries a LifecycleResult that execute
 * returns instead of throwing.
 */
package com.sap.core.deploy.client.standalone.impl;

import com.sap.core.deploy.client.standalone.IDeployer;
import com.sap.core.deploy.client.standalone.IRestartStrategy;
import com.sap.core.deploy.client.standalone.LifecycleResult;
import com.sap.core.deploy.client.standalone.Result;
import com.sap.core.deploy.client.standalone.Status;
import com.sap.core.deploy.client.standalone.StatusResult;
import com.sap.core.deploy.client.standalone.WaitResult;
import com.sap.core.deploy.client.standalone.commons.ApplicationProcessResource;
import com.sap.core.deploy.client.standalone.commons.retry.RetryPerformer;
import com.sap.core.deploy.client.standalone.exceptions.RestarterException;
import com.sap.core.deploy.client.standalone.progress.IProgressListener;
import com.sap.core.deploy.client.standalone.progress.OperationNotification;
import com.sap.core.deploy.client.standalone.progress.OperationProperties;
import com.sap.core.deploy.client.standalone.progress.OperationStatus;
import com.sap.core.deploy.client.standalone.progress.OperationType;
import com.sap.core.deploy.client.standalone.progress.RollingUpdateProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Holds one deployer, one retry performer and one set of progress counters per instance, and every
 * execute call on the instance works with that same counter object.
 */
public class OneByOneRestartStrategy implements IRestartStrategy {

    public static Logger LOGGER = Logger.getLogger(OneByOneRestartStrategy.class);

    public static final int SLEEP_INTERVAL = new Integer(5000);
    public static final int START_STOP_TIMEOUT = new Integer(1800000);

    /**
     * Not final, so code in the same package can change this pause. It is used with Thread.sleep,
     * so 10*1000 means 10,000 milliseconds.
     */
    static int SLEEP_TIMEOUT_AFTER_TRIGGERED_START_OF_NEW_PROCESS = 10*1000;
    
    public static final String MISSING_PROCESS_ID = "Cannot obtain the process id of the new started application process.";
    public static final String MORE_THAN_ONE_NEW_PROCESS_IDS = "There is more than one new started application process.";

    private static final String PERFORM_OPERATION_MESSAGE = "Perform %s for application process ID [%s].";
    private static final String OPERATION_FAILED_MESSAGE = "%s of the application process ID [%s] failed: message: %s";
    private static final String OPERATION_FINISHED_MESSAGE = "%s of the application process ID [%s] performed successfully.";
    private static final String START_WAITING_MESSAGE = "Start waiting in disable state for %d seconds.";
    private static final String WAITING_FINISHED_MESSAGE = "Wait in disable state finished successfully.";
    private static final String TENANT_MESSAGE = "tenant [%s]";
    private static final String PERFORM_RESTART_MESSAGE = "Perform restart using the one by one strategy requested for application [%s] component [%s] %s.";
    private static final String RESTART_FINISHED_MESSAGE = "Restart of the application [%s] component [%s] %s finished successfully.";
    private static final String RESTART_FAILED_MESSAGE = "Restart for application [%s] component [%s] %s failed: %s";
    private static final String APPLICATION_NOT_RUNNING_MESSAGE = "Application [%s] component [%s] %s is not running.";
    private static final String APPLICATION_RUNNING_PROCESSES_MESSAGE = "Application [%s] component [%s] %s has following running processes: %s.";
    private static final String PERFORM_START_MESSAGE = "Perform start for application [%s] component [%s] %s.";
    private static final String START_FAILED_MESSAGE = "Start for application [%s] component [%s] %s failed: %s";
    private static final String NEW_STARTED_PID_AZ_MESSAGE = "The new started processId/availability zone for application [%s] component [%s] %s is %s/%s.";

    public static final int TIMEOUT_BETWEEN_RETRIES = 5000;
    public static final int NUMBER_OF_RETRIES = 5;
    public static final boolean USE_BACKOFF = true;
    private static final String RETRYABLE_EX_TARGET_SERVER_FAILED_TO_RESPOND = "The target server failed to respond";
    private static final String RETRYABLE_EX_CONNECTION_RESET = "Connection reset";
    private static final String RETRYABLE_EX_READ_TIME_OUT = "Read timed out";

    /**
     * Three message texts plus the fully qualified name of IOException. It is handed to the
     * RetryPerformer together with the retry count, the delay and the backoff flag.
     */
    public static final Set<String> NETWORK_ISSUES_EXCEPTION_MESSAGES = new HashSet<String>(Arrays.asList(new String[] { RETRYABLE_EX_TARGET_SERVER_FAILED_TO_RESPOND, RETRYABLE_EX_CONNECTION_RESET, RETRYABLE_EX_READ_TIME_OUT, IOException.class.getName() }));

    
    /**
     * Every lifecycle call in this class targets this deployer: getStatus, start, stopProcess and
     * disable, plus the status polling done by StatusCheckRunnable.
     */
    private final IDeployer deployer;
    /**
     * Package-private and not final. Each deployer call in this class, and the waitInDisableState
     * call on this object, goes through it by method name.
     */
    RetryPerformer retryPerformer = new RetryPerformer(NUMBER_OF_RETRIES, TIMEOUT_BETWEEN_RETRIES, USE_BACKOFF, NETWORK_ISSUES_EXCEPTION_MESSAGES);

    /**
     * Counters for old and new processes (running, disabled, starting, stopping) that each step
     * updates. Notifications carry clones of it, so every listener sees the counts as they were at
     * that moment.
     */
    private RollingUpdateProperties privateProperties = new RollingUpdateProperties(null, null, 0L);
    
    public OneByOneRestartStrategy(IDeployer deployer) {
        this.deployer = deployer;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.core.deploy.client.standalone.IRestartStrategy#execute(java.lang
     * .String, java.lang.String, java.lang.String, java.lang.String,
     * java.lang.String, long,
     * com.sap.core.deploy.client.standalone.progress.IProgressListener)
     */
    @Override
    public LifecycleResult execute(String application, String component, String componentVersion, String host, String tenant, long waitTime, IProgressListener listener) throws Exception {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(PERFORM_RESTART_MESSAGE, application, component, getTenantMessage(tenant)));
            }
            
            // The first status read tells three cases apart: the lookup failed (non-zero code),
            // the component is stopped, or processes are running.
            StatusResult statusResult = (StatusResult) retryPerformer.retry (deployer, "getStatus", application, component, componentVersion, host, tenant);
            if (!(0 == statusResult.getCode())) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(RESTART_FAILED_MESSAGE, application, component, getTenantMessage(tenant), statusResult.getMessage()));
                }
                // A failed status lookup is returned wrapped as the result, without any start or
                // stop.
                return new LifecycleResult(statusResult);
            } else {
                ArrayList<String> oldRunningProcessIds = new ArrayList<String>();
                if (Status.STOPPED.equals(statusResult.getStatus())) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(String.format(APPLICATION_NOT_RUNNING_MESSAGE, application, component, getTenantMessage(tenant)));
                    }

                    // if the status is STOPPED, start new vm with corresponding
                    // processId and return.
                    startNewProcessId(application, component, componentVersion, host, tenant, listener, oldRunningProcessIds, "");
                    // When the component is stopped there is nothing to replace. One process is
                    // started with no known ids and an empty replace string, and STARTED is
                    // returned without any disable or stop.
                    return new LifecycleResult(0, Status.STARTED);
                } else {
                    // Receives each old process and each new process with its availability and
                    // resource zone. The loop asks it which old process to stop next, whether any
                    // remain, and at the end whether HA is broken.
                    RollingUpdateContext rollingUpdateContext = new RollingUpdateContext();
                    ApplicationProcessResource[] oldRunningProcesses = statusResult.getApplicationProcesses();
                    for (ApplicationProcessResource process : oldRunningProcesses) {
                        oldRunningProcessIds.add(process.getProcessId());
                        rollingUpdateContext.addOldRunningProcess(new ProcessIdLocationPair(process.getProcessId(), new ProcessLocation(process.getAvailabilityZone(), process.getResourceZone())));
                    }
                    // Joins the old ids with commas, e.g. [a, b, c] gives "a,b,c". The same string
                    // is passed to every start during this restart.
                    String oldRunningProcessIdsToReplace = constructOldProcessIdsToReplace(oldRunningProcessIds);
                    ArrayList<String> currentlyRunningProcessIds = new ArrayList<String>();
                    currentlyRunningProcessIds.addAll(oldRunningProcessIds);
                    // Both counts start at the number of old processes. The start and stop steps
                    // then move these counters as processes change state.
                    privateProperties.setOldProccessesRunning(currentlyRunningProcessIds.size());
                    privateProperties.setTotalProccessesRunning(currentlyRunningProcessIds.size());
                    
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug(String.format(APPLICATION_RUNNING_PROCESSES_MESSAGE, application, component, getTenantMessage(tenant), currentlyRunningProcessIds));
                    }
                    ProcessIdLocationPair lastStartedProcessIdAzPair = null;
                    // The new process is started before an old one is disabled. That way the
                    // number of running processes briefly grows by one and never drops below the
                    // starting count.
                    while (rollingUpdateContext.hasMoreProcessesToStop()) {
                        // currentlyRunningProcessIds is how the new process is recognised: it is
                        // the one id in the next status that is not in this list.
                        ProcessIdLocationPair processIdAzPair = startNewProcessId(application, component, componentVersion, host, tenant, listener, currentlyRunningProcessIds, oldRunningProcessIdsToReplace);
                        rollingUpdateContext.addNewRunningProcess(processIdAzPair);
                        lastStartedProcessIdAzPair = processIdAzPair;
                        
                        String processIdToStop = rollingUpdateContext.getOldProcessIdToStop();
                        
                        try{
                            // The disabled counter goes up only after the disable succeeds. The
                            // finally block below lowers it again even if the wait throws, so it
                            // is back to its earlier value before the stop.
                            disableProcessId(processIdToStop, host, listener);
                            privateProperties.incrementOldProccessesDisabled();
                            // wait in disable state the configured time before
                            // stopping the old processId.
                            try {
                                // waitInDisableState is called reflectively by name on this
                                // object, so its retries follow the same rules as the deployer
                                // calls.
                                retryPerformer.retry (this, "waitInDisableState", waitTime, listener);
                            } finally {
                                privateProperties.decrementOldProccessesDisabled();
                            }
                        }
                        catch (RestarterException e){
                        	LOGGER.error("VM state is not started. Proceed with stopping it", e);
                        }
                        
                        stopProcessId(application, component, processIdToStop, host, listener);

                        // update currently running processIds list
                        currentlyRunningProcessIds.add(processIdAzPair.getProcessId());
                        currentlyRunningProcessIds.remove(processIdToStop);
                    }
                    // After all old processes are replaced, a broken HA state triggers one more
                    // start. The process started last in the loop is then disabled, waited on and
                    // stopped, so it is swapped for the extra one.
                    if (rollingUpdateContext.isHABroken()) {
                        startNewProcessId(application, component, componentVersion, host, tenant, listener, currentlyRunningProcessIds, oldRunningProcessIdsToReplace);
                        // Null means the loop never started a process, for instance when the
                        // context had nothing to stop. The exception thrown here is turned into
                        // the returned result by the outer catch.
                        if(lastStartedProcessIdAzPair == null)
                        {
                            throw new RestarterException("The last process failed to start properly!");
                        }
                        
                        try {
                            disableProcessId(lastStartedProcessIdAzPair.getProcessId(), host, listener);
                            privateProperties.incrementOldProccessesDisabled();
                            // wait in disable state the configured time before
                            // stopping the old processId.
                            try {
                                retryPerformer.retry(this, "waitInDisableState", waitTime, listener);
                            } finally {
                                privateProperties.decrementOldProccessesDisabled();
                            }
                        }
                        catch (RestarterException e){
                            LOGGER.error("VM state is not started. Proceed with stopping it", e);
                        }
                        
                        stopProcessId(application, component, lastStartedProcessIdAzPair.getProcessId(), host, listener);

                        // update currently running processIds list
                        currentlyRunningProcessIds.add(lastStartedProcessIdAzPair.getProcessId());
                        currentlyRunningProcessIds.remove(lastStartedProcessIdAzPair.getProcessId());
                    }
                }
            }
        } catch (RestarterException e) {
            // Start, stop, disable and wait failures, and the case with no process started in the
            // loop, all end here as a returned LifecycleResult. Other exceptions leave execute.
            return e.getLifecycleResult();
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(RESTART_FINISHED_MESSAGE, application, component, getTenantMessage(tenant)));
        }
        return new LifecycleResult(0, Status.STARTED);
    }

    /**
     * An empty list yields an empty string. Otherwise the ids are joined by commas, with no comma
     * before the first id or after the last.
     */
    private String constructOldProcessIdsToReplace(ArrayList<String> oldRunningProcessIds) {
        StringBuilder sb = new StringBuilder();
        String delimiter = "";
        for (String processId : oldRunningProcessIds) {
            sb.append(delimiter);
            sb.append(processId);
            delimiter = ",";
        }
        return sb.toString();
    }

    /**
     * Start a new application process.
     * 
     * @return the pair containing the new started processId and its current
     *         availability zone.
     */
    private ProcessIdLocationPair startNewProcessId(String application, String component, String componentVersion, String host, String tenant, IProgressListener listener,
            ArrayList<String> currentlyRunningProcessIds, String originalRunningProcessIds) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_START_MESSAGE, application, component, getTenantMessage(tenant)));
        }
        // Taken before the start call, so the execution time in the later FINISHED or FAILED
        // notification covers the call, the pause and the status polling.
        long startOperationStartTime = System.currentTimeMillis();
        // The last argument is the comma-joined ids of the old processes, or the empty string when
        // the component was stopped.
        LifecycleResult startResult = (LifecycleResult) retryPerformer.retry (deployer, "start", application, component, componentVersion, host, tenant, false, 0, originalRunningProcessIds);
        
        // Incremented before the result code is checked, so the STARTED notification on the next
        // line carries the new count whether or not the start succeeded.
        privateProperties.incrementNewProccessesStarting();
        sendStartNotification(listener, OperationType.START, null, startResult);

        // A non-zero start code is thrown with the deployer's own result. It is not followed by a
        // FAILED notification, only the STARTED one already sent.
        if (!(0 == startResult.getCode())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), startResult.getMessage()));
            }
            throw new RestarterException(startResult);
        } else {
            //give time for the operation to actually start
            Thread.sleep(SLEEP_TIMEOUT_AFTER_TRIGGERED_START_OF_NEW_PROCESS);
            
            // get status from new vm and update processId/"availability zone"
            // info
            StatusResult status = (StatusResult) retryPerformer.retry (deployer, "getStatus", application, component, componentVersion, host, tenant);
            // find out the new started processId/availability zone by comparing
            // with current running processIds.
            ProcessIdLocationPair newStartedProcessIdAZPair;
            try {
                newStartedProcessIdAZPair = findNewStartedProcessIdAZPair(status, currentlyRunningProcessIds);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(NEW_STARTED_PID_AZ_MESSAGE, application, component, getTenantMessage(tenant), newStartedProcessIdAZPair.getProcessId(),
                            newStartedProcessIdAZPair.getLocation().getAvailabilityZone()));
                }
            } catch (ProcessIdError e) {
                // The process id is null here because no single new process could be identified.
                sendFailedNotification(listener, OperationType.START, null, status, startOperationStartTime);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), e.getMessage()));
                }
                // Code 1 together with the ProcessIdError text becomes the result that execute
                // finally returns.
                throw new RestarterException(new LifecycleResult(1, e.getMessage()));
            }

            // wait for the new started vm to be at status "Started"
            StatusResult newVmStartedResult = waitForStatus(newStartedProcessIdAZPair.getProcessId(), host, Status.STARTED, listener, OperationType.START, startOperationStartTime);
            if (!(0 == newVmStartedResult.getCode())) {
                sendFailedNotification(listener, OperationType.START, newStartedProcessIdAZPair.getProcessId(), newVmStartedResult, startOperationStartTime);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(String.format(START_FAILED_MESSAGE, application, component, getTenantMessage(tenant), newVmStartedResult.getMessage()));
                }
                throw new RestarterException(new LifecycleResult(newVmStartedResult));
            }
            // Only after the new process reports STARTED does it move from the starting count to
            // the running count.
            privateProperties.decrementNewProccessesStarting();
            privateProperties.incrementNewProccessesRunning();
            
            sendFinishedNotification(listener, OperationType.START, newStartedProcessIdAZPair.getProcessId(), newVmStartedResult, startOperationStartTime);
            LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Start", newStartedProcessIdAZPair.getProcessId()));
            return newStartedProcessIdAZPair;
            
        }
    }

    /**
     * Stop the old processId.
     */
    private void stopProcessId(String application, String component, String processId, String host, IProgressListener listener) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_OPERATION_MESSAGE, "stop", processId));
        }
        long stopOperationStartTime = System.currentTimeMillis();
        // The old process is stopped by its id alone, without version or tenant.
        LifecycleResult stopResult = (LifecycleResult) retryPerformer.retry (deployer, "stopProcess", application, component, processId, host);
        // The old running count drops and the stopping count rises before the stop result is
        // checked, so the STARTED notification for STOP already shows the process as stopping.
        privateProperties.decrementOldProccessesRunning();
        privateProperties.incrementOldProccessesStopping();

        sendStartNotification(listener, OperationType.STOP, processId, stopResult);

        if (!(0 == stopResult.getCode())) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Stop", processId, stopResult.getMessage()));
            }
            throw new RestarterException(stopResult);
        }
        // The wanted status is NOT_FOUND, meaning the process no longer appears at all.
        StatusResult oldVmStopeddResult = waitForStatus(processId, host, Status.NOT_FOUND, listener, OperationType.STOP, stopOperationStartTime);
        // Both conditions must hold for a failure. A non-zero code whose status is NOT_FOUND still
        // counts as stopped, because the process is gone.
        if (!(0 == oldVmStopeddResult.getCode()) && !Status.NOT_FOUND.equals(oldVmStopeddResult.getStatus())) {
            sendFailedNotification(listener, OperationType.STOP, processId, oldVmStopeddResult, stopOperationStartTime);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Stop", processId, oldVmStopeddResult.getMessage()));
            }
            throw new RestarterException(new LifecycleResult(oldVmStopeddResult));
        }
        // The stopping count is lowered only on success. On the failure path above it keeps the
        // increment from the start of this method.
        privateProperties.decrementOldProccessesStopping();

        sendFinishedNotification(listener, OperationType.STOP, processId, oldVmStopeddResult, stopOperationStartTime);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Stop", processId));
        }
    }

    /**
     * Disable the given processId.
     */
    private void disableProcessId(String processId, String host, IProgressListener listener) throws Exception {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(PERFORM_OPERATION_MESSAGE, "disable", processId));
        }
        long disableOperationStartTime = System.currentTimeMillis();
        // Unlike start and stop, a successful disable sends no STARTED notification, only
        // FINISHED, or FAILED on a non-zero code.
        LifecycleResult disableResult = (LifecycleResult) retryPerformer.retry (deployer, "disable", processId, host);
        if (!(0 == disableResult.getCode())) {
            sendFailedNotification(listener, OperationType.DISABLE, processId, disableResult, disableOperationStartTime);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(String.format(OPERATION_FAILED_MESSAGE, "Disable", processId, disableResult.getMessage()));
            }
            throw new RestarterException(disableResult);
        }

        sendFinishedNotification(listener, OperationType.DISABLE, processId, disableResult, disableOperationStartTime);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(OPERATION_FINISHED_MESSAGE, "Disable", processId));
        }
    }

    /**
     * Wait in disable state for the given time. Invoked by name through the
     * retry performer.
     */
    public void waitInDisableState(long waitTime, IProgressListener listener) throws RestarterException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(String.format(START_WAITING_MESSAGE, waitTime));
        }

        long waitOperationStartTime = System.currentTimeMillis();
        // WAITING_TIME and the execution time are set on the clone, not on privateProperties, so
        // they never appear in notifications of other steps.
        RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
        clonedProperties.put("WAITING_TIME", waitTime);
        sendStartNotification(listener, OperationType.WAIT, clonedProperties);

        // Waiting thread
        WaitRunnable runnable = new WaitRunnable(listener, waitOperationStartTime, waitTime, clonedProperties);

        PeriodicalScheduler<WaitResult> scheduler = new PeriodicalScheduler<WaitResult>(runnable);
        // Uses the same poll interval and timeout values as waitForStatus. The WaitRunnable
        // decides when the wait is complete and what WaitResult it yields.
        scheduler.startExecution(SLEEP_INTERVAL, START_STOP_TIMEOUT);
        WaitResult waitResult = scheduler.waitForFinishing();
        
        // The execution time runs from before the STARTED notification to the end of the scheduler
        // wait. WAITING_TIME is put again on the same clone before the final notification.
        clonedProperties.setExecutionTime(System.currentTimeMillis() - waitOperationStartTime);
        clonedProperties.put("WAITING_TIME", waitTime);
        
        // A non-zero wait code is thrown. In execute that exception reaches the catch around
        // disable and wait, and the stop still follows.
        if (!(0 == waitResult.getCode())) {
            sendFailedNotification(listener, OperationType.WAIT, clonedProperties);

            throw new RestarterException(new LifecycleResult(waitResult));
        }
        
        sendFinishedNotification(listener, OperationType.WAIT, clonedProperties);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(WAITING_FINISHED_MESSAGE);
        }
    }

    /**
     * Periodically check the status of the given processId until it reaches
     * the wanted status or the timeout expires.
     */
    private StatusResult waitForStatus(String newStartedProcessId, String host, Status wantedStatus, IProgressListener listener, OperationType type, long operationStartedTime) {
        // The clone carries the polled process id, so the runnable's own notifications name the
        // process being watched.
        RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
        clonedProperties.setProcessId(newStartedProcessId);
        // Status checking thread
        StatusCheckRunnable runnable = new StatusCheckRunnable(deployer, newStartedProcessId, host, wantedStatus, listener, type, operationStartedTime, clonedProperties, retryPerformer);

        PeriodicalScheduler<StatusResult> scheduler = new PeriodicalScheduler<StatusResult>(runnable);
        scheduler.startExecution(SLEEP_INTERVAL, START_STOP_TIMEOUT);
        // Blocks until the runnable finishes or the scheduler stops it. Callers treat a non-zero
        // code as failure, with the extra NOT_FOUND exception used when stopping.
        return scheduler.waitForFinishing();
    }

    /**
     * Send OperationNotification with status OperationStatus.STARTED to
     * listener.
     * 
     * @param listener
     * @param processId
     *            may be null.
     */
    private void sendStartNotification(IProgressListener listener, OperationType type, String processId, Result result) {
        // With a null listener nothing is built or sent. Otherwise the process id and result are
        // set on a clone rather than on privateProperties, so the shared counters never hold
        // per-operation values.
        if (listener != null) {
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            
            OperationNotification notification = new OperationNotification(type, OperationStatus.STARTED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }
    
    /**
     * Takes properties the caller has already built, as waitInDisableState does, and sends them
     * unchanged without cloning.
     */
    private void sendStartNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.STARTED, properties);
            listener.onOperationNotification(notification);
        }
    }

    /**
     * Send OperationNotification with status OperationStatus.FINISHED to
     * listener.
     * 
     * @param listener
     * @param processId
     *            may be null.
     */
    private void sendFinishedNotification(IProgressListener listener, OperationType type, String processId, Result result, long startedTime) {
        if (listener != null) {
            // Same as the STARTED variant, and also records the time elapsed since the caller's
            // startedTime, e.g. a start taken at 1,000 and finished at 61,000 reports 60,000.
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            clonedProperties.setExecutionTime(System.currentTimeMillis() - startedTime);
            
            OperationNotification notification = new OperationNotification(type, OperationStatus.FINISHED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }
    
    /**
     * Sends caller-built properties as they are; used for the WAIT step, whose properties already
     * hold the execution time.
     */
    private void sendFinishedNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.FINISHED, properties);
            listener.onOperationNotification(notification);
        }
    }


    /**
     * Send OperationNotification with status OperationStatus.FAILED to
     * listener.
     * 
     * @param listener
     * @param processId
     *            may be null.
     */
    private void sendFailedNotification(IProgressListener listener, OperationType type, String processId, Result result, long startedTime) {
        if (listener != null) {
            // Also sent when a process id is unknown (null) or when the failure came from the
            // status polling rather than the deployer call.
            RollingUpdateProperties clonedProperties = (RollingUpdateProperties) privateProperties.clone();
            clonedProperties.setProcessId(processId);
            clonedProperties.setOperationResult(result);
            clonedProperties.setExecutionTime(System.currentTimeMillis() - startedTime);
            
            OperationNotification notification = new OperationNotification(type, OperationStatus.FAILED, clonedProperties);
            listener.onOperationNotification(notification);
        }
    }
    
    /**
     * Same as the FINISHED variant, with a FAILED status, for the WAIT step.
     */
    private void sendFailedNotification(IProgressListener listener, OperationType type, OperationProperties properties) {
        if (listener != null) {
            OperationNotification notification = new OperationNotification(type, OperationStatus.FAILED, properties);
            listener.onOperationNotification(notification);
        }
    }

    /**
     * Every process whose id is not in runningProcessIds counts as new, and exactly one is
     * required. With [p1, p2] known, status [p1, p2, p3] returns p3. Status [p1, p2, p3, p4]
     * throws MORE_THAN_ONE_NEW_PROCESS_IDS on reaching p4, and [p1, p2] throws MISSING_PROCESS_ID.
     */
    private ProcessIdLocationPair findNewStartedProcessIdAZPair(StatusResult statusResult, ArrayList<String> runningProcessIds) throws ProcessIdError {
        boolean found = false;
        ProcessIdLocationPair processIdAZPair = null;
        ApplicationProcessResource[] processes = statusResult.getApplicationProcesses();
        for (ApplicationProcessResource process : processes) {
            if (!runningProcessIds.contains(process.getProcessId())) {
                // Seeing a second unknown id ends the scan at once. The error log lists both the
                // known ids and all reported processes.
                if (found) {
                    // found new processId already.
                    LOGGER.error(String.format("%s List of old running process id: %s. List of all currently running processes: %s.", MORE_THAN_ONE_NEW_PROCESS_IDS, runningProcessIds,
                            Arrays.asList(processes)));
                    throw new ProcessIdError(MORE_THAN_ONE_NEW_PROCESS_IDS);
                }
                found = true;
                processIdAZPair = new ProcessIdLocationPair(process.getProcessId(), new ProcessLocation(process.getAvailabilityZone(), process.getResourceZone()));
            }
        }
        if (!found) {
            LOGGER.error(String.format("%s List of old running process id: %s. List of currently running processes after the start of the new process was triggered: %s", MISSING_PROCESS_ID,
                    runningProcessIds, Arrays.asList(processes)));
            throw new ProcessIdError(MISSING_PROCESS_ID);
        }
        return processIdAZPair;
    }

    /**
     * A checked error used only for identifying the new process. startNewProcessId turns it into a
     * RestarterException with code 1 and the same message.
     */
    private class ProcessIdError extends Exception {

        private static final long serialVersionUID = 8221458328453118232L;

        public ProcessIdError(String message) {
            super(message);
        }

    }

    /**
     * Builds the tenant part of the log messages: "acme" gives "tenant [acme]", and null gives an
     * empty string, so the message simply leaves the tenant out.
     */
    private String getTenantMessage(String tenant) {
        if (tenant != null) {
            return String.format(TENANT_MESSAGE, tenant);
        }
        return "";
    }
    
}
