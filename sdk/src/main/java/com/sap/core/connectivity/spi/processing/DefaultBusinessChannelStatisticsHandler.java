/*
 * Netty duplex handler that counts the bytes flowing through one business connection and reports
 * when it opens and closes. The collector comes from the processing context's service registry,
 * and the per-connection writer comes from a tunnel-wide provider; both are resolved once in the
 * constructor. Activation reports a read-only view of the writer's statistics. Reads and writes
 * add readable ByteBuf sizes to the writer, and deactivation stops the execution time before
 * reporting the close. Each event is passed on to the next handler after it has been counted.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.logging.ConnectionIdLoggerWrapper;
import com.sap.core.connectivity.spi.statistics.ConnectionStatistics;
import com.sap.core.connectivity.spi.statistics.ConnectionStatisticsCollector;
import com.sap.core.connectivity.spi.statistics.ConnectionStatisticsProvider;
import com.sap.core.connectivity.spi.statistics.ConnectionStatisticsWriter;
import com.sap.core.connectivity.tunnel.api.TunnelProvidedServices;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;

public class DefaultBusinessChannelStatisticsHandler extends ChannelDuplexHandler {

    private static final ConnectionIdLoggerWrapper logger = new ConnectionIdLoggerWrapper(DefaultBusinessChannelStatisticsHandler.class);

    private final int connectionId;

    private final ConnectionStatisticsCollector connectionStatisticsCollector;
    private final ConnectionStatisticsWriter connectionStatisticsWriter;

    /**
     * Selects which counter populateConnectionStatistics updates.
     */
    private enum Operation {
        READ, WRITE;
    }

    public DefaultBusinessChannelStatisticsHandler(final ProcessingContext processingContext, final int connectionId) {
        this.connectionId = connectionId;

        this.connectionStatisticsCollector = processingContext.getServiceRegistry()
                .getService(ConnectionStatisticsCollector.class);

        // The writer is looked up by connectionId, so the statistics gathered here belong to this
        // connection alone.
        final ConnectionStatisticsProvider connectionStatisticsProvider = TunnelProvidedServices.getService(ConnectionStatisticsProvider.class);
        this.connectionStatisticsWriter = connectionStatisticsProvider.getConnectionStatisticsWriter(connectionId);
    }

    @Override
    public void channelActive(final ChannelHandlerContext ctx) throws Exception {
        // Report open connection
        final ConnectionStatistics connectionStatisticsAsReadOnly = connectionStatisticsWriter.asReadOnly();
        connectionStatisticsCollector.reportOpenConnection(connectionStatisticsAsReadOnly);
        if (logger.isTraceEnabled()) {
            logger.trace(connectionId, String.format("Report open connection with %s", connectionStatisticsAsReadOnly));
        }

        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
        // Update connection statistics with actual execution time 
        connectionStatisticsWriter.stopExecutionTime();

        // Report close connection
        final ConnectionStatistics connectionStatisticsAsReadOnly = connectionStatisticsWriter.asReadOnly();
        // Runs after stopExecutionTime, so the close report is taken once the execution time has
        // been stopped.
        connectionStatisticsCollector.reportCloseConnection(connectionStatisticsAsReadOnly);
        if (logger.isTraceEnabled()) {
            logger.trace(connectionId, String.format("Report close connection with %s", connectionStatisticsAsReadOnly));
        }

        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(final ChannelHandlerContext ctx, final Object msg) throws Exception {
        // Counted before forwarding, because later handlers may read or release the same buffer.
        populateConnectionStatistics(msg, Operation.READ);
        super.channelRead(ctx, msg);
    }

    @Override
    public void write(final ChannelHandlerContext ctx, final Object msg, final ChannelPromise promise) throws Exception {
        populateConnectionStatistics(msg, Operation.WRITE);
        // Counted before passing the buffer on, because outbound handlers or the transport may
        // advance or release it.
        super.write(ctx, msg, promise);
    }

    private void populateConnectionStatistics(Object msg, final Operation operation) {
        // Only ByteBuf messages with readable bytes are counted; other message objects leave the
        // statistics unchanged. For example, a write of a buffer with readerIndex 10 and
        // writerIndex 50 adds 40 sent bytes.
        if (msg instanceof ByteBuf) {
            final ByteBuf data = (ByteBuf) msg;

            if (data.isReadable()) {
                int readableBytes = data.readableBytes();
                switch (operation) {
                case READ:
                    connectionStatisticsWriter.addReceivedBytes(readableBytes);
                    break;
                case WRITE:
                    connectionStatisticsWriter.addSentBytes(readableBytes);
                    break;
                default:
                    break;
                }
            }
        }
    }

}
