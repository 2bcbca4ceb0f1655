package com.sap.cloud.auditlog;

/**
 * The object an audit message is about: a type and at least one identifier.
 */
public interface AuditedObject {

	void setType(String type);

	void addIdentifier(String name, String value);
}
