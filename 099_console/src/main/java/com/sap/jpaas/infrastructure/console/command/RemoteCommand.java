package com.sap.jpaas.infrastructure.console.command;

import com.beust.jcommander.Parameter;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;
import java.io.IOException;

/**
 * A command against the platform: it takes the host, the user and the password. The password is
 * asked for when it is not given.
 */
public abstract class RemoteCommand<T> extends ConsoleCommand<T> {

	private static final String HTTPS = "https://";

	private static final String PASSWORD_PROMPT = "Password for your user: ";

	@Parameter(names = { "-h", "-host", "--host" }, description = "Target host system")
	protected String host;

	@Parameter(names = { "-u", "-user", "--user" }, description = "User")
	protected String user;

	@Parameter(names = { "-p", "-password", "--password" }, description = "Password")
	private String password;

	/**
	 * Checks the host and the user and asks for the password if it is not given.
	 */
	@Override
	public void init() throws CommandException {
		initWithNoPasswordCheck();
		getPassword();
	}

	/**
	 * Checks the host and the user; a host without protocol gets https://.
	 */
	public void initWithNoPasswordCheck() throws CommandException {
		CheckHelper.checkArgSpecified("-h", "--host", host);
		CheckHelper.checkArgSpecified("-u", "--user", user);
		if (!host.contains("://")) {
			host = HTTPS + host;
		}
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	/**
	 * Asks for the password on first use if it was not given: on the console without echo, else
	 * as a line of the standard input.
	 */
	public String getPassword() {
		if (password == null) {
			Console console = System.console();
			if (console != null) {
				char[] chars = console.readPassword(PASSWORD_PROMPT);
				password = chars == null ? null : new String(chars);
			} else {
				System.out.print(PASSWORD_PROMPT);
				System.out.flush();
				password = readLine();
			}
			if (password == null) {
				throw new CommandException("No password given for user " + user);
			}
		}
		return password;
	}

	/**
	 * Reads byte by byte, so that nothing after the line is taken from the input.
	 */
	private static String readLine() {
		StringBuilder line = new StringBuilder();
		try {
			int c;
			while ((c = System.in.read()) != -1 && c != '\n') {
				if (c != '\r') {
					line.append((char) c);
				}
			}
			return c == -1 && line.length() == 0 ? null : line.toString();
		} catch (IOException e) {
			throw new CommandException("Cannot read the password", e);
		}
	}
}
