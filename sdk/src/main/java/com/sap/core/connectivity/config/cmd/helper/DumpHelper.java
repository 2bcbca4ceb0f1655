package com.sap.core.connectivity.config.cmd.helper;

import com.beust.jcommander.ParameterException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * Both methods always throw and never return normally.
 */
public class DumpHelper {	
	
	
	/**
	 * The numeric code travels with the CommandException.
	 */
	public static void error (String message, int code) throws CommandException {
		throw new CommandException(message, code);
	}

	
	public static void paramError (String message, int code) {
		// the code is not passed on; ParameterException carries only the message
		throw new ParameterException(message);
	}
}
