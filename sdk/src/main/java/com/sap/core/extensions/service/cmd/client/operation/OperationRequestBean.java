/*
 * Holds an operation request's name, target, timeout and string parameters, each set once in the
 * constructor and read back through final getters.
 */
package com.sap.core.extensions.service.cmd.client.operation;

import java.util.Map;

public class OperationRequestBean {

    private final String name;
    private final String target;
    private final String timeout;
    private final Map<String, String> parameters;

    /**
     * Stores every argument as given with no null checks; the timeout stays a string and the
     * parameter map is kept by reference.
     */
    public OperationRequestBean(final String name, final String target, final String timeout, final Map<String, String> parameters) {
	this.name = name;
	this.target = target;
	this.timeout = timeout;
	this.parameters = parameters;
    }

    public final String getName() {
	return name;
    }

    public final String getTarget() {
	return target;
    }

    public final String getTimeout() {
	return timeout;
    }

    public final Map<String, String> getParameters() {
	return parameters;
    }

}
