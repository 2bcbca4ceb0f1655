/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.idp.api;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2IdPConfiguration;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedSP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2SignatureValidator;
import com.sap.security.saml2.commons.slo.SLOInfo;
import com.sap.security.saml2.commons.slo.SLORequestInfo;
import com.sap.security.saml2.commons.slo.SLOResponseInfo;
import com.sap.security.saml2.commons.sso.SSORequestInfo;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2IDGenerator;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.SAML2SignableToken;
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
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The identity provider's side: checks the requests of trusted service providers and answers them
 * with signed responses, assertions and logout messages.
 */
public class SAML2IdPAPI {

	private static final SAML2IdPAPI INSTANCE = new SAML2IdPAPI();

	public static SAML2IdPAPI getInstance() {
		return INSTANCE;
	}

	/**
	 * Checks an authentication request sent over HTTP-Redirect: from a trusted service provider,
	 * signed by it.
	 */
	public SSORequestInfo validateAuthnRequestUrl(SAML2IdPConfiguration configuration, String url)
			throws SAML2Exception, SAML2ConfigurationException {
		RedirectPayloadDeflate payload = RedirectPayloadDeflate.fromQueryString(query(url));
		if (payload == null || !(payload.getSAMLPayload() instanceof SAML2AuthRequest)) {
			throw new SAML2Exception("The request carries no SAML2 authentication request.");
		}
		SAML2AuthRequest request = (SAML2AuthRequest) payload.getSAMLPayload();
		checkSignature(configuration, request, payload);
		return new SSORequestInfo(request, payload.getRelayState());
	}

	/**
	 * Checks an authentication request sent over HTTP-POST (parameters SAMLRequest and RelayState).
	 */
	public SSORequestInfo validateAuthnRequestHttpBody(SAML2IdPConfiguration configuration, Map<String, String> parameters,
			String requestUrl) throws SAML2Exception, SAML2ConfigurationException {
		String message = parameters.get("SAMLRequest");
		if (message == null) {
			throw new SAML2Exception("The request carries no SAML2 authentication request.");
		}
		SAML2AuthRequest request = new SAML2AuthRequest(SAML2Utils.decodeBase64AsString(message));
		request.parse();
		checkSignature(configuration, request, request);
		return new SSORequestInfo(request, parameters.get("RelayState"));
	}

	/**
	 * @return the response to an authentication request: to the consumer service the request names,
	 *         else to the service provider's default one
	 */
	public SAML2Response createSSOResponse(SAML2IdPConfiguration configuration, String spName, AssertionData data,
			SAML2AuthRequest request) throws SAML2Exception, SAML2ConfigurationException {
		String destination = request.getAssertionConsumerServiceURL();
		if (destination == null) {
			destination = location(trustedSP(configuration, spName).getAssertionConsumerEndpoints(), SAML2Binding.HTTP_POST_BINDING, spName);
		}
		return createResponse(configuration, spName, spName, destination, data, request.getID());
	}

	/**
	 * @return an unsolicited response for a trusted service provider, to the destination
	 */
	public SAML2Response createSSOResponse(SAML2IdPConfiguration configuration, String spName, String destination,
			AssertionData data) throws SAML2Exception, SAML2ConfigurationException {
		trustedSP(configuration, spName);
		return createResponse(configuration, spName, spName, destination, data, null);
	}

	/**
	 * @return an unsolicited response for a service provider outside this configuration, whose
	 *         name is the audience
	 */
	public SAML2Response createSSOResponseForExternalSP(SAML2IdPConfiguration configuration, String audience, String destination,
			AssertionData data) throws SAML2Exception, SAML2ConfigurationException {
		return createResponse(configuration, null, audience, destination, data, null);
	}

