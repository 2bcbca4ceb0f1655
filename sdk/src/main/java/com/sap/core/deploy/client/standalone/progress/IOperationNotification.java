package com.sap.core.deploy.client.standalone.progress;

/**
 * One progress event delivered to IProgressListener. The OperationNotification implementation
 * never returns null from these getters.
 */
public interface IOperationNotification
{

	/**
	 * Returns the operation type for this notification.
	 */
	public OperationType getOperationType();
	
	/**
	 * Returns the operation status for this notification - 
	 * the operation status shows the current status of the operation according to {@link OperationStatus}
	 */
	public OperationStatus getOperationStatus();
	
	/**
	 * Return an operation properties which carries specific information for the operation for this 
	 * notification according to the operation type {@link OperationProperties}
	 */
	public OperationProperties getOperationProperties();
	
}
