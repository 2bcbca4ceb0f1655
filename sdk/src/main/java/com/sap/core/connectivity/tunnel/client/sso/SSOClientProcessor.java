/*
 * Handles system-owned tunnel packets to bind a caller principal to each opened connection and
 * release it when the connection closes. For an open-connection packet it reads the SSO session ID
 * or token, decides whether the protocol or host mapping needs SSO, and resolves a session through
 * SSOSessionService. It then hands that session's principal to CallerPrincipalProvider under the
 * packet's connection ID. Invalid sessions or tokens are audited and answered with an error packet
 * of code 203 written to the tunnel, and processPacket then returns false; every other outcome
 * returns true.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import com.sap.cloud.auditlog.AuditLogMessageFactory;
import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;
import com.sap.core.connectivity.spi.sso.CallerPrincipal;
import com.sap.core.connectivity.spi.sso.CallerPrincipalProvider;
import com.sap.core.connectivity.spi.statistics.PerformanceStatistics;
import com.sap.core.connectivity.spi.util.AssertionUtil;
import com.sap.core.connectivity.tunnel.api.audit.AuditProvider;
import com.sap.core.connectivity.tunnel.api.audit.TunnelSecurityEventAuditMessage;
import com.sap.core.connectivity.tunnel.api.mapping.AuthenticationMode;
import com.sap.core.connectivity.tunnel.api.mapping.HostMapping;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.context.MessagePacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.protocol.SystemProcessingConstants;

import io.netty.channel.Channel;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class SSOClientProcessor implements MessagePacketProcessor {

	private static final Logger log = Logger.getLogger(SSOClientProcessor.class);

	private final SSOSessionService ssoClientSessionService;
	private final CallerPrincipalProvider principalProvider;

	/**
	 * Both services are looked up once here, so the registry must already hold them when the
	 * processor is built.
	 */
	public SSOClientProcessor(ConnectivityContext connectivityContext) {
		this.ssoClientSessionService = connectivityContext.getServiceRegistry().getService(
				SSOSessionService.class);
		this.principalProvider = connectivityContext.getServiceRegistry().getService(
				CallerPrincipalProvider.class);
	}

	public boolean acceptsPacket(MessagePacket packet) {
		return "system".equals(packet.getOwner());
	}

	public boolean processPacket(MessagePacket packet, Channel channel, ProcessingContext processingContext) {
		try {
			// Only open and close packets are acted on; any other system packet passes through
			// with true.
			switch (packet.getType()) {
			case SystemProcessingConstants.OPEN_CONNECTION_PACKET_TYPE:
				return assignPrincipal(packet, channel, processingContext);
			case SystemProcessingConstants.CLOSE_CONNECTION_PACKET_TYPE:
				return unassingPrincipal(packet);
			default:
				return true;
			}
		} catch (Exception e) {
			// Unexpected exceptions are logged and the packet is still reported as handled. The
			// assert expression is evaluated only when the JVM runs with assertions enabled.
			log.error("Unable to process SSO token", e);
			assert AssertionUtil.propagateException(e);
		}
		return true;
	}

	private boolean assignPrincipal(MessagePacket packet, Channel channel, ProcessingContext processingContext) {

		String ssoSessionId = packet.getProperty("ssoSessionId");
		String ssoToken = packet.getProperty("ssoToken");
		String ssoTokenType = packet.getProperty("ssoTokenType");

		if (!isSSOHandlingRequired(packet, processingContext, ssoSessionId, ssoToken)) {
			return true;
		}

		try {
			PerformanceStatistics stats = processingContext.getPerformanceStatistics(packet.getConnectionId());

			stats.getValidateSSOTokenTime().startMeasure();

			// If both a session ID and a token are present, the session ID wins and the token is
			// ignored.
			Integer sessionId = null;
			try {
				if (ssoSessionId != null) {
					sessionId = validateExistingSession(ssoSessionId);
				} else if (ssoToken != null) {
					sessionId = getOrCreateSession(channel, processingContext, ssoToken, ssoTokenType);
				}
			} finally {
				// report the duration of the validation as WARN if it is more than 50
				stats.getValidateSSOTokenTime().stopMeasure();
				// Because this runs in finally, a slow validation is logged as WARN even when it
				// ended in an exception.
				long time = stats.getValidateSSOTokenTime().getElapsedTime();
				if (time > 50) {
					log.warn("SLOW Opening connection validate token took: " + time);
				}
			}

			CallerPrincipal principal = ssoClientSessionService.getPrincipal(sessionId);
			// assign stores only non-null principals, so a session without a principal leaves the
			// connection unassigned but still accepted.
			principalProvider.assign(packet.getConnectionId(), principal);
			return true;
		} catch (InvalidSSOSessionException e) {
			// The client receives the exception's own message, and the audit record uses the
			// object ID "invalidSession".
			logSSOValidationFailedAuditEvent(packet, processingContext, "invalidSession", ssoSessionId);
			rejectClientConnection(packet.getConnectionId(), processingContext, e.getMessage());
			return false;
		} catch (InvalidSSOTokenException e) {
			if (log.isDebugEnabled()) {
				log.debug("SSO token validation failed.", e);
			}
			// Token failures add the exception's extra audit attributes and send a fixed message
			// instead of the exception text; the full exception goes only to the debug log.
			logSSOValidationFailedAuditEvent(packet, processingContext, "validationFailed", ssoSessionId,
					e.getAdditionalAuditAttributes());
			rejectClientConnection(
					packet.getConnectionId(),
					processingContext,
					"SSO token validation failed. Make sure trust is configured correctly in the cloud connector to enable principal propagation, if token has not expired yet.");
			return false;
		}
	}

	private boolean isSSOHandlingRequired(MessagePacket packet, ProcessingContext processingContext, String ssoSessionId,
			String ssoToken) {

		if (ssoSessionId == null && ssoToken == null) {
			// nothing to handle
			return false;
		}

		String protocolStr = packet.getProperty("connectionProtocol");
		// valueOf throws for an unknown or missing protocol name. That exception leaves
		// assignPrincipal outside its try, so processPacket logs it and returns true without
		// assigning a principal.
		ConnectionProtocol protocol = ConnectionProtocol.valueOf(protocolStr);

		// RFC connections always need SSO, regardless of any host mapping.
		if (ConnectionProtocol.RFC.equals(protocol)) {
			return true;
		}

		String virtualHost = packet.getProperty("host");
		String virtualPort = packet.getProperty("port");

		HostMapping hostMapping = null;
		if (virtualHost != null && virtualPort != null) {
			hostMapping = processingContext.getMappingResolver().getHostMapping(virtualHost, virtualPort);
		}

		// For other protocols SSO applies only when a mapping exists for the virtual host and port
		// and its authentication mode is not NONE. A missing host or port skips the lookup
		// entirely.
		if (hostMapping != null && !AuthenticationMode.NONE.equals(hostMapping.getAuthenticationMode())) {
			return true;
		}

		if (log.isDebugEnabled()) {
			log.debug(String.format(
					"SSO handling not required. Either the host mapping was not found or the authentication mode is set to '%s'."
							+ "Protocol '%s'; Virtual host '%s'; Virtual port '%s'; Connection ID '%s'", AuthenticationMode.NONE
							.name(), protocol, virtualHost, virtualPort, packet.getConnectionId()));
		}
		return false;
	}

	private Integer validateExistingSession(String ssoSessionId) throws InvalidSSOSessionException {
		try {
			// A non-numeric ID such as "abc" raises NumberFormatException and is reported with the
			// same invalid-session error as an unknown numeric ID.
			Integer sessionId = Integer.parseInt(ssoSessionId);
			if (!ssoClientSessionService.sessionExists(sessionId)) {
				throw new InvalidSSOSessionException("Invalid or non existing session received!");
			}
			return sessionId;
		} catch (NumberFormatException e) {
			throw new InvalidSSOSessionException("Invalid or non existing session received!", e);
		}
	}

	private Integer getOrCreateSession(Channel channel, ProcessingContext processingContext, String ssoToken,
			String ssoTokenType) throws InvalidSSOTokenException {
		return ssoClientSessionService.getOrCreateSession(ssoToken, ssoTokenType, processingContext, channel);
	}

	private boolean unassingPrincipal(MessagePacket packet) {
		// Closing always returns true, since unassign tolerates connections that never had a
		// principal.
		principalProvider.unassign(packet.getConnectionId());
		return true;
	}

	private void rejectClientConnection(int connectionId, ProcessingContext processingContext, String message) {
		MessagePacketFactory factory = processingContext.getMessagePacketFactory();
		// The error packet carries the rejected connection's ID, so the rejection is delivered
		// through the tunnel for that connection.
		MessagePacket errorPacket = factory.createErrorPacket(connectionId, 203, message);
		writeToTunnel(processingContext, errorPacket);
	}

	private void writeToTunnel(ProcessingContext processingContext, MessagePacket messagePacket) {
		try {
			processingContext.getTunnel().write(messagePacket);
		} catch (NoChannelsAvailableException e) {
			log.error("No channels available", e);
			assert AssertionUtil.propagateException(e);
		}
	}

	private void logSSOValidationFailedAuditEvent(MessagePacket packet, ProcessingContext processingContext, String objectID,
			String ssoSessionId) {
		// An empty map lets the five-argument overload iterate without a null check.
		logSSOValidationFailedAuditEvent(packet, processingContext, objectID, ssoSessionId, new HashMap<String, String>());
	}

	private void logSSOValidationFailedAuditEvent(MessagePacket packet, ProcessingContext processingContext, String objectID,
			String ssoSessionId, Map<String, String> additionalAuditAttributes) {
		try {
			AuditProvider auditProvider = processingContext.getServiceRegistry().getService(AuditProvider.class);
			String tunnelId = processingContext.getTunnel().getId();
			AuditLogMessageFactory auditLogger = auditProvider.getAuditLogMessageFactory(tunnelId);

			String virtualHost = packet.getProperty("host");
			String virtualPort = packet.getProperty("port");

			TunnelSecurityEventAuditMessage message = auditLogger
					.createAuditLogMessage(TunnelSecurityEventAuditMessage.class);
			message.addCustomAttribute("tunnelId", tunnelId);
			message.addCustomAttribute("sessionId", ssoSessionId);
			for (Map.Entry<String, String> auditEntry : additionalAuditAttributes.entrySet()) {
				message.addCustomAttribute(auditEntry.getKey(), auditEntry.getValue());
			}
			message.setObjectId(objectID);
			// The object name is the virtual host and port, such as "backend:443"; when the
			// properties are missing it reads "null:null".
			message.setObjectName(virtualHost + ":" + virtualPort);
			message.setAction("PRINCIPAL_DENIED");

			message.log(this.getClass());
		} catch (Exception e) {
			log.error("Unable to write audit log.", e);
		}
	}
}
