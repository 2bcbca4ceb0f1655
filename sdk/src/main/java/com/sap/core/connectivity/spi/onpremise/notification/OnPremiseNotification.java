/*
 * Holds a type, a message and a severity for an on-premise notification, and mirrors each one as a
 * string entry in a Properties object that callers read through properties(). Values come from
 * constructor arguments or from a MessagePacket. putInMessagePacket writes them back under the
 * same three keys that the packet constructor reads. Each private setter updates the field and its
 * Properties entry together, so the two views stay equal.
 */
package com.sap.core.connectivity.spi.onpremise.notification;

import com.sap.core.connectivity.spi.protocol.MessagePacket;

import java.text.MessageFormat;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OnPremiseNotification {

	private static final Logger log = LogManager.getLogger(OnPremiseNotification.class);

	public static final String PROPERTY_ONPREMISE_NOTIFICATION_TYPE = "type";
	public static final String PROPERTY_ONPREMISE_NOTIFICATION_SEVERITY = "severity";
	public static final String PROPERTY_ONPREMISE_NOTIFICATION_MESSAGE = "message";

	/**
	 * Subclasses add their own entries here. Because Properties is a Hashtable, it rejects null
	 * values, so the message and every other value stored here must be non-null.
	 */
	protected final Properties properties = new Properties();
	
	private OnPremiseNotificationType type;
	private String message;
	private OnPremiseNotificationSeverity severity;

	/**
	 * 
	 * @param message
	 *            the notification message
	 * @param severity
	 *            the severity of this notification
	 */
	public OnPremiseNotification(String message, OnPremiseNotificationSeverity severity) {
		// Notifications built through this public constructor are always GENERAL; subclasses use
		// the protected constructor to set another type.
		this(OnPremiseNotificationType.GENERAL, message, severity);
	}

	protected OnPremiseNotification(OnPremiseNotificationType type, String message,
			OnPremiseNotificationSeverity severity) {
		type(type);
		message(message);
		severity(severity);
	}

	OnPremiseNotification(MessagePacket packet) {
		this(OnPremiseNotificationType.GENERAL, packet);
	}

	/**
	 * The type is fixed by the caller and not read from the packet. A missing severity makes
	 * valueOf throw NullPointerException, and an unknown name makes it throw
	 * IllegalArgumentException. Both are logged and fall back to INFO, so a packet with severity
	 * "CRITICAL" yields INFO.
	 */
	protected OnPremiseNotification(OnPremiseNotificationType type, MessagePacket packet) {
		type(type);
		message(packet.getProperty(PROPERTY_ONPREMISE_NOTIFICATION_MESSAGE));
		final String severityAsString = packet.getProperty(PROPERTY_ONPREMISE_NOTIFICATION_SEVERITY);
		try {
			severity(OnPremiseNotificationSeverity.valueOf(severityAsString));
		} catch (NullPointerException | IllegalArgumentException e) {
			log.warn(MessageFormat.format("Unknown on-premise notification severity: {0}", severityAsString), e);
			severity(OnPremiseNotificationSeverity.INFO);
		}
	}

	public Properties properties() {
		return properties;
	}

	public OnPremiseNotificationType type() {
		return type;
	}

	private void type(OnPremiseNotificationType type) {
		this.type = type;
		properties.put(PROPERTY_ONPREMISE_NOTIFICATION_TYPE, type.toString());
	}

	public String message() {
		return message;
	}

	private void message(String message) {
		this.message = message;
		properties.put(PROPERTY_ONPREMISE_NOTIFICATION_MESSAGE, message);
	}

	public OnPremiseNotificationSeverity severity() {
		return severity;
	}

	private void severity(OnPremiseNotificationSeverity severity) {
		this.severity = severity;
		properties.put(PROPERTY_ONPREMISE_NOTIFICATION_SEVERITY, severity.toString());
	}

	@Override
	public String toString() {
		return "On-premise notification: type: " + type.toString() + "; severity: " + severity.toString()
				+ "; message: \"" + message + "\"";
	}

	/**
	 * Writes the same keys the packet constructor reads, so passing this packet to
	 * fromMessagePacket restores the type, message and severity.
	 */
	void putInMessagePacket(MessagePacket packet) {
		packet.setProperty(PROPERTY_ONPREMISE_NOTIFICATION_TYPE, type.toString());
		packet.setProperty(PROPERTY_ONPREMISE_NOTIFICATION_MESSAGE, message);
		packet.setProperty(PROPERTY_ONPREMISE_NOTIFICATION_SEVERITY, severity.toString());
	}

}
