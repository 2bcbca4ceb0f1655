/*
 * Base for the log commands: init checks that account and application are given, createLogClient
 * builds the REST client from host, account, application, component and credentials, and cleanup
 * releases the HTTP client. cleanup only has work after createLogClient has stored httpClient.
 */
package com.sap.core.log.dev.cmd.commands;

import com.sap.core.log.dev.cmd.util.LogCmdUtil;
import com.sap.core.log.dev.rest.client.IAppLogsREST;
import com.sap.core.log.dev.rest.client.exceptions.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.command.ComponentCommand;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.util.CheckHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class LogCommand extends ComponentCommand {

	protected HttpClient httpClient;

	@Override
	public void init() throws CommandException {
		super.init();
		CheckHelper.checkAccountAndAppSpecified(getAccount(), getApplication());
	}

	@Override
	public void cleanup() throws CommandException {
		// Only a DefaultHttpClient has its connection manager shut down; other HttpClient
		// implementations are left as they are.
		if (httpClient != null && httpClient instanceof DefaultHttpClient) {
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	public String getGroup() {
		return "logging";
	}

	protected Collection<String> getArgsToBeDumped() {
		List<String> args = new ArrayList<String>();
		// The component is dumped only when it differs from "web", compared ignoring case.
		if (getComponent() != null && !getComponent().equalsIgnoreCase("web")) {
			Collections.addAll(args, "component", getComponent());
		}
		Collections.addAll(args, "host", getHost(), "application", getApplication(), "account", getAccount());
		// A new ArrayList on each call, so subclasses can append their own name/value pairs.
		return args;
	}

	/**
	 * Creates a log REST client.
	 * 
	 * @return log REST client
	 * @throws UnauthorizedException 
	 * @throws MalformedURLException 
	 */
	protected IAppLogsREST createLogClient() throws UnauthorizedException, MalformedURLException {
		httpClient = getHttpClient();
		// Fails with MalformedURLException when getHost() does not return a well-formed URL.
		return LogCmdUtil.createLogRestClient(new URL(getHost()), getAccount(), getApplication(), getComponent(), httpClient, getUser(), getPassword());
	}
}
