/*
 * Rejects an option value that log4j cannot map to a level.
 */
package com.sap.jpaas.infrastructure.console.validator;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import org.apache.log4j.Level;

/**
 * Accepts the log4j level names, in any letter case.
 */
public class Log4jLevelValidator implements IParameterValidator {

	public void validate(String name, String value) throws ParameterException {
		// The null default makes an unknown name show up as null; any default level would let it
		// through.
		if (Level.toLevel(value, null) == null) {
			throw new ParameterException("Invalid value '" + value + "' for parameter " + name
					+ ". Acceptable values: ALL, TRACE, DEBUG, INFO, WARN, ERROR, FATAL, OFF");
		}
	}
}
