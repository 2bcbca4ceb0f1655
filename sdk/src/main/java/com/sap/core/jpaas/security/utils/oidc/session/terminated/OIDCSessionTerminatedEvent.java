/*
 * Carries one OIDC session termination (user, tenant, identity provider, timestamp, device
 * identity) and decides which HTTP sessions it should end. Instances come either from the full
 * constructor or from deserialize, which reads a JSON object that wraps a list of events through
 * Gson. The no-argument constructor leaves every field null or zero and, as in
 * OIDCSessionTerminationService, serves as the type handle passed to the remote event fetch.
 * isApplicableFor compares the event with the AuthenticationInformation stored in a session and
 * answers true only when every check passes.
 */
package com.sap.core.jpaas.security.utils.oidc.session.terminated;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.jpaas.security.utils.event.Event;
import com.sap.core.jpaas.security.utils.event.Events;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OIDCSessionTerminatedEvent implements Event<OIDCSessionTerminatedEvent> {
	
	private static final Logger logger = LoggerFactory.getLogger(OIDCSessionTerminatedEvent.class);
	private String user;
	private String tenant;
	private String identityProvider;
	private long timestamp;
	private String deviceIdentity;

	/**
	 * Default constructor. Mainly used for deserializing. When used for polling - has no parameters
	 */
	public OIDCSessionTerminatedEvent() {
		
	}
	
	public OIDCSessionTerminatedEvent(String user, String tenant, String identityProvider, 
			long timestamp, String deviceIdentity) {
		this.user = user;
		this.tenant = tenant;
		this.identityProvider = identityProvider;
		this.timestamp = timestamp;
		this.deviceIdentity = deviceIdentity;
	}
	
	public String user() {
		return user;
	}

	public String tenant() {
		return tenant;
	}

	public String identityProvider() {
		return identityProvider;
	}
	
	public long timestamp() {
		return timestamp;
	}
	
	public String deviceIdentity() {
		return deviceIdentity;
	}
	
	public boolean isApplicableFor(HttpSession session) {
		if (session == null) {
			logger.trace("session is null, so we will consider this session as not applicable for termination.");
			return false;
		}
		
		// The authentication data is stored as a session attribute keyed by the fully qualified
		// name of its class.
		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session.getAttribute(AuthenticationInformation.class.getName());
		if (authenticationInformation == null) {
			logger.trace("No authentication information was found in the session, so we will consider this session as not applicable for termination.");
			return false;
		}
		
		// Only the user is compared case-insensitively; tenant, identity provider and device
		// identity must match exactly.
		if (!user.equalsIgnoreCase(authenticationInformation.user())) {
			logger.trace("User found in the authenticationInformation [{}] is not the same as in the event: [{}], "
					+ "so we will consider this session as not applicable for termination.", 
					authenticationInformation.user(), 
					user);
			return false;
		}
		
		if (!tenant.equals(authenticationInformation.tenantId())) {
			logger.trace("Tenant Id found in the authenticationInformation [{}] is not the same as in the event: [{}], "
					+ "so we will consider this session as not applicable for termination.", 
					authenticationInformation.tenantId(), 
					tenant);
			return false;
		}
		
		if (!identityProvider.equals(authenticationInformation.identityProviderName())) {
			logger.trace("Identity provider name found in the authenticationInformation [{}] is not the same as in the event: [{}], "
					+ "so we will consider this session as not applicable for termination.", 
					authenticationInformation.identityProviderName(), 
					identityProvider);
			return false;
		}
		
		// A session created after the termination time came from a newer login and is kept; with
		// an event at 1000 and a session created at 1500 this returns false, while a session
		// created at 1000 or earlier still qualifies.
		if (timestamp < session.getCreationTime()) {
			logger.trace("Creation time stamp found in the session [{}] is older than creation time stamp of the event: [{}], "
					+ "so we will consider this session as not applicable for termination.", 
					session.getCreationTime(), 
					timestamp);
			return false;
		}
		
		// Device identity is matched against the session id kept in the authentication data, so
		// only sessions tied to that login are ended.
		if (!deviceIdentity.equals(authenticationInformation.sessionId())) {
			logger.trace("Device identity found in the authenticationInformation [{}] is not the same as in the event: [{}], "
					+ "so we will consider this session as not applicable for termination.", 
					authenticationInformation.sessionId(), 
					deviceIdentity);
			return false;
		}
		
		logger.trace("The OIDC Session event for user [{}] is applicable for termination.", user);
		return true;
	}

	@Override
	public String type() {
		// This string is the event type name reported through Event.type.
		return "oidcSessionTerminated";
	}

	@Override
	public List<OIDCSessionTerminatedEvent> deserialize(String eventContent) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic argument
		// Events<OIDCSessionTerminatedEvent> at runtime, which Gson needs to build the nested list
		// elements as this class.
		Type eventsType = new TypeToken<Events<OIDCSessionTerminatedEvent>>(){}.getType();
		Events<OIDCSessionTerminatedEvent> events = gson.fromJson(eventContent, eventsType);
		
		// Gson returns null for empty input, so an empty body yields an empty list rather than
		// null.
		if (events == null) {
			return Collections.emptyList();
		}
		
		return events.events();
	}
}
