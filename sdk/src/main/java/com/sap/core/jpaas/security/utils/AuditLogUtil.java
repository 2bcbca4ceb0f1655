/*
 * Sends security-event audit messages through an AuditLogMessageFactory kept in one static field
 * shared by all callers. The factory is set through the bind and unbind instance methods or,
 * outside OSGi, loaded lazily from a ServiceLoader on the first logging call. Each auditLogMessage
 * overload follows the same steps: ensure the factory exists, create a SecurityEventAuditMessage,
 * set its text and any custom attributes, stamp the current time, and log it under the caller's
 * class. If no factory is available, the message is dropped and the caller sees no error.
 */
package com.sap.core.jpaas.security.utils;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuditLogUtil {

    private static final Logger logger = LoggerFactory.getLogger(AuditLogUtil.class);

    /**
     * This field is static, so binding on any instance changes what every static auditLogMessage
     * call uses. It stays null until a factory is bound or loaded.
     */
    private static AuditLogMessageFactory auditLogFactory;

    public void bindAuditLogMessageFactory(AuditLogMessageFactory logMessageFactory) {

        AuditLogUtil.auditLogFactory = logMessageFactory;
    }

    public void unbindAuditLogMessageFactory(AuditLogMessageFactory logMessageFactory) {

        // Clears the factory no matter which argument is passed, so later calls fall back to the
        // non-OSGi lookup or drop their messages.
        AuditLogUtil.auditLogFactory = null;
    }

    /**
     * Audit logs an error.
     *
     * @param errorMessage
     * @param className
     */
    public static void auditLogMessage(final String errorMessage, Class<?> className) {

        // Must run before the null check so that, outside OSGi, the first call can still find a
        // factory.
        initAuditlogFactoryNonOSGI();
        if (auditLogFactory != null) {
            SecurityEventAuditMessage auditMessage =
                auditLogFactory.createAuditLogMessage(SecurityEventAuditMessage.class);
            auditMessage.setMessage(errorMessage);

            try {
                auditMessage.setTimestamp(System.currentTimeMillis());
                auditMessage.log(className);
            } catch (AuditLogWriteException e) {
                // Only write failures are caught and logged here; any other exception from the
                // factory or the message reaches the caller.
                logger.error("Could not audit log errorMessage: " + errorMessage, e);
            }
        }
    }

    /**
     * Audit logs an error with additional information provided as parameters.
     *
     * @param errorMessage
     * @param params
     *            An array with strings representing additional information.
     * @param className
     *            The class that invoked the auditlog
     */
    public static void auditLogMessage(final String errorMessage, final String[] params, Class<?> className) {

        initAuditlogFactoryNonOSGI();
        if (auditLogFactory != null) {
            SecurityEventAuditMessage auditMessage =
                auditLogFactory.createAuditLogMessage(SecurityEventAuditMessage.class);
            auditMessage.setMessage(errorMessage);

            // params must be non-null. Each value is stored under a positional key, so {"x", "y"}
            // becomes param0=x and param1=y.
            for (int i = 0; i < params.length; i++) {
                auditMessage.addCustomAttribute("param" + i, params[i]);
            }

            try {
                auditMessage.setTimestamp(System.currentTimeMillis());
                auditMessage.log(className);
            } catch (AuditLogWriteException e) {
                logger.error("Could not audit log errorMessage: " + auditMessage.toString(), e);
            }
        }
    }

    /**
     * Audit logs an error with additional information provided as key-value pairs.
     *
     * @param errorMessage
     * @param properties
     *            A map of strings containing keys and their values
     * @param className
     *            The class which is used to invoke the auditlog
     */
    public static void auditLogMessage(final String errorMessage, final Map<String, String> properties,
        Class<?> className) {

        initAuditlogFactoryNonOSGI();
        if (auditLogFactory != null) {
            SecurityEventAuditMessage auditMessage =
                auditLogFactory.createAuditLogMessage(SecurityEventAuditMessage.class);
            auditMessage.setMessage(errorMessage);

            // properties and each of its values must be non-null, because every value is converted
            // with toString. The map's keys become the attribute names.
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                auditMessage.addCustomAttribute(entry.getKey(), entry.getValue().toString());
            }

            try {
                auditMessage.setTimestamp(System.currentTimeMillis());
                auditMessage.log(className);
            } catch (AuditLogWriteException e) {
                logger.error("Could not audit log errorMessage: " + auditMessage.toString(), e);
            }
        }
    }

    /**
     * Tries to init the {@link #auditLogFactory} instance statically from the cloud java classloading bridge.
     */
    private static void initAuditlogFactoryNonOSGI() {

        // Loads a factory only when none is bound and the osgi.install.area system property is
        // absent; inside OSGi the factory must come from binding.
        if (auditLogFactory == null && RuntimeUtils.isRunningInNonOsgi()) {
            ServiceLoader<AuditLogMessageFactory> auditLogMessageFactoryLoader =
                ServiceLoader.load(AuditLogMessageFactory.class, ClassloadingBridge.getImplClassLoader());

            Iterator<AuditLogMessageFactory> iterator = auditLogMessageFactoryLoader.iterator();

            // Takes the first provider found through the bridge's class loader. If none is found,
            // the field stays null, so every later call repeats the lookup and logs this error
            // again.
            if (iterator.hasNext()) {
                auditLogFactory = iterator.next();
            } else {
                logger.error("There was no AuditLogMessageFactory registered.");
            }
        }
    }
}
