/*
 * Checks a command-line argument against the ConnectionType constant names and maps the one
 * supported constant to the connection type name the extension service expects.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.connectivity;

import com.beust.jcommander.IParameterValidator;
import com.beust.jcommander.ParameterException;

import java.util.Arrays;

public class ConnectionTypeValidator implements IParameterValidator {

	private static final String VALIDATION_ERR_MSG_PATTERN = "Invalid value '%s' for argument '%s'. Supported values are %s";

	@Override
	public void validate(String name, String value) throws ParameterException {
		try {
			// Enum.valueOf matches names exactly and case-sensitively, so only "odata" passes and
			// "ODATA" fails; a null value throws NullPointerException, which this catch does not
			// handle.
			ConnectionType.valueOf(value);
		} catch (IllegalArgumentException e) {
			// The supported values come from Arrays.toString, so they print as "[odata]"; for
			// example, value "rest" gives "Invalid value 'rest' for argument '<name>'. Supported
			// values are [odata]".
			throw new ParameterException(String.format(VALIDATION_ERR_MSG_PATTERN, value, name, Arrays.toString(ConnectionType.values())));
		}
	}

	public enum ConnectionType {
		odata("ODATA_V2");

		// extension service connection type used for the corresponding destination type
		private final String extensionServiceConnectionTypeName;

		ConnectionType(String extensionServiceConnectionTypeName) {
			this.extensionServiceConnectionTypeName = extensionServiceConnectionTypeName;
		}

		public static String getExtensionServiceDestinationType(String type) {
			// An unknown name makes valueOf throw its own IllegalArgumentException here, while
			// "odata" returns "ODATA_V2".
			if (valueOf(type) == odata) {
				return odata.extensionServiceConnectionTypeName;
			}
			throw new IllegalArgumentException("No valid destination type found for argument: " + type);
		}
	}
}
