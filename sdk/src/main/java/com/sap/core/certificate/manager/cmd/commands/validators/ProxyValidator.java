/*
 * JCommander validator for the --proxy option. It accepts only values that
 * ReverseProxyValidationUtil.validateDomainAndPortStr accepts, meaning a host and port joined by a
 * colon as in the message's example. Any other value makes parsing fail with ParameterException.
 */
package com.sap.core.certificate.manager.cmd.commands.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.certificate.manager.commons.validation.ReverseProxyValidationUtil;

public class ProxyValidator implements IParameterValidator {

    public static final String INVALID_PROXY_HOST_ERROR_MSG = "Invalid proxy host specified."
            + " The value of '--proxy' parameter must include valid proxy hostname and port, "
            + "separated by a colon (':'), example: 'loc.corp:123'.";

    public ProxyValidator() {
        super();
    }

    @Override
    public void validate(String parameterName, String parameterValue) throws ParameterException {
        // The whole "host:port" string is checked in one call. The value is not split here.
        if (!ReverseProxyValidationUtil.validateDomainAndPortStr(parameterValue)) {
            throw new ParameterException(INVALID_PROXY_HOST_ERROR_MSG);
        }
    }

}
