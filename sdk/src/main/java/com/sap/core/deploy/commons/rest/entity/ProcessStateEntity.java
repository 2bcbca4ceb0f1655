/*
 * Wraps a single ProcessState as its only property, with a no-argument constructor and a setter so
 * it can also be filled after construction.
 */
package com.sap.core.deploy.commons.rest.entity;

public class ProcessStateEntity {

	private ProcessState processState;

	public ProcessStateEntity() {
		// nop
	}

	public ProcessStateEntity(ProcessState processState) {
		this.processState = processState;
	}

	public ProcessState getProcessState() {
		return this.processState;
	}

	public void setProcessState(ProcessState processState) {
		this.processState = processState;
	}
}
