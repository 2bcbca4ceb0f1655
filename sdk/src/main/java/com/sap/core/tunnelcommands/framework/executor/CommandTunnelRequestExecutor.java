/*
 * Sends one command-tunnel HTTP request and passes the response to a pluggable consumer.
 * executeRequest builds the target URI from the command's host, account, service name and version
 * plus the API path. It then takes the HTTP client from the shared execution context, creating and
 * caching a basic-auth client on first use. The request strategy builds the request, which runs
 * with the context's HttpContext. A HttpResponseContext then goes to the response strategy, and
 * failures surface as CommandException.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.log4j.Logger;

public class CommandTunnelRequestExecutor {

	private Logger LOGGER = Logger.getLogger(CommandTunnelRequestExecutor.class);

	/**
	 * Used whenever the command's service name is null or empty.
	 */
	private static final String DEFAULT_SERVICE_NAME = "persistence";

	private ICommandTunnelCommand command;
	private final String psaApi;

	private HttpResponseConsumingStrategy responseConsumerStrategy;
	private HttpUriRequestStrategy httpUriRequestStrategy;
	/**
	 * Holds the cached client and the HttpContext; the four-argument constructor gives each
	 * executor a fresh one.
	 */
	private CommandExecutionContext commandExecutionContext;

	public CommandTunnelRequestExecutor(HttpUriRequestStrategy restCallStrategy,
			HttpResponseConsumingStrategy responseConsumerStrategy, ICommandTunnelCommand command, String psaApiPath) {
		this(new CommandExecutionContext(), restCallStrategy, responseConsumerStrategy, command, psaApiPath);
	}

	public CommandTunnelRequestExecutor(CommandExecutionContext context, HttpUriRequestStrategy restCallStrategy,
			HttpResponseConsumingStrategy responseConsumerStrategy, ICommandTunnelCommand command, String psaApiPath) {
		this.httpUriRequestStrategy = restCallStrategy;
		this.responseConsumerStrategy = responseConsumerStrategy;
		this.psaApi = psaApiPath;
		this.command = command;
		this.commandExecutionContext = context;
	}

	public void executeRequest() throws CommandException {
		// Default socket timeout, passed on only when a new client is created.
		executeRequest(75000);
	}

	public void executeRequest(int socketTimeout) throws CommandException {

		if(LOGGER.isInfoEnabled()){
			LOGGER.info(CommandTunnelRequestExecutor.class.getSimpleName() + ".executeRequest() called for command [" + command.getName() + "]" + " (version: " + PomInfo.getPomVersion() + ")");
		}

		System.out.println("");
		HttpClient httpClient = null;
		try {
			// A client already cached in the context is reused as is, so this timeout only affects
			// the first call.
			httpClient = getClientWithBasicAuth(socketTimeout);
			HttpUriRequest httpUriRequest = httpUriRequestStrategy.getHttpUriRequest(getRequestUri());
			LOGGER.debug(" Request URI: "+httpUriRequest.getMethod()+" "+httpUriRequest.getURI().toString());

			HttpResponse response = null;
			try {
				response = httpClient.execute(httpUriRequest, commandExecutionContext.getHttpContext());
			} catch (UnknownHostException e) {
				// Rewraps the failure so its message is the full request URI rather than just the
				// host.
				throw new CommandException(new UnknownHostException(httpUriRequest.getURI().toString()), 210);
			} catch (SocketTimeoutException timeout) {
				// Always throws, so response stays set only when execute succeeded.
				wrapAndThrowCommandException("Request timeout occurred during remote call to "+httpUriRequest.getURI().toString()+". (The operation might still have been executed successfully.)", timeout, 210);
			}
			// Guards against execute returning null instead of throwing.
			if (response == null) {
				LOGGER.error("Internal error: Response of " + httpUriRequest.toString() + " is empty.");
				throw new CommandException("Failed due to an internal error", 210);
			}
			if (response.getStatusLine() == null) {
				LOGGER.error(" Internal error: Response StatusLine of " + httpUriRequest.toString() + " empty.");
				throw new CommandException("Failed due to internal error", 210);
			}

			responseConsumerStrategy.consume(new HttpResponseContext(response, httpUriRequest, command));

		} catch (CommandException e) {
			throw e;
		} catch (Exception e) {
			wrapAndThrowCommandException("Unexpected exception occurred", e, 210);
		}
	}

	String getRequestUri() {

		String serviceName = command.getServiceName();
		if (serviceName == null || serviceName.length() == 0) {
			serviceName = DEFAULT_SERVICE_NAME;
		}
		String serviceUriPath = "/services/v1/instances/" + command.getAccount() + "/" + serviceName + "/"
				+ command.getVersion() + "/" + this.psaApi;
		return CommandTunnelRequestExecutor.getRequestUri(command.getHost(), serviceUriPath);
	}

	static String getRequestUri(String host, String serviceUriPath) {
		String result = CommandTunnelRequestExecutor.getCommandTunnelHost(host);
		// The host part always ends with "/", so a leading slash here is dropped to avoid "//".
		if (serviceUriPath.startsWith("/")) {
			result += serviceUriPath.substring(1);
		} else {
			result += serviceUriPath;
		}
		return result;
	}

	static String getCommandTunnelHost(String host) {

		// Lowercasing makes the scheme check case-insensitive, but it also lowercases anything
		// after the host.
		host = host.toLowerCase();

		String schemePrefix = null;
		if (host.startsWith("https://")) {
			schemePrefix = "https://";
		} else if (host.startsWith("http://")) {
			schemePrefix = "http://";
		} else {
			throw new CommandException(
					"Host '" + host + "' does not start with '" + "https://" + "' or with '"
							+ "http://" + "'.",
					41);
		}

		// The scheme is stripped so the subdomain check sees the bare host, then added back below.
		host = host.substring(schemePrefix.length());

		// ensure the host points to the "services." subdomain
		if (!host.startsWith("services")) {
			host = "services." + host;
		}
		String result = schemePrefix + host;
		if (!result.endsWith("/")) {
			result += "/";
		}
		return result;

	}

	/**
	 * User, password and URI are read only when no client is cached yet.
	 */
	HttpClient getClientWithBasicAuth(int socketTimeout) throws URISyntaxException, IOException {

		HttpClient httpClient = commandExecutionContext.getHttpClient();

		if (httpClient == null) {

			httpClient = HttpClientProvider.createClientWithBasicAuth(command.getUser(), command.getPassword(),
					getRequestUri(), socketTimeout);
			commandExecutionContext.setHttpClient(httpClient);
			
		} 

		return httpClient;
	}

	private void wrapAndThrowCommandException(String newMsg, Exception cause, int exitCode) {

		// The message is repeated in the inner Exception so the cause chain carries it too; this
		// method never returns normally.
		throw new CommandException(newMsg, new Exception(newMsg, cause), exitCode);

	}

}
