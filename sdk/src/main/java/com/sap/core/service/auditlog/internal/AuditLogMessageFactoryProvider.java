package com.sap.core.service.auditlog.internal;

import com.sap.cloud.auditlog.AuditLogMessageFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one factory shared by every instance, with optional hooks that subclasses override to
 * publish it in JNDI.
 */
public class AuditLogMessageFactoryProvider {
	private final static Logger logger = LoggerFactory.getLogger(AuditLogMessageFactoryProvider.class);

	/**
	 * Static, so a bind through any instance replaces the factory seen by all instances.
	 */
	private static AuditLogMessageFactory auditLogMessageFactory = null;

	/**
	 * The field is set before the hook runs, so an overriding hook already sees the new factory.
	 */
	public void bindAuditLogMessageFactory(AuditLogMessageFactory auditLogMessageFactory) {
		AuditLogMessageFactoryProvider.auditLogMessageFactory = auditLogMessageFactory;
		logger.info("AuditLogMessageFactory implementation was bound");
		registerInJNDI(auditLogMessageFactory);
	}

	public void unbindAuditLogMessageFactory(AuditLogMessageFactory auditLogMessageFactory) {
		// The field is cleared whatever factory is passed in.
		AuditLogMessageFactoryProvider.auditLogMessageFactory = null;
		logger.info("AuditLogMessageFactory implementation was unbound");
		unregisterInJNDI(auditLogMessageFactory);
	}

	/**
	 * Hook method called when the factory is unbound; does nothing by default
	 * and may be overridden by subclasses.
	 * 
	 * @param auditLogMessageFactory the factory that was unbound
	 */
	protected void unregisterInJNDI(AuditLogMessageFactory auditLogMessageFactory) {
	}

	/**
	 * Hook method called when the factory is bound; does nothing by default
	 * and may be overridden by subclasses.
	 * 
	 * @param auditLogMessageFactory the factory that was bound
	 */
	protected void registerInJNDI(AuditLogMessageFactory auditLogMessageFactory) {
	}

}
