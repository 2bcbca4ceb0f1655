/*
 * Base for the password-storage commands that share one HTTP client with basic authentication.
 * init() runs the parent setup without a password check, then builds the client from host, user
 * and the password from getPassword(); cleanup() shuts down its connection manager. Subclasses
 * pass httpClient to the Orchestrator client in run().
 */
package com.sap.core.admin.server.password.cmd.commands;

import com.sap.core.utils.security.logon.BasicAuthHttpClientProvider;
import com.sap.jpaas.infrastructure.console.command.RemoteCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;

import java.util.Properties;

import org.apache.http.client.HttpClient;

public abstract class OrchestratorConsoleCommand extends RemoteCommand<Object> {

	/**
	 * Stays null until askForPasswordAndInitHttpClient succeeds, so cleanup and callers must allow
	 * for null.
	 */
	HttpClient httpClient = null;

	Properties httpClientProperties = new Properties();

	@Override
	public void init() throws CommandException {
		super.initWithNoPasswordCheck();
		// Must come after the parent init, because it reads host and user when it builds the
		// client properties.
		askForPasswordAndInitHttpClient();
	}

	@Override
	public void cleanup() throws CommandException {
		// The null check covers runs where init failed before the client was created.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public String getGroup() {
		return "password-storage";
	}

	public void askForPasswordAndInitHttpClient() {
		// The client is built only once, and later calls reuse it.
		if (httpClient == null) {
			try {

				httpClientProperties.setProperty("URL", host);

				httpClientProperties.setProperty("User", user);
				httpClientProperties.setProperty("Password", getPassword());

				httpClient = BasicAuthHttpClientProvider.createHttpClient(httpClientProperties);
			} catch (Exception e) {
				// The method declares no checked exception, so this HelpException is unchecked;
				// any setup failure, including one from getPassword(), surfaces with code 101.
				throw new HelpException("Cannot initialize HTTP client", e, 101);
			}
		}
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

}
