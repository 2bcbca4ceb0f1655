/*
 * Converts JVM arguments between command-line form and the backend form. In backend form, memory
 * flags become "Name=value" pairs and every other argument is quoted under "additional=", with all
 * parts joined by ", ". getVmArgRawValue and getAdditionalVmArgValues convert the other way, from
 * a backend key and value pair back to flags. convertRawVmArgumentsToFormatExpectedByBackend
 * returns its input unchanged when it already looks converted.
 */
package com.sap.core.deploy.commons.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VmArgumentsUtil {

	/**
	 * Maps each command-line prefix to its backend key; restoreOriginalVmArgKey searches by value,
	 * so the values must stay unique.
	 */
	public static final Map<String, String> ACCEPTED_VM_ARGUMENTS = new HashMap<String, String>();

	static {
		ACCEPTED_VM_ARGUMENTS.put("-Xms", "Xms");
		ACCEPTED_VM_ARGUMENTS.put("-Xmx", "Xmx");
		ACCEPTED_VM_ARGUMENTS.put("-XX:PermSize=", "PermSize");
		ACCEPTED_VM_ARGUMENTS.put("-XX:MaxPermSize=", "MaxPermSize");
	}

	public static final String SEPARATOR = ", ";
	public static final String ADDITIONAL = "additional=";

	/**
	 * For example, key "Xmx" with value "512m" gives "-Xmx512m", and key "additional" gives its
	 * parsed elements joined by single spaces. A null or empty value gives "", and an unknown key
	 * throws IllegalArgumentException.
	 */
	public String getVmArgRawValue(final String key, final String value) {
		String result = "";
		if (value != null && value.length() > 0) {
			if ("additional".equals(key)) {
				String[] vmArgs = getAdditionalVmArgumentRawValues(value);
				for (int i = 0; i < vmArgs.length - 1; i++) {
					result += vmArgs[i] + " ";
				}
				result += vmArgs[vmArgs.length - 1];
				return result;
			} else {
				String keyPrefix = restoreOriginalVmArgKey(key);
				result = keyPrefix + value;
			}
		}
		return result;
	}

	private String restoreOriginalVmArgKey(final String vmArgKeyFromBackend) {
		for (Map.Entry<String, String> entry : ACCEPTED_VM_ARGUMENTS.entrySet()) {
			if (entry.getValue().equals(vmArgKeyFromBackend)) {
				return entry.getKey();
			}
		}
		throw new IllegalArgumentException("Unknown VM argument key returned from backend: " + vmArgKeyFromBackend);
	}

	public List<String> getAdditionalVmArgValues(final String value) {

		List<String> result = new ArrayList<String>();

		if (value != null && value.length() > 0) {
			String[] vmArgs = getAdditionalVmArgumentRawValues(value);
			for (String vmArg : vmArgs) {
				result.add(vmArg);
			}
			return result;
		} else {
			return result;
		}
	}

	private String[] getAdditionalVmArgumentRawValues(final String additionalVmArgsFromBackend) {
		// Splits a list like "-Da=1", "-Db=2" on the quote-comma-quote between items, then strips
		// the outer quotes from the first and last pieces, giving -Da=1 and -Db=2.
		String[] vmArgs = additionalVmArgsFromBackend.split("\", \"");
		vmArgs[0] = StringUtils.removePrefix(vmArgs[0], "\"");
		vmArgs[vmArgs.length - 1] = StringUtils.removeSuffix(vmArgs[vmArgs.length - 1], "\"");
		processVMArgsWithWhiteSpaces(vmArgs);
		return vmArgs;
	}

	private void processVMArgsWithWhiteSpaces(final String[] vmArgs) {
		for (int i = 0; i < vmArgs.length; i++) {
			if (vmArgs[i].contains(" ")) {
				// Values containing a space are wrapped in single quotes, so each one stays a
				// single token when later joined with spaces.
				vmArgs[i] = "'" + vmArgs[i] + "'";
			}
		}
	}

	public String joinVmArguments(final List<String> vmArgsList) {
		StringBuilder sb = new StringBuilder();
		if (vmArgsList != null) {
			String delimiter = "";
			for (String vmArg : vmArgsList) {
				// Null and empty entries are skipped, so the result has no doubled or leading
				// spaces.
				if (vmArg != null && !"".equals(vmArg)) {
					sb.append(delimiter);
					sb.append(vmArg);
					delimiter = " ";
				}
			}
		}

		return sb.toString();
	}

	public String convertRawVmArgumentsToFormatExpectedByBackend(final String vmArguments) {
		if (areProcessedVmArguments(vmArguments)) {
			return vmArguments;
		} else {
			return processVmArguments(ParameterHelper.extractArguments(vmArguments));
		}
	}

	public String processVmArguments(final List<String> vmArguments) {
		String argumentsString = "";
		StringBuilder arguments = new StringBuilder();
		if (vmArguments != null) {
			List<String> memory = new ArrayList<String>();
			List<String> additional = new ArrayList<String>();

			for (String argument : vmArguments) {
				boolean memoryArgumentFound = false;
				for (String acceptedArg : ACCEPTED_VM_ARGUMENTS.keySet()) {
					// No accepted prefix is a prefix of another, so each argument matches at most
					// one of them, whatever order the HashMap gives.
					if (argument.startsWith(acceptedArg)) {
						memoryArgumentFound = true;
						// For example, "-Xmx1024m" becomes "Xmx=1024m".
						memory.add(ACCEPTED_VM_ARGUMENTS.get(acceptedArg) + "=" + argument.substring(acceptedArg.length()));
						break;
					}
				}
				if (!memoryArgumentFound) {
					additional.add(argument);
				}
			}

			// Memory pairs always come before the additional block. For example, ["-Xms256m",
			// "-Dfoo=bar"] yields Xms=256m, additional="-Dfoo=bar" once the trailing separator is
			// cut below.
			for (String memoryArgument : memory) {
				arguments.append(memoryArgument);
				arguments.append(SEPARATOR);
			}

			if (!additional.isEmpty()) {
				arguments.append(ADDITIONAL);
				for (String additionalArgument : additional) {
					arguments.append("\"");
					arguments.append(additionalArgument);
					arguments.append("\"");
					arguments.append(SEPARATOR);
				}
			}

			argumentsString = arguments.toString();
			if (argumentsString.endsWith(SEPARATOR)) {
				argumentsString = argumentsString.substring(0, argumentsString.length() - SEPARATOR.length());
			}
			return argumentsString;
		} else {
			return argumentsString;
		}

	}

	private boolean areProcessedVmArguments(final String argument) {
		if (arePresentAlreadyProcessedAnyMemoryVmArguments(argument) || areThereOnlyProcessedAdditionalVmArguments(argument)) {
			return true;
		}
		return false;
	}

	private boolean areThereOnlyProcessedAdditionalVmArguments(final String argument) {
		return argument.startsWith(ADDITIONAL);
	}

	/**
	 * The input counts as converted only if it holds a backend prefix such as "Xmx=" and no
	 * command-line prefix such as "-Xmx". So "Xmx=512m" passes through unchanged, while "-Xmx512m"
	 * is converted.
	 */
	private boolean arePresentAlreadyProcessedAnyMemoryVmArguments(final String argument) {
		boolean rawVmArgumentExists = false;
		boolean processedVmArgumentExists = false;
		for (String rawVmArgPrefix : ACCEPTED_VM_ARGUMENTS.keySet()) {
			String processedVmArgPrefix = ACCEPTED_VM_ARGUMENTS.get(rawVmArgPrefix) + "=";
			if (argument.contains(rawVmArgPrefix)) {
				rawVmArgumentExists = true;
			}
			if (argument.contains(processedVmArgPrefix)) {
				processedVmArgumentExists = true;
			}
		}
		if (!rawVmArgumentExists && processedVmArgumentExists) {
			return true;
		}
		return false;
	}
}
