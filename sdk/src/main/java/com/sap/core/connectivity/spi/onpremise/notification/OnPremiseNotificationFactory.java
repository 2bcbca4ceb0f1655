/*
 * Converts between notifications and message packets. Reading picks the notification class from
 * the packet's type property. Writing asks a MessagePacketFactory for a packet of the on-premise
 * notification packet type and lets the notification fill in its own properties.
 */
package com.sap.core.connectivity.spi.onpremise.notification;

import com.sap.core.connectivity.spi.processing.NotificationProcessingPacketType;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;

import java.text.MessageFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnPremiseNotificationFactory {

	private static final Logger log = LogManager.getLogger(OnPremiseNotificationFactory.class);

	/**
	 * A missing or unrecognised type is logged and treated as GENERAL, so any packet yields at
	 * least a plain OnPremiseNotification. Only SCC_VERSION selects SCCVersionNotification.
	 */
	public static OnPremiseNotification fromMessagePacket(MessagePacket packet) {
		final String typeAsString = packet.getProperty(OnPremiseNotification.PROPERTY_ONPREMISE_NOTIFICATION_TYPE);
		OnPremiseNotificationType type;
		try {
			type = OnPremiseNotificationType.valueOf(typeAsString);
		} catch (NullPointerException | IllegalArgumentException e) {
			log.info(MessageFormat.format("Unknown on-premise notification type: {0}", typeAsString), e);
			type = OnPremiseNotificationType.GENERAL;
		}

		switch (type) {
		case SCC_VERSION:
			return new SCCVersionNotification(packet);
		default:
			return new OnPremiseNotification(packet);
		}
	}

	public static MessagePacket toMessagePacket(MessagePacketFactory msgPacketFactory,
			OnPremiseNotification notification) {
		// Passes "notification" as the owner to createMessagePacket.
		return toMessagePacket(msgPacketFactory, notification, "notification");
	}

	public static MessagePacket toMessagePacket(MessagePacketFactory msgPacketFactory,
			OnPremiseNotification notification, String owner) {
		MessagePacket packet = msgPacketFactory.createMessagePacket(owner,
				NotificationProcessingPacketType.ONPREMISE_NOTIFICATION_PACKET_TYPE);
		notification.putInMessagePacket(packet);
		return packet;
	}

}
