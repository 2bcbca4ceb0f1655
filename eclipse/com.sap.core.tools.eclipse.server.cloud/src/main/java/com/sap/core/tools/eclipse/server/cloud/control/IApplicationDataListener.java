package com.sap.core.tools.eclipse.server.cloud.control;

/**
 * Implementations are notified with no arguments and must read the current application data
 * themselves.
 */
public interface IApplicationDataListener {

    /**
     * 
     * Listen for changes that are relevant to the application deployment i.e. application URLs, status of cloud server, etc.
     */
    void applicationDataChanged();
}
