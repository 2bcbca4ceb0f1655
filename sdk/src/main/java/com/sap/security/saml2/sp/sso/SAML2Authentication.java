/*
 * Builds SAML2 single sign-on and single logout requests to a trusted identity provider, sent over
 * HTTP-Redirect or HTTP-POST, and checks that provider's responses before turning them into a
 * principal. Each public method looks up the identity provider by name and builds the message in a
 * private helper (authnRequest or logoutRequest). It then either signs a redirect payload in
 * redirectUrl or signs the XML with sign and wraps it in a form. Every SAML2Exception or
 * SAML2ConfigurationException leaves as a LoginException through failure. Response checking runs
 * in a fixed order and builds the principal only after every check passes.
 */
package com.sap.security.saml2.sp.sso;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2SPConfiguration;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate;
import com.sap.security.saml2.lib.common.SAML2DataFactory;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2ProtocolFactory;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Attribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AttributeStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AuthnStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmation;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmationData;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service provider's side of single sign-on and single logout: builds the requests to a
 * trusted identity provider and checks its responses.
 */
public class SAML2Authentication {

	private static final Logger logger = LoggerFactory.getLogger(SAML2Authentication.class);

	/**
	 * The top-level status code must equal this exactly; any other status, including a missing
	 * one, rejects the response.
	 */
	private static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";
	/**
	 * Only subject confirmations with this method can satisfy checkAssertion.
	 */
	private static final String BEARER = "urn:oasis:names:tc:SAML:2.0:cm:bearer";

	/**
	 * The class has no instance fields; getInstance hands this one object to every caller.
	 */
	private static final SAML2Authentication INSTANCE = new SAML2Authentication();

	public static SAML2Authentication getInstance() {
		return INSTANCE;
	}

	/**
	 * Parse errors become a LoginException that keeps the library exception as its cause.
	 */
	public SAML2Response parseSAML2Response(String xml) throws LoginException {
		try {
			SAML2Response response = new SAML2Response(xml);
			response.parse();
			return response;
		} catch (SAML2Exception e) {
			throw failure(e);
		}
	}

