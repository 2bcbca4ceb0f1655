/*
 * Builds '#'-separated audit lines and writes them to the log4j logger named "audit.operations" at
 * debug, info, warn or error level. The constructor fixes a header of space, appliance, component
 * and client IP, and also the REST API version text. Each log method appends the size, duration,
 * message and version columns after that header. Only the info-level logAudit methods add agent
 * name and agent version columns, which only the nine-argument constructor sets.
 */
package com.sap.core.deploy.client.standalone.commons;

import com.sap.core.deploy.client.standalone.commons.rest.entity.RestApiVersion;
import com.sap.core.deploy.client.standalone.commons.util.IOUtils;

import org.apache.log4j.Logger;

/**
 * This class logs messages to an audit log
 */
public class AuditLogger {

    /**
     * Static, so every instance writes to the same named logger, and isDebugEnabled reports that
     * logger's configured level.
     */
    private static final Logger AUDIT_LOGGER = Logger.getLogger("audit.operations");

    /**
     * Holds the user principal name when one is given, otherwise the X-Forwarded-For value, which
     * may itself be null.
     */
    private String accessedFrom;
    /**
     * Starts as the empty string, so a missing forwarded header leaves an empty IP column rather
     * than the text "null".
     */
    private String clientIP = "";

    /**
     * Header of every audit message: space name, appliance name, component name and client IP, each followed by '#'.
     * The rest of the message adds, separated by '#', the load size in readable format, the load duration, the
     * message, the rest api version and, for info level, the agent name and agent version.
     */
    private final String auditMessageHeaderFragment;
    /**
     * Text from RestApiVersion.getAuditMessage, fixed at construction and written into every
     * message.
     */
    private String restApiVersion;
    /**
     * Stays null with the seven-argument constructor, and string concatenation then prints "null"
     * in the info-level agent columns.
     */
    private String agentName;
    private String agentVersion;

    public AuditLogger(
            String xForwardedForHeader,
            String userPrincipalName,
            String email,
            String space,
            String appliance,
            String component,
            RestApiVersion restApiVersion) {
        // The principal name, when non-null, replaces the forwarded header as accessedFrom, while
        // clientIP keeps the header.
        accessedFrom = xForwardedForHeader;
        if (userPrincipalName != null) {
            accessedFrom = userPrincipalName;
        }
        if (xForwardedForHeader != null) {
            clientIP = xForwardedForHeader;
        }
        // Only the component is null-guarded; a null space or appliance appears as "null". For
        // example, space "s1", appliance "a1", component null and header "h" give "s1#a1##h#".
        String jpComponentName = component == null ? "" : component;
        auditMessageHeaderFragment = space + "#" + appliance + "#" + jpComponentName + "#" + clientIP + "#";
        // A null restApiVersion argument throws NullPointerException here.
        this.restApiVersion = restApiVersion.getAuditMessage();
    }

    public AuditLogger(
            String xForwardedForHeader,
            String userPrincipalName,
            String email,
            String space,
            String appliance,
            String component,
            RestApiVersion restApiVersion,
            String agentName,
            String agentVersion) {
        // Delegates first, so the header and accessedFrom are built exactly as in the shorter
        // constructor.
        this(xForwardedForHeader, userPrincipalName, email, space, appliance, component, restApiVersion);
        this.agentName = agentName;
        this.agentVersion = agentVersion;
    }

    /**
     * All variants keep the same column order after the header: one empty column, size, duration,
     * message, an empty column, then version. Here "###" leaves the first three empty, giving
     * "...h####msg##v#".
     */
    public void logAuditDebug(String message) {
        AUDIT_LOGGER.debug(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
    }

    public void logAuditDebug(String message, long timemillis) {
        // The %TM:%TS pattern reads the value as epoch milliseconds and prints its minute and
        // second fields, so 125000 prints "02:05".
        AUDIT_LOGGER.debug(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
                + "##" + restApiVersion + "#");
    }

    public void logAuditDebug(String message, long timemillis, long totalBytesRead) {
        // Fills the size column from IOUtils.readableSize, so every column is populated.
        AUDIT_LOGGER.debug(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
                + String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
    }

    public void logAudit(String message) {
        // Adds two columns after the version, labelled " Agent name: " and " Agent version: ".
        AUDIT_LOGGER.info(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#" + " Agent name: "
                + agentName + "#" + " Agent version: " + agentVersion + "#");
    }

    public void logAudit(String message, String additionalColumn) {
        // The extra value goes after the message and two empty columns, which moves the version
        // two columns to the right compared with logAudit(String).
        AUDIT_LOGGER.info(auditMessageHeaderFragment + "###" + message + "##" + "#" + additionalColumn + "#"
                + restApiVersion + "#" + " Agent name: " + agentName + "#" + " Agent version: "
                + agentVersion + "#");
    }

    public void logAudit(String message, long timemillis) {
        AUDIT_LOGGER.info(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
                + "##" + restApiVersion + "#" + " Agent name: " + agentName + "#" + " Agent version: "
                + agentVersion + "#");
    }

    public void logAudit(String message, long timemillis, long totalBytesRead) {
        AUDIT_LOGGER.info(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
                + String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#"
                + " Agent name: " + agentName + "#" + " Agent version: " + agentVersion + "#");
    }

    public void logAuditError(String message) {
        // Same layout as the debug methods, with no agent columns.
        AUDIT_LOGGER.error(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
    }

    public void logAuditError(String message, long timemillis) {
        AUDIT_LOGGER.error(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
                + "##" + restApiVersion + "#");
    }

    public void logAuditError(String message, long timemillis, long totalBytesRead) {
        AUDIT_LOGGER.error(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
                + String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
    }

    public void logAuditWarn(String message) {
        AUDIT_LOGGER.warn(auditMessageHeaderFragment + "###" + message + "##" + restApiVersion + "#");
    }

    public void logAuditErrorWarn(String message, long timemillis) {
        // Writes at warn level despite the name, with the same columns as logAuditDebug(String,
        // long).
        AUDIT_LOGGER.warn(auditMessageHeaderFragment + "##" + String.format("%1$TM:%1$TS", timemillis) + "#" + message
                + "##" + restApiVersion + "#");
    }

    public void logAuditErrorWarn(String message, long timemillis, long totalBytesRead) {
        AUDIT_LOGGER.warn(auditMessageHeaderFragment + "#" + IOUtils.readableSize(totalBytesRead) + "#"
                + String.format("%1$TM:%1$TS", timemillis) + "#" + message + "##" + restApiVersion + "#");
    }

    /**
     * Uses the same minutes:seconds pattern as the log methods, so callers can build matching text
     * themselves.
     */
    public static String formatTime(long timemillis) {
        return String.format("%1$TM:%1$TS", timemillis);
    }

    public String getAccessedFrom() {
        return accessedFrom;
    }

    public String getClientIP() {
        return clientIP;
    }

    /**
     * Lets callers skip building debug text when the shared logger would discard it.
     */
    public boolean isDebugEnabled() {
        return AUDIT_LOGGER.isDebugEnabled();
    }
}
