/*
 * Stores a process id, an operation result and the status taken from that result in the
 * OperationProperties table, next to the execution time. Setters and the constructor skip null
 * arguments, and getters return null for keys that were never stored.
 */
package com.sap.core.deploy.client.progress;

import com.sap.core.deploy.client.Result;
import com.sap.core.deploy.client.Status;

public class LifecycleOperationProperties extends OperationProperties {

	private static final long serialVersionUID = 9053018340229201134L;
	
	/**
	 * These keys index the shared Hashtable, so subclasses must not reuse these strings for other
	 * values.
	 */
	public static final String PROCESS_ID_KEY = "PROCESS_ID_KEY";
	public static final String CURRENT_VM_STATUS_KEY = "CURRENT_VM_STATUS_KEY";
	public static final String RESULT_KEY = "RESULT_KEY";
	
	public LifecycleOperationProperties(String processId, Result result, long executionTime) {
		super(executionTime);
		
		// Hashtable rejects null values with a NullPointerException, so absent values are simply
		// not stored.
		if (processId != null) {
			put(PROCESS_ID_KEY, processId);
		}
		if (result != null) {
			// The status is copied out under its own key, so callers can read it without unpacking
			// the Result. A Result whose status is null would still make the put throw.
			put(CURRENT_VM_STATUS_KEY, result.getStatus());
			put(RESULT_KEY, result);
		}
	}
	
	public String getProcessId() {
		return getProperty(PROCESS_ID_KEY, String.class);
	}
	
	public void setProcessId(String processId) {
		if (processId != null) {
			put(PROCESS_ID_KEY, processId);
		}
	}
	
	public Status getCurrentVMStatus() {
		return getProperty(CURRENT_VM_STATUS_KEY, Status.class);
	}
	
	public Result getOperationResult() {
		return getProperty(RESULT_KEY, Result.class);
	}
	
	/**
	 * Sets result to operation properties and sets current
	 * VM status on the base of it
	 * 
	 * @param result Operation result
	 */
	public void setOperationResult(Result result) {
		// Status and result are always written together, so the two keys stay consistent. A null
		// result leaves both keys unchanged.
		if (result != null) {
			put(CURRENT_VM_STATUS_KEY, result.getStatus());
			put(RESULT_KEY, result);
		}
	}
}
