/*
 * Packet types for metering traffic, each tied to a fixed int code and a readable description.
 */
package com.sap.core.connectivity.spi.processing;

import java.text.MessageFormat;

public enum MeteringPacketType implements PacketType {

	METERING_SCHEDULE_STRATEGY_PACKET(1, "metering schedule strategy"),
	METERING_DATA_PACKET(2, "metering data"),
	METERING_ERROR_PACKET_TYPE(3, "metering error"),
    METERING_MESSAGES_PACK_PACKET(4, "metering messages");
	
	private final int packetValue;

	private final String packetDescription;

	private MeteringPacketType(final int packetValue, final String packetDescription) {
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
	 * Searches the constants by code. For example, 2 returns METERING_DATA_PACKET, while 0 or 5
	 * throws IllegalArgumentException.
	 */
	public static PacketType fromValue(int packetTypeValue) {
		for (final MeteringPacketType type : values()) {
			if (type.value() == packetTypeValue) {
				return type;
			}
		}

		throw new IllegalArgumentException(MessageFormat.format(
				"Provided packet type value {0}, has no corresponding enum constant", packetTypeValue));
	}

	@Override
	public String toString() {
		// Renders the code and the description, for example "3 (metering error)".
		return MessageFormat.format("{0} ({1})", this.packetValue, this.packetDescription);
	}

}
