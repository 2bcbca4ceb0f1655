package com.sap.jpaas.infrastructure.console.util;

/**
 * Prints what a command is about to do, and its warnings and errors.
 */
public class DumpHelper {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	private static final String OFFSET = "  ";

	/**
	 * Prints the title and below it the given name/value pairs and the user, one a line, with the
	 * names aligned.
	 */
	public static void dumpOperationList(String user, String title, Object[] keyValuePairs) {
		Object[] pairs = keyValuePairs;
		if (user != null) {
			pairs = new Object[keyValuePairs.length + 2];
			System.arraycopy(keyValuePairs, 0, pairs, 0, keyValuePairs.length);
			pairs[keyValuePairs.length] = "user";
			pairs[keyValuePairs.length + 1] = user;
		}
		dumpOperationList(title, pairs);
	}

	public static void dumpOperationList(String title, Object... keyValuePairs) {
		int width = 0;
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			width = Math.max(width, String.valueOf(keyValuePairs[i]).length());
		}
		StringBuilder sb = new StringBuilder(LINE_SEPARATOR).append(title).append(LINE_SEPARATOR);
		for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
			sb.append(OFFSET).append(String.format("%-" + width + "s", keyValuePairs[i])).append(" : ")
					.append(keyValuePairs[i + 1]).append(LINE_SEPARATOR);
		}
		System.out.println(sb);
	}

	/**
	 * Prints an empty line, then the message.
	 */
	public static void dumpWithNewLine(String message) {
		System.out.println();
		System.out.println(message);
	}

	public static void dumpWarningMessage(String message) {
		dumpMessage(message, "Warning: ");
	}

	public static void dumpErrorMessage(String message) {
		dumpMessage(message, "Error: ");
	}

	/**
	 * Goes to stderr, with an empty line before and after the message.
	 */
	private static void dumpMessage(String message, String severity) {
		System.err.println(LINE_SEPARATOR + severity + message + LINE_SEPARATOR);
	}
}
