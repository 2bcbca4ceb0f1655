/*
 * Polls the deployer during a hot update, reusing the StartStopProgressMonitor wait loop with a
 * different completion rule. STARTED alone does not end the wait: the single application process
 * must also report a last status change that differs from the one in the first reading. A FAILED
 * status does not abort at once here; it counts toward a failure budget of 30 instead of the base
 * class's 5. Any result that does not hold exactly one process makes the comparison throw.
 */
package com.sap.core.deploy.client.cmd.timeout;

import com.sap.core.deploy.client.IDeployer;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.StatusResult;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.concurrent.ScheduledFuture;

public class HotUpdateProgressMonitor extends StartStopProgressMonitor {

    protected static final int POLL_PERIOD = 1000;  //ms.
    protected static final int INITIAL_DELAY = 500;  //ms.
    /**
     * Hides the base constant; the overriding checkForReachedMaxCountOfUnwantedStates below reads
     * this value.
     */
    public static final int MAX_FAILED_CHECKS = 30;


    public HotUpdateProgressMonitor(String applicationPid, String account, String application, String component, Status wantedStatus, IDeployer processor, String host) {
        super(applicationPid, account, application, component, wantedStatus, processor, host);
    }

    /**
     * STARTED ends the wait only when it is the wanted status and the process has restarted.
     * STARTING and STOPPING keep waiting for free. Every other status, FAILED included, goes
     * through the default branch and spends the failure budget.
     */
    @Override
    public boolean progressCheck(ScheduledFuture progressHandler) throws CommandException {
        
        getCurrentStatus();
        if (currentStatus == null) {
            return false;
        }
        
        switch (currentStatus) {
        case STARTED:
            if (wantedStatus.equals(currentStatus)) {
                return isProcessStatusChanged();
            } else {
                return checkForReachedMaxCountOfUnwantedStates();
            }

            // Late status, continue waiting

        case STARTING:
        case STOPPING:
            return false;
        default:
            return checkForReachedMaxCountOfUnwantedStates();
        }
    }
    
    /**
     * checksFailed is never reset, so unwanted readings add up across the whole wait. Readings 1
     * to 30 raise the counter to 30 and return false; the 31st throws.
     */
    @Override
    protected boolean checkForReachedMaxCountOfUnwantedStates() throws CommandException {
        if (checksFailed >= MAX_FAILED_CHECKS) {
            throw new CommandException(String.format(ERROR_STATUS_MESSAGE, getCurrentTime(), application, currentStatus, monitor.getElapsedTime()));
        } else {
            checksFailed++;
        }
        return false;
    }    
    
    /**
     * waitForStatus calls this right after the first poll, when initialStatusResult and
     * currentStatusResult hold the same result. An application that is already STARTED therefore
     * does not count as finished and keeps waiting for a new status change.
     */
    @Override
    protected boolean shouldExitImmediately() {
        return wantedStatus.equals(currentStatus) && isProcessStatusChanged(); 
    }

    /**
     * Both the initial and the current result must hold exactly one process. A null result or an
     * empty process array also takes the exception branch.
     */
    protected boolean isProcessStatusChanged() throws CommandException {
        if (hasOneApplicationProcess(initialStatusResult) && hasOneApplicationProcess(currentStatusResult)) {
            return (initialStatusResult.getApplicationProcesses()[0].getLastStatusChange() != currentStatusResult.getApplicationProcesses()[0].getLastStatusChange());
        } else {
            throw new CommandException("Application " + this.getApplicationName() + " is started on more than one process");
        }
    }

    private boolean hasOneApplicationProcess(StatusResult statusResult) {
        return statusResult != null && statusResult.getApplicationProcesses() != null && statusResult.getApplicationProcesses().length == 1;
    }

    /**
     * Builds the name used in the error message, leaving out an empty or "web" component. For
     * example, application "shop" with component "api" gives "shop/api", and with "web" it gives
     * just "shop".
     */
    private String getApplicationName() {
        String applicationName = this.application;
        if (component != null && component.length() > 0 && !"web".equals(component)) {
            applicationName += "/" + component;
        }
        return applicationName;
    }


}
