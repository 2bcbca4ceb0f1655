package com.sap.core.account.commands.util;

import com.sap.core.utils.infrastructure.validation.HostValidationException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.log4j.Logger;

/**
 * This class encapsulates the actual access and processing of the command tunnel API.
 */
public class CommandTunnelRequestExecutor
{
    private final Logger LOGGER = Logger.getLogger(CommandTunnelRequestExecutor.class);

    /**
     * Exit code used for every failure raised here and by the default response consumer.
     */
    public static final int EXIT_CODE_ANY_PROBLEM = 255;

    private final ICommandTunnelCommand command;
    private final String psaApi;

    private final HttpResponseConsumingStrategy responseConsumerStrategy;
    private final HttpUriRequestStrategy httpUriRequestStrategy;

    /**
     * Constructor that consumes a command and a PSA API string.
     * 
     * @param restCallStrategy
     *        The specific strategy for executing the REST command
     * @param responseConsumerStrategy
     *        The specific strategy for consuming the response
     * @param command
     *        The command to execute
     * @param psaApiPath
     *        The api method name and path to execute
     */
    public CommandTunnelRequestExecutor(HttpUriRequestStrategy restCallStrategy,
            HttpResponseConsumingStrategy responseConsumerStrategy, ICommandTunnelCommand command, String psaApiPath)
    {
        this.httpUriRequestStrategy = restCallStrategy;
        this.responseConsumerStrategy = responseConsumerStrategy;
        this.psaApi = psaApiPath;
        this.command = command;
    }

    /**
     * executes a request to the command tunnel API and throws a CommandException in case of failure
     * 
     * @throws CommandException
     */
    public void executeRequest() throws CommandException
    {
        System.out.println("");
        HttpClient httpClient = null;

        try
        {// execute the request via the httpClient and handle the response
            httpClient = getClientWithBasicAuth();

            HttpUriRequest userInfoRequest = httpUriRequestStrategy.getHttpUriRequest(getRequestUri());

            HttpResponse response;

            try
            {
                response = httpClient.execute(userInfoRequest);
            }
            catch (UnknownHostException e)
            {
                // The new exception's message is the full request URI, so the user sees which host
                // could not be resolved.
                throw new CommandException(new UnknownHostException(userInfoRequest.getURI().toString()), EXIT_CODE_ANY_PROBLEM);
            }

            // Both checks must run before the context is built, because
            // HttpResponseContext.getStatusCode reads the status line without null checks.
            if (response == null)
            {
                LOGGER.error("Internal error: Response of " + userInfoRequest.toString() + " is empty.");
                throw new CommandException("Failed due to an internal error", EXIT_CODE_ANY_PROBLEM);
            }
            else if (response.getStatusLine() == null)
            {
                LOGGER.error(" Internal error: Response StatusLine of " + userInfoRequest.toString() + " empty.");
                throw new CommandException("Failed due to internal error", EXIT_CODE_ANY_PROBLEM);
            }

            // The consumer decides whether the response counts as success; the default consumer
            // always throws.
            responseConsumerStrategy.consume(new HttpResponseContext(response, userInfoRequest, command));

        }
        catch (CommandException commandException)
        {
            // Rethrown unchanged so its own message and exit code are not replaced by the generic
            // wrapper below.
            throw commandException;
        }
        catch (Exception e)
        {
            // Any other exception, including one from request creation, becomes a CommandException
            // with exit code 255.
            wrappAndThrowCommandException("Unexpected exception occurred", e, EXIT_CODE_ANY_PROBLEM);
        }
        finally
        {
            // also all the time the connection manager of httpClient should be closed
            if (httpClient != null && httpClient.getConnectionManager() != null)
            {
                // Runs on success and on failure, so the connections of this single-use client are
                // always released.
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * get a URI (as String) for the PSA API method specified for the given subaccount
     * 
     * @return URI String
     */
    String getRequestUri()
    {
        String serviceName = command.getServiceName();

        // Null and empty service names both fall back to the subscriptions path.
        if (serviceName == null || serviceName.length() == 0)
        {
            // without a service name the subscriptions path is used
            serviceName = "subscriptions";
        }

        String serviceUriPath = "/services/" + "v1"
                + "/instances/" + command.getAccount() + "/" + serviceName + "/" + "v1" + "/"
                // version of the account or RDA REST API
                + psaApi;

        return getRequestUri(command.getHost(), serviceUriPath);
    }

    /**
     * The host part always ends with "/", so one leading "/" is dropped from the path to avoid a
     * double slash.
     */
    static String getRequestUri(String host, String serviceUriPath)
    {
        String result = null;
        result = getCommandTunnelHost(host);

        if (serviceUriPath.startsWith("/"))
        {
            result = result + serviceUriPath.substring(1);
        }
        else
        {
            result = result + serviceUriPath;
        }

        return result;
    }

    static String getCommandTunnelHost(String host)
    {
        // The whole string is lowercased, including any path in it; a null host throws
        // NullPointerException here.
        host = host.toLowerCase();

        String currentHttpsPrefix = null;
        if (host.startsWith("https://"))
        {
            currentHttpsPrefix = "https://";
        }
        else if (host.startsWith("http://"))
        {
            currentHttpsPrefix = "http://";
        }
        else
        {
            throw new CommandException("Host '" + host + "' does not start with '" + "https://" + "' or with '" + "http://" + "'.",
                    EXIT_CODE_ANY_PROBLEM);
        }

        String result = null;

        if (!host.startsWith(currentHttpsPrefix + "services"))
        {
            result = currentHttpsPrefix + "services." + host.substring(currentHttpsPrefix.length());
        }
        else
        {
            result = host;
        }

        if (!result.endsWith("/"))
        {
            result = result + "/";
        }

        return result;
    }

    /**
     * get an HttpClient with basic authentication for the command tunnel API
     * 
     * @return httpClient object
     * @throws IOException
     * @throws URISyntaxException
     */
    HttpClient getClientWithBasicAuth() throws URISyntaxException, IOException
    {
        try
        {
            return HttpClientProvider.createClientWithBasicAuth(command.getUser(), command.getPassword(), getRequestUri());
        }
        catch (HostValidationException e)
        {
            // Rethrown as an IOException subtype so executeRequest's generic handler wraps it with
            // exit code 255.
            throw new ClientProtocolException("Host validation failed", e);
        }
    }

    /**
     * For consistent logging of unknown exceptions across all sub-commands, centralize the re-throwing.
     * 
     * @param newMsg
     * @param cause
     * @param exitCode
     */
    private void wrappAndThrowCommandException(String newMsg, Exception cause, int exitCode)
    {
        // The cause is nested inside an extra Exception that carries the same message.
        throw new CommandException(newMsg, new Exception(newMsg, cause), exitCode);
    }

}
