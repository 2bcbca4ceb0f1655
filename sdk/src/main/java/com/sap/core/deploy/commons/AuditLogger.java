/*
 * Writes audit records to one shared log4j logger as '#'-separated lines. Each instance fixes a
 * prefix of customerName, ljsName, jpComponentName and client IP when it is built. Each log method
 * then appends size, time, message and API-version columns and writes at debug, info, error or
 * warn level. Only the info-level methods also append the agent name and version, and only the
 * nine-argument constructor sets those. The getters return the accessor and client IP worked out
 * in the constructor.
 */
package com.sap.core.deploy.commons;

import com.sap.core.deploy.commons.rest.entity.RestApiVersion;
import com.sap.core.deploy.commons.util.IOUtils;

import org.apache.log4j.Logger;

public class AuditLogger {

	/**
	 * Static and named, so every instance writes to the same 'audit.operations' category, and the
	 * log4j configuration decides where audit lines go.
	 */
	private final static Logger AUDIT_LOGGER = Logger.getLogger("audit.operations");
	private String accessedFrom;
	/**
	 * Defaults to empty, so without a forwarded header the IP column is blank rather than the text
	 * null.
	 */
	private String clientIP = "";
	/**
	 * Built once in the constructor and put in front of every record; it already ends in '#', so
	 * the next column starts right after it.
	 */
	private final String auditMessageHeaderFragment;
	private String restApiVersion;
	/**
	 * Stay null unless the nine-argument constructor is used; otherwise info records print 'Agent
	 * name: null'.
	 */
	private String agentName;
	private String agentVersion;

	public AuditLogger(final String xForwardedHeader, final String userPrincipal, final String userlogonId,
			final String customerName, final String ljsName, final String jpComponentName,
			final RestApiVersion apiVersion) {

		// The principal wins over the header when both are given; if both are null, accessedFrom
		// stays null.
		accessedFrom = xForwardedHeader;
		if (userPrincipal != null) {
			accessedFrom = userPrincipal;
		}
		if (xForwardedHeader != null) {
			clientIP = xForwardedHeader;
		}
		String jpComponentNameL = jpComponentName;
		if (jpComponentNameL == null) {
			jpComponentNameL = "";
		}
		auditMessageHeaderFragment = customerName + "#" + ljsName + "#" + jpComponentNameL + "#" + clientIP + "#";
		// apiVersion must not be null; its audit text is kept here and repeated as the last fixed
		// column of every record.
		restApiVersion = apiVersion.getAuditMessage();
	}

	/**
	 * @param xForwardedHeader value of the forwarded-for header, used as client IP
	 * @param userPrincipal user principal name; takes precedence over the header as accessor
	 * @param userlogonId not used in the audit message
	 * @param customerName first column of the audit message header
	 * @param ljsName second column of the audit message header
	 * @param jpComponentName third column of the audit message header, empty if null
	 * @param apiVersion API version being used
	 * @param agentName agent name appended to info messages
	 * @param agentVersion agent version appended to info messages
	 */
	public AuditLogger(final String xForwardedHeader, final String userPrincipal, final String userlogonId,
			final String customerName, final String ljsName, final String jpComponentName,
			final RestApiVersion apiVersion, final String agentName, final String agentVersion) {

		// Delegates first, so the header and version are built exactly as in the seven-argument
		// form, then adds only the agent fields.
		this(xForwardedHeader, userPrincipal, userlogonId, customerName, ljsName, jpComponentName, apiVersion);
		this.agentName = agentName;
		this.agentVersion = agentVersion;
	}

	/**
	 * '###' closes two empty columns, size and time, so the message lands in the same column as in
	 * the timed variants, e.g. 'H###msg##v#'.
	 */
	public void logAuditDebug(final String message) {
		AUDIT_LOGGER.debug(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
	}

	public void logAuditDebug(final String message, final long timemillis) {
		// The pattern prints minute-of-hour and second of the millis in the default time zone.
		// 125000 gives '02:05', and 3725000 also gives '02:05' because hours are dropped.
		AUDIT_LOGGER.debug(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
				+ "##" + restApiVersion + "#");
	}

	public void logAuditDebug(final String message, final long timemillis, final long totalBytesRead) {
		// The single '#' leaves the size column to IOUtils.readableSize, giving
		// header#size#mm:ss#message##version#.
		AUDIT_LOGGER.debug(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
				+ String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
	}

	/**
	 * Info records differ from the other levels only by the trailing agent name and version
	 * fields.
	 */
	public void logAudit(final String message) {
		AUDIT_LOGGER.info(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#" + " Agent name: "
				+ agentName + "#" + " Agent version: " + agentVersion + "#");
	}
	
	public void logAudit(final String message, final String column) {
		// The extra column comes after an empty one and before the version: 'H###msg###col#v#'
		// instead of 'H###msg##v#'.
		AUDIT_LOGGER.info(auditMessageHeaderFragment + "###" + message + "##" + "#" + column + "#" + restApiVersion + "#" + " Agent name: "
				+ agentName + "#" + " Agent version: " + agentVersion + "#");
	}
	
	public void logAudit(final String message, final long timemillis) {
		AUDIT_LOGGER.info(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
				+ "##" + restApiVersion + "#" + " Agent name: " + agentName + "#" + " Agent version: " + agentVersion
				+ "#");
	}

	public void logAudit(final String message, final long timemillis, final long totalBytesRead) {
		AUDIT_LOGGER.info(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
				+ String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#"
				+ " Agent name: " + agentName + "#" + " Agent version: " + agentVersion + "#");
	}

	public void logAuditError(final String message) {
		AUDIT_LOGGER.error(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
	}

	public void logAuditError(final String message, final long timemillis) {
		AUDIT_LOGGER.error(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
				+ "##" + restApiVersion + "#");
	}

	public void logAuditError(final String message, final long timemillis, final long totalBytesRead) {
		AUDIT_LOGGER.error(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
				+ String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
	}

	public void logAuditWarn(final String message) {
		AUDIT_LOGGER.warn(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
	}

	/**
	 * Logs at warn level, with the same column layout as the timed error variant.
	 */
	public void logAuditErrorWarn(final String message, final long timemillis) {
		AUDIT_LOGGER.warn(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
				+ "##" + restApiVersion + "#");
	}

	public void logAuditErrorWarn(final String message, final long timemillis, final long totalBytesRead) {
		AUDIT_LOGGER.warn(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
				+ String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
	}

	/**
	 * Uses the same minutes:seconds pattern as the log methods, for callers that build their own
	 * text.
	 */
	public static String formatTime(final long timemillis) {
		return String.format("%1$TM:%1$TS", timemillis);
	}

	public String getAccessedFrom() {
		return accessedFrom;
	}

	/**
	 * Never null: it is empty when no forwarded header was given.
	 */
	public String getClientIP() {
		return clientIP;
	}

	/**
	 * Lets callers skip building costly debug messages when the audit category is set above debug.
	 */
	public boolean isDebugEnabled() {
		return AUDIT_LOGGER.isDebugEnabled();
	}
}
