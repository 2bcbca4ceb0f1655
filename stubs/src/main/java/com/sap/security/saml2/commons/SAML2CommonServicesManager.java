/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.commons.interfaces.services.SSO2Service;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.exceptions.SAML2AlreadyConsumedException;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import java.security.AccessControlException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Gives the services shared by the endpoints and login modules: signature checks, artifacts kept
 * by this server, the assertions consumed here, the protection of back-channel endpoints and the
 * logon ticket service.
 */
public class SAML2CommonServicesManager {

	private static final SAML2CommonServicesManager INSTANCE = new SAML2CommonServicesManager();

	private final SAML2SignatureValidator signatureValidator = new SAML2SignatureValidator();
	private final ArtifactService artifactService = new ArtifactService();
	private final ConsumedAssertionService consumedAssertionService = new ConsumedAssertionService();
	private final EndpointSecurityManager endpointSecurityManager = new EndpointSecurityManager();
	private final SSO2Service sso2Service = new NoLogonTicketsService();

	public static SAML2CommonServicesManager getInstance() {
		return INSTANCE;
	}

	public SAML2SignatureValidator getSignatureValidator() {
		return signatureValidator;
	}

	public ArtifactService getArtifactServiceInstance() {
		return artifactService;
	}

	public ConsumedAssertionService getConsumedAssertionService() {
		return consumedAssertionService;
	}

	public EndpointSecurityManager getEndpointSecurityManagerInstance() {
		return endpointSecurityManager;
	}

	public SSO2Service getSSO2ServiceInstance() {
		return sso2Service;
	}

	/**
	 * Keeps the messages this server sent as artifacts until they are resolved or expire; an
	 * artifact resolves once.
	 */
	public static class ArtifactService {

		private final Map<String, Object[]> messages = new ConcurrentHashMap<String, Object[]>();

		public SAML2Artifact issueArtifact(int endpointIndex, int validityInSeconds, String issuer, String recipient, String message)
				throws SAML2Exception {
			SAML2Artifact artifact = SAML2Artifact.create(endpointIndex, issuer);
			messages.put(artifact.getValue(),
					new Object[] { message, Long.valueOf(System.currentTimeMillis() + validityInSeconds * 1000L), recipient });
			return artifact;
		}

		public SAML2ProtocolToken resolveArtifact(SAML2Config configuration, SAML2Artifact artifact) throws SAML2Exception {
			return resolveArtifact(configuration, artifact, null);
		}

		/**
		 * @param details filled with what was resolved, when given
		 */
		public SAML2ProtocolToken resolveArtifact(SAML2Config configuration, SAML2Artifact artifact, Map<String, String> details)
				throws SAML2Exception {
			Object[] entry = messages.remove(artifact.getValue());
			if (entry == null || ((Long) entry[1]).longValue() < System.currentTimeMillis()) {
				throw new SAML2Exception("Unknown or expired SAML2 artifact: " + artifact);
			}
			String xml = (String) entry[0];
			SAML2ProtocolToken token = xml.contains("LogoutRequest") ? new SAML2LogoutRequest(xml)
					: xml.contains("LogoutResponse") ? new SAML2LogoutResponse(xml) : new SAML2Response(xml);
			token.parse();
			if (details != null) {
				details.put("artifact", artifact.getValue());
				details.put("recipient", (String) entry[2]);
			}
			return token;
		}
	}

	/**
	 * Remembers the assertions consumed here until they expire, so that none is accepted twice.
	 */
	public static class ConsumedAssertionService {

		private final Map<String, Date> consumed = new ConcurrentHashMap<String, Date>();

		public boolean isAlreadyConsumed(SAML2Assertion assertion) throws SAML2Exception {
			if (assertion.getID() == null) {
				throw new SAML2Exception("The assertion has no ID.");
			}
			forgetExpired();
			return consumed.containsKey(assertion.getID());
		}

		public void consume(SAML2Assertion assertion, Date notOnOrAfter) throws SAML2AlreadyConsumedException {
			forgetExpired();
			Date until = notOnOrAfter == null ? new Date(System.currentTimeMillis() + 3600000L) : notOnOrAfter;
			if (consumed.putIfAbsent(assertion.getID(), until) != null) {
				throw new SAML2AlreadyConsumedException("The assertion " + assertion.getID() + " was already consumed.");
			}
		}

		private void forgetExpired() {
			long now = System.currentTimeMillis();
			for (Iterator<Date> it = consumed.values().iterator(); it.hasNext();) {
				if (it.next().getTime() < now) {
					it.remove();
				}
			}
		}
	}

	/**
	 * Protects back-channel endpoints: with a policy configured, only an authenticated caller (a
	 * user or a client certificate) may call them.
	 */
	public static class EndpointSecurityManager {

		public void checkPermission(HttpServletRequest request, HttpServletResponse response, String policy, String endpoint)
				throws AccessControlException {
			if (policy != null && request.getRemoteUser() == null
					&& request.getAttribute("javax.servlet.request.X509Certificate") == null) {
				throw new AccessControlException("The caller of " + endpoint + " is not authenticated as policy " + policy + " asks.");
			}
		}
	}

	/**
	 * The local runtime server issues no SAP logon tickets, so no subject holds one.
	 */
	private static class NoLogonTicketsService implements SSO2Service {

		@Override
		public boolean isLogonTicketInSubject() {
			return false;
		}

		@Override
		public void createLogonTicket(Subject subject, CallbackHandler callbackHandler, Map<String, Object> sharedState,
				Map<String, String> options) {
		}

		@Override
		public void removeLogonTicket(Subject subject, CallbackHandler callbackHandler, Map<String, Object> sharedState,
				Map<String, String> options) {
		}
	}
}
