/*
 * Adds a version value to the base notification. Like the other fields, it is kept as both a field
 * and a Properties entry, and it is written to packets under its own key after the base keys.
 */
package com.sap.core.connectivity.spi.onpremise.notification;

import com.sap.core.connectivity.spi.onpremise.SccVersion;
import com.sap.core.connectivity.spi.protocol.MessagePacket;

public class SCCVersionNotification extends OnPremiseNotification {

	public static final String PROPERTY_ON_PREMISE_NOTIFICATION_SCC_VERSION = "sccVersion";
	private SccVersion sccVersion;

	public SCCVersionNotification(String message, OnPremiseNotificationSeverity severity, SccVersion sccVersion) {
		super(OnPremiseNotificationType.SCC_VERSION, message, severity);
		sccVersion(sccVersion);
	}

	/**
	 * The base constructor fills in type, message and severity first. The version string is then
	 * handed to the SccVersion constructor exactly as read from the packet.
	 */
	SCCVersionNotification(MessagePacket packet) {
		super(OnPremiseNotificationType.SCC_VERSION, packet);
		final String sccVersionAsString = packet.getProperty(PROPERTY_ON_PREMISE_NOTIFICATION_SCC_VERSION);
		sccVersion(new SccVersion(sccVersionAsString));
	}

	public SccVersion sccVersion() {
		return sccVersion;
	}

	private void sccVersion(SccVersion sccVersion) {
		this.sccVersion = sccVersion;
		// Needs a non-null sccVersion, both here and in toString and putInMessagePacket.
		properties.put(PROPERTY_ON_PREMISE_NOTIFICATION_SCC_VERSION, sccVersion.toString());
	}

	@Override
	public String toString() {
		return super.toString() + "; SCC version: " + sccVersion.toString();
	}

	@Override
	void putInMessagePacket(MessagePacket packet) {
		super.putInMessagePacket(packet);
		packet.setProperty(PROPERTY_ON_PREMISE_NOTIFICATION_SCC_VERSION, sccVersion.toString());
	}

}
