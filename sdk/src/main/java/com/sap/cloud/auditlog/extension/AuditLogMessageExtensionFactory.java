package com.sap.cloud.auditlog.extension;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.AuditedDataSubject;
import com.sap.cloud.auditlog.AuditedObject;

/**
 * A message factory that also creates the audited object and data subject of a message.
 */
public interface AuditLogMessageExtensionFactory extends AuditLogMessageFactory {

	AuditedDataSubject createAuditedDataSubject();

	AuditedObject createAuditedObject();
}
