/*
 * Turns an HTTP response into a CommandException: consume picks a user-facing message from the
 * status code, then the throw helper logs the request URI, status, content type and body and
 * throws with exit code 255. Every path through consume ends in a throw, so it never returns
 * normally. The throw helpers are public, so an overriding consume can reuse the same logging and
 * message format. The response body is read once through the context, which caches it for both the
 * log and the message.
 */
package com.sap.core.account.commands.util;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import org.apache.http.HttpStatus;
import org.apache.log4j.Logger;

/**
 * Class which consumes an HTTP response by logging content details and throwing a command exception with some error details
 * enriched with content information in textual form.
 * 
 * Note that this is only a default implementation, it can be overriden where needed.
 */
public abstract class DefaultResponseConsumingStrategy implements HttpResponseConsumingStrategy
{
    private final Logger LOGGER = Logger.getLogger(DefaultResponseConsumingStrategy.class);

    public DefaultResponseConsumingStrategy()
    {
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.core.account.commands.util.HttpResponseConsumingStrategy#consume(com.sap.core.account.commands.util.HttpResponseContext)
     */
    public void consume(HttpResponseContext consumingContext) throws CommandException
    {
        String msg;

        // For example, a 401 produces a message naming the user from the command, so the user sees
        // which identity was rejected.
        switch (consumingContext.getStatusCode())
        {
            case HttpStatus.SC_UNAUTHORIZED:
                msg = "The identity of user " + consumingContext.getCommand().getUser() + " could not be verified.\n"
                        + "Please verify the supplied user name and password and execute the command again.";
                break;

            case HttpStatus.SC_FORBIDDEN:
                msg = "Authorization error - the execution was rejected.";
                break;

            case HttpStatus.SC_SERVICE_UNAVAILABLE:
                msg = "The server " + consumingContext.getHttpUriRequest().getURI().toString() + " is unavailable.";
                break;

            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
                msg = "An internal server error occurred.";
                break;

            // A 504 from a gateway and a 408 from the server share one timeout message naming the
            // request URI.
            case HttpStatus.SC_GATEWAY_TIMEOUT:
            case HttpStatus.SC_REQUEST_TIMEOUT:
                msg = "Request timeout for " + consumingContext.getHttpUriRequest().getURI().toString() + ".";
                break;

            // Any other status, success codes included, gets this generic message, so consume
            // throws for every response it is given.
            default:
                msg = "An unexpected internal problem occurred.\n";
        }

        // This call always throws; nothing after the switch runs normally.
        throwCommandExceptionWithContentInfoAndLog(msg, consumingContext);
    }

    /**
     * Throws formated exception for errors in response.
     * 
     * @param detailMsg
     * @param consumingContext
     */
    public void throwCommandExceptionWithContentInfoAndLog(final String detailMsg, final HttpResponseContext consumingContext)
    {
        // Passes a null extra log message, so only the standard log lines are written.
        throwCommandExceptionWithContentInfoAndLog(detailMsg, null, consumingContext);
    }

    /**
     * Throws formated exception for errors in response.
     * 
     * @param detailMsg
     * @param additionalLogMessage
     * @param consumingContext
     */
    public void throwCommandExceptionWithContentInfoAndLog(final String detailMsg, final String additionalLogMessage,
            final HttpResponseContext consumingContext)
    {
        // Logging runs first and reads the body through the context, which caches it, so the same
        // text is reused below rather than read from the stream again.
        logResponseContent(detailMsg, additionalLogMessage, consumingContext);

        String exceptionMsg = detailMsg + "\n";

        // The body is appended only when the content type equals exactly "text/plain"; a value
        // such as "text/plain; charset=UTF-8" fails this check. For example, detail "An internal
        // server error occurred." with body "boom" yields "An internal server error
        // occurred.\n\nboom".
        if ("text/plain".equals(consumingContext.getResponseContentTypeValue()))
        {
            final String responseContentString = consumingContext.getResponseContentString();

            // The context returns null for a zero-length, blank or unreadable body, so nothing is
            // appended then.
            if (responseContentString != null)
            {
                exceptionMsg += "\n" + responseContentString;
            }
        }

        // Uses the same exit code as the executor for every failure.
        throw new CommandException(exceptionMsg, CommandTunnelRequestExecutor.EXIT_CODE_ANY_PROBLEM);
    }

    private void logResponseContent(String detailedMsg, String additionalLogMessage, HttpResponseContext consumingContext)
    {
        LOGGER.error(detailedMsg);

        if (additionalLogMessage != null)
        {
            LOGGER.error(additionalLogMessage);
        }

        LOGGER.error("request URI: " + consumingContext.getHttpUriRequest().getURI().toString());
        // Prints the number followed by its symbolic name, e.g. "statusCode: 404 SC_NOT_FOUND", or
        // "statusCode: 401 " for codes outside the mapped list.
        LOGGER.error("statusCode: " + consumingContext.getStatusCode() + " " + getStatusCodeDetailMsg(consumingContext));
        LOGGER.error("contentType: " + consumingContext.getResponseContentTypeValue());
        LOGGER.error("content: " + consumingContext.getResponseContentString());
    }

    /**
     * Maps a few status codes to their constant names for the log line only; it has no effect on
     * the thrown message.
     */
    private String getStatusCodeDetailMsg(HttpResponseContext consumingContext)
    {
        if (consumingContext.getStatusCode() == HttpStatus.SC_BAD_REQUEST)
        {
            return "SC_BAD_REQUEST";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_BAD_GATEWAY)
        {
            return "SC_BAD_GATEWAY";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_FORBIDDEN)
        {
            return "SC_FORBIDDEN";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_NOT_FOUND)
        {
            return "SC_NOT_FOUND";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_NOT_FOUND)
        {
            return "SC_NOT_FOUND";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR)
        {
            return "SC_INTERNAL_SERVER_ERROR";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE)
        {
            return "SC_SERVICE_UNAVAILABLE";
        }
        else if (consumingContext.getStatusCode() == HttpStatus.SC_GATEWAY_TIMEOUT)
        {
            return "SC_GATEWAY_TIMEOUT";
        }

        // Unmapped codes yield an empty suffix.
        return "";
    }

}
