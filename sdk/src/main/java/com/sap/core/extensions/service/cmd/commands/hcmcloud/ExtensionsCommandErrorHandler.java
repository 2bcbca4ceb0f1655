/*
 * Keeps a table of messages keyed by error code and turns any code into a CommandException
 * carrying the matching message or a generic one.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.HashMap;
import java.util.Map;

public class ExtensionsCommandErrorHandler {

	private static final String GENERIC_ERR_MSG = "Failed to execute command. Try again later and if the issue persists contact SAP support.";

	private final Map<String, String> errorCodes;

	public ExtensionsCommandErrorHandler() {
		this.errorCodes = new HashMap<>();
	}

	/**
	 * The key is the integer code rendered as a decimal string, so 2304 is stored as "2304" and
	 * lookups must use that form. Registering the same code twice keeps the last message.
	 */
	public void registerErrorCodeMessage(ErrorCode errorCode, String message) {
		this.errorCodes.put(String.valueOf(errorCode.getErrorCode()), message);
	}

	/**
	 * Never returns normally. A code with no registered message, including null, throws with the
	 * generic text.
	 */
	public void handleError(String errorCode) {
		String message = this.errorCodes.get(errorCode);
		if (message == null) {
			message = GENERIC_ERR_MSG;
		}

		throw new CommandException(message);
	}
}
