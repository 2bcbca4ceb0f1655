/*
 * Returns the given password unless it is null or blank. In that case it prompts on the system
 * console without echo, and throws CommandException when there is no console or input ends.
 */
package com.sap.core.admin.server.password.cmd.client;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.Console;
import java.util.Arrays;

public class PasswordChecker {

	public static String checkPassword(String password, String outputString) throws CommandException {
		Console cons;
		char[] passwd;
		if (password == null || password.trim().isEmpty()) {
			if ((cons = System.console()) != null && (passwd = cons.readPassword("%s", outputString)) != null) {
				final String result = new String(passwd);
				// Blanks the read buffer; the returned String still holds the value.
				Arrays.fill(passwd, ' ');
				return result;
			} else {
				throw new CommandException(
						"Neither password supplied nor password prompt console available");
			}
		} else {
			return password;
		}
	}
}
