package com.sap.core.deploy.client.standalone.progress;

/**
 * Stage carried by every IOperationNotification; OperationNotification rejects a null status.
 */
public enum OperationStatus {
	
	/** this value describes that the operation was started. **/
	STARTED, 
	
	/**
	 * describes the stage that the operation is actively running
	 */
	RUNNING, 
	
	/**
	 * describes a successful result of an operation
	 */
	FINISHED,
	
	/**
	 * describes an erroneous result of any operation
	 */
	FAILED;
}
