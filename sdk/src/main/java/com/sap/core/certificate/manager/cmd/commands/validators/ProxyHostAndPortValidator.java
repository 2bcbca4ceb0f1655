/*
 * Checks a JCommander option value as a proxy host and port, and rejects it when the shared
 * reverse-proxy check fails.
 */
package com.sap.core.certificate.manager.cmd.commands.validators;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;
import com.sap.core.certificate.manager.commons.validation.ReverseProxyValidationUtil;

public class ProxyHostAndPortValidator implements IParameterValidator {

	public void validate(String name, String value) throws ParameterException {

		// The host-and-port rules live wholly in ReverseProxyValidationUtil; throwing here makes
		// JCommander stop parsing and report this message.
		if (!ReverseProxyValidationUtil.validateDomainAndPortStr(value)) {
			throw new ParameterException(
					"Invalid proxy host specified. The value of '--proxy' parameter must include valid proxy hostname and port, separated by a colon (':'), example: 'loc.corp:123'.");
		}

	}

	/**
	 * Same text as the thrown message but written separately, so an edit to one leaves the other
	 * unchanged.
	 */
	public static final String INVALID_PROXY_HOST_ERROR_MSG = "Invalid proxy host specified. The value of '--proxy' parameter "
			+ "must include valid proxy hostname and port, separated by a colon (':')," + " example: 'loc.corp:123'.";

}
