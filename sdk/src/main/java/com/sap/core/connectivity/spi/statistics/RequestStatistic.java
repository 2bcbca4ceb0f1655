/*
 * Mutable holder for per-request data: tunnel id, channel, user, resource, passport bytes, sent
 * and received byte counts, and the virtual target host, port and protocol. It has no
 * synchronization, so concurrent updates need outside coordination.
 */
package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.processing.TargetHost;

import io.netty.channel.Channel;

public class RequestStatistic {
    private String tunnelId;
    private Channel channel;
    private String user;
    private long sentBytes;
    private long receivedBytes;
    private String resource;
    private String virtualHost;
    private String virtualPort;
    private ConnectionProtocol protocol;
    private byte[] passportBytes;

    public String getTunnelId() {
        return tunnelId;
    }

    public void setTunnelId(final String tunnelId) {
        this.tunnelId = tunnelId;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(final Channel channel) {
        this.channel = channel;
    }

    public String getUser() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public void setSentBytes(final long sentBytes) {
        this.sentBytes = sentBytes;
    }

    public void setReceivedBytes(final long receivedBytes) {
        this.receivedBytes = receivedBytes;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(final String resource) {
        this.resource = resource;
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array are visible
     * here.
     */
    public void setPassportBytes(final byte[] passportBytes) {
        this.passportBytes = passportBytes;
    }

    public byte[] getPassportBytes() {
        return passportBytes;
    }

    public String getVirtualHost() {
        return virtualHost;
    }

    public String getVirtualPort() {
        return virtualPort;
    }

    public ConnectionProtocol getProtocol() {
        return protocol;
    }

    /**
     * Adds to the running total, whereas setSentBytes replaces it. For example, after
     * setSentBytes(10) and then addSentBytes(5), the count is 15.
     */
    public void addSentBytes(final long numBytes) {
        sentBytes += numBytes;
    }

    public long getSentBytes() {
        return sentBytes;
    }

    public void addReceivedBytes(final long numBytes) {
        receivedBytes += numBytes;
    }

    public long getReceivedBytes() {
        return receivedBytes;
    }

    /**
     * Zeroes both counters together; the other fields are left unchanged.
     */
    public void resetByteCounter() {
        sentBytes = 0;
        receivedBytes = 0;
    }

    /**
     * Copies the three values at call time, so later changes inside targethost are not reflected
     * here.
     */
    public void setTargetHost(final TargetHost targethost) {
        virtualHost = targethost.getVirtualHost();
        virtualPort = targethost.getVirtualPort();
        protocol = targethost.getProtocol();
    }

    public void setTargetHost(final ConnectionProtocol protocol, final String host, final String port) {
        virtualHost = host;
        virtualPort = port;
        this.protocol = protocol;
    }
}
