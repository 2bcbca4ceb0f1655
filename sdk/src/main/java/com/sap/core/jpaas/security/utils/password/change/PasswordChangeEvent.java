/*
 * Holds a password change for one user in one tenant and identity provider, together with a
 * timestamp. It is both a data carrier filled from JSON by Gson and a prototype whose type() and
 * deserialize() describe events of this kind. PasswordChangeService passes a fresh empty instance
 * as that prototype. isApplicableFor matches a session to the same user, tenant and identity
 * provider when it was created no later than the change.
 */
package com.sap.core.jpaas.security.utils.password.change;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sap.core.jpaas.security.utils.event.Event;
import com.sap.core.jpaas.security.utils.event.Events;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordChangeEvent implements Event<PasswordChangeEvent> {

	private static final Logger logger = LoggerFactory.getLogger(PasswordChangeEvent.class);

	private String user;
	private String tenant;
	private String identityProvider;
	private long timestamp;

	/**
	 * Leaves every field null; isApplicableFor must only be called on events whose user, tenant
	 * and identity provider are set.
	 */
	public PasswordChangeEvent() {

	}

	PasswordChangeEvent(String user, String tenant, String identityProvider, long timestamp) {
		this.user = user;
		this.tenant = tenant;
		this.identityProvider = identityProvider;
		this.timestamp = timestamp;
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

	public boolean isApplicableFor(HttpSession session) {
		if (session == null) {
			logger.trace("session is null, so we will consider this session as not applicable for termination.");
			return false;
		}

		AuthenticationInformation authenticationInformation = (AuthenticationInformation) session
				.getAttribute("com.sap.core.jpaas.security.utils.session.AuthenticationInformation");
		if (authenticationInformation == null) {
			logger.trace("No authentication information was found in the session, so we will consider this session as not applicable for termination.");
			return false;
		}

		// The user is compared ignoring case, so "Alice" matches "alice"; tenant and identity
		// provider must match exactly.
		if (!user.equalsIgnoreCase(authenticationInformation.user())) {
			logger.trace(
					"User found in the authenticationInformation [{}] is not the same as in the event: [{}], so we will consider this session as not applicable for termination.",
					authenticationInformation.user(), user);
			return false;
		}

		if (!tenant.equals(authenticationInformation.tenantId())) {
			logger.trace(
					"Tenant Id found in the authenticationInformation [{}] is not the same as in the event: [{}], so we will consider this session as not applicable for termination.",
					authenticationInformation.tenantId(), tenant);
			return false;
		}

		if (!identityProvider.equals(authenticationInformation.identityProviderName())) {
			logger.trace(
					"Identity provider name found in the authenticationInformation [{}] is not the same as in the event: [{}], so we will consider this session as not applicable for termination.",
					authenticationInformation.identityProviderName(), identityProvider);
			return false;
		}

		// A session created after the change is not affected. With an event timestamp of 1000, a
		// session created at 1500 gives false, while one created at 1000 gives true.
		if (timestamp < session.getCreationTime()) {
			logger.trace(
					"Creation time stamp found in the session [{}] is older than creation time stamp of the event: [{}], so we will consider this session as not applicable for termination.",
					session.getCreationTime(), timestamp);
			return false;
		}

		logger.trace("The event is applicable for termination.");
		return true;
	}

	@Override
	public String type() {
		return "passwordChanged";
	}

	@Override
	public List<PasswordChangeEvent> deserialize(String eventContent) {
		// Gson returns null for null or empty input, which is turned into an empty list below.
		Events<PasswordChangeEvent> events = new Gson().fromJson(eventContent,
				new TypeToken<Events<PasswordChangeEvent>>() {
				}.getType());

		if (events == null) {
			return Collections.emptyList();
		}

		return events.events();
	}
}
