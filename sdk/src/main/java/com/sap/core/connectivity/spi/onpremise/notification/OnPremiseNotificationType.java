/*
 * Notification kinds; SCC_VERSION selects a subclass, and any other value is handled as GENERAL.
 */
package com.sap.core.connectivity.spi.onpremise.notification;

public enum OnPremiseNotificationType {
	GENERAL, SCC_VERSION
}
