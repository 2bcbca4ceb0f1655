/*
 * Holds an application state and a load balancer state as read-only strings, set once through the
 * two-argument constructor. The no-argument constructor leaves both null.
 */
package com.sap.core.deploy.client.standalone.commons.rest.entity;

public class State {

    private String applicationState;
    private String loadBalancerState;

    public State() {
    }

    public State(String applicationState, String loadBalancerState) {
        this.applicationState = applicationState;
        this.loadBalancerState = loadBalancerState;
    }

    public String getApplicationState() {
        return applicationState;
    }

    public String getLoadBalancerState() {
        return loadBalancerState;
    }
}
