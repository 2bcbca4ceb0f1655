package com.sap.core.service.auditlog.impl;

import com.sap.cloud.auditlog.AuditLogMessage;
import com.sap.cloud.auditlog.AuditedDataSubject;
import com.sap.cloud.auditlog.AuditedObject;
import com.sap.cloud.auditlog.ConfigurationChangeAuditMessage;
import com.sap.cloud.auditlog.ReadAccessAuditMessage;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.cloud.auditlog.exception.NotSupportedMessageTypeException;
import com.sap.cloud.auditlog.extension.AuditLogMessageExtensionFactory;

public class AuditLogMessageFactoryImpl implements AuditLogMessageExtensionFactory 
{

	/**
	 * Creating a generic Audit Log message class for a specific type of message.
	 * @param  clazz The interface type which corresponds to the audit message which shall be sent to the auditlog server. 
     * @return The generated auditlog message object with basic structure.
     */
    public <T extends AuditLogMessage> T createAuditLogMessage(Class<T> clazz)
    throws NotSupportedMessageTypeException {
        // Every supported interface yields the same AuditLogMessageImpl, which implements all of
        // them, so the unchecked cast holds. Only the category suffix differs, e.g.
        // "audit.configuration".
        if (ConfigurationChangeAuditMessage.class.equals(clazz)) {
        	AuditLogMessageImpl al = new AuditLogMessageImpl();
        	al.addSubCategory("configuration");
            return (T) al;
        } else if (ReadAccessAuditMessage.class.equals(clazz)) {
        	AuditLogMessageImpl al = new AuditLogMessageImpl();
        	al.addSubCategory("data-access");
            return (T) al;
        } else if (SecurityEventAuditMessage.class.equals(clazz)) {
        	AuditLogMessageImpl al = new AuditLogMessageImpl();
        	al.addSubCategory("security-events");
            return (T) al;
        } else if (AuditLogMessage.class.equals(clazz)) {
        	AuditLogMessageImpl al = new AuditLogMessageImpl();
            return (T) al;
        } else {
            throw new NotSupportedMessageTypeException();
        }
    }

    public AuditedDataSubject createAuditedDataSubject() {
        return new AuditedDataSubjectImpl();
    }

    public AuditedObject createAuditedObject() {
        return new AuditedObjectImpl();
    }

}
