/*
 * Supplies audit log message factories whose only product is a message object that accepts every
 * call and records nothing. Both getAuditLogMessageFactory overloads end in the same anonymous
 * factory. The attributes overload ignores its argument and delegates with a null category, which
 * the factory never reads. Each call builds a new factory, and each successful factory call builds
 * a new message.
 */
package com.sap.core.persistence.commands.tunnel;

import com.sap.cloud.auditlog.AuditLogMessage;
import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.cloud.auditlog.exception.NotSupportedMessageTypeException;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.AuditProviderAttributes;

/**
 * This AuditProvider's factory produces only SecurityEventAuditMessage instances, whatever the
 * category argument.
 */
public class SimpleAuditProvider implements AuditProvider {

    @Override
    public AuditLogMessageFactory getAuditLogMessageFactory(String category) {
        // The factory holds no state and never reads category, so a null or unknown category
        // behaves the same as any other.
        return new AuditLogMessageFactory() {
            @Override
            public <T extends AuditLogMessage> T createAuditLogMessage(Class<T> auditMessageType)
                    throws NotSupportedMessageTypeException {
                // This is an exact class match, so any other type, subtypes included, throws
                // NotSupportedMessageTypeException. The unchecked cast holds because
                // Log4jSecurityAuditMessage implements the requested interface.
                if (auditMessageType.equals(SecurityEventAuditMessage.class)) {
                    // Each supported request gets its own fresh message instance, so callers never
                    // share one.
                    return (T) new Log4jSecurityAuditMessage();
                }
                throw new NotSupportedMessageTypeException(auditMessageType.getName() + " is not supported");
            }
        };
    }

    @Override
    public AuditLogMessageFactory getAuditLogMessageFactory(AuditProviderAttributes attributes) {
        // The cast to String selects the category overload, so this call cannot recurse into
        // itself; attributes, null included, are never read.
        return getAuditLogMessageFactory((String) null);
    }

    /**
     * Every method is empty, so attributes, actions, timestamps and log calls made on these
     * messages have no effect.
     */
    class Log4jSecurityAuditMessage implements SecurityEventAuditMessage {
        /**
         * None of the four log overloads writes anything, so customInfo and className may be null
         * without effect.
         */
        @Override
        public void log() {
        }

        @Override
        public void log(String customInfo) {
        }

        @Override
        public void log(String customInfo, Class<?> className) {
        }

        @Override
        public void log(Class<?> className) {
        }

        @Override
        public void addObjectAttribute(String attributeName, String attributeValue) {
        }

        @Override
        public void addObjectAttribute(String attributeName, byte[] attributeValue) {
        }

        @Override
        public void addCustomAttribute(String attributeName, String attributeValue) {
        }

        @Override
        public void addCustomAttribute(String attributeName, byte[] attributeValue) {
        }

        @Override
        public void setAction(String actionName) {
        }

        @Override
        public void setObjectId(String id) {
        }

        @Override
        public void setObjectName(String name) {
        }

        @Override
        public void setMessage(String message) {
        }

        /**
         * Any long, 0 and negative values included, is accepted because nothing is stored.
         */
        @Override
        public void setTimestamp(long timeStamp) {
        }
    }

}
