package com.sap.cloud.auditlog;

import java.io.UnsupportedEncodingException;

/**
 * A read, or an attempt to read, an attribute of an object.
 */
public interface ReadAccessAuditMessage extends AuditLogMessage {

	void setReadAttribute(String objectId, String objectName, String attributeName);

	void setReadAttribute(String objectId, String objectName, String attributeName, String attributeValue);

	void setReadAttribute(String objectId, String objectName, String attributeName, byte[] attributeValue)
			throws UnsupportedEncodingException;

	void setReadAttributeAttempt(String objectId, String objectName, String attributeName);
}
