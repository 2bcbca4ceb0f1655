/*
 * Packet types for per-connection tunnel traffic, covering open, close, payload, error and the
 * steps of a connection upgrade. Each type has a distinct code from 1 to 8 and a description.
 */
package com.sap.core.connectivity.spi.processing;

import java.text.MessageFormat;

public enum TunnelProcessingPacketType implements PacketType {
    OPEN_CONNECTION_PACKET_TYPE(1, "open connection"), 
    CLOSE_CONNECTION_PACKET_TYPE(2, "close connection"), 
    PAYLOAD_PACKET_TYPE(3, "payload"), 
    ERROR_PACKET_TYPE(4, "error"), 
    OPEN_CONNECTION_RESPONSE_PACKET_TYPE(5, "open connection response"), 
    UPGRADE_CONNECTION_PACKET_TYPE(6, "upgrade connection"), 
    PREPARE_UPGRADE_CONNECTION_PACKET_TYPE(7, "prepare upgrade connection"), 
    TRIGGER_UPGRADE_CONNECTION_PACKET_TYPE(8, "trigger upgrade connection");

    private final int packetValue;

    private final String packetDescription;

    private TunnelProcessingPacketType(final int packetValue, final String packetDescription) {
        this.packetValue = packetValue;
        this.packetDescription = packetDescription;
    }

    @Override
    public int value() {
        return this.packetValue;
    }

    @Override
    public String description() {
        return this.packetDescription;
    }

    /**
     * Returns the constant whose code matches; codes outside 1 to 8, such as 0 or 9, throw
     * IllegalArgumentException naming the value.
     */
    public static PacketType fromValue(int packetTypeValue) {
        for (final TunnelProcessingPacketType type : values()) {
            if (type.value() == packetTypeValue) {
                return type;
            }
        }

        throw new IllegalArgumentException(MessageFormat.format(
                "Provided packet type value {0}, has no corresponding enum constant", packetTypeValue));
    }

    @Override
    public String toString() {
        // Uses the same "code (description)" form as the other packet type enums, for example "3
        // (payload)".
        return MessageFormat.format("{0} ({1})", this.packetValue, this.packetDescription);
    }
}
