package com.sap.cloud.auditlog;

import com.sap.cloud.auditlog.exception.AuditLogWriteException;

import java.io.UnsupportedEncodingException;

/**
 * An audit-log message: an action on an object, with attributes of the object and custom
 * attributes, written by one of the log methods.
 */
public interface AuditLogMessage {

	void setAction(String action);

	void setTimestamp(long timestamp);

	void setObjectId(String objectId);

	void setObjectName(String objectName);

	void addObjectAttribute(String attributeName, String attributeValue);

	void addObjectAttribute(String attributeName, byte[] attributeValue) throws UnsupportedEncodingException;

	void addCustomAttribute(String attributeName, String attributeValue);

	void addCustomAttribute(String attributeName, byte[] attributeValue) throws UnsupportedEncodingException;

	void setMessage(String message);

	void log() throws AuditLogWriteException;

	/**
	 * @param subcategory appended to the message's category
	 */
	void log(String subcategory) throws AuditLogWriteException;

	/**
	 * @param callerClass the class that writes the message
	 */
	void log(Class<?> callerClass) throws AuditLogWriteException;

	void log(String subcategory, Class<?> callerClass) throws AuditLogWriteException;
}
