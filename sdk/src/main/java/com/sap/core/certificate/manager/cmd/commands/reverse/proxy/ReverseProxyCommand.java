/*
 * Base for the reverse proxy console commands. It fixes their command group and gives run the
 * common first steps, which each subclass runs by calling super.run(). It also supplies a presence
 * check for the application host and proxy values, and lengthens the HTTP socket timeout for the
 * REST calls. The account, host and user fields read here and in subclasses are inherited from
 * BaseConsoleCommand.
 */
package com.sap.core.certificate.manager.cmd.commands.reverse.proxy;

import com.beust.jcommander.ParameterException;
import com.sap.core.certificate.manager.cmd.commands.BaseConsoleCommand;
import com.sap.core.certificate.manager.commons.validation.ReverseProxyValidationUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.validator.AccountValidator;

import org.apache.http.client.HttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Handles calls for reverse proxy related functionality.
 */
public abstract class ReverseProxyCommand extends BaseConsoleCommand {

    public static final String GROUP_NAME = "reverse-proxy";

    /** HTTP timeout for proxy mappings. */
    protected static final int SOCKET_TIMEOUT = 300000;

    @Override
    public String getGroup() {
        return GROUP_NAME;
    }

    /**
     * Calls the {@link #dumpParameters()} and {@link #validateAccount()} methods. Actual implementation
     * is done in the subclasses.
     */
    public void run() throws CommandException {
        // The dump comes first, so the requested operation is dumped even when the subaccount
        // check then fails.
        dumpParameters();
        validateAccount();
    }

    protected void validateAccount() {
        AccountValidator accountValidator = new AccountValidator();
        accountValidator.validate("--account", account);
    }

    protected void validateProxyAndHost(String applicationHost, String proxy) {
        // Checks presence only; format checks are left to the validators set on the @Parameter
        // fields of the subclasses.
        if (!ReverseProxyValidationUtil.isValueSpecified(applicationHost)) {
            throw new ParameterException("Parameter --app-host is not specified.");
        }
        if (!ReverseProxyValidationUtil.isValueSpecified(proxy)) {
            throw new ParameterException("Parameter --proxy is not specified.");
        }
    }

    protected abstract void dumpParameters();

    @Override
    protected HttpClient getHttpClient() throws ValidationException {
        HttpClient httpClient = super.getHttpClient();
        HttpParams params = httpClient.getParams();
        // SO_TIMEOUT is in milliseconds, so the floor is 300000 ms, five minutes. A configured
        // 60000 is raised to 300000, a configured 600000 is kept, and an unset value takes the
        // default 300000.
        Integer timeout = params.getIntParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIMEOUT) ;
        if (timeout < SOCKET_TIMEOUT) {
            timeout = SOCKET_TIMEOUT;
        }
        // Writes back into the client's own parameters, so the returned client carries the new
        // timeout.
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
        return httpClient;
    }
}
