package com.sap.core.deploy.client.progress;

/**
 * Describes one operation notification
 */
public interface IOperationNotification {
	/**
	 * @return type of operation
	 */
	OperationType getOperationType();

	/**
	 * @return operation status
	 */
	OperationStatus getOperationStatus();

	/**
	 * Obtains additional properties related to some specific operation'es types
	 * 
	 * @return properties
	 */
	OperationProperties getOperationProperties();

}