	/**
	 * @return the URL that sends an authentication request to the identity provider over
	 *         HTTP-Redirect
	 */
	public String createSSORequestUrl(SAML2SPConfiguration configuration, String idpName, String relayState,
			String assertionConsumerUrl, AuthenticationRequirements requirements, String requestId)
			throws LoginException {
		// In the redirect binding the signature goes on the URL payload in redirectUrl, not into
		// the XML.
		try {
			SAML2TrustedIdP idp = trustedIdP(configuration, idpName);
			SAML2AuthRequest request = authnRequest(configuration, idp, assertionConsumerUrl, requirements, requestId,
					SAML2Binding.HTTP_REDIRECT_BINDING);
			// Every signature option other than NEVER leads to a signed request.
			return redirectUrl(configuration.getLocalSP(), idp, request, relayState, idp.isToSignAuthnRequests() != SignatureOption.NEVER);
		} catch (SAML2Exception | SAML2ConfigurationException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the page that posts an authentication request to the identity provider; the cookie
	 *         attribute flags are those of the requesting user agent
	 */
	public String createSSORequestHttpBody(SAML2SPConfiguration configuration, String idpName, String relayState,
			String assertionConsumerUrl, AuthenticationRequirements requirements, String requestId, boolean isSameSiteAttributeSupported,
			boolean isPartitionedAttributeSupported) throws LoginException {
		// In the POST binding the signature is embedded in the XML by sign, so it must happen
		// before generate serialises the request.
		try {
			SAML2TrustedIdP idp = trustedIdP(configuration, idpName);
			SAML2AuthRequest request = authnRequest(configuration, idp, assertionConsumerUrl, requirements, requestId,
					SAML2Binding.HTTP_POST_BINDING);
			if (idp.isToSignAuthnRequests() != SignatureOption.NEVER) {
				sign(configuration.getLocalSP(), idp, request);
			}
			return HTTPPostBinding.generateRequestForm(request.generate(), relayState, request.getDestination(), null);
		} catch (SAML2Exception | SAML2ConfigurationException e) {
			throw failure(e);
		}
	}

	/**
	 * The destination is the identity provider's SSO endpoint for the given binding.
	 * ProtocolBinding is always HTTP-POST, so the response is requested by POST however the
	 * request travels.
	 */
	private SAML2AuthRequest authnRequest(SAML2SPConfiguration configuration, SAML2TrustedIdP idp, String assertionConsumerUrl,
			AuthenticationRequirements requirements, String requestId, SAML2Binding binding)
			throws SAML2Exception, SAML2ConfigurationException {
		// The caller supplies the request ID so it can later pass the same value as
		// originalRequestId to validateResponseAssertion.
		SAML2AuthRequest request = SAML2ProtocolFactory.getInstance().createAuthnRequest(requestId, new Date());
		request.setIssuer(SAML2DataFactory.getInstance().createSAML2NameID(configuration.getLocalSP().getName()));
		request.setDestination(location(idp.getSSOEndpoints(), binding, idp));
		request.setAssertionConsumerServiceURL(assertionConsumerUrl);
		request.setProtocolBinding(SAML2Binding.HTTP_POST_BINDING.getName());
		// A null requirements object means ForceAuthn is false.
		request.setForceAuthn(requirements != null && requirements.isForceAuthentication());
		return request;
	}

	/**
	 * @return the URL that sends a logout request for the principal's sessions to its identity
	 *         provider over HTTP-Redirect
	 */
	public String createSLORequestUrl(SAML2SPConfiguration configuration, SAML2Principal principal, String relayState)
			throws LoginException {
		try {
			SAML2TrustedIdP idp = trustedIdP(configuration, principal.getIdPName());
			SAML2LogoutRequest request = logoutRequest(configuration, idp, principal, SAML2Binding.HTTP_REDIRECT_BINDING);
			// Logout requests are always signed, whatever the identity provider's option for
			// authentication requests.
			return redirectUrl(configuration.getLocalSP(), idp, request, relayState, true);
		} catch (SAML2Exception | SAML2ConfigurationException e) {
			throw failure(e);
		}
	}

	/**
	 * @return the page that posts a logout request for the principal's sessions to its identity
	 *         provider
	 */
	public String createSLORequestHttpBody(SAML2SPConfiguration configuration, SAML2Principal principal, String relayState)
			throws LoginException {
		try {
			SAML2TrustedIdP idp = trustedIdP(configuration, principal.getIdPName());
			SAML2LogoutRequest request = logoutRequest(configuration, idp, principal, SAML2Binding.HTTP_POST_BINDING);
			sign(configuration.getLocalSP(), idp, request);
			return HTTPPostBinding.generateRequestForm(request.generate(), relayState, request.getDestination(), null);
		} catch (SAML2Exception | SAML2ConfigurationException e) {
			throw failure(e);
		}
	}

	/**
	 * The NameID value and format and the session indexes come from the principal. The request ID
	 * is a fresh UUID that is not returned to the caller.
	 */
	private SAML2LogoutRequest logoutRequest(SAML2SPConfiguration configuration, SAML2TrustedIdP idp, SAML2Principal principal,
			SAML2Binding binding) throws SAML2Exception, SAML2ConfigurationException {
		SAML2NameID nameID = SAML2DataFactory.getInstance().createSAML2NameID(principal.getNameId());
		nameID.setFormat(principal.getNameIdFormat());
		SAML2LogoutRequest request = SAML2ProtocolFactory.getInstance().createLogoutRequest(
				SAML2Utils.generateUUID(), new Date(), nameID);
		request.setIssuer(SAML2DataFactory.getInstance().createSAML2NameID(configuration.getLocalSP().getName()));
		request.setSessionIndex(principal.getSessionIndexes());
		request.setDestination(location(idp.getSLOEndpoints(), binding, idp));
		return request;
	}

	/**
	 * When signed is true, the payload is signed with the local service provider's private key
	 * only. The digest algorithm is the identity provider's and is set before signing.
	 */
	private String redirectUrl(SAML2LocalSP sp, SAML2TrustedIdP idp, SAML2ProtocolToken message, String relayState, boolean signed)
			throws SAML2Exception, SAML2ConfigurationException {
		RedirectPayloadDeflate payload = SAML2DataFactory.getInstance().createRedirectPayloadDeflate(message, relayState);
		if (signed) {
			payload.setDigestAlgorithm(idp.getDigestAlgorithm().getName());
			payload.sign(sp.getPrivateKeyForSignature());
		}
		return HTTPRedirectBindingDeflate.generateRedirectLocationURL(message.getDestination(), payload);
	}

	/**
	 * The digest algorithm is set before sign is called. Both the key and the certificate come
	 * from the local service provider.
	 */
	private void sign(SAML2LocalSP sp, SAML2TrustedIdP idp, SAML2ProtocolToken message) throws SAML2Exception, SAML2ConfigurationException {
		message.setDigestAlgorithm(idp.getDigestAlgorithm().getName());
		message.sign(sp.getPrivateKeyForSignature(), sp.getCertificateForSignature());
	}

	/**
	 * Passing a null referer means only recipientUrl can match, because withoutQuery(null) is null
	 * and equals(null) is false.
	 */
	public SAML2PrincipalWrapper validateResponseAssertion(SAML2SPConfiguration configuration, SAML2Response response,
			String originalRequestId, String recipientUrl) throws LoginException {
		return validateResponseAssertion(configuration, response, originalRequestId, recipientUrl, null);
	}

	/**
	 * Checks a response: from a trusted identity provider, successful, signed by it, for this
	 * service provider, sent to the recipient URL (or to the endpoint that forwarded it, the
	 * referer), in answer to the original request and within its time window.
	 *
	 * @return the principal of the response's assertion
	 */
	public SAML2PrincipalWrapper validateResponseAssertion(SAML2SPConfiguration configuration, SAML2Response response,
			String originalRequestId, String recipientUrl, String refererUrl) throws LoginException {
		try {
			// Parses before any getter is read. A response that already came from
			// parseSAML2Response goes through parse a second time.
			response.parse();
			SAML2LocalSP sp = configuration.getLocalSP();
			if (response.getIssuer() == null) {
				throw new SAML2Exception("The SAML2 response names no issuer.");
			}
			// The response issuer's name selects the trusted identity provider. An unknown issuer
			// fails as a configuration error.
			SAML2TrustedIdP idp = trustedIdP(configuration, response.getIssuer().getName());
			if (!SUCCESS.equals(response.getTopLevelStatusCode())) {
				throw new SAML2Exception("The identity provider " + idp.getName() + " answered with status "
						+ response.getTopLevelStatusCode() + ": " + response.getStatusMessage());
			}
			if (response.getAssertions().isEmpty()) {
				throw new SAML2Exception("The SAML2 response carries no assertion.");
			}
			// Only the first assertion is checked and used; any further assertions are ignored.
			SAML2Assertion assertion = response.getAssertions().get(0);
			X509Certificate certificate = idp.getCertificateForSignature();
			if (certificate == null) {
				throw new SAML2ConfigurationException("No signing certificate of " + idp.getName() + " is configured.");
			}
			// At least one of the two must carry a signature. Each signature that is present is
			// checked against the public key of the single configured certificate.
			if (!response.isSigned() && !assertion.isSigned()) {
				throw new SAML2Exception("Neither the SAML2 response nor its assertion is signed.");
			}
			if (response.isSigned()) {
				response.validateSignature(certificate.getPublicKey());
			}
			if (assertion.isSigned()) {
				assertion.validateSignature(certificate.getPublicKey());
			}
			if (response.getDestination() != null && !isRecipient(response.getDestination(), recipientUrl, refererUrl)) {
				throw new SAML2Exception("The SAML2 response was sent to " + response.getDestination() + ", not here.");
			}
			// With a null originalRequestId, InResponseTo is not compared, so unsolicited
			// responses pass this step.
			if (originalRequestId != null && !originalRequestId.equals(response.getInResponseTo())) {
				throw new SAML2Exception("The SAML2 response answers " + response.getInResponseTo() + ", not " + originalRequestId);
			}
			checkAssertion(sp, idp, assertion, originalRequestId, recipientUrl, refererUrl);

			SAML2NameID nameID = assertion.getSubjectNameID();
			List<SAML2AuthnStatement> authnStatements = assertion.getAuthnStatement();
			// The session index is taken from the first AuthnStatement, or is null when there is
			// none.
			String sessionIndex = authnStatements.isEmpty() ? null : authnStatements.get(0).getSessionIndex();
			SAML2Principal principal = new SAML2Principal(nameID.getName(), idp.getName(), sp.getName(), nameID.getName(),
					nameID.getFormat(), nameID.getSPProvidedID(), nameID.getSPNameQualifier(), nameID.getNameQualifier(), sessionIndex, null,
					null, false, attributes(assertion));
			// The principal keeps the certificate that was used to check the signatures.
			principal.setSaml2IdpCert(certificate);
			logger.debug("SAML2 response {} of {} checked for {}", response.getID(), idp.getName(), nameID.getName());
			return new SAML2PrincipalWrapper(principal, assertion);
		} catch (SAML2Exception | SAML2ConfigurationException e) {
			throw failure(e);
		}
	}

	/**
	 * LoginException has no cause constructor, so the cause is attached with initCause; the
	 * message is copied from the cause.
	 */
	private static LoginException failure(Exception cause) {
		LoginException failure = new LoginException(cause.getMessage());
		failure.initCause(cause);
		return failure;
	}

	/**
	 * Checks, in order: the issuer is exactly the identity provider's name, a subject is present,
	 * the conditions time window holds with skew, the audience matches, and a bearer confirmation
	 * fits.
	 */
	private void checkAssertion(SAML2LocalSP sp, SAML2TrustedIdP idp, SAML2Assertion assertion, String originalRequestId,
			String recipientUrl, String refererUrl) throws SAML2Exception {
		if (assertion.getIssuer() == null || !idp.getName().equals(assertion.getIssuer().getName())) {
			throw new SAML2Exception("The assertion was not issued by " + idp.getName());
		}
		if (assertion.getSubjectNameID() == null) {
			throw new SAML2Exception("The assertion names no subject.");
		}
		long now = System.currentTimeMillis();
		// The tolerance is configured in seconds; e.g. 60 becomes 60000 ms.
		long skew = sp.getClockSkewToleranceInSeconds() * 1000L;
		Date notBefore = assertion.getConditionsNotBefore();
		Date notOnOrAfter = assertion.getConditionsNotOnOrAfter();
		// The skew widens the window on both ends. Example: NotBefore 10:00:00, now 09:59:30, skew
		// 60000 ms gives 10:00:30, which is not before NotBefore, so the assertion is accepted.
		// NotOnOrAfter is exclusive, so now minus skew equal to it rejects.
		if ((notBefore != null && now + skew < notBefore.getTime()) || (notOnOrAfter != null && now - skew >= notOnOrAfter.getTime())) {
			throw new SAML2Exception("The assertion is valid from " + notBefore + " to " + notOnOrAfter + ", not now.");
		}
		List<String> audiences = assertion.getConditionsAudienceRestriction();
		// An empty audience list means there is no restriction.
		if (!audiences.isEmpty() && !audiences.contains(sp.getName())) {
			throw new SAML2Exception("The assertion is meant for " + audiences + ", not for " + sp.getName());
		}
		// The first confirmation that meets every condition accepts the assertion. A null
		// recipient never matches, because isRecipient needs a non-null target. NotOnOrAfter is
		// optional, and InResponseTo must match only when an original ID is given.
		for (SAML2SubjectConfirmation confirmation : assertion.getSubjectConfirmations()) {
			SAML2SubjectConfirmationData data = confirmation.getSubjectConfirmationData();
			if (BEARER.equals(confirmation.getMethod()) && data != null && isRecipient(data.getRecipient(), recipientUrl, refererUrl)
					&& (data.getNotOnOrAfter() == null || now - skew < data.getNotOnOrAfter().getTime())
					&& (originalRequestId == null || originalRequestId.equals(data.getInResponseTo()))) {
				return;
			}
		}
		// Reached when there are no confirmations or none of them fits.
		throw new SAML2Exception("The assertion has no bearer confirmation for this recipient now.");
	}

	/**
	 * Each attribute value is turned into text with String.valueOf, so a null value becomes the
	 * string "null".
	 */
	private static Set<Attribute> attributes(SAML2Assertion assertion) {
		Set<Attribute> attributes = new HashSet<Attribute>();
		for (SAML2AttributeStatement statement : assertion.getAttributeStatements()) {
			for (SAML2Attribute attribute : statement.getAttributes()) {
				List<String> values = new ArrayList<String>();
				for (Object value : attribute.getAttributeValues()) {
					values.add(String.valueOf(value));
				}
				attributes.add(new Attribute(attribute.getNameFormat(), attribute.getName(), values));
			}
		}
		return attributes;
	}

	/**
	 * @return whether a destination is the recipient URL or the referer, their queries left out
	 */
	private static boolean isRecipient(String destination, String recipientUrl, String refererUrl) {
		// The query is removed from both sides before comparing, so differing query strings still
		// match.
		String target = withoutQuery(destination);
		return target != null && (target.equals(withoutQuery(recipientUrl)) || target.equals(withoutQuery(refererUrl)));
	}

	private static String withoutQuery(String url) {
		return url == null || url.indexOf('?') < 0 ? url : url.substring(0, url.indexOf('?'));
	}

	/**
	 * A name the configuration does not know becomes a SAML2ConfigurationException, which callers
	 * turn into a LoginException.
	 */
	private static SAML2TrustedIdP trustedIdP(SAML2SPConfiguration configuration, String name) throws SAML2ConfigurationException {
		SAML2TrustedIdP idp = configuration.getTrustedIdP(name);
		if (idp == null) {
			throw new SAML2ConfigurationException("The identity provider " + name + " is not trusted.");
		}
		return idp;
	}

	/**
	 * The first endpoint with the requested binding wins. If none matches, the first endpoint's
	 * location is used whatever its binding, and an empty list throws.
	 */
	private static String location(Iterable<SAML2Endpoint> endpoints, SAML2Binding binding, SAML2TrustedIdP idp)
			throws SAML2ConfigurationException {
		String any = null;
		for (SAML2Endpoint endpoint : endpoints) {
			if (endpoint.getBinding() == binding) {
				return endpoint.getLocation();
			}
			// Keeps only the first location seen, as the fallback.
			any = any == null ? endpoint.getLocation() : any;
		}
		if (any == null) {
			throw new SAML2ConfigurationException("The identity provider " + idp.getName() + " has no such endpoint.");
		}
		return any;
	}
}
