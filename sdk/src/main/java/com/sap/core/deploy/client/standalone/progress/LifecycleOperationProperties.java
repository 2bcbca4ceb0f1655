/*
 * Property map describing a lifecycle operation: besides the execution time, it can hold a process
 * id, the operation's Result and that result's status under fixed keys. Values are stored only
 * when non-null, because Hashtable rejects null values, so the getters return null for anything
 * never supplied.
 */
package com.sap.core.deploy.client.standalone.progress;

import com.sap.core.deploy.client.standalone.Result;
import com.sap.core.deploy.client.standalone.Status;

public class LifecycleOperationProperties extends OperationProperties {

	private static final long serialVersionUID = 9053018340229201134L;

	/**
	 * PROCESS ID
	 */
	public static final String PROCESS_ID_KEY = "PROCESS_ID_KEY";
	
	/**
	 * CURRENT VM STATUS
	 */
	public static final String CURRENT_VM_STATUS_KEY = "CURRENT_VM_STATUS_KEY";
	
	/**
	 * FINAL OUTPUT
	 */
	public static final String RESULT_KEY = "RESULT_KEY";
	
	public LifecycleOperationProperties(String processId, Result result,
			long executionTime) {
		super(executionTime);

		if (processId != null) {
			put(PROCESS_ID_KEY, processId);
		}

		if (result != null) {
			// The status is copied out of the result under its own key so getCurrentVMStatus can
			// read it without unwrapping the Result, and setOperationResult keeps both keys in
			// step the same way.
			put(CURRENT_VM_STATUS_KEY, result.getStatus());
			put(RESULT_KEY, result);
		}
	}

	public String getProcessId()  {
		return getProperty(PROCESS_ID_KEY, String.class);
	}
	
	public void setProcessId(String processId) {
		if (processId != null) {
			put(PROCESS_ID_KEY, processId);
		}
	}

	public com.sap.core.deploy.client.standalone.Status getCurrentVMStatus()  {
		return getProperty(CURRENT_VM_STATUS_KEY, Status.class);
	}

	public Result getOperationResult() {
		return getProperty(RESULT_KEY, Result.class);
	}
	
	public void setOperationResult(Result result) {
		if (result != null) {
			put(CURRENT_VM_STATUS_KEY, result.getStatus());
			put(RESULT_KEY, result);
		}
	}
	
}
