package com.sap.cloud.auditlog;

/**
 * The person whose data an audit message is about: a type and at least one identifier.
 */
public interface AuditedDataSubject {

	void setType(String type);

	void addIdentifier(String name, String value);
}
