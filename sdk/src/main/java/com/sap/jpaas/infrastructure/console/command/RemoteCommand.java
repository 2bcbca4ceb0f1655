package com.sap.jpaas.infrastructure.console.command;

import com.beust.jcommander.Parameter;
import com.sap.core.utils.infrastructure.validation.AuthenticationException;
import com.sap.core.utils.infrastructure.validation.HostValidationException;
import com.sap.core.utils.infrastructure.validation.LandscapeHostValidator;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ExitCode;
import com.sap.jpaas.infrastructure.console.exception.SecurityException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.io.Console;
import java.io.IOException;
import java.net.URL;

import org.apache.http.client.HttpClient;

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
	 * A client for the host that logs on with the user and the password. The host is checked to be a
	 * platform host first.
	 */
	protected HttpClient getHttpClient() throws ValidationException {
		return getHttpClient(host, LandscapeHostValidator.SOCKET_TIMEOUT);
	}

	/**
	 * A client for the given URL of the platform (the host of one of its services, for example) with
	 * the given socket timeout in milliseconds.
	 */
	protected HttpClient getHttpClient(String url, int socketTimeout) throws ValidationException {
		try {
			return LandscapeHostValidator.getHttpClient(new URL(url), LandscapeHostValidator.HOST_ALIAS, socketTimeout, getUser(), getPassword(), true);
		} catch (HostValidationException e) {
			throw new ValidationException(e, ExitCode.HOST_VALIDATION_ERROR);
		} catch (AuthenticationException e) {
			throw new SecurityException(e);
		} catch (IOException e) {
			throw new ValidationException(e, ExitCode.GENERAL_ERROR);
		}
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
