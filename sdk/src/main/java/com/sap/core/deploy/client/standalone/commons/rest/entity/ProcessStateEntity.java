/*
 * Wraps a single ProcessState, set through the constructor or the setter. The no-argument
 * constructor leaves it null, so callers of getProcessState must handle that case.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class ProcessStateEntity {

    private ProcessState processState;

    public ProcessStateEntity() {
    }

    public ProcessStateEntity(ProcessState processState) {
        this.processState = processState;
    }

    public ProcessState getProcessState() {
        return processState;
    }

    public void setProcessState(ProcessState processState) {
        this.processState = processState;
    }
}
