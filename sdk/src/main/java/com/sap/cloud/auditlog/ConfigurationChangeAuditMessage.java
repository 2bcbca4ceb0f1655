/*
 * Records one configuration change with its old and new values, a creation or a deletion, and lets
 * the caller add further changed values before writing the message with an inherited log method.
 */
package com.sap.cloud.auditlog;

import java.io.UnsupportedEncodingException;

/**
 * A configuration that was created, changed or deleted.
 */
public interface ConfigurationChangeAuditMessage extends AuditLogMessage {

	void configurationChanged(String objectId, String objectName, String attributeName, String oldValue, String newValue);

	void configurationChanged(String objectId, String objectName, String attributeName, byte[] oldValue, byte[] newValue)
			throws UnsupportedEncodingException;

	void configurationCreated(String objectId);

	void configurationDeleted(String objectId);

	void addChangedValues(String attributeName, String oldValue, String newValue);

	void addChangedValues(String attributeName, byte[] oldValue, byte[] newValue) throws UnsupportedEncodingException;
}
