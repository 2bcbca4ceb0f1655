/*
 * Prints rolling-update progress through DeployDumpHelper, choosing output by each notification's
 * status and then its operation type. For START and STOP it remembers the last VM status in
 * lastVMStatus. The field is set when waiting begins and updated only when a running notification
 * reports a new status, so unchanged or already-wanted statuses print just a dot. START waits for
 * STARTED, and every other type waits for NOT_FOUND. Because this state is shared, one instance
 * should follow a single sequence of notifications.
 */
package com.sap.core.deploy.client.cmd.util;

import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.Status;
import com.sap.core.deploy.client.progress.IOperationNotification;
import com.sap.core.deploy.client.progress.IProgressListener;
import com.sap.core.deploy.client.progress.LifecycleOperationProperties;
import com.sap.core.deploy.client.progress.OperationProperties;
import com.sap.core.deploy.client.progress.OperationStatus;
import com.sap.core.deploy.client.progress.OperationType;

/**
 * The {@link IProgressListener} implementation used for rolling update.
 */
@SuppressWarnings("restriction")
public class RollingUpdateProgressListener implements IProgressListener {
	/**
	 * Takes the VM status and the execution time in milliseconds.
	 */
	private static final String FINISHED_STATUS_MESSAGE = "Status %s reached for %d ms";
	private static final String WAITING_FOR_MESSAGE = "Waiting for %s status";
	/**
	 * Starts as UNKNOWN and is replaced when a START or STOP begins waiting, and on each status
	 * change while running.
	 */
	private Status lastVMStatus = Status.UNKNOWN;

	@Override
	public void onOperationNotification(IOperationNotification notification) {
		OperationType operationType = notification.getOperationType();
		OperationStatus operationStatus = notification.getOperationStatus();
		OperationProperties operationProperties = notification.getOperationProperties();
		switch (operationStatus) {
		case STARTED:
			switch (operationType) {
			case WAIT:
				dumpWaitOperationStarted(operationProperties);
				break;
			case START:
			case STOP:
				dumpOperationStarted(operationType, operationProperties);
				// Prints the request result first and then the waiting line, which also records
				// the starting VM status.
				dumpWaitingForStatusStarted(operationType, operationProperties);
				break;
			default:
				dumpOperationStarted(operationType, operationProperties);
				break;
			}
			break;
		case RUNNING:
			switch (operationType) {
			case START:
			case STOP:
				// START and STOP notifications are read as LifecycleOperationProperties to get the
				// current VM status.
				LifecycleOperationProperties lifecycleProperties = (LifecycleOperationProperties) operationProperties;
				Status currentVMStatus = lifecycleProperties.getCurrentVMStatus();
				Status wantedStatus = getWantedStatus(operationType);
				// Example: a START with last status UNKNOWN that reports STARTED prints only a
				// dot. A status differing from both the last and the wanted one prints the reached
				// status and the waiting line again, and is then remembered.
				if (currentVMStatus.equals(lastVMStatus) || currentVMStatus.equals(wantedStatus)) {
					DeployDumpHelper.dump(".");
				} else {
					DeployDumpHelper.dumpWithDate(String.format(FINISHED_STATUS_MESSAGE, lifecycleProperties.getCurrentVMStatus(),
							operationProperties.getExecutionTime()));
					DeployDumpHelper.dumpWithDate(String.format(WAITING_FOR_MESSAGE, wantedStatus));
					lastVMStatus = currentVMStatus;
				}
				break;
			default:
				DeployDumpHelper.dump(".");
				break;
			}

			break;
		case FINISHED:
			switch (operationType) {
			case WAIT:
				// Ends the line of progress dots left by the wait.
				DeployDumpHelper.dump(DeployDumpHelper.LINE_SEPARATOR);
				break;
			case START:
			case STOP:
				LifecycleOperationProperties operationProp = (LifecycleOperationProperties) operationProperties;
				// Reports the final VM status with the total execution time.
				DeployDumpHelper.dumpWithDateNewLine(String.format(FINISHED_STATUS_MESSAGE, operationProp.getCurrentVMStatus(),
						operationProperties.getExecutionTime()));
				break;
			default:
				dumpOperationFinished(operationType, operationProperties);
				break;
			}
			break;
		case FAILED:
			// The failure message is the same for every type and ignores the properties.
			dumpOperationFailed(operationType, operationProperties);
			break;
		default:
			break;
		}
	}

	private void dumpWaitOperationStarted(OperationProperties operationProperties) {
		StringBuffer sb = new StringBuffer();
		sb.append("Wait");
		// Example: a WAITING_TIME of 30 prints "Wait for 30 seconds."; without the property only
		// "Wait" is printed.
		Long waitTime = operationProperties.getProperty("WAITING_TIME", Long.class);
		if (waitTime != null) {
			sb.append(" for ");
			sb.append(waitTime);
			sb.append(" seconds.");
		}
		DeployDumpHelper.dumpWithDate(sb);
	}

	private void dumpWaitingForStatusStarted(OperationType operationType, OperationProperties operationProperties) {
		LifecycleOperationProperties lifecycleOperationProperties = (LifecycleOperationProperties) operationProperties;
		Result operationResult = lifecycleOperationProperties.getOperationResult();
		// The waiting message is printed only for result code 0, but the returned status is
		// recorded either way.
		if (0 == operationResult.getCode()) {
			DeployDumpHelper.dumpWithDate(String.format(WAITING_FOR_MESSAGE, getWantedStatus(operationType)));
		}
		lastVMStatus = operationResult.getStatus();
	}

	private void dumpOperationStarted(OperationType operationType, OperationProperties operationProperties) {
		// Lifecycle properties carry a result to report; for any other properties, success is
		// printed without a check.
		if (operationProperties instanceof LifecycleOperationProperties) {
			DeployDumpHelper.printResultForRestartOperation(capitalizeOperationTypeAsString(operationType) + " request",
					((LifecycleOperationProperties) operationProperties).getOperationResult());
		} else {
			DeployDumpHelper.dumpWithDateNewLine(capitalizeOperationTypeAsString(operationType)
					+ " request performed successfully.");
		}
	}

	private void dumpOperationFinished(OperationType operationType, OperationProperties operationProperties) {
		if (operationProperties instanceof LifecycleOperationProperties) {
			DeployDumpHelper.printResultForRestartOperation(capitalizeOperationTypeAsString(operationType) + " request",
					((LifecycleOperationProperties) operationProperties).getOperationResult());
		} else {
			DeployDumpHelper.dumpWithDateNewLine(capitalizeOperationTypeAsString(operationType) + " request finished successfully.");
		}
	}

	private void dumpOperationFailed(OperationType operationType, OperationProperties operationProperties) {
		DeployDumpHelper.dumpWithDateNewLine(capitalizeOperationTypeAsString(operationType) + " request finished with error.");
	}

	/**
	 * Example: START becomes "start" and then "Start".
	 */
	private String capitalizeOperationTypeAsString(OperationType type) {
		StringBuffer sb = new StringBuffer();
		String typeAsString = type.toString().toLowerCase();
		sb.append(Character.toTitleCase(typeAsString.charAt(0)));
		sb.append(typeAsString.substring(1));
		return sb.toString();
	}

	/**
	 * Every type other than START maps to NOT_FOUND; here it is called only for START and STOP.
	 */
	private Status getWantedStatus(OperationType operationType) {
		Status wantedStatus;
		if (OperationType.START.equals(operationType)) {
			wantedStatus = Status.STARTED;
		} else {
			wantedStatus = Status.NOT_FOUND;
		}
		return wantedStatus;
	}
}
