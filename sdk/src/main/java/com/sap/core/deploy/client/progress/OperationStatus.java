package com.sap.core.deploy.client.progress;

/**
 * Led operation measurements on different "operation steps". 
 */
public enum OperationStatus {
	/**
	 * The declaration order fixes ordinal() and compareTo() for these states.
	 */
	STARTED,
	RUNNING,
	FINISHED,
	FAILED
}