	private SAML2Response createResponse(SAML2IdPConfiguration configuration, String spName, String audience,
			String destination, AssertionData data, String inResponseTo) throws SAML2Exception, SAML2ConfigurationException {
		SAML2LocalIdP idp = localIdP(configuration);
		SAML2TrustedSP sp = spName == null ? null : configuration.getTrustedSP(spName);
		String digest = sp == null ? null : sp.getDigestAlgorithm().getName();
		long now = System.currentTimeMillis();
		Date validUntil = new Date(now + idp.getAssertionValidityNotAfterInMinutes() * 60000L);

		SAML2AuthnStatement authnStatement = new SAML2AuthnStatement(new Date(now));
		authnStatement.setSessionIndex(data.getSessionIndex());
		SAML2Assertion assertion = new SAML2Assertion(SAML2IDGenerator.generateAssertionID(), new Date(now),
				new SAML2NameID(idp.getName()), Collections.singletonList(authnStatement));
		SAML2NameID subject = new SAML2NameID(data.getName());
		subject.setFormat("urn:oasis:names:tc:SAML:1.1:nameid-format:unspecified");
		assertion.setSubjectNameID(subject);
		SAML2SubjectConfirmation confirmation = new SAML2SubjectConfirmation("urn:oasis:names:tc:SAML:2.0:cm:bearer");
		SAML2SubjectConfirmationData confirmationData = new SAML2SubjectConfirmationData();
		confirmationData.setRecipient(destination);
		confirmationData.setNotOnOrAfter(validUntil);
		confirmationData.setInResponseTo(inResponseTo);
		confirmation.setSubjectConfirmationData(confirmationData);
		assertion.setSubjectConfirmations(new ArrayList<SAML2SubjectConfirmation>(Collections.singletonList(confirmation)));
		assertion.setConditionsNotBefore(new Date(now - idp.getAssertionValidityNotBeforeInMinutes() * 60000L));
		assertion.setConditionsNotOnOrAfter(validUntil);
		assertion.setConditionsAudienceRestriction(Collections.singletonList(audience));
		List<SAML2Attribute> attributes = new ArrayList<SAML2Attribute>();
		if (data.getAttributes() != null) {
			for (Map.Entry<String, Collection<String>> entry : data.getAttributes().entrySet()) {
				SAML2Attribute attribute = new SAML2Attribute(entry.getKey());
				attribute.setAttributeValues(new ArrayList<Object>(entry.getValue()));
				attributes.add(attribute);
			}
		}
		if (!attributes.isEmpty()) {
			assertion.setAttributeStatements(Collections.singletonList(new SAML2AttributeStatement(attributes)));
		}
		assertion.setDigestAlgorithm(digest);
		assertion.sign(idp.getPrivateKeyForSignature(), idp.getCertificateForSignature());

		SAML2Response response = new SAML2Response(SAML2IDGenerator.generateAssertionID(), new Date(now));
		response.setIssuer(new SAML2NameID(idp.getName()));
		response.setDestination(destination);
		response.setInResponseTo(inResponseTo);
		response.setTopLevelStatusCode(SAML2XML.SUCCESS);
		response.addAssertion(assertion);
		response.setDigestAlgorithm(digest);
		response.sign(idp.getPrivateKeyForSignature(), idp.getCertificateForSignature());
		return response;
	}

	/**
	 * @return the page that posts the response to its destination
	 */
	public String createSSOResponseHttpBody(SAML2Response response, String relayState) throws SAML2Exception {
		return HTTPPostBinding.generateResponseForm(response, relayState, null);
	}

	/**
	 * Checks a logout message sent over HTTP-Redirect.
	 */
	public SLOInfo validateSLOMessageUrl(SAML2IdPConfiguration configuration, String url)
			throws SAML2Exception, SAML2ConfigurationException {
		RedirectPayloadDeflate payload = RedirectPayloadDeflate.fromQueryString(query(url));
		if (payload == null) {
			throw new SAML2Exception("The request carries no SAML2 message.");
		}
		return sloInfo(configuration, (SAML2ProtocolToken) payload.getSAMLPayload(), payload, payload.getRelayState());
	}

	/**
	 * Checks a logout message sent over HTTP-POST (parameters SAMLRequest or SAMLResponse, and
	 * RelayState).
	 */
	public SLOInfo validateSLOMessageHttpBody(SAML2IdPConfiguration configuration, Map<String, String> parameters)
			throws SAML2Exception, SAML2ConfigurationException {
		SAML2ProtocolToken token;
		if (parameters.get("SAMLRequest") != null) {
			token = new SAML2LogoutRequest(SAML2Utils.decodeBase64AsString(parameters.get("SAMLRequest")));
		} else if (parameters.get("SAMLResponse") != null) {
			token = new SAML2LogoutResponse(SAML2Utils.decodeBase64AsString(parameters.get("SAMLResponse")));
		} else {
			throw new SAML2Exception("The request carries no SAML2 message.");
		}
		token.parse();
		return sloInfo(configuration, token, token, parameters.get("RelayState"));
	}

