package com.sap.core.connectivity.tunnel.core.connection;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.NoTunnelsSubscribedException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.core.TunnelConnection;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.InboundConnection;
import com.sap.core.connectivity.tunnel.core.processing.DefaultErrorHandlingListener;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.util.concurrent.GenericFutureListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * A client connection initiated by an external client (a side of a
 * proxy service).
 *
 * <p>A connection has a list of {@link com.sap.core.connectivity.tunnel.core.TunnelConnection} to which requests will be distributed.
 */
public class ClientConnection implements InboundConnection, AutoCloseable {
	private static final Logger logger = Logger.getLogger(ClientConnection.class);
	
    private final Channel clientChannel;
    private final ConnectionProtocol clientProtocol;
    private final Set<TunnelConnection> tunnelConnections;

    /**
     * Main constructor of the client connection.
     * @param clientChannel associated client channel
     * @param clientProtocol protocol that the client uses
     * @param tunnelConnections list of tunnels (typically subset of all tunnels) through which to distribute requests
     */
    public ClientConnection(
            Channel clientChannel,
            ConnectionProtocol clientProtocol,
            Set<TunnelConnection> tunnelConnections) {
        this.clientChannel = clientChannel;
        this.clientProtocol = clientProtocol;
        // Copied so that open() can drop closed tunnels without changing the caller's set; later
        // changes to the caller's set are not seen here.
        this.tunnelConnections = new HashSet<>(tunnelConnections);
    }

    /**
     * Opens all tunnel connections.
     * @throws NoTunnelsSubscribedException when all tunnel connections are closed
     */
    public void open() throws NoTunnelsSubscribedException {
        // An explicit iterator is used because removing through it is the only way to drop an
        // element mid-loop without a ConcurrentModificationException.
        Iterator<TunnelConnection> tunnelConnectionIterator = tunnelConnections.iterator();
        while (tunnelConnectionIterator.hasNext()) {
            TunnelConnection tunnelConnection = tunnelConnectionIterator.next();
            try {
                tunnelConnection.open();
            } catch (NoChannelsAvailableException e) {
            	// tunnel disconnected or was removed in the meantime
            	logger.info(MessageFormat.format("Tunnel with tunnelId {0} was closed in meantime", tunnelConnection.tunnelId()));
            	tunnelConnectionIterator.remove();
            }
        }
        // The set is empty when every tunnel failed to open, or when an empty set was passed in;
        // either way no tunnel is left to carry requests.
        if (tunnelConnections.isEmpty()) {
            throw new NoTunnelsSubscribedException();
        }
    }

    /**
     * Handles a client request by creating tunnel requests from it for
     * each tunnel, as well as listeners for the tunnel requests in
     * order to aggregate the responses and send the response back to the client.
     * @param clientRequest the client request
     * @param <ResponseType> the response type that a particular clientRequest may produce
     * @throws NoTunnelsSubscribedException when all tunnel connections are closed
     */
    public <ResponseType> void requestReceived(
            final ClientRequest<ResponseType> clientRequest)
            throws NoTunnelsSubscribedException {
        // Only tunnels that accepted the request get a future. Failed sends are skipped, so the
        // aggregation below waits for exactly these futures.
        List<TunnelRequestFuture> requestFutures = new ArrayList<>(tunnelConnections.size());
        for (TunnelConnection tunnelConnection : tunnelConnections) {
            try {
                String tunnelId = tunnelConnection.tunnelId();
                MessagePacket requestPacket = clientRequest.createTunnelRequest(tunnelId);
                TunnelRequestFuture requestFuture = tunnelConnection.sendRequest(requestPacket,
                        clientRequest.getTimeoutMillis(), TimeUnit.MILLISECONDS);
                requestFutures.add(requestFuture);
            } catch (NoChannelsAvailableException e) {
            	// tunnel disconnected or was removed in the meantime
            	logger.info(MessageFormat.format("Client request cannot be sent through tunnel with tunnelId {0}", tunnelConnection.tunnelId()), e);
            }
        }

        if (requestFutures.isEmpty()) {
            throw new NoTunnelsSubscribedException();
        }

        addListeners(clientRequest, requestFutures);
    }

    private <ResponseType> void addListeners(final ClientRequest<ResponseType> clientRequest,
                              final List<TunnelRequestFuture> requestFutures) {
        // Shared by all listeners, which may complete on different threads. Every access is
        // guarded by the list's own monitor.
        final List<ResponseType> responses = new ArrayList<>(requestFutures.size());

        // for each tunnel request, when it completes collect an individual response;
        // when all individual responses have been collected, send an aggregated response to the client and close the channel
        for (final TunnelRequestFuture requestFuture : requestFutures) {
            requestFuture.addListener(new GenericFutureListener<TunnelRequestFuture>() {
                @Override
                public void operationComplete(final TunnelRequestFuture future) throws Exception {
                    ResponseType response;
                    // A failed or timed-out tunnel request still produces a response, so the count
                    // always reaches the number of futures.
                    if (future.isSuccess()) {
                        response = clientRequest.createClientResponse(future.tunnelId(), future.response());
                    } else {
                        response = clientRequest.createClientResponse(future.tunnelId(), future.cause());
                    }
                    // responses list is a critical shared resource
                    // access to the responses list is synchronized in order to preserve structure modifications
                    synchronized (responses) {
                        responses.add(response);
                        // The size check sits inside the lock so exactly one listener, the one
                        // adding the last response, sends the aggregate. With 3 futures, only the
                        // third add triggers the write.
                        if (responses.size() == requestFutures.size()) {
                            ResponseType aggregatedResponse = clientRequest.aggregateClientResponses(responses);
                            // The client channel is closed once the write completes, so each
                            // connection gets one aggregated response.
                            clientChannel.writeAndFlush(aggregatedResponse)
                                .addListener(DefaultErrorHandlingListener.INSTANCE)
                                .addListener(ChannelFutureListener.CLOSE);
                        }
                    }
                }
            });
        }
    }

    /**
     * Closes all corresponding tunnel connections.
     */
    @Override
    public void close() {
        // Closes only tunnels still in the set; tunnels removed in open() are not closed here.
        for (TunnelConnection tunnelConnection : tunnelConnections) {
            tunnelConnection.close();
        }
    }

    @Override
    public Channel channel() {
        return clientChannel;
    }

    @Override
    public ConnectionProtocol getProtocol() {
        return clientProtocol;
    }
}
