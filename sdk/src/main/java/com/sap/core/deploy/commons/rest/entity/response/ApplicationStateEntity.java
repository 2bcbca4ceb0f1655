/*
 * Carries a snapshot of an application's state: state and load-balancer strings, URL and process
 * arrays, and a warning message, all fixed at construction since no setters exist.
 */
package com.sap.core.deploy.commons.rest.entity.response;

import com.sap.core.deploy.commons.ApplicationProcessResource;

public class ApplicationStateEntity {

    private String applicationState;
    private String loadBalancerState;
    private String[] urls;
    private ApplicationProcessResource[] processes;
    private String warningMessage;
    
    public ApplicationStateEntity() {
    }
    
    /**
     * Arrays are stored and later returned by reference, so changes a caller makes to them show
     * through the getters.
     */
    public ApplicationStateEntity(String applicationState, String loadBalancerState, String[] urls, ApplicationProcessResource[] processes, String warningMessage) {
        this.applicationState = applicationState;
        this.loadBalancerState = loadBalancerState;
        this.urls = urls;
        this.processes = processes;
        this.warningMessage = warningMessage;
    }
    
    /**
     * Sets only the application state; the other four fields stay null.
     */
    public ApplicationStateEntity(String applicationState) {
        this.applicationState = applicationState;
    }
    
    public String getApplicationState() {
        return this.applicationState;
    }
    
    public String getLoadBalancerState() {
        return this.loadBalancerState;
    }
    
    public String[] getUrls() {
        return this.urls;
    }
    
    public ApplicationProcessResource[] getProcesses() {
        return this.processes;
    }
    
    public String getWarningMessage() {
        return warningMessage;
    }
}
