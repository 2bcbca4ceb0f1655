/*
 * Package-private value holding an operation request's name, target, timeout, account and
 * parameters, all fixed at construction; unlike OperationRequestBean it also carries the account.
 */
package com.sap.core.extensions.service.cmd.client.operation.impl;

import java.util.Map;

class OperationRequest {

    private final String name;
    private final String target;
    private final String timeout;
    private final String account;
    private final Map<String, String> parameters;

    /**
     * Assigns each argument unchanged, without validation, so null values and the caller's own map
     * reach the getters directly.
     */
    OperationRequest(String name, String target, String timeout, String account, Map<String, String> parameters) {
        this.name = name;
        this.target = target;
        this.timeout = timeout;
        this.account = account;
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

    public final String getAccount() {
        return account;
    }

    public final Map<String, String> getParameters() {
        return parameters;
    }

}
