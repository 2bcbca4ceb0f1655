/*
 * Runs a Netty TCP proxy server that listens either on every interface or only on loopback, and
 * stops it again. Subclasses supply the pipeline for each accepted client channel through
 * createChannelInitializer, and a name used for the thread names. start reads the worker pool
 * size, TCP_NODELAY and the write buffer limit from the TunnelConfiguration service. It must run
 * before stop or shutdown, because both use the channel and the event loop groups that start
 * creates. stop gives the event loops up to 15 seconds to finish, while shutdown gives them none.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.direct.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.WriteBufferWaterMark;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.Future;

import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public abstract class AbstractProxyServer {

    protected Logger log = Logger.getLogger(getClass());

    /**
     * Created by start: the boss group accepts connections on one thread and the worker group
     * serves the accepted client channels.
     */
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;

    protected final int portNumber;
    protected final boolean allowRemoteConnections;
    protected final ConnectivityContext connectivityContext;

    /**
     * Bound server channel, set by start only after the bind succeeds and read later to report the
     * port on close.
     */
    private Channel channel;

    public AbstractProxyServer(int portNumber, boolean allowRemoteConnections, ConnectivityContext connectivityContext) {
        this.portNumber = portNumber;
        this.allowRemoteConnections = allowRemoteConnections;
        this.connectivityContext = connectivityContext;
    }

    public int start() throws PortUnavailableException {
        InetSocketAddress proxyBindAddress = null;

        // With remote connections allowed, the address carries only the port, so it binds to the
        // wildcard address; otherwise InetAddress.getByName(null) yields the loopback address, so
        // only local clients can connect.
        if (allowRemoteConnections) {
            proxyBindAddress = new InetSocketAddress(portNumber);
        } else {
            try {
                proxyBindAddress = new InetSocketAddress(InetAddress.getByName(null), portNumber);
            } catch (UnknownHostException e) {
                throw new IllegalStateException("Unable to get loopback interface address");
            }
        }

        TunnelConfiguration configuration = TunnelConsumableServices.getService(TunnelConfiguration.class);

        bossGroup = new NioEventLoopGroup(1, new DefaultThreadFactory(getName() + "-boss"));
        // The worker thread count is the configured proxy pool size; worker threads are named
        // after getName() and the single boss thread after getName() plus "-boss".
        workerGroup = new NioEventLoopGroup(configuration.getProxyPoolSize(), new DefaultThreadFactory(getName()));

        ServerBootstrap bootstrap = new ServerBootstrap();

        ChannelInitializer<Channel> channelInitializer = createChannelInitializer();

        bootstrap.group(bossGroup, workerGroup).channel(NioServerSocketChannel.class)
        .childHandler(channelInitializer).childOption(ChannelOption.TCP_NODELAY, configuration.getProxyTCPNoDelay());

        int channelWriteBufferSize = configuration.getClientChannelWriteBufferSize();
        // A negative size keeps Netty's default watermarks; otherwise the low mark is half the
        // high one, e.g. 65536 gives low 32768 and high 65536, so a client channel turns
        // unwritable above 65536 pending bytes and writable again below 32768.
        if (channelWriteBufferSize >= 0) {
            bootstrap.childOption(ChannelOption.WRITE_BUFFER_WATER_MARK, new WriteBufferWaterMark(channelWriteBufferSize / 2, channelWriteBufferSize));
        }

        if (log.isTraceEnabled()) {
            log.trace(bootstrap.toString());
        }

        try {
            ChannelFuture bootstrapFuture = bootstrap.bind(proxyBindAddress);
            // Blocks until the bind completes and rethrows its failure, which the catch below
            // translates.
            bootstrapFuture.syncUninterruptibly();
            channel = bootstrapFuture.channel();
            // The port is read back from the bound channel, so a portNumber of 0, which lets the
            // OS pick a free port, still returns the real port.
            int actualPort = ((InetSocketAddress) channel.localAddress()).getPort();

            log.info("Started proxy server at port: " + actualPort);
            log.info("Proxy server pool size: " + configuration.getProxyPoolSize());
            log.info("Proxy server max heap per channel: " + configuration.getProxyMaxMemo());
            log.info("Proxy server max heap for all channels: " + configuration.getProxyMaxTotalMemo());

            return actualPort;
        } catch (Exception e) {
            // Netty rethrows the bind failure itself. Only bind failures become
            // PortUnavailableException, keeping just its message. Any other exception is rethrown
            // unchanged.
            if (e instanceof BindException) {
                throw new PortUnavailableException(String.format("Cloud not start proxy server on port %d: %s", portNumber, e.getMessage()));
            }
            throw e;
        }
    }

    /**
     * Called once per start; the returned initializer configures every accepted client channel.
     */
    protected abstract ChannelInitializer<Channel> createChannelInitializer();

    protected abstract String getName();

    public void stop() {
        // Closes the listening channel first so no new clients are accepted while the loops wind
        // down.
        int actualPort = closeBootstrapChannel();
        shutdownEventLoops(0, 15, TimeUnit.SECONDS);
        log.info("Stopped proxy server at port: " + actualPort);
    }

    public void shutdown() {
        int actualPort = closeBootstrapChannel();
        // A zero timeout ends the event loops without letting queued tasks finish.
        shutdownEventLoops(0, 0, TimeUnit.SECONDS);
        log.info("Shut down proxy server at port: " + actualPort);
    }

    /**
     * Both groups are asked to shut down before either is awaited, so they wind down in parallel;
     * the wait does not return until both have terminated.
     */
    private void shutdownEventLoops(long quitePeriod, long timeout, TimeUnit unit) {
        Future<?> workerShutdownFuture = workerGroup.shutdownGracefully(quitePeriod, timeout, unit);
        Future<?> bossShutdownFuture = bossGroup.shutdownGracefully(quitePeriod, timeout, unit);

        workerShutdownFuture.awaitUninterruptibly();
        bossShutdownFuture.awaitUninterruptibly();
    }

    private int closeBootstrapChannel() {
        // The port is read before the channel is closed so stop and shutdown can log it.
        int actualPort = ((InetSocketAddress) channel.localAddress()).getPort();
        ChannelUtil.close(channel);
        return actualPort;
    }

}
