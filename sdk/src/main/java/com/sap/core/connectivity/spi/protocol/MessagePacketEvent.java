package com.sap.core.connectivity.spi.protocol;

import io.netty.util.concurrent.Promise;

/**
 * Data event carrying a {@link MessagePacket} and its {@link Promise}.
 */
public interface MessagePacketEvent {

	/**
	 * @return event's {@link MessagePacket}.
	 */
	MessagePacket messagePacket();

	/**
	 * @return event's {@link Promise}.
	 */
	Promise<Void> promise();

}
