/*
 * Turns a tunnel ID into a message factory whose creation method accepts only tunnel security
 * event message types. The ID is wrapped in AuditProviderAttributes, which the factory captures
 * and hands to the subclass hook doCreateAuditLogMessage.
 */
package com.sap.core.connectivity.spi.audit;

import com.sap.cloud.auditlog.AuditLogMessage;
import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.AuditedDataSubject;
import com.sap.cloud.auditlog.AuditedObject;
import com.sap.cloud.auditlog.exception.NotSupportedMessageTypeException;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.AuditProviderAttributes;
import com.sap.core.connectivity.tunnel.api.audit.TunnelSecurityEventAuditMessage;

public abstract class AbstractAuditProvider implements AuditProvider {

    @Override
    public final AuditLogMessageFactory getAuditLogMessageFactory(String tunnelId) {

        return getAuditLogMessageFactory(new AuditProviderAttributes(tunnelId));
    }

    /**
     * Each call returns a new anonymous factory bound to the given attributes.
     */
    public final AuditLogMessageFactory getAuditLogMessageFactory(AuditProviderAttributes attributes) {

        return new AuditLogMessageFactory() {

            @Override
            public <T extends AuditLogMessage> T createAuditLogMessage(Class<T> auditMessageType)
                    throws NotSupportedMessageTypeException {
                // only tunnel security event messages are supported
                if (!TunnelSecurityEventAuditMessage.class.isAssignableFrom(auditMessageType)) {
                    // Any type outside the TunnelSecurityEventAuditMessage hierarchy is rejected
                    // here, before the subclass is reached.
                    throw new NotSupportedMessageTypeException(auditMessageType.getName() + " is not supported");
                }

                // Only the captured attributes are passed on, not the requested class, so the
                // subclass decides the concrete message that is returned.
                return doCreateAuditLogMessage(attributes);
            }

            public AuditedDataSubject createAuditedDataSubject() {
                return null;
            }

            public AuditedObject createAuditedObject() {
                return null;
            }

        };
    }

    /**
     * Subclasses build the security event message from the attributes captured when the factory
     * was obtained.
     */
    protected abstract <T extends TunnelSecurityEventAuditMessage> T doCreateAuditLogMessage(
            AuditProviderAttributes attributes);
}