	private SLOInfo sloInfo(SAML2IdPConfiguration configuration, SAML2ProtocolToken token, SAML2SignableToken signed,
			String relayState) throws SAML2Exception, SAML2ConfigurationException {
		checkSignature(configuration, token, signed);
		if (token instanceof SAML2LogoutRequest) {
			return new SLORequestInfo((SAML2LogoutRequest) token, relayState);
		}
		if (token instanceof SAML2LogoutResponse) {
			return new SLOResponseInfo((SAML2LogoutResponse) token, relayState);
		}
		throw new SAML2Exception("Not a logout message: " + token.getClass().getSimpleName());
	}

	/**
	 * @return the URL that sends the answer to a logout request back over HTTP-Redirect
	 */
	public String createSLOResponseUrl(SAML2IdPConfiguration configuration, SLORequestInfo requestInfo)
			throws SAML2Exception, SAML2ConfigurationException {
		SAML2LogoutResponse response = logoutResponse(configuration, requestInfo, SAML2Binding.HTTP_REDIRECT_BINDING);
		return redirectUrl(configuration, requestInfo.getIssuer(), response, requestInfo.getRelayState());
	}

	/**
	 * @return the page that posts the answer to a logout request back
	 */
	public String createSLOResponseHttpBody(SAML2IdPConfiguration configuration, SLORequestInfo requestInfo)
			throws SAML2Exception, SAML2ConfigurationException {
		SAML2LogoutResponse response = logoutResponse(configuration, requestInfo, SAML2Binding.HTTP_POST_BINDING);
		signXML(configuration, requestInfo.getIssuer(), response);
		return HTTPPostBinding.generateResponseForm(response, requestInfo.getRelayState(), null);
	}

	private SAML2LogoutResponse logoutResponse(SAML2IdPConfiguration configuration, SLORequestInfo requestInfo, SAML2Binding binding)
			throws SAML2Exception, SAML2ConfigurationException {
		SAML2LogoutResponse response = new SAML2LogoutResponse(SAML2IDGenerator.generateAssertionID(), SAML2XML.SUCCESS, new Date());
		response.setIssuer(new SAML2NameID(localIdP(configuration).getName()));
		response.setInResponseTo(requestInfo.getLogoutRequest().getID());
		response.setDestination(responseLocation(trustedSP(configuration, requestInfo.getIssuer()).getSLOEndpoints(), binding,
				requestInfo.getIssuer()));
		return response;
	}

	/**
	 * @return the URL that sends a logout request for the subject's sessions to the service
	 *         provider over HTTP-Redirect
	 */
	public String createSLORequestUrl(SAML2IdPConfiguration configuration, String spName, String relayState, SAML2NameID nameID,
			List<String> sessionIndexes) throws SAML2Exception, SAML2ConfigurationException {
		return redirectUrl(configuration, spName,
				logoutRequest(configuration, spName, nameID, sessionIndexes, SAML2Binding.HTTP_REDIRECT_BINDING), relayState);
	}

	/**
	 * @return the page that posts a logout request for the subject's sessions to the service
	 *         provider
	 */
	public String createSLORequestHttpBody(SAML2IdPConfiguration configuration, String spName, String relayState,
			SAML2NameID nameID, List<String> sessionIndexes) throws SAML2Exception, SAML2ConfigurationException {
		SAML2LogoutRequest request = logoutRequest(configuration, spName, nameID, sessionIndexes, SAML2Binding.HTTP_POST_BINDING);
		signXML(configuration, spName, request);
		return HTTPPostBinding.generateRequestForm(request.generate(), relayState, request.getDestination(), null);
	}

