/*
 * Turns an HTTP response into a CommandException. consume maps the status code to a short user
 * message, and the throw helpers then log the request URI, status, content type and body before
 * throwing. Each helper overload delegates to the four-argument one. That method appends the
 * response body to the message only for plain-text responses, and it picks exit code 110 for 401
 * and 1 for every other status. Subclasses inherit consume and can call the helpers directly with
 * their own messages.
 */
package com.sap.core.tunnelcommands.framework.executor;

import com.sap.core.utils.security.logon.LogonUtils;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import org.apache.http.HttpStatus;
import org.apache.http.impl.EnglishReasonPhraseCatalog;
import org.apache.log4j.Logger;

/**
 * Classes implementing this strategy define how a received HTTP response is processed and/or printed by a
 * {@link CommandTunnelRequestExecutor}
 * instance.
 *
 */
public abstract class DefaultResponseConsumingStrategy implements HttpResponseConsumingStrategy {

    public static final String INTERNAL_ERROR =
            "An internal error occurred.";

    private Logger LOGGER = Logger.getLogger(DefaultResponseConsumingStrategy.class);

    @Override
    public void consume(HttpResponseContext context) throws CommandException {

        String msg;
        if (context.getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
            // For 401 the reason is read from the response through LogonUtils. If that yields
            // null, a generic credentials hint is used instead, so the message always has a second
            // line.
            String reason = LogonUtils.getAuthenticationFailureErrorMessage(context.getResponse());
            if (reason == null) {
                reason = "Please check the user name and password, and try again.";
            }
            // The user comes from the command in the context, for example "Could not verify the
            // identity of user u1.\nPlease check the user name and password, and try again."
            msg = "Could not verify the identity of user " + context.getCommand().getUser() +
                    ".\n" + reason;

        } else if (context.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
            msg = "An internal server error occurred.";

        } else if (context.getStatusCode() == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            msg = "The server is currently unavailable.";

        } else if (context.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
            msg = "Authorization error - the execution was rejected.";

        } else if (context.getStatusCode() == HttpStatus.SC_REQUEST_TIMEOUT ||
                context.getStatusCode() == HttpStatus.SC_GATEWAY_TIMEOUT) {
            msg = "Request timed out.";

        } else if (context.getStatusCode() == HttpStatus.SC_BAD_REQUEST ||
                context.getStatusCode() == HttpStatus.SC_NOT_FOUND) {
            msg = "A problem occurred.";

        } else {

            // Any status not listed above falls through to this message, including success codes
            // if consume is reached for them.
            msg = "An unexpected internal problem occurred.";
        }

        // The helper always throws, so consume never returns normally.
        throwCommandExceptionWithContentInfoAndLog(msg, context);
    }

    public void throwCommandExceptionWithContentInfoAndLog(String detailMsg,
                                                            HttpResponseContext context) {
        throwCommandExceptionWithContentInfoAndLog(detailMsg, null, context);
    }

    public void throwCommandExceptionWithContentInfoAndLog(String detailMsg,
                                                            String additionalLogMessage,
                                                            HttpResponseContext context) {
        throwCommandExceptionWithContentInfoAndLog(detailMsg, additionalLogMessage, context, null);
    }

    public void throwCommandExceptionWithContentInfoAndLog(String detailMsg,
                                                            String additionalLogMessage,
                                                            HttpResponseContext context,
                                                            String replaceContextMessage) {
        // Logging runs before the message is built, so the raw content is logged even when the
        // thrown message leaves it out.
        logResponseContent(detailMsg, additionalLogMessage, context, replaceContextMessage);

        // A null or whitespace-only detail becomes empty, so no leading newline is added when the
        // body is appended.
        String exceptionMsg = detailMsg != null && detailMsg.trim().length() != 0 ? detailMsg : "";
        String responseContentTypeValue = context.getResponseContentTypeValue();
        // The body is added only for text/plain responses; other content types are logged but kept
        // out of the user message. A non-null replaceContextMessage takes the body's place, so
        // "Request timed out." with body "busy" gives "Request timed out.\nbusy".
        if (responseContentTypeValue != null &&
                responseContentTypeValue.startsWith("text/plain")) {
            String responseContentString;
            if (replaceContextMessage != null) {
                responseContentString = replaceContextMessage;
            } else {
                responseContentString = context.getResponseContentString();
            }

            if (responseContentString != null) {
                if (exceptionMsg.length() > 0) {
                    exceptionMsg = exceptionMsg + "\n";
                }
                exceptionMsg = exceptionMsg + responseContentString;
            }
        }
        int exitCode;
        // 110 marks an authentication failure, the same code HttpClientProvider uses for its
        // authentication error; every other status gives 1.
        switch (context.getStatusCode()) {
            case HttpStatus.SC_UNAUTHORIZED:
                exitCode = 110;
                break;
            default:
                exitCode = 1;
        }
        throw new CommandException(exceptionMsg, exitCode);
    }

    private void logResponseContent(String detailedMsg, String additionalLogMessage, HttpResponseContext context,
            String replaceContextMessage) {
        LOGGER.error(detailedMsg);
        if (additionalLogMessage != null) {
            LOGGER.error(additionalLogMessage);
        }
        // This dereferences the request, so the context must carry a non-null HttpUriRequest. The
        // content read here is cached by the context, so the later read in the throw helper reuses
        // it.
        LOGGER.error("request URI: " + context.getHttpUriRequest().getURI().toString());
        LOGGER.error("statusCode: " + context.getStatusCode() + " " + getStatusCodeDetailMsg(context));
        LOGGER.error("contentType: " + context.getResponseContentTypeValue());
        LOGGER.error("content: " + context.getResponseContentString());
        if (replaceContextMessage != null) {
            LOGGER.error("replace content message: " + replaceContextMessage);
        }
    }

    private String getStatusCodeDetailMsg(HttpResponseContext context) {
        // For a code the catalog has no English phrase for, an empty string is used, so the log
        // line ends with just the number.
        String reason = EnglishReasonPhraseCatalog.INSTANCE.getReason(context.getStatusCode(), null);
        return reason == null ? "" : reason;
    }
}
