package com.sap.cloud.auditlog;

/**
 * A security event, such as a denied access.
 */
public interface SecurityEventAuditMessage extends AuditLogMessage {
}