	private SAML2LogoutRequest logoutRequest(SAML2IdPConfiguration configuration, String spName, SAML2NameID nameID,
			List<String> sessionIndexes, SAML2Binding binding) throws SAML2Exception, SAML2ConfigurationException {
		SAML2LogoutRequest request = new SAML2LogoutRequest(SAML2IDGenerator.generateAssertionID(), new Date(), nameID);
		request.setIssuer(new SAML2NameID(localIdP(configuration).getName()));
		request.setSessionIndex(sessionIndexes);
		request.setDestination(location(trustedSP(configuration, spName).getSLOEndpoints(), binding, spName));
		return request;
	}

	private String redirectUrl(SAML2IdPConfiguration configuration, String spName, SAML2ProtocolToken message, String relayState)
			throws SAML2Exception, SAML2ConfigurationException {
		RedirectPayloadDeflate payload = new RedirectPayloadDeflate(message, relayState);
		payload.setDigestAlgorithm(trustedSP(configuration, spName).getDigestAlgorithm().getName());
		payload.sign(localIdP(configuration).getPrivateKeyForSignature());
		return HTTPRedirectBindingDeflate.generateRedirectLocationURL(message.getDestination(), payload);
	}

	private void signXML(SAML2IdPConfiguration configuration, String spName, SAML2ProtocolToken message)
			throws SAML2Exception, SAML2ConfigurationException {
		SAML2LocalIdP idp = localIdP(configuration);
		message.setDigestAlgorithm(trustedSP(configuration, spName).getDigestAlgorithm().getName());
		message.sign(idp.getPrivateKeyForSignature(), idp.getCertificateForSignature());
	}

	private void checkSignature(SAML2IdPConfiguration configuration, SAML2ProtocolToken message, SAML2SignableToken signed)
			throws SAML2Exception, SAML2ConfigurationException {
		if (message.getIssuer() == null) {
			throw new SAML2Exception("The SAML2 message names no issuer.");
		}
		SAML2TrustedSP sp = trustedSP(configuration, message.getIssuer().getName());
		if (!signed.isSigned()) {
			throw new SAML2Exception("The SAML2 message of " + sp.getName() + " is not signed.");
		}
		new SAML2SignatureValidator().validateSignature(signed, localIdP(configuration), sp);
		CommonSAML2Utils.checkIssueInstant(message.getIssueInstant(), localIdP(configuration));
	}

	private static SAML2LocalIdP localIdP(SAML2IdPConfiguration configuration) throws SAML2ConfigurationException {
		if (configuration == null || configuration.getLocalIdP() == null) {
			throw new SAML2ConfigurationException("No local identity provider is configured.");
		}
		return configuration.getLocalIdP();
	}

	private static SAML2TrustedSP trustedSP(SAML2IdPConfiguration configuration, String name) throws SAML2ConfigurationException {
		SAML2TrustedSP sp = configuration == null ? null : configuration.getTrustedSP(name);
		if (sp == null) {
			throw new SAML2ConfigurationException("The service provider " + name + " is not trusted.");
		}
		return sp;
	}

	/**
	 * @return the first endpoint over the binding, else the first one
	 */
	private static SAML2Endpoint endpoint(Collection<SAML2Endpoint> endpoints, SAML2Binding binding, String providerName)
			throws SAML2ConfigurationException {
		if (endpoints == null || endpoints.isEmpty()) {
			throw new SAML2ConfigurationException("The service provider " + providerName + " has no such endpoint.");
		}
		for (SAML2Endpoint endpoint : endpoints) {
			if (endpoint.getBinding() == binding) {
				return endpoint;
			}
		}
		return endpoints.iterator().next();
	}

	private static String location(Collection<SAML2Endpoint> endpoints, SAML2Binding binding, String providerName)
			throws SAML2ConfigurationException {
		return endpoint(endpoints, binding, providerName).getLocation();
	}

	private static String responseLocation(Collection<SAML2Endpoint> endpoints, SAML2Binding binding, String providerName)
			throws SAML2ConfigurationException {
		SAML2Endpoint endpoint = endpoint(endpoints, binding, providerName);
		return endpoint.getResponseLocation() == null ? endpoint.getLocation() : endpoint.getResponseLocation();
	}

	private static String query(String url) {
		int question = url == null ? -1 : url.indexOf('?');
		return question < 0 ? null : url.substring(question + 1);
	}
}
