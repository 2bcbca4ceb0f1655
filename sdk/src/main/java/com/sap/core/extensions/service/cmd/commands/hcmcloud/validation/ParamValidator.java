package com.sap.core.extensions.service.cmd.commands.hcmcloud.validation;

import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.command.AccountCommand;

/**
 * Implementations may also throw unchecked ParamValueException subclasses, e.g. for a file that
 * does not exist.
 */
public interface ParamValidator {
	
	/**
	 * Validates an account command.
	 * @param cmd - the account command.
	 * @throws ParameterException in case of validation error.
	 */
	void validate(AccountCommand<?> cmd) throws ParameterException;
}
