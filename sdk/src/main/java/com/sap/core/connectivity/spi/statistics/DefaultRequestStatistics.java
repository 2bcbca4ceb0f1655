/*
 * Collects timing and identity data for one request. Seven independent stopwatches are each driven
 * by a matching start/stop method pair and read back as whole milliseconds. The resource path,
 * user and passport bytes each keep only the first non-null value set. The connection statistics
 * given to the constructor is kept for the object's lifetime, and toString reads its connection id
 * and target host. asReadOnly returns a view that forwards every read to this live instance, so
 * values seen through it keep changing while measurements are still running.
 */
package com.sap.core.connectivity.spi.statistics;

import com.sap.core.connectivity.spi.util.ChannelUtil;

import java.util.Arrays;

/**
 * DefaultRequestStatistics serves as the default implementation of the RequestStatisticsWriter interface
 */
public class DefaultRequestStatistics extends AbstractStatisticsData implements RequestStatisticsWriter {

    /**
     * Each wrapper adds up time over repeated start/stop pairs and ignores a second start while it
     * is running, so repeated starts for the same phase are not counted twice.
     */
    private final TimeMeasureWrapper latencyTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper initialPayloadLatencyTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper externalTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper executionTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper openConnectionTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper generateSsoTokenTime = new TimeMeasureWrapper();
    private final TimeMeasureWrapper ssoSessionProcessingTime = new TimeMeasureWrapper();
    /**
     * These three fields can be written once: their setters assign only while the field is still
     * null, so a null argument leaves the field open for a later call.
     */
    private String targetResource;
    private byte[] sapPassportBytes;
    private String user;

    /**
     * Never replaced after construction; toString calls its connectionId() and targetHost(), so it
     * must be non-null for toString to work.
     */
    private final ConnectionStatistics connectionStatistics;

    /**
     * Constructor to create an instance
     * @param connectionStatistics connection statistics
     */
    public DefaultRequestStatistics(ConnectionStatistics connectionStatistics) {
        this.connectionStatistics = connectionStatistics;
    }

    @Override
    public void setResourcePath(String resourcePath) {
        // The first non-null value wins: setResourcePath("/a") followed by setResourcePath("/b")
        // leaves "/a".
        if (targetResource == null) {
            targetResource = resourcePath;
        }
    }

    @Override
    public void setSapPassportBytes(byte[] passportBytes) {
        // The array is kept by reference, not copied, so later changes the caller makes to it show
        // up here and in toString; the getter hands out a clone.
        if (sapPassportBytes == null) {
            sapPassportBytes = passportBytes;
        }
    }

    @Override
    public void setUser(String userName) {
        if (user == null) {
            user = userName;
        }
    }

    /**
     * All seven start/stop pairs below only forward to their wrapper, so a stop without a matching
     * start does nothing, and a start while running keeps the earlier start instant.
     */
    @Override
    public void startExternalTime() {
        externalTime.startMeasure();
    }

    @Override
    public void stopExternalTime() {
        externalTime.stopMeasure();
    }

    @Override
    public void startLatencyTime() {
        latencyTime.startMeasure();
    }

    @Override
    public void stopLatencyTime() {
        latencyTime.stopMeasure();
    }

    @Override
    public void startInitialPayloadLatencyTime() {
        initialPayloadLatencyTime.startMeasure();
    }

    @Override
    public void stopInitialPayloadLatencyTime() {
        initialPayloadLatencyTime.stopMeasure();
    }

    @Override
    public void startExecutionTime() {
        executionTime.startMeasure();
    }

    @Override
    public void stopExecutionTime() {
        executionTime.stopMeasure();
    }

    @Override
    public void startOpenConnectionTime() {
        openConnectionTime.startMeasure();
    }

    @Override
    public void stopOpenConnectionTime() {
        openConnectionTime.stopMeasure();
    }

    @Override
    public void startGenerateSsoTokenTime() {
        generateSsoTokenTime.startMeasure();
    }

    @Override
    public void stopGenerateSsoTokenTime() {
        generateSsoTokenTime.stopMeasure();
    }

    @Override
    public void startSsoSessionProcessingTime() {
        ssoSessionProcessingTime.startMeasure();
    }

    @Override
    public void stopSsoSessionProcessingTime() {
        ssoSessionProcessingTime.stopMeasure();
    }

    @Override
    public byte[] sapPassportBytes() {
        // Returns a fresh copy, so callers, including those going through the read-only view,
        // cannot alter the stored bytes; returns null when the bytes were never set.
        return sapPassportBytes != null? sapPassportBytes.clone() : null;
    }

    @Override
    public String targetResource() {
        return targetResource;
    }

    @Override
    public String user() {
        return user;
    }

