/*
 * JCommander validator for an application hostname option. It rejects any value that
 * ReverseProxyValidationUtil.validateDomainName does not accept, throwing ParameterException with
 * a message that shows a sample domain name.
 */
package com.sap.core.certificate.manager.cmd.commands.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.certificate.manager.commons.validation.ReverseProxyValidationUtil;

public class ApplicationHostValidator implements IParameterValidator {

    public static final String INVALID_APP_HOST_ERROR_MSG = "Invalid application hostname specified."
            + " Please specify a valid domain name (example: 'myapp.hana.ondemand.com').";

    public ApplicationHostValidator() {
        super();
    }

    @Override
    public void validate(String parameterName, String parameterValue) throws ParameterException {
        // ParameterException makes JCommander fail argument parsing, so the command never runs
        // with the rejected value.
        if (!ReverseProxyValidationUtil.validateDomainName(parameterValue)) {
            throw new ParameterException(INVALID_APP_HOST_ERROR_MSG);
        }
    }
}
