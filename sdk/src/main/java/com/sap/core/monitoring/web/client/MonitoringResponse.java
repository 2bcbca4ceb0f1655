package com.sap.core.monitoring.web.client;

/**
 * The outcome of a call to the monitoring or contact service: its HTTP status (-1 when the call
 * failed before an answer), the parsed entity and the server's error message.
 */
public class MonitoringResponse<T> {

    private int status;

    private T entity;

    private String errorMessage;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getEntity() {
        return entity;
    }

    public void setEntity(T entity) {
        this.entity = entity;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
