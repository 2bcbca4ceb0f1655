/*
 * Severity levels of a notification; INFO is the fallback for unreadable packet values.
 */
package com.sap.core.connectivity.spi.onpremise.notification;

public enum OnPremiseNotificationSeverity {
	INFO, WARNING, ERROR
}
