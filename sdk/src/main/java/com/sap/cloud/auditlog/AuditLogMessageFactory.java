package com.sap.cloud.auditlog;

import com.sap.cloud.auditlog.exception.NotSupportedMessageTypeException;

/**
 * Creates audit-log messages of the message interfaces of this package.
 */
public interface AuditLogMessageFactory {

	<T extends AuditLogMessage> T createAuditLogMessage(Class<T> messageType) throws NotSupportedMessageTypeException;
}
