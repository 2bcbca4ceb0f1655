/*
 * Terminal handler that turns pipeline exceptions into a close or a protocol-specific error reply.
 * I/O exceptions are logged and the channel is closed at once. Any other error goes to
 * handleError, and if that throws, the channel is closed as well. handleError only debug-logs
 * write timeouts. For other errors on an open channel, it finds the inbound connection's protocol
 * through the connection registry and passes a code and message to that protocol's error handler
 * from the extension registry. Subclasses supply only the service name used in log text.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.ErrorCodes;
import com.sap.core.connectivity.spi.ErrorHandler;
import com.sap.core.connectivity.spi.TunnelException;
import com.sap.core.connectivity.spi.extension.ExtensionRegistry;
import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.InboundConnection;
import com.sap.core.connectivity.tunnel.core.util.ConnectionId;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.WriteTimeoutException;

import java.io.IOException;
import java.text.MessageFormat;

import org.apache.log4j.Logger;

/**
 * Generic error handler that is a terminal handler of the pipeline and will process each exception caught.
 *
 * The specific server sends an exception response over the specific communication protocol.
 */
public abstract class AbstractErrorHandler extends ChannelInboundHandlerAdapter {

    /**
     * Named after the runtime subclass, so log categories show the concrete handler rather than
     * this base class.
     */
    protected Logger log = Logger.getLogger(this.getClass());
    
    private final ConnectivityContext connectivityContext;
    private final ExtensionRegistry extensionRegistry;

    public AbstractErrorHandler(ConnectivityContext connectivityContext) {
        this.connectivityContext = connectivityContext;
        // The extension registry is looked up once, when the handler is built, and reused for
        // every error.
        this.extensionRegistry = TunnelProvidedServices.getService(ExtensionRegistry.class);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        Channel channel = ctx.channel();
        // I/O errors skip the protocol error reply entirely: the channel is closed without writing
        // anything.
        if (cause instanceof IOException) {
            log.error(MessageFormat.format("Input/output exception in {0}: {1}", getServiceName(), cause));
            ChannelUtil.close(channel);
            return;
        }

        // If building or sending the error reply fails, closing the channel keeps it from staying
        // open after an unanswered error.
        try {
            handleError(cause, channel);
        } catch (Exception e) {
            log.error("Exception caught while handling an exception, closing channel to " + getServiceName(), e);
            ChannelUtil.close(channel);
        }
    }

    /**
     * returns the name of the service (for example: "Server Agent")
     * @return the service name
     */
    protected abstract String getServiceName();

    protected void handleError(Throwable error, Channel channel) {
        // the channel of a WriteTimeoutException is closed by the WriteTimeoutHandler, so it is only logged on debug level
        if (error instanceof WriteTimeoutException) {
            if (log.isDebugEnabled()) {
                WriteTimeoutException cause = (WriteTimeoutException) error;
                log.debug(MessageFormat.format("Received write timeout exception on channel which shall be closed by the WriteTimeoutHandler {0}", channel), cause);
            }
            return;
        }

        log.error("Exception in " + getServiceName(), error);

        // On a channel that is already closed, the error is only logged and no reply is attempted.
        if (channel.isOpen()) {
            // Null is returned when the channel has no registered inbound connection, and it is
            // passed to the extension registry unchanged.
            ConnectionProtocol protocol = getConnectionProtocol(channel);
            ErrorHandler errorHandler = extensionRegistry.getErrorHandler(protocol);
            if (error instanceof TunnelException) {
                TunnelException tunnelException = (TunnelException) error;
                errorHandler.handleError(channel, tunnelException.getErrorCode(), tunnelException.getMessage());
            } else {
                // Errors other than TunnelException are all reported as INTERNAL_ERROR with the
                // exception's own message, which can be null.
                errorHandler.handleError(channel, ErrorCodes.INTERNAL_ERROR, error.getMessage());
            }
        }
    }

    private ConnectionProtocol getConnectionProtocol(Channel channel) {
        // The channel is mapped to its integer connection id, which is the key the inbound
        // connection registry uses.
        InboundConnection connection = connectivityContext.getInboundConnectionRegistry().getConnection(ConnectionId.get(channel));
        if (connection != null) {
            return connection.getProtocol();
        }
        return null;
    }

}
