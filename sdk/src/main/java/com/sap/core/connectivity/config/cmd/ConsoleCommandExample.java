/*
 * Builds the usage examples for the delete, put and get destination commands by filling one shared
 * format template with a verb, the command name and that command's own arguments.
 */
package com.sap.core.connectivity.config.cmd;

import static com.sap.core.connectivity.config.cmd.Constants.*;

class ConsoleCommandExample {

	private static final String localpath = PARAM_LONG_LOCALPATH + " <path to destination file>";
	private static final String name = PARAM_LONG_NAME + " <destination name>";
	/**
	 * Placeholders are positional: %1$s is the verb, %2$s the command name, and %3$s and %4$s the
	 * trailing arguments, each reused in all three account, application and provider forms.
	 */
	private static String example = "To %1$s a destination from:\n"
		+ "a) An account, specify only the account:\n"
		+ "\t%2$s -h <host> -a <account> -u <user> %3$s %4$s\n"
		+ "b) An application, specify the account and application:\n"
		+ "\t%2$s -h <host> -a <account> -u <user> -b <application> %3$s %4$s\n"
		+ "c) An application provided by another account, specify the provider account and the application in the application parameter separated by a \":\" :\n"
		+ "\t%2$s -h <host> -a <account> -u <user> -b <provider_account>:<provider_app> %3$s %4$s";

	public static String getDeleteActionExample() {
		return String.format(example, "delete", "delete-destination", "", name);
	}

	public static String getPutActionExample() {
		return String.format(example, "apply", "put-destination", localpath, "");
	}

	/**
	 * Brackets mark the name as optional for download; delete passes it bare and put leaves that
	 * slot empty.
	 */
	public static String getGetActionExample() {
		return String.format(example, "download", "get-destination", localpath, "[" + name + "]");
	}

}