    @Override
    public long externalTime() {
        // Every getter below includes a still-running interval, so reading before the stop gives
        // the time elapsed so far rather than zero.
        return externalTime.elapsedTime();
    }

    @Override
    public long latencyTime() {
        return latencyTime.elapsedTime();
    }

    @Override
    public long initialPayloadLatencyTime() {
        return initialPayloadLatencyTime.elapsedTime();
    }

    @Override
    public long executionTime() {
        return executionTime.elapsedTime();
    }

    @Override
    public long ssoSessionProcessingTime() {
        return ssoSessionProcessingTime.elapsedTime();
    }

    @Override
    public long generateSsoTokenTime() {
        return generateSsoTokenTime.elapsedTime();
    }

    @Override
    public long openConnectionTime() {
        return openConnectionTime.elapsedTime();
    }

    @Override
    public ConnectionStatistics connectionStatistics() {
        return connectionStatistics;
    }

    /**
     * Creates and returns read only feature of request statistics data
     * @return request statistics
     */
    @Override
    public RequestStatistics asReadOnly() {
        // The anonymous view holds a reference to this instance and offers only the getters, so
        // holders of it cannot start timers or set fields, yet they always see current values.
        return new RequestStatistics() {

            @Override
            public long openConnectionTime() {
                return DefaultRequestStatistics.this.openConnectionTime();
            }

            @Override
            public long sentBytes() {
                return DefaultRequestStatistics.this.sentBytes();
            }

            @Override
            public long receivedBytes() {
                return DefaultRequestStatistics.this.receivedBytes();
            }

            @Override
            public long ssoSessionProcessingTime() {
                return DefaultRequestStatistics.this.ssoSessionProcessingTime();
            }

            @Override
            public long generateSsoTokenTime() {
                return DefaultRequestStatistics.this.generateSsoTokenTime();
            }

            @Override
            public String targetResource() {
                return DefaultRequestStatistics.this.targetResource();
            }

            @Override
            public byte[] sapPassportBytes() {
                return DefaultRequestStatistics.this.sapPassportBytes();
            }

            @Override
            public String user() {
                return DefaultRequestStatistics.this.user();
            }

            @Override
            public long externalTime() {
                return DefaultRequestStatistics.this.externalTime();
            }

            @Override
            public long latencyTime() {
                return DefaultRequestStatistics.this.latencyTime();
            }

            @Override
            public long initialPayloadLatencyTime() {
                return DefaultRequestStatistics.this.initialPayloadLatencyTime();
            }

            @Override
            public long executionTime() {
                return DefaultRequestStatistics.this.executionTime();
            }

            @Override
            public ConnectionStatistics connectionStatistics() {
                return DefaultRequestStatistics.this.connectionStatistics();
            }

            @Override
            public String toString() {
                // Forwarding toString makes the view print exactly the same summary as the writer.
                return DefaultRequestStatistics.this.toString();
            }
        };
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Request statistics - ");
        // The connection id is formatted by ChannelUtil, and connectionStatistics() is called
        // again for each field rather than cached.
        builder.append("connectionId: " + ChannelUtil.formatConnectionId(connectionStatistics().connectionId()));
        // Without a target host, protocol and host print as null and port as 0, e.g. "protocol:
        // null, host: null, port: 0".
        boolean targetHostSet = connectionStatistics().targetHost() != null;
        builder.append(", protocol: " + (targetHostSet ? connectionStatistics().targetHost().connectionProtocol() : null));
        builder.append(", host: " + (targetHostSet ? connectionStatistics().targetHost().virtualHost() : null));
        builder.append(", port: " + (targetHostSet ? connectionStatistics().targetHost().virtualPort() : Integer.valueOf(0)));
        builder.append(", resource: " + targetResource());
        builder.append(", user: " + user());
        // Reads the field directly rather than the cloning getter; Arrays.toString prints signed
        // decimals such as "[1, -2]", or "null" when unset.
        builder.append(", sapPassportBytes: " + Arrays.toString(sapPassportBytes));
        builder.append(", sentBytes: " + sentBytes());
        builder.append(", receivedBytes: " + receivedBytes());
        // Timings are whole milliseconds truncated from nanoseconds, so a phase that took 0.9 ms
        // prints as 0.
        builder.append(", openConnectionTime: " + openConnectionTime());
        builder.append(", generateSsoTokenTime: " + generateSsoTokenTime());
        builder.append(", ssoSessionProcessingTime: " + ssoSessionProcessingTime());
        builder.append(", initialPayloadLatencyTime: " + initialPayloadLatencyTime());
        builder.append(", latencyTime: " + latencyTime());
        builder.append(", externalTime: " + externalTime());
        builder.append(", executionTime: " + executionTime());
        return builder.toString();
    }
}
