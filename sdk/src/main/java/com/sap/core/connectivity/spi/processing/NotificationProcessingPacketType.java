/*
 * Packet types for tunnel notification traffic, covering tunnel opening and subscription,
 * on-premise info, backend checks, disaster recovery and on-premise notifications. Each type has a
 * distinct int code from 1 to 17 and a description.
 */
package com.sap.core.connectivity.spi.processing;

import java.text.MessageFormat;

public enum NotificationProcessingPacketType implements PacketType {

	/**
	 * Codes run without gaps from 1 to 17. A new constant needs an unused code, because fromValue
	 * returns whichever matching constant is declared first.
	 */
	OPEN_TUNNEL_PACKET_TYPE(1, "open tunnel"), 
	SUBSCRIBE_TUNNEL_REQUEST_PACKET_TYPE(2,
			"subscribe tunnel request"), UNSUBSCRIBE_TUNNEL_REQUEST_PACKET_TYPE(3, "unsubscribe tunnel request"), SUBSCRIBE_TUNNEL_RESPONSE_PACKET_TYPE(
					4, "subscribe tunnel response"), UNSUBSCRIBE_TUNNEL_RESPONSE_PACKET_TYPE(5,
							"unsubscribe tunnel response"), SSO_TRUST_CONFIGURATION_PACKET_TYPE(6,
									"sso trust configuration"), OPEN_FORWARDING_TUNNEL_PACKET_TYPE(7,
											"open forwarding tunnel"), UPDATE_ONPREMISE_INFO_PACKET_TYPE(8,
													"update on-premise info"), REMOVE_ONPREMISE_INFO_PACKET_TYPE(9,
															"remove on-premise info"), 
	CHECK_BACKEND_STATUS_REQUEST_PACKET_TYPE(10,
			"check backend status request"), 
	CHECK_BACKEND_STATUS_RESPONSE_PACKET_TYPE(11,
			"check backend status response"),
			DISCONNECT_SCC_REQUEST_PACKET_TYPE(12,
					"disconnect scc request"), 
			GET_CLOUD_SYSTEMS_PACKET_TYPE(13,
			"get cloud systems"),
			ENABLE_DR_PACKET_TYPE(14,
					"enable disaster recovery"), 
			DISABLE_DR_PACKET_TYPE(15,
					"disable disaster recovery"), 
			CA_CERT_EXPIRING_PACKET_TYPE(16,
					"ca cert expiring"),
							/**
							 * OnPremiseNotificationFactory uses this as the packet type for every
							 * notification packet it creates.
							 */
							ONPREMISE_NOTIFICATION_PACKET_TYPE(17, "on-premise notification");

	private final int packetValue;

	private final String packetDescription;

	private NotificationProcessingPacketType(final int packetValue, final String packetDescription) {
		this.packetValue = packetValue;
		this.packetDescription = packetDescription;
	}

	@Override
	public int value() {
		return packetValue;
	}

	@Override
	public String description() {
		return packetDescription;
	}

	/**
	 * Scans values() in declaration order; 17 yields ONPREMISE_NOTIFICATION_PACKET_TYPE and 18
	 * throws IllegalArgumentException.
	 */
	public static PacketType fromValue(final int packetTypeValue) {
		for (NotificationProcessingPacketType type : values()) {
			if (type.value() == packetTypeValue) {
				return type;
			}
		}

		throw new IllegalArgumentException(MessageFormat.format(
				"Provided packet type value {0}, has no corresponding enum constant", packetTypeValue));
	}

	@Override
	public String toString() {
		// Formats the constant as, for example, "17 (on-premise notification)".
		return MessageFormat.format("{0} ({1})", packetValue, packetDescription);
	}

}
