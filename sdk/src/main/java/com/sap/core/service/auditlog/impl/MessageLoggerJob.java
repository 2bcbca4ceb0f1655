/*
 * Logs one security-event audit message saying the client recovered from a failed status;
 * RecoveryMessageScheduller schedules this job to run thirty minutes after an error is reported.
 */
package com.sap.core.service.auditlog.impl;

import com.sap.cloud.auditlog.SecurityEventAuditMessage;
import com.sap.cloud.auditlog.exception.AuditLogWriteException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageLoggerJob implements Runnable {
	private static AuditLogMessageFactoryImpl auditLogMessageFactory = new AuditLogMessageFactoryImpl();
	private static Logger logger = LoggerFactory.getLogger(MessageLoggerJob.class);

	@Override
	public void run() {
		SecurityEventAuditMessage messageChained = auditLogMessageFactory
				.createAuditLogMessage(SecurityEventAuditMessage.class);
		messageChained.setMessage("Automatically restored from failed audit log client status.");
		// A write failure is only logged here, so the scheduler thread never receives the
		// exception.
		try {
			messageChained.log(this.getClass());
		} catch( AuditLogWriteException e ) {
			logger.error("Unable to automatically restore from failed audit log client status.", e);
		}
	}
}
