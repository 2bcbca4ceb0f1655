package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.auth.service.P3PHeaderHandler;
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.engine.lib.security.login.SharedState;
import com.sap.security.auth.service.ThreadAuthenticationContext;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2IdPSelectionMode;
import com.sap.security.saml2.cfg.enums.SignatureOption;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.AuditData;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2CommonServicesManager;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;
import com.sap.security.saml2.commons.interfaces.services.SSO2Service;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate;
import com.sap.security.saml2.lib.bindings.SOAPHTTPBinding;
import com.sap.security.saml2.lib.common.SAML2DataFactory;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2ProtocolFactory;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.sp.OriginalUrlCookie;

import java.io.IOException;
import java.security.AccessControlException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginException;

import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SAML2 Service Provider endpoint for single logout. GET carries redirect-bound messages or
 * artifacts in the query. POST carries SAMLRequest, SAMLart or SAMLResponse fields, or a SOAP
 * envelope. Tenant cookie settings arrive as OSGi managed-service configuration.
 */
public class SingleLogoutService implements ManagedService {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(SingleLogoutService.class);

	private static final String ENDPOINT_SHORT_NAME = "SLO";

	public static final String COOKIE_NAME_PREFIX_KEY = "cookie_name_prefix";
	public static final String COOKIE_RELAX_LEVEL_KEY = "relax_level";

	/**
	 * Shared by all instances and written only by loadCookieProperties. Until a valid
	 * configuration arrives, the prefix is null and the level is 0. An invalid value leaves the
	 * previous one in place.
	 */
	private static String cookieNamePrefix;
	private static int cookieRelaxLevel;

	/**
	 * The PID of the configuration read from the OSGi Configuration Admin Service.
	 */
	public static final String CONFIGURATION_PID = "com.sap.core.jpaas.security.saml2.sp";

	/**
	 * <p>
	 * Handles HTTP GET requests arrived at the SAML2 Service Provider endpoint
	 * for processing single logout subjects.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request that was received
	 * @param response
	 *            The HTTP response that should be sent
	 * @throws ServletException
	 *             Thrown only if problems on primary HTTP response occurred
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		// Declared outside the try so the error handlers can still use what was reached before a
		// failure; each stays null if the failure came earlier.
		SAML2Config saml2Config = null;
		SAML2LocalSP spConfig = null;
		String relayState = null;
		// Start: Audit
		AuditUtil.initializeAuditData(request);
		// Checks run in this order: tenant configuration, SAML2 enabled, local SP, IdP-initiated
		// SLO allowed, HTTPS. Only then is the payload decoded. A SAML2EndpointException goes to
		// onEndpointError; any other exception becomes a plain 500.
		try {
			EndpointsUtil.setResponseContentType(response);
			String provider = CommonSAML2Utils.getProviderName((javax.servlet.http.HttpServletRequest) request.originalRequest());
			// A request without a provider name uses the default provider's configuration.
			boolean isDefaultProvider = (provider == null);
			// Get SAML2 configuration for current tenant
			saml2Config = EndpointsUtil.getSAML2Configuration(isDefaultProvider, provider);
			// Check endpoint is enabled
			EndpointsUtil.checkSAML2Disabled(saml2Config);
			// Get Local SP configuration
			spConfig = EndpointsUtil.getServiceProvider(saml2Config);
			// Check IdP-initiated SLO is enabled
			EndpointsUtil.checkIdPInitiatedSLOEnabled(spConfig);
			// Check HTTP requirements - secure connection
			checkHTTPSRequirements(request, response, spConfig);
			// Extract SAML2 protocol message from request
			RedirectPayloadDeflate redirectPayload = HTTPRedirectBindingDeflate.extractRedirectPayload((javax.servlet.http.HttpServletRequest) request.originalRequest());
			// No SAML2 message in the query: 400 without a LogoutResponse, since no issuer is
			// known.
			if (redirectPayload == null) {
				logger.warn("ASJ.saml20_sp.010055#Service Provider SLO endpoint has not received SAML2 message.");
				// Send error
				CommonSAML2Utils.endpointSendError((javax.servlet.http.HttpServletResponse) response.originalResponse(), 400, "Service Provider SLO endpoint has not received SAML2 message.");
			} else {
				relayState = redirectPayload.getRelayState();
				logger.debug("Service Provider SLO endpoint received relay state: {}", relayState);
				// Get binding
				Object payload = redirectPayload.getSAMLPayload();
				// The binding is derived from the payload type. An artifact in a GET query counts
				// as HTTP-Artifact, not HTTP-Redirect, and must itself be among the SP's supported
				// bindings.
				SAML2Binding binding = getRequestBindingRedirect(payload);
				// Check binding is supported
				checkSupportedBinding(spConfig, binding);
				handleGetRequest(request, response, saml2Config, spConfig, binding, redirectPayload, payload, relayState);
				// Audit
				AuditUtil.logAcceptedAudit(request, request.getUserPrincipal());
			}
		} catch (SAML2EndpointException e) {
			// Errors on GET are always answered over HTTP-Redirect, even when the message arrived
			// as an artifact. isRequestMethodGet is true, so the XML LogoutResponse is not signed.
			onEndpointError(request, response, saml2Config, spConfig, SAML2Binding.HTTP_REDIRECT_BINDING, relayState, e, true);
		} catch (Exception e) {
			// Configuration lookups and unexpected runtime failures land here and get a 500
			// without a SAML reply.
			onConfigurationError(request, response, e);
		}
	}

	/**
	 * <p>
	 * Handles HTTP POST requests arrived at the SAML2 Service Provider endpoint
	 * for processing single logout subjects.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request that was received
	 * @param response
	 *            The HTTP response that should be sent
	 * @throws ServletException
	 *             Thrown only if problems on primary HTTP response occurred
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		SAML2Config saml2Config = null;
		SAML2LocalSP spConfig = null;
		String relayState = null;
		// Start: Audit
		AuditUtil.initializeAuditData(request);
		// Same checks as doGet. The binding is not known yet, because handlePostRequest probes the
		// body fields and the SOAP envelope in turn. The relay state is read before that, so the
		// error path can return it.
		try {
			EndpointsUtil.setResponseContentType(response);
			String provider = CommonSAML2Utils.getProviderName((javax.servlet.http.HttpServletRequest) request.originalRequest());
			boolean isDefaultProvider = (provider == null);
			// Get SAML2 configuration for current tenant
			saml2Config = EndpointsUtil.getSAML2Configuration(isDefaultProvider, provider);
			// Check endpoint is enabled
			EndpointsUtil.checkSAML2Disabled(saml2Config);
			// Get Local SP configuration
			spConfig = EndpointsUtil.getServiceProvider(saml2Config);
			// Check IdP-initiated SLO is enabled
			EndpointsUtil.checkIdPInitiatedSLOEnabled(spConfig);
			// Check HTTP requirements - secure connection
			checkHTTPSRequirements(request, response, spConfig);
			// Extract SAML2 protocol message from request
			relayState = HTTPPostBinding.extractSAMLRelayState((javax.servlet.http.HttpServletRequest) request.originalRequest());
			logger.debug("Service Provider SLO endpoint received relay state: {}", relayState);
			handlePostRequest(request, response, saml2Config, spConfig, relayState);
			// Audit
			AuditUtil.logAcceptedAudit(request, request.getUserPrincipal());
		} catch (SAML2EndpointException e) {
			// Errors on POST name HTTP-POST as the reply binding, and isRequestMethodGet false
			// lets the XML LogoutResponse be signed according to the IdP configuration. SOAP
			// errors are answered inside logoutSoap and rarely reach this point.
			onEndpointError(request, response, saml2Config, spConfig, SAML2Binding.HTTP_POST_BINDING, relayState, e, false);
		} catch (Exception e) {
			onConfigurationError(request, response, e);
		}
	}

	/**
	 * <p>
	 * Logs out Service Provider session.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request arrived at Service Provider
	 * @param response
	 *            The HTTP response returned by Service Provider
	 * @param logoutRequest
	 *            SAML2 logout request from Identity Provider
	 * @param spConfiguration
	 *            Service Provider configuration
	 * @param idpConfig
	 *            Trusted Identity Provider configuration
	 * @param endpoint
	 *            SLO endpoint of Identity Provider
	 * @param shouldSignResponse
	 *            True if LogoutResponse should be signed
	 */
	private SAML2LogoutResponse logoutSession(HttpServletRequest request, HttpServletResponse response, SAML2LogoutRequest logoutRequest, SAML2LocalSP spConfiguration,
			SAML2TrustedIdP idpConfig, SAML2Endpoint endpoint, boolean shouldSignResponse) throws SAML2EndpointException {
		// 3. Verify whether the SAML request includes encrypted Name ID of principal; if not - check whether the SP's configuration requires it
		// If the encrypted Name ID is included - decrypt it
		checkEncryptionRequirements(request, spConfiguration, idpConfig, logoutRequest);
		// Logout session
		removeLogonTicket(request, response, endpoint);
		// Logon ticket and tenant cookie are removed before the LogoutResponse is built, and only
		// after the encryption check passed. A request rejected for its Name ID keeps the session,
		// while a later failure in building or signing the response does not restore it.
		removeTenantCookie(request, response);
		// Create LogoutResponse for Identity Provider
		SAML2LogoutResponse logoutResponse = createLogoutResponse(logoutRequest.getID(), "urn:oasis:names:tc:SAML:2.0:status:Success", null, null, spConfiguration, idpConfig, endpoint,
				shouldSignResponse);
		// Success status with no second-level code and no message; InResponseTo is the ID of the
		// IdP's request.
		return logoutResponse;
	}

	/**
	 * <p>
	 * Creates new SAML2 LogoutResponse object.
	 * </p>
	 * 
	 * @param requestId
	 *            The ID of SAML2 LogoutRequest sent by Identity Provider to which Service Provider replies
	 * @param topLevelCode
	 *            The top level status code
	 * @param secondLevelCode
	 *            The second level status code
	 * @param logoutStatusMsg
	 *            The logout status message
	 * @param spConfig
	 *            The configuration of Service Provider
	 * @param idpConfig
	 *            The configuration of Identity Provider
	 * @param endpoint
	 *            The SLO endpoint of Identity Provider
	 * @param shouldSignResponse
	 *            True if LogoutResponse from Service Provider to Identity Provider should be signed
	 * @return SAML2LogoutResponse
	 * @throws SAML2EndpointException
	 */
	private SAML2LogoutResponse createLogoutResponse(String requestId, String topLevelCode, String secondLevelCode, String logoutStatusMsg,
			SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, SAML2Endpoint endpoint, boolean shouldSignResponse) throws SAML2EndpointException {
		// Every response gets a fresh UUID as its ID and the current time as its issue instant.
		// The top-level code is Success for a normal logout, or the code carried by a
		// SAML2EndpointException.
		SAML2LogoutResponse logoutResponse = null;
		// Generate LogoutResponse for the Identity Provider
		try {
			logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(SAML2Utils.generateUUID(), topLevelCode, Calendar.getInstance().getTime());
		} catch (SAML2Exception e) {
			logger.error("Could not create LogoutResponse.", e);
			// Log security message
			logger.error("ASJ.saml20_sp.010017#Service Provider SLO endpoint could not create LogoutResponse. Reason: {}", e.getMessage());
			// Send ERROR to Identity Provider
			throw new SAML2EndpointException("Service Provider SLO endpoint could not create LogoutResponse. Reason: " + e.getMessage());
		}
		// Set the second level status code
		if (secondLevelCode != null) {
			// Optional, e.g. RequestDenied under Requester for a rejected signature.
			logoutResponse.setSecondLevelStatusCode(secondLevelCode);
		}
		// Set the issuer of LogoutResponse
		SAML2NameID nameID = SAML2DataFactory.getInstance().createSAML2NameID(spConfig.getName());
		logoutResponse.setIssuer(nameID);
		// Set the request ID in response to the LogoutResponse
		if (requestId != null) {
			// Null when the failing request's ID was unknown; InResponseTo is then left out.
			logoutResponse.setInResponseTo(requestId);
		}
		// Set the destination of LogoutResponse
		if (!SAML2Binding.SOAP_BINDING.equals(endpoint.getBinding())) {
			// The destination is set only for non-SOAP endpoints; a SOAP reply is written to the
			// same HTTP response.
			String location = getResponseLocation(endpoint, idpConfig);
			logoutResponse.setDestination(location);
		}
		// Null for a successful logout; for errors it is the exception message.
		logoutResponse.setStatusMessage(logoutStatusMsg);
		// Sign the LogoutResponse
		if (shouldSignResponse) {
			PrivateKey privateKey = EndpointsUtil.getPrivateKeyForSignature(spConfig, idpConfig, requestId);
			// Sign issued LogoutResponse
			try {
				// The SP certificate is embedded in the signature only when the SP configuration
				// asks for it.
				Certificate cert = spConfig.isToIncludeCertInSignature() ? spConfig.getCertificateForSignature() : null;
				logoutResponse.sign(privateKey, cert);
				logger.debug("LogoutResponse successfully signed.");
			} catch (Exception e) {
				logger.error("Could not sign the LogoutResponse.", e);
				// Log security message
				logger.error("ASJ.saml20_sp.010018#Service Provider SLO endpoint could not sign LogoutResponse. Reason: {}", e.getMessage());
				// A signing failure is reported to the IdP as Responder and keeps the request ID.
				// If this happens while building an error reply, sendErrorLogoutResponse falls
				// back to a plain 500.
				throw new SAML2EndpointException("Service Provider could not sign the LogoutResponse.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, requestId, idpConfig.getName());
			}
		}
		return logoutResponse;
	}

	/**
	 * <p>
	 * Generates LogoutResponse with error information and sends it to
	 * Identity Provider.
	 * </p>
	 * 
	 * @param request
	 *            HTTP request
	 * @param response
	 *            HTTP response
	 * @param spConfig
	 *            Service Provider configuration
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider subsystem
	 * @param e
	 *            Exception that occurred
	 * @param relayState
	 * @param binding
	 *            Binding
	 * @param isRequestMethodGet
	 *            True if LogoutRequest has been sent over HTTP GET binding
	 */
	private void sendErrorLogoutResponse(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP spConfig,
			SAML2Config saml2Config, SAML2EndpointException e, String relayState, SAML2Binding binding, boolean isRequestMethodGet) {
		// The IdP name and request ID come from the exception itself. Any failure while building
		// or sending the error reply falls back to a plain 500.
		final String idpName = e.getTrustedProviderName();
		try {
			// Get Identity Provider configuration
			SAML2TrustedIdP idpConfig = EndpointsUtil.getTrustedIdPConfiguration(saml2Config, idpName, e.getMessageId());
			// Get endpoint
			SAML2Endpoint endpoint = getSLOEndpoint(idpConfig, binding);
			// Check if LogoutResponse should be signed and continue depending on what binding is used.
			boolean shouldSignResponse = shouldSignLogoutResponse(idpConfig, binding, isRequestMethodGet);
			// The exception's status codes and message become the status of the error
			// LogoutResponse.
			SAML2LogoutResponse logoutResponse = createLogoutResponse(e.getMessageId(), e.getStatusCodeTopLevel(), e.getStatusCodeSecondLevel(), e.getMessage(), spConfig, idpConfig,
					endpoint, shouldSignResponse);
			// Only HTTP-Redirect is answered with a redirect. POST, Artifact and SOAP go through
			// postSendLogoutResponse, which turns Artifact into POST. The target here is the
			// endpoint Location, whereas successful replies prefer ResponseLocation.
			if (binding.equals(SAML2Binding.HTTP_REDIRECT_BINDING)) {
				// Send logout response
				redirectSendLogoutResponse(response, logoutResponse, spConfig, idpConfig, relayState, endpoint.getLocation());
			} else {
				// Send logout response
				postSendLogoutResponse(request, response, logoutResponse, relayState, endpoint.getLocation(), binding, idpName);
			}
		} catch (SAML2EndpointException exc) {
			logger.error("Could not send LogoutResponse to Identity Provider.", exc);
			// Send ERROR to Identity Provider
			CommonSAML2Utils.endpointSendError((javax.servlet.http.HttpServletResponse) response.originalResponse(), 500, "Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [" + idpName
					+ "]. " + "Reason: " + exc.getMessage());
		}
	}

	/**
	 * <p>
	 * Processes LogoutResponse received from Identity Provider.
	 * Generates redirect response to the application.
	 * Resource address is retrieved from relay state.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request arrived at Service Provider
	 * @param response
	 *            The HTTP response returned by Service Provider
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider
	 * @param logoutResponse
	 *            SAML2 LogoutResponse from Identity Provider
	 * @param relayState
	 *            It keeps application URL. It is used to redirect user back to the application.
	 * @param checkSignature
	 *            True if the binding level signature should be checked
	 */
	private void onLogoutResponseReceived(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config,
			SAML2LogoutResponse logoutResponse, String relayState, boolean checkSignature) throws SAML2EndpointException {
		// Log if AUDIT level is active
		if (logger.isInfoEnabled()) {
			// The audit string is built from the response before parse, so it is written even for
			// a response that then fails to parse.
			AuditData auditData = new AuditData();
			auditData.setSaml2ResponseBase(logoutResponse);
			logger.info("{}", CommonSAML2Utils.getReceivedLogoutResponseAuditString(auditData));
		}
		try {
			// A parse failure is a 400 with no LogoutResponse, since the exception carries no IdP
			// name. getLogoutResponseIssuer below parses again.
			logoutResponse.parse();
		} catch (SAML2Exception e) {
			logger.error("Could not parse LogoutResponse.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010020#Service Provider SLO endpoint could not parse LogoutResponse received. Reason: {}", e.getMessage());
			// Send ERROR to Identity Provider
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint received malformed LogoutResponse that could not be parsed. Reason: "
					+ e.getMessage());
		}
		// 1. Resolve the issuer of LogoutResponse
		String idpName = getLogoutResponseIssuer(logoutResponse);
		// Get Identity Provider configuration
		SAML2TrustedIdP idpConfig = EndpointsUtil.getTrustedIdPConfiguration(saml2Config, idpName, logoutResponse.getID());
		// 2. Check whether LogoutResponse is signed when signature is required;
		// if not signed, but should be - log it
		if (checkSignature) {
			// A missing signature on a LogoutResponse is logged and processing continues. The
			// warning is skipped when the enclosing ArtifactResponse was verified. Responses that
			// came by HTTP-Redirect arrive with checkSignature false and skip this block.
			SignatureOption shouldBeSigned = idpConfig.isToRequireSignedSingleLogoutMessages();
			if ((shouldBeSigned == SignatureOption.ALWAYS || shouldBeSigned == SignatureOption.FRONT_CHANNEL_ONLY) && !logoutResponse.isSigned()) {
				if (logoutResponse.isParentSAML2TokenSignatureVerified()) {
					logger.debug(
							"Service Provider SLO endpoint received LogoutResponse from Identity Provider [{}] that is not signed but the ArtifactResponse has valid signature and the LogoutResponse inherits its signature.",
							idpConfig.getName());
				} else {
					logger.warn("ASJ.saml20_sp.010010#Service Provider SLO endpoint received LogoutResponse from Identity Provider [{}] that is not signed.", idpConfig.getName());
				}
			}
		}
		// Find the application URL. The application URL is retrieved using
		// the key in the relay state.
		SAML2LocalSP spConfig = saml2Config.getLocalProvidersConfiguration().getLocalSP();
		// The relay state is the key under which the original application URL was stored.
		String originalUrl = EndpointsUtil.getOriginalApplicationUrl(request, response, spConfig, relayState, ENDPOINT_SHORT_NAME);
		// Expire the original url cookie
		OriginalUrlCookie ouc = new OriginalUrlCookie((javax.servlet.http.HttpServletRequest) request.originalRequest(), (javax.servlet.http.HttpServletResponse) response.originalResponse(), saml2Config.getLocalProvidersConfiguration().getLocalSP());
		// The cookie holding the URL is expired only after the URL has been resolved from it.
		ouc.removeCookie(relayState);
		// In case of AUTOMATIC IdP selection mode - add IdP name as query parameter to the URL
		if (spConfig.getIdPSelectionMode() == SAML2IdPSelectionMode.AUTOMATIC) {
			// In AUTOMATIC mode the IdP that answered is handed back to the application as
			// j_saml2idp.
			originalUrl = CommonSAML2Utils.addQueryStringParameter("j_saml2idp", idpName, originalUrl);
		}
		//Remove saml2idpselected = true
		originalUrl = CommonSAML2Utils.removeQueryStringParameter(originalUrl, "saml2idpselected");
		// The application learns the outcome from saml2logoutresult, e.g.
		// saml2logoutresult=urn:oasis:names:tc:SAML:2.0:status:Success.
		originalUrl = CommonSAML2Utils.addQueryStringParameter("saml2logoutresult", logoutResponse.getTopLevelStatusCode(), originalUrl);
		// Redirect user to original application
		try {
			// A redirect failure becomes a SAML2EndpointException and goes to onEndpointError,
			// which checks whether the response is already committed.
			response.sendRedirect(originalUrl);
		} catch (IOException e) {
			logger.error("Service Provider SLO endpoint could not redirect to logout page.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010021#Service Provider SLO endpoint could not redirect to logout page. Reason: {}", e.getMessage());
			// Send ERROR to Identity Provider
			throw new SAML2EndpointException("Service Provider SLO endpoint could not redirect to logout page. Reason: " + e.getMessage());
		}
	}

	/**
	 * <p>
	 * Checks whether SAML2 protocol message was got over HTTP binding that
	 * is supported by Service Provider.
	 * </p>
	 * 
	 * @param localSP
	 *            Service Provider
	 * @param binding
	 *            SAML2 binding
	 * @throws SAML2EndpointException
	 */
	private void checkSupportedBinding(SAML2LocalSP localSP, SAML2Binding binding) throws SAML2EndpointException {
		// Check if configuration is ok
		Set<SAML2Binding> supportedBindings = localSP.getSingleLogoutSupportedBindings();
		// Unsupported binding: 403 with no LogoutResponse.
		if (!supportedBindings.contains(binding)) {
			// Log security message
			logger.warn("ASJ.saml20_sp.010002#Service Provider SLO endpoint received SAML2 message over unsupported binding [{}].", binding.getName());
			throw new SAML2EndpointException(403, "Service Provider SLO endpoint received SAML2 message over unsupported binding: " + binding.getName());
		}
	}

	/**
	 * <p>
	 * Takes issuer name out of LogoutRequest. Throws exception if it is not specified.
	 * </p>
	 * 
	 * @param logoutRequest
	 * @return String Issuer name
	 * @throws SAML2EndpointException
	 */
	private String getLogoutRequestIssuer(SAML2LogoutRequest logoutRequest) throws SAML2EndpointException {
		// Parses before reading the issuer, so it works on a freshly created request. With info
		// logging on, callers invoke it twice and the request is parsed each time.
		try {
			logoutRequest.parse();
		} catch (SAML2Exception e) {
			// Log security warn message
			logger.warn("Service Provider SLO Endpoint could not parse LogoutRequest.", e);
			// Log security warn message
			logger.warn("ASJ.saml20_sp.010022#Service Provider SLO endpoint could not parse LogoutRequest received. Reason: {}", e.getMessage());
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint has received malformed LogoutRequest that could not be parsed. Reason: " + e.getMessage());
		}
		SAML2NameID issuer = logoutRequest.getIssuer();
		// An issuer without a name counts as missing. The 400 carries no IdP name, so no
		// LogoutResponse is sent.
		if ((issuer == null) || (issuer != null && issuer.getName() == null)) {
			// Log security alert
			logger.warn("ASJ.saml20_sp.010005#Service Provider SLO endpoint received LogoutRequest that does not specify an issuer.");
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint received LogoutRequest that does not specify an issuer.");
		}
		return issuer.getName();
	}

	/**
	 *  Takes issuer name out of LogoutResponse. Throws exception if it is not specified.
	 *
	 *  @param logoutResponse
	 *  @return String Issuer name
	 *  @throws SAML2EndpointException
	 */
	private String getLogoutResponseIssuer(SAML2LogoutResponse logoutResponse) throws SAML2EndpointException {
		// Same rules as getLogoutRequestIssuer: parse first, then 400 without a SAML reply for a
		// missing issuer or issuer name.
		try {
			logoutResponse.parse();
		} catch (SAML2Exception e) {
			logger.error("Could not parse LogoutResponse.", e);
			// Log security warn message
			logger.error("ASJ.saml20_sp.010020#Service Provider SLO endpoint could not parse LogoutResponse received. Reason: {}", e.getMessage());
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint has received malformed LogoutResponse that could not be parsed. Reason: "
					+ e.getMessage());
		}
		SAML2NameID issuer = logoutResponse.getIssuer();
		if ((issuer == null) || (issuer != null && issuer.getName() == null)) {
			// Log security alert
			logger.warn("ASJ.saml20_sp.010009#Service Provider SLO endpoint received LogoutResponse that does not specify an issuer.");
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint received LogoutResponse that does not specify an issuer. ");
		}
		return issuer.getName();
	}

	/**
	 * <p>
	 * Validates the signature of both HTTP Redirect and HTTP Artifact binding protocol messages.
	 * If the signature does not validate, <code>SAML2EndpointException</code> is thrown.
	 * </p>
	 * 
	 * @param binding
	 *            Binding
	 * @param redirectPayload
	 *            Redirect payload
	 * @param logoutRequest
	 *            SAML2 logout request from Identity Provider
	 * @param spConfiguration
	 *            Service Provider configuration
	 * @param trustedIdP
	 *            Identity Provider
	 * @throws SAML2EndpointException
	 */
	private void validateMessageSignature(SAML2Binding binding, RedirectPayloadDeflate redirectPayload, SAML2LogoutRequest logoutRequest, SAML2LocalSP spConfiguration,
			SAML2TrustedIdP trustedIdP) throws SAML2EndpointException {
		// Message received via HTTP Redirect or HTTP Artifact
		if (binding.equals(SAML2Binding.HTTP_REDIRECT_BINDING)) {
			// Verify signature
			if (redirectPayload.isSigned()) {
				// On HTTP-Redirect the signature covers the query parameters rather than the XML,
				// so the redirect payload is validated, not the LogoutRequest itself.
				try {
					SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(redirectPayload, spConfiguration, trustedIdP);
					logger.debug("RedirectPayload signature successfully validated.");
				} catch (SAML2ConfigurationException e) {
					logger.error("Service Provider cannot read trusted Identity Provider [" + trustedIdP.getName() + "] certificate for signature from configuration.", e);
					// Log security alert
					logger.error("ASJ.saml20_sp.010023#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.", trustedIdP.getName());
					// A problem reading our own configuration is reported as Responder; a bad
					// signature from the IdP, below, is Requester with RequestDenied. Both carry
					// the request ID and IdP name so that an error LogoutResponse can be sent.
					throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, logoutRequest.getID(), trustedIdP.getName());
				} catch (SAML2Exception e) {
					logger.warn("RedirectPayload signature is invalid.", e);
					// Log security alert
					logger.warn("ASJ.saml20_sp.010024#Service Provider SLO endpoint received RedirectPayload from Identity Provider [{}] whose signature is invalid.", trustedIdP.getName());
					throw new SAML2EndpointException("RedirectPayload signature is invalid.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
							logoutRequest.getID(), trustedIdP.getName());
				}
			} else {
				// Redirect is a front-channel binding, so both ALWAYS and FRONT_CHANNEL_ONLY
				// reject an unsigned payload; any other setting accepts it.
				if (trustedIdP.isToRequireSignedSingleLogoutMessages() == SignatureOption.ALWAYS || trustedIdP.isToRequireSignedSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY) {
					// Log security alert
					logger.warn("ASJ.saml20_sp.010003#Service Provider SLO endpoint received RedirectPayload from Identity Provider [{}] that is not signed.", trustedIdP.getName());
					throw new SAML2EndpointException("RedirectPayload is not signed.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
							logoutRequest.getID(), trustedIdP.getName());
				}
			}
		} else if (binding.equals(SAML2Binding.HTTP_ARTIFACT_BINDING)) {
			// Verify signature
			if (logoutRequest.isSigned()) {
				// For an artifact the LogoutRequest was fetched by ArtifactResolve, so its own XML
				// signature is the one checked.
				try {
					SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(logoutRequest, spConfiguration, trustedIdP);
					logger.debug("LogoutRequest signature successfully validated.");
				} catch (SAML2ConfigurationException e) {
					logger.error("Service Provider cannot read trusted Identity Provider [" + trustedIdP.getName() + "] certificate for signature from configuration.", e);
					// Log security alert
					logger.error("ASJ.saml20_sp.010023#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.", trustedIdP.getName());
					throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, logoutRequest.getID(), trustedIdP.getName());
				} catch (SAML2Exception e) {
					logger.warn("LogoutRequest signature is invalid.", e);
					// Log security alert
					logger.warn("ASJ.saml20_sp.010025#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] whose signature is invalid.", trustedIdP.getName());
					throw new SAML2EndpointException("LogoutRequest signature is invalid.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
							logoutRequest.getID(), trustedIdP.getName());
				}
			} else if (trustedIdP.isToRequireSignedSingleLogoutMessages() == SignatureOption.ALWAYS) {
				// SAML2: Artifact can be also signed, but not the enclosed LogoutRequest
				if (!logoutRequest.isParentSAML2TokenSignatureVerified()) {
					// Log security alert
					logger.warn("ASJ.saml20_sp.010006#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] that is not signed.", trustedIdP.getName());
					// Under ALWAYS an unsigned artifact-resolved request passes only when the
					// enclosing ArtifactResponse was verified. FRONT_CHANNEL_ONLY never rejects
					// here, because the request came over the back channel.
					throw new SAML2EndpointException("LogoutRequest is not signed.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
							logoutRequest.getID(), trustedIdP.getName());
				}
				logger.debug(
						"Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] that is not signed but the ArtifactResponse has valid signature and the LogoutRequest inherits its signature.",
						trustedIdP.getName());
			}
		}
	}

	/**
	 * <p>
	 * Handles redirect payload.
	 * </p>
	 * 
	 * @param payload
	 *            Decoded payload
	 * @param binding
	 *            HTTP_Redirect or HTTP_Artifact
	 * @param saml2Config
	 *            SAML2 configuration of application
	 * @return SAML2ProtocolToken
	 * @throws SAML2EndpointException
	 */
	private SAML2ProtocolToken handleRedirectPayload(Object payload, SAML2Binding binding, SAML2Config saml2Config) throws SAML2EndpointException {
		// Turns the decoded payload into a protocol token. Artifacts are first resolved against
		// the IdP. The result is always a LogoutRequest or a LogoutResponse, because every other
		// type throws.
		SAML2ProtocolToken token;
		// Decoded object is SAML2Artifact
		if (payload instanceof SAML2Artifact) {
			SAML2Artifact saml2Artifact = (SAML2Artifact) payload;
			if (logger.isInfoEnabled()) {
				logger.info("Received Artifact: {} through binding: {}", saml2Artifact.getValue(), binding.getName());
			}
			// Resolves IdP-Issued artifact and get LogoutResponse or LogoutRequest
			token = resolveIdPIssuedArtifact(saml2Config, saml2Artifact);
			// Decoded object is LogoutRequest
		} else if (payload instanceof SAML2LogoutRequest) {
			SAML2LogoutRequest logoutRequest = (SAML2LogoutRequest) payload;
			token = logoutRequest;
			// Decoded object is LogoutResponse
		} else if (payload instanceof SAML2LogoutResponse) {
			SAML2LogoutResponse logoutResponse = (SAML2LogoutResponse) payload;
			token = logoutResponse;
		} else {
			// Unknown payload: its content is logged, and a 400 is sent with no LogoutResponse.
			logger.warn("ASJ.saml20_sp.010001#Service Provider SLO endpoint received unsupported protocol message through binding: {}\n Message: \n{}", binding.getName(), payload);
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint has received unsupported protocol message.");
		}
		return token;
	}

	/**
	 * <p>
	 * Gets SAML2 binding of request message received by Service Provider
	 * over HTTP Redirect
	 * </p>
	 * 
	 * @param payload
	 *            Redirect payload
	 * @return SAML2Binding
	 * @throws SAML2EndpointException
	 */
	private SAML2Binding getRequestBindingRedirect(final Object payload) throws SAML2EndpointException {
		// The payload type alone decides the binding: an artifact gives HTTP_ARTIFACT_BINDING, a
		// LogoutRequest or LogoutResponse gives HTTP_REDIRECT_BINDING.
		SAML2Binding binding;
		// HTTP Redirect with SAML2 artifact
		if (payload instanceof SAML2Artifact) {
			binding = SAML2Binding.HTTP_ARTIFACT_BINDING;
		} else if (payload instanceof SAML2LogoutRequest || payload instanceof SAML2LogoutResponse) {
			binding = SAML2Binding.HTTP_REDIRECT_BINDING;
		} else {
			logger.warn("ASJ.saml20_sp.010001#Service Provider SLO endpoint received unsupported protocol message through binding: {}\n Message: \n{}", SAML2Binding.HTTP_REDIRECT_BINDING.getName(),
					payload);
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint has received unsupported protocol message.");
		}
		return binding;
	}

	/**
	 * <p>
	 * <b>HTTP Redirect binding/Deflate encoding.</b>
	 * </p>
	 * <p>
	 * Validates the signature of LogoutRequest received from Identity Provider
	 * over HTTP Redirect binding with deflate encoding.
	 * Invalidates application session.
	 * Generates LogoutResponse and sends it to Identity Provider through
	 * HTTP Redirect.
	 * <br>
	 * Check <code>HTTPRedirectBindingDeflate</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest received from Identity Provider
	 * @param response
	 *            HTTPServletResponse to be sent back to Identity Provider
	 * @param redirectPayload
	 *            Redirect payload
	 * @param logoutRequest
	 *            SAML2 LogoutRequest received from Identity Provider
	 * @param binding
	 *            Binding
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider subsystem
	 * @param spConfiguration
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @throws SAML2EndpointException
	 * @see com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate
	 */
	private void logoutRedirect(HttpServletRequest request, HttpServletResponse response, RedirectPayloadDeflate redirectPayload,
			SAML2LogoutRequest logoutRequest, SAML2Binding binding, SAML2Config saml2Config, SAML2LocalSP spConfiguration, String relayState)
			throws SAML2EndpointException {
		// 1. Resolve the issuer of LogoutRequest
		String idpName = getLogoutRequestIssuer(logoutRequest);
		// Validate issue instant
		checkIssueInstant(logoutRequest, spConfiguration, idpName);
		// Get Identity Provider configuration
		SAML2TrustedIdP idpConfig = EndpointsUtil.getTrustedIdPConfiguration(saml2Config, idpName, logoutRequest.getID());
		if (logger.isInfoEnabled()) {
			logger.info("Trusted Identity Provider configuration: \n{}", idpConfig);
		}
		// 2. Verify the signature of LogoutRequest;
		// if not signed, but should be - fail
		validateMessageSignature(binding, redirectPayload, logoutRequest, spConfiguration, idpConfig);
		// The IdP endpoint is looked up for the binding the request came in on. For an artifact
		// received by GET that is the Artifact endpoint, yet the reply below still goes out as a
		// redirect to that endpoint's location. Order so far: issuer, issue instant, IdP lookup,
		// then signature.
		SAML2Endpoint endpoint = getSLOEndpoint(idpConfig, binding);
		// Check if LogoutResponse should be signed and continue depending on what binding is used.
		boolean shouldSignResponse = shouldSignLogoutResponse(idpConfig, binding, true);
		//Logout Session
		SAML2LogoutResponse logoutResponse = logoutSession(request, response, logoutRequest, spConfiguration, idpConfig, endpoint, shouldSignResponse);
		// Only binding-level signing applies on this path, because shouldSignResponse was computed
		// with isRequestMethodGet true.
		String location = getResponseLocation(endpoint, idpConfig);
		// Send logout response
		redirectSendLogoutResponse(response, logoutResponse, spConfiguration, idpConfig, relayState, location);
	}

	/**
	 * <p>
	 * Checks if secure connection is required and in that case whether
	 * incoming communication is secure.
	 * </p>
	 * 
	 * @param request
	 *            The request received from Identity Provider subsystem
	 * @param response
	 *            The response
	 * @param spConfig
	 *            Service Provider
	 * @throws SAML2EndpointException
	 */
	private void checkHTTPSRequirements(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP spConfig) throws SAML2EndpointException {
		// Is plain HTTP allowed? If not - check if it is secure connection
		if (!spConfig.isPlainHTTPConnectionsEnabled() && !request.isSecure()) {
			// Log security message
			logger.warn("ASJ.saml20_sp.010004#Service Provider SLO endpoint received unsecured request over HTTP that is not allowed.");
			// Prepare ERROR response
			throw new SAML2EndpointException(401, "Service Provider SLO endpoint received unsecured request over HTTP that is not allowed.");
		}
	}

	/**
	 * <p>
	 * Sends LogoutResponse to Identity Provider over HTTP POST or SOAP binding.
	 * LogoutResponse for HTTP Artifact binding is sent over HTTP POST.
	 * If sending over SOAP fails, a SOAP fault response is written.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest received from Identity Provider
	 * @param response
	 *            HTTPServletResponse to be sent back to Identity Provider
	 * @param logoutResponse
	 *            The LogoutResponse
	 * @param relayState
	 *            Relay state
	 * @param sloLocation
	 *            SLO location of Identity Provider
	 * @param binding
	 *            Binding
	 * @param idpName
	 *            The name of Identity Provider
	 * @throws SAML2EndpointException
	 */
	private void postSendLogoutResponse(HttpServletRequest request, HttpServletResponse response, SAML2LogoutResponse logoutResponse, String relayState, String sloLocation,
			SAML2Binding binding, String idpName) throws SAML2EndpointException {
		try {
			// The XML is generated first, so a failure here is handled like a send failure. The
			// SOAP branch calls generate() again to obtain the body it writes.
			logoutResponse.generate();
			// LogoutResponse for HTTP Artifact binding is sent over HTTP POST
			if (binding.equals(SAML2Binding.HTTP_ARTIFACT_BINDING)) {
				// An Artifact-bound request is answered over HTTP-POST. The reassignment also
				// decides the branch taken below and the binding named in the log.
				binding = SAML2Binding.HTTP_POST_BINDING;
			}
			if (logger.isInfoEnabled()) {
				AuditData auditData = new AuditData();
				auditData.setSaml2ResponseBase(logoutResponse);
				logger.info("{}", CommonSAML2Utils.getIssuedLogoutResponseAuditString(auditData));
				String signed = logoutResponse.isSigned() ? "signed" : "unsigned";
				logger.info("Sending {} LogoutResponse (top level status code: {}, second level status code: {}) " + "to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
						signed, logoutResponse.getTopLevelStatusCode(), logoutResponse.getSecondLevelStatusCode(), idpName, sloLocation, binding,
						logoutResponse.getXMLRepresentation());
			}
			if (binding.equals(SAML2Binding.HTTP_POST_BINDING)) {
				HTTPPostBinding.sendSAML2Response((javax.servlet.http.HttpServletRequest) request.originalRequest(), (javax.servlet.http.HttpServletResponse) response.originalResponse(), logoutResponse, relayState);
			} else if (binding.equals(SAML2Binding.SOAP_BINDING)) {
				SOAPHTTPBinding.writeSuccessfulSOAPResponse((javax.servlet.http.HttpServletResponse) response.originalResponse(), logoutResponse.generate());
			}
		} catch (Exception e) {
			logger.error("Could not send LogoutResponse to Identity Provider.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010013#Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [{}]. Reason: {}", idpName, e.getMessage());
			// SOAP callers get a Responder SOAP fault written to the response instead of an
			// exception.
			if (!SAML2Binding.SOAP_BINDING.equals(binding)) {
				throw new SAML2EndpointException("Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [" + idpName + "]. " + "Reason: " + e.getMessage());
			}
			// Send SOAP fault to Identity Provider
			soapSendFaultResponse(response, "Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [" + idpName + "]. " + "Reason: " + e.getMessage());
		}
	}

	/**
	 * <p>
	 * <b>HTTP POST binding.</b>
	 * </p>
	 * 
	 * <p>
	 * Validates the signature of LogoutRequest received from Identity Provider
	 * over HTTP POST binding.
	 * Invalidates application session.
	 * Generates LogoutResponse and sends it to Identity Provider through
	 * HTTP POST.
	 * <br>
	 * Check <code>HTTPPostBinding</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest received from Identity Provider
	 * @param response
	 *            HTTPServletResponse to be sent back to Identity Provider
	 * @param logoutRequest
	 *            SAML2 LogoutRequest received from Identity Provider
	 * @param binding
	 *            Binding
	 * @param relayState
	 *            Relay state. It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider subsystem
	 * @param spConfig
	 *            Service Provider configuration
	 * @throws SAML2EndpointException
	 * @see com.sap.security.saml2.lib.bindings.HTTPPostBinding
	 */
	private void postProcessLogoutRequest(HttpServletRequest request, HttpServletResponse response, SAML2LogoutRequest logoutRequest,
			SAML2Binding binding, String relayState, SAML2Config saml2Config, SAML2LocalSP spConfig) throws SAML2EndpointException {
		// Shared by POST, Artifact and SOAP LogoutRequests; parse failures are a 400 without a
		// SAML reply.
		try {
			logoutRequest.parse();
		} catch (SAML2Exception e) {
			// Log security warn message
			logger.warn("Service Provider SLO Endpoint could not parse LogoutRequest.", e);
			// Log security warn message
			logger.warn("ASJ.saml20_sp.010022#Service Provider SLO endpoint could not parse LogoutRequest received. Reason: {}", e.getMessage());
			// Prepare ERROR Response
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint could not parse LogoutRequest received. Reason: " + e.getMessage());
		}
		if (logger.isInfoEnabled()) {
			String signed = logoutRequest.isSigned() ? "signed" : "unsigned";
			logger.info("Received {} LogoutRequest from Identity Provider: {} through binding: {}\nSAML2 message:\n {}", signed, getLogoutRequestIssuer(logoutRequest), binding.getName(),
					logoutRequest.getXMLRepresentation());
		}
		// 1. Resolve the issuer of LogoutRequest
		String idpName = getLogoutRequestIssuer(logoutRequest);
		// Validate issue instant
		checkIssueInstant(logoutRequest, spConfig, idpName);
		// Get Identity Provider configuration
		SAML2TrustedIdP idpConfig = EndpointsUtil.getTrustedIdPConfiguration(saml2Config, idpName, logoutRequest.getID());
		if (logger.isInfoEnabled()) {
			logger.info("Trusted Identity Provider configuration: \n{}", idpConfig);
		}
		// Endpoint and location are resolved before the signature check. An IdP with no SLO
		// endpoint for this binding therefore fails before its signature is examined.
		SAML2Endpoint endpoint = getSLOEndpoint(idpConfig, binding);
		String location = getResponseLocation(endpoint, idpConfig);
		// 2. Verify the signature of LogoutRequest;
		// if not signed, but should be - fail
		if (logoutRequest.isSigned()) {
			// Signed requests are always validated. Unsigned ones are refused under ALWAYS, and
			// under FRONT_CHANNEL_ONLY only when they came over HTTP-POST. Artifact-resolved and
			// SOAP requests arrive over the back channel, so FRONT_CHANNEL_ONLY lets them through
			// unsigned.
			try {
				SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(logoutRequest, spConfig, idpConfig);
				logger.debug("LogoutRequest signature successfully validated.");
			} catch (SAML2ConfigurationException e) {
				logger.error("Service Provider cannot read trusted Identity Provider [" + idpConfig.getName() + "] certificate for signature from configuration.", e);
				// Log security alert
				logger.error("ASJ.saml20_sp.010023#Service Provider cannot read trusted Identity Provider [{}] certificate for signature from configuration.", idpConfig.getName());
				throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, logoutRequest.getID(), idpConfig.getName());
			} catch (SAML2Exception e) {
				logger.warn("LogoutRequest signature is invalid.", e);
				// Log security alert
				logger.warn("ASJ.saml20_sp.010025#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] whose signature is invalid.", idpConfig.getName());
				throw new SAML2EndpointException("LogoutRequest signature is invalid.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						logoutRequest.getID(), idpConfig.getName());
			}
		} else if (idpConfig.isToRequireSignedSingleLogoutMessages() == SignatureOption.ALWAYS
				|| (idpConfig.isToRequireSignedSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY && SAML2Binding.HTTP_POST_BINDING.equals(binding))) {
			// SAML2: Artifact can be also signed, but not the enclosed LogoutRequest
			if (!logoutRequest.isParentSAML2TokenSignatureVerified()) {
				// Log security alert
				logger.warn("ASJ.saml20_sp.010006#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] that is not signed.", idpConfig.getName());
				// Under the policy above, an unsigned request is still accepted if the message
				// that carried it had its signature verified, as with a LogoutRequest inside a
				// verified ArtifactResponse.
				throw new SAML2EndpointException("LogoutRequest is not signed.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						logoutRequest.getID(), idpConfig.getName());
			}
			logger.debug(
					"Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] that is not signed but the ArtifactResponse has valid signature and the LogoutRequest inherits its signature.",
					idpConfig.getName());

		}
		// Check if LogoutResponse should be signed and continue depending on what binding is used.
		boolean shouldSignResponse = shouldSignLogoutResponse(idpConfig, binding, false);
		// Logout session
		SAML2LogoutResponse logoutResponse = logoutSession(request, response, logoutRequest, spConfig, idpConfig, endpoint, shouldSignResponse);
		// Send Logout Response to Identity Provider
		postSendLogoutResponse(request, response, logoutResponse, relayState, location, binding, idpConfig.getName());
	}

	/**
	 * <p>
	 * This method tries to resolve IdP-Issued SAML2Artifact by sending
	 * ArtifactResolve through its back channel to Identity Provider.
	 * Artifact resolution service of Identity Provider replies with
	 * ArtifactResponse, which includes either LogoutRequest or LogoutResponse.
	 * </p>
	 * 
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider subsystem
	 * @param samlArtefact
	 *            SAML2Artifact received from Identity Provider to be resolved
	 * @return SAML2ProtocolToken (LogoutResponse or LogoutRequest)
	 * @throws SAML2EndpointException
	 */
	private SAML2ProtocolToken resolveIdPIssuedArtifact(SAML2Config saml2Config, SAML2Artifact samlArtefact) throws SAML2EndpointException {
		SAML2ProtocolToken token;
		try {
			// Back-channel ArtifactResolve to the IdP. A resolution failure is reported without
			// SAML status codes.
			token = SAML2CommonServicesManager.getInstance().getArtifactServiceInstance().resolveArtifact(saml2Config, samlArtefact);
		} catch (SAML2Exception e) {
			logger.error("Could not resolve IdP-Issued artifact.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010011#Service Provider SLO endpoint could not resolve SAML2Artifact [{}]. Reason: {}", samlArtefact.getValue(), e.getMessage());
			throw new SAML2EndpointException(
					"Service Provider SLO endpoint has received SAML2Artifact that could not be resolved. Reason: {0}: " + e.getMessage());
		}
		// Success - check what object has been received: LogoutRequest or LogoutResponse
		if (token instanceof SAML2LogoutResponse) {
			SAML2LogoutResponse logoutResponse = (SAML2LogoutResponse) token;
			if (logger.isInfoEnabled()) {
				String idpName = getLogoutResponseIssuer(logoutResponse);
				logger.info("Service Provider SLO endpoint has successfully resolved SAML2Artifact [{}] received from Identity Provider [{}] to [LogoutResponse].", samlArtefact.getValue(), idpName);
			}
		} else if (token instanceof SAML2LogoutRequest) {
			SAML2LogoutRequest logoutRequest = (SAML2LogoutRequest) token;
			if (logger.isInfoEnabled()) {
				String idpName = getLogoutRequestIssuer(logoutRequest);
				logger.info("Service Provider SLO endpoint has successfully resolved SAML2Artifact [{}] received from Identity Provider [{}] to [LogoutRequest].", samlArtefact.getValue(), idpName);
			}
		} else {
			logger.warn("ASJ.saml20_sp.010001#Service Provider SLO endpoint received unsupported protocol message through binding: {}\n Message: \n{}", SAML2Binding.HTTP_ARTIFACT_BINDING.getName(), token);
			throw new SAML2EndpointException(400, "Service Provider SLO endpoint has received unsupported protocol message.");
		}
		return token;
	}

	/**
	 * <p>
	 * Handles the situation when an exception in the Service Provider SLO
	 * endpoint has occurred. If the exception requires a response to the
	 * Identity Provider, an error LogoutResponse is sent; otherwise an error
	 * response with the exception's response code is sent.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request that was received
	 * @param response
	 *            The HTTP response that should be sent
	 * @param saml2Config
	 *            The SAML2 configuration
	 * @param spConfig
	 *            Service Provider configuration
	 * @param binding
	 *            Binding
	 * @param relayState
	 *            Relay state
	 * @param e
	 *            SAML2EndpointException
	 * @param isRequestMethodGet
	 *            True if LogoutRequest has been sent over HTTP GET binding
	 * @throws ServletException
	 *             Thrown only if the HTTP response is already committed
	 */
	private void onEndpointError(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, SAML2Binding binding, String relayState,
			SAML2EndpointException e, boolean isRequestMethodGet) throws ServletException {
		// Audit
		AuditUtil.logRejectedAudit(request, e.getMessage());
		// A committed response can no longer carry a redirect, a POST form or an error page, so
		// the failure is passed to the container as a ServletException.
		if (response.isCommitted()) {
			logger.error("HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider.");
			throw new ServletException("Service Provider failed to process SAML2 protocol message.", e);
		}
		// An exception carrying SAML status for the IdP gets an error LogoutResponse. Otherwise
		// its HTTP code is sent as a plain error, e.g. 400 for unparsable messages or 403 for
		// unsupported bindings.
		if (e.shouldSendResponseToIdP()) {
			sendErrorLogoutResponse(request, response, spConfig, saml2Config, e, relayState, binding, isRequestMethodGet);
		} else {
			CommonSAML2Utils.endpointSendError((javax.servlet.http.HttpServletResponse) response.originalResponse(), e.getResponseCode(), e.getMessage());
		}
	}

	/**
	 * <p>
	 * Sends error response back to service consumer if the configuration
	 * problem occurs.
	 * </p>
	 * 
	 * @param request
	 *            HTTP request that has been received
	 * @param response
	 *            HTTP response
	 * @param e
	 *            Exception that occurred
	 * @throws ServletException
	 *             Thrown only if problems on primary HTTP response occurred
	 */
	private void onConfigurationError(HttpServletRequest request, HttpServletResponse response, Exception e) throws ServletException {
		logger.error("Service Provider failed to process SAML2 protocol message.", e);
		// Audit
		AuditUtil.logRejectedAudit(request, e.getMessage());
		// Same committed-response rule as in onEndpointError; otherwise a plain 500 with the
		// exception message.
		if (response.isCommitted()) {
			logger.error("HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider.");
			throw new ServletException("Service Provider failed to process SAML2 protocol message.", e);
		}
		// Prepare ERROR Response
		CommonSAML2Utils.endpointSendError((javax.servlet.http.HttpServletResponse) response.originalResponse(), 500, e.getMessage());
	}

	/**
	 * <p>
	 * Handles Single Logout HTTP GET request.
	 * </p>
	 * 
	 * @param request
	 *            HTTP request
	 * @param response
	 *            HTTP response
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider
	 * @param spConfig
	 *            Service Provider configuration
	 * @param binding
	 *            SAML2 Binding
	 * @param redirectPayload
	 *            Redirect payload
	 * @param payload
	 *            Decoded redirect payload
	 * @param relayState
	 *            Relay state
	 * @throws SAML2EndpointException
	 */
	private void handleGetRequest(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, SAML2Binding binding,
			RedirectPayloadDeflate redirectPayload, Object payload, String relayState) throws SAML2EndpointException {
		// Check if the payload contain SAML2 artifact, LogoutRequest or LogoutResponse
		SAML2ProtocolToken protocolToken = handleRedirectPayload(payload, binding, saml2Config);
		if (protocolToken instanceof SAML2LogoutResponse) {
			SAML2LogoutResponse logoutResponse = (SAML2LogoutResponse) protocolToken;
			if (logger.isInfoEnabled()) {
				// The signed flag reflects the query-string signature of the redirect, even when
				// the logged message was resolved from an artifact.
				String signed = redirectPayload.isSigned() ? "signed" : "unsigned";
				logger.info("Received {} LogoutResponse from Identity Provider: {} through binding: {}\nSAML2 message:\n {}", signed, getLogoutResponseIssuer(logoutResponse),
						binding.getName(), logoutResponse.getXMLRepresentation());
			}
			// Only artifact-resolved responses go through the XML signature policy in
			// onLogoutResponseReceived; responses that came by redirect skip that block.
			boolean shouldCheckSignature = binding.equals(SAML2Binding.HTTP_ARTIFACT_BINDING);
			onLogoutResponseReceived(request, response, saml2Config, logoutResponse, relayState, shouldCheckSignature);
		} else {
			// Invalidate application session and send logout response
			SAML2LogoutRequest logoutRequest = (SAML2LogoutRequest) protocolToken;
			if (logger.isInfoEnabled()) {
				String signed = redirectPayload.isSigned() ? "signed" : "unsigned";
				logger.info("Received {} LogoutRequest from Identity Provider: {} through binding: {}\nSAML2 message:\n {}", signed, getLogoutRequestIssuer(logoutRequest), binding.getName(),
						logoutRequest.getXMLRepresentation());
			}
			// The cast above holds because handleRedirectPayload only returns a LogoutRequest or a
			// LogoutResponse. The request is put into the audit data before processing, so
			// rejected requests are audited with it.
			AuditUtil.getAuditData(request).setLogoutRequest(logoutRequest);
			logoutRedirect(request, response, redirectPayload, logoutRequest, binding, saml2Config, spConfig, relayState);
		}
	}

	/**
	 * <p>
	 * Authorizes access for SOAP binding. If the SOAP binding receive/reception is not allowed
	 * <code>SAML2EndpointException</code> will be thrown.
	 * </p>
	 * 
	 * @param request
	 *            HTTP request received from Identity Provider
	 * @param response
	 *            HTTP response returned to Identity Provider
	 * @param spConfig
	 *            Service Provider configuration
	 * @param logoutRequest
	 *            SAML2 LogoutRequest received from Identity Provider
	 * @throws SAML2EndpointException
	 */
	private void checkAccessSOAP(HttpServletRequest request, HttpServletResponse response, SAML2LocalSP spConfig, SAML2LogoutRequest logoutRequest) throws SAML2EndpointException {
		try {
			// Checked against the SP's back-channel security policy. A denied check is a 401 with
			// no SAML reply, which logoutSoap writes as a SOAP fault.
			SAML2CommonServicesManager.getInstance().getEndpointSecurityManagerInstance().checkPermission((javax.servlet.http.HttpServletRequest) request.originalRequest(), (javax.servlet.http.HttpServletResponse) response.originalResponse(), spConfig.getBackChannelSecurityPolicy(), ENDPOINT_SHORT_NAME);
		} catch (AccessControlException ace) {
			logger.error("Access is denied for receiving SAML2 message over SOAP binding.", ace);
			// Log security message
			logger.error("ASJ.saml20_sp.010027#Service Provider SLO endpoint denied access for receiving SAML2 message over SOAP binding because permission check failed.");
			throw new SAML2EndpointException(401, "Service Provider SLO endpoint denied access for receiving SAML2 message over SOAP binding because permission check failed.");
		}
	}

	/**
	 * <p>
	 * By <b>HTTP Redirect binding with Deflate</b> encoding sends
	 * <code>LogoutResponse</code> to Identity Provider.
	 * </p>
	 * 
	 * @param response
	 *            HTTP response that should be sent
	 * @param logoutResponse
	 *            The LogoutResponse
	 * @param spConfig
	 *            Service Provider configuration
	 * @param idpConfig
	 *            Identity Provider configuration
	 * @param relayState
	 *            RelayState It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @param location
	 *            SLO location of Identity Provider
	 * @throws SAML2EndpointException
	 */
	private void redirectSendLogoutResponse(HttpServletResponse response, SAML2LogoutResponse logoutResponse, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, String relayState, String location)
			throws SAML2EndpointException {
		final PrivateKey spPrivateKey = EndpointsUtil.getPrivateKeyForSignature(spConfig, idpConfig, logoutResponse.getInResponseTo());
		RedirectPayloadDeflate redirectPayloadDeflate;
		// Create redirect payload for signing
		try {
			// The relay state is carried inside the payload, so it travels with the redirect and
			// is covered by the binding-level signature.
			redirectPayloadDeflate = SAML2DataFactory.getInstance().createRedirectPayloadDeflate(logoutResponse, relayState);
		} catch (SAML2Exception e) {
			logger.error("Service Provider SLO endpoint could not create RedirectPayload.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010028#Service Provider SLO endpoint could not create RedirectPayload. Reason: {}", e.getMessage());
			throw new SAML2EndpointException("Service Provider SLO endpoint could not create RedirectPayload. Reason: " + e.getMessage());
		}
		// Redirect is front-channel, so both ALWAYS and FRONT_CHANNEL_ONLY sign here. The
		// signature goes on the query payload, because the XML LogoutResponse on the GET paths
		// that lead here was built unsigned.
		boolean shouldSign = idpConfig.isToSignSingleLogoutMessages() == SignatureOption.ALWAYS || idpConfig.isToSignSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY;
		if (logger.isInfoEnabled()) {
			AuditData auditData = new AuditData();
			auditData.setSaml2ResponseBase(logoutResponse);
			auditData.setSignedOnBindingLevel(shouldSign);
			logger.info("{}", CommonSAML2Utils.getIssuedLogoutResponseAuditString(auditData));
		}
		if (shouldSign) {
			try {
				redirectPayloadDeflate.sign(spPrivateKey);
				logger.debug("RedirectPayload successfully signed.");
			} catch (SAML2Exception e) {
				logger.error("Service Provider SLO endpoint could not sign RedirectPayload.", e);
				// Log security alert
				logger.error("ASJ.saml20_sp.010029#Service Provider SLO endpoint could not sign RedirectPayload. Reason: {}", e.getMessage());
				throw new SAML2EndpointException("Service Provider could not sign the RedirectPayload.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, logoutResponse.getInResponseTo(),
						idpConfig.getName());
			}
		}
		// Send HTTP Redirect
		try {
			HTTPRedirectBindingDeflate.redirect((javax.servlet.http.HttpServletResponse) response.originalResponse(), location, redirectPayloadDeflate);
			if (logger.isInfoEnabled()) {
				String signed = shouldSign ? "signed" : "unsigned";
				logger.info("Sending {} LogoutResponse (top level status code: {}, second level status code: {}) " + "to Identity Provider (name: {}, location: {}) with binding: {}\nSAML2 message:\n {}",
						signed, logoutResponse.getTopLevelStatusCode(), logoutResponse.getSecondLevelStatusCode(), idpConfig.getName(), location, SAML2Binding.HTTP_REDIRECT_BINDING,
						logoutResponse.getXMLRepresentation());
			}
		} catch (SAML2Exception exc) {
			logger.error("Could not send LogoutResponse to Identity Provider.", exc);
			// Log security alert
			logger.error("ASJ.saml20_sp.010013#Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [{}]. Reason: {}", idpConfig.getName(), exc.getMessage());
			throw new SAML2EndpointException("Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [" + idpConfig.getName() + "]. " + "Reason: " + exc.getMessage());
		}
	}

	/**
	 * <p>
	 * Handles Single Logout HTTP POST request.
	 * </p>
	 * 
	 * @param request
	 *            HTTP request
	 * @param response
	 *            HTTP response
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider subsystem
	 * @param spConfig
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state
	 * @throws SAML2EndpointException
	 */
	private void handlePostRequest(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, String relayState) throws SAML2EndpointException {
		// The body is probed in a fixed order and the first match wins: SAMLRequest, SAMLart,
		// SAMLResponse, then a SOAP LogoutRequest. A POST that carries both SAMLRequest and
		// SAMLResponse is therefore handled as a request.
		boolean processed = logoutPost(request, response, saml2Config, spConfig, relayState);
		if (processed) {
			return;
		}
		processed = logoutArtifact(request, response, saml2Config, spConfig, relayState);
		if (processed) {
			return;
		}
		processed = responsePost(request, response, saml2Config, spConfig, relayState);
		if (processed) {
			return;
		}
		processed = logoutSoap(request, response, saml2Config, spConfig, relayState);
		if (processed) {
			return;
		}
		// Nothing recognised: 400 with no SAML reply, since no issuer is known.
		logger.warn("ASJ.saml20_sp.010001#Service Provider SLO endpoint received unsupported protocol message through binding: {}", SAML2Binding.HTTP_POST_BINDING.getName());
		throw new SAML2EndpointException(400, "Service Provider SLO endpoint received unsupported protocol message.");
	}

	/**
	 * <p>
	 * <b>HTTP POST Binding.</b>
	 * </p>
	 * 
	 * <p>
	 * Gets SAML2 LogoutRequest from HTTP POST and proceeds with logout check of signature and return of logout response.
	 * </p>
	 * 
	 * <p>
	 * Check <code>HTTPPostBinding</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request arrived at Service Provider
	 * @param response
	 *            The HTTP response returned by Service Provider
	 * @param saml2Config
	 *            SAML2 configuration
	 * @param spConfig
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @return True if LogoutRequest has been received and processed
	 * @throws SAML2EndpointException
	 */
	private boolean logoutPost(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, String relayState) throws SAML2EndpointException {
		String saml2Message;
		try {
			// Get SAML2 message from request
			saml2Message = HTTPPostBinding.extractSAMLRequest((javax.servlet.http.HttpServletRequest) request.originalRequest());
		} catch (SAML2Exception e) {
			logger.error("Service Provider SLO Endpoint could not extract SAML2 message from request.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010030#Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: {}", e.getMessage());
			// An extraction failure is a 500 with no LogoutResponse, as no issuer is known yet.
			throw new SAML2EndpointException(500, "Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: " + e.getMessage());
		}
		if (saml2Message != null) {
			SAML2Binding binding = SAML2Binding.HTTP_POST_BINDING;
			// The binding is checked only once its field is present. An SP without POST support
			// can still receive artifacts or SOAP messages on the same endpoint.
			checkSupportedBinding(spConfig, binding);
			// Create LogoutRequest from SAML2 message
			SAML2LogoutRequest logoutRequest;
			try {
				logoutRequest = SAML2ProtocolFactory.getInstance().createLogoutRequest(saml2Message);
			} catch (SAML2Exception e) {
				logger.error("Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message: " + saml2Message, e);
				// Log security alert
				logger.error("ASJ.saml20_sp.010031#Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message. Reason: {}", e.getMessage());
				throw new SAML2EndpointException("Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message. Reason: " + e.getMessage());
			}
			// Put into the audit data before processing, so rejected requests are audited with it.
			AuditUtil.getAuditData(request).setLogoutRequest(logoutRequest);
			postProcessLogoutRequest(request, response, logoutRequest, binding, relayState, saml2Config, spConfig);
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * <b>HTTP_Artifact Binding.</b>
	 * </p>
	 * 
	 * <p>
	 * Gets the artifact and resolves it as SAML2 LogoutRequest or LogoutResponse.
	 * If LogoutRequest has been received then process it.
	 * </p>
	 * 
	 * <p>
	 * Check <code>HTTPPostBinding</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request arrived at Service Provider
	 * @param response
	 *            The HTTP response returned by Service Provider
	 * @param saml2Config
	 *            SAML2 configuration
	 * @param spConfig
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @return True if either LogoutRequest or LogoutResponse has been received
	 * @throws SAML2EndpointException
	 */
	private boolean logoutArtifact(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, String relayState) throws SAML2EndpointException {
		String saml2Message;
		try {
			// Get SAML2 message from request
			saml2Message = HTTPPostBinding.extractSAMLart((javax.servlet.http.HttpServletRequest) request.originalRequest());
		} catch (SAML2Exception e) {
			logger.error("Service Provider SLO Endpoint could not extract SAML2 message from request.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010030#Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: {}", e.getMessage());
			throw new SAML2EndpointException(500, "Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: " + e.getMessage());
		}
		if (saml2Message != null) {
			SAML2Binding binding = SAML2Binding.HTTP_ARTIFACT_BINDING;
			checkSupportedBinding(spConfig, binding);
			if (logger.isInfoEnabled()) {
				logger.info("Received Artifact: {} through binding: {}", saml2Message, binding.getName());
			}
			// Create SAML2Artifact from SAML2 message
			SAML2Artifact samlArtefact;
			try {
				samlArtefact = SAML2DataFactory.getInstance().createSAML2Artifact(saml2Message);
			} catch (SAML2Exception e) {
				logger.error("Service Provider SLO Endpoint could not create SAML2Artifact.", e);
				// Log security alert
				logger.error("ASJ.saml20_sp.010032#Service Provider SLO Endpoint could not create SAML2Artifact from SAML2 message. Reason: {}", e.getMessage());
				throw new SAML2EndpointException("Service Provider SLO Endpoint could not create SAML2Artifact from SAML2 message. Reason: " + e.getMessage());
			}
			// Resolve IdP-Issued artifact. The expected object to be received is either LogoutRequest or LogoutResponse
			SAML2ProtocolToken protocolToken = resolveIdPIssuedArtifact(saml2Config, samlArtefact);
			// The cast in the else branch holds because resolveIdPIssuedArtifact throws for
			// anything other than a LogoutRequest or a LogoutResponse.
			if (protocolToken instanceof SAML2LogoutRequest) {
				SAML2LogoutRequest logoutRequest = (SAML2LogoutRequest) protocolToken;
				AuditUtil.getAuditData(request).setLogoutRequest(logoutRequest);
				// The Artifact binding is passed on, so the reply is looked up at the IdP's
				// Artifact endpoint and sent over HTTP-POST.
				postProcessLogoutRequest(request, response, logoutRequest, binding, relayState, saml2Config, spConfig);
			} else {
				SAML2LogoutResponse logoutResponse = (SAML2LogoutResponse) protocolToken;
				if (logger.isInfoEnabled()) {
					String signed = logoutResponse.isSigned() ? "signed" : "unsigned";
					logger.info("Received {} LogoutResponse from Identity Provider: {} through binding: {}\nSAML2 message:\n {}", signed, getLogoutResponseIssuer(logoutResponse),
							binding.getName(), logoutResponse.getXMLRepresentation());
				}
				// checkSignature is true, so the XML signature policy applies, including a
				// signature inherited from the ArtifactResponse.
				onLogoutResponseReceived(request, response, saml2Config, logoutResponse, relayState, true);
			}
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * <b>HTTP POST Binding - Response.</b>
	 * </p>
	 * 
	 * <p>
	 * Gets SAML2 LogoutResponse from HTTP POST request.
	 * </p>
	 * 
	 * <p>
	 * Check <code>HTTPPostBinding</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            The HTTP request arrived at Service Provider
	 * @param response
	 *            The HTTP response returned by Service Provider
	 * @param saml2Config
	 *            SAML2 configuration
	 * @param spConfig
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state It keeps application URL. It is used to redirect
	 *            user back to the application.
	 * @return True if LogoutResponse has been received
	 * @throws SAML2EndpointException
	 */
	private boolean responsePost(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, String relayState) throws SAML2EndpointException {
		String saml2Message;
		try {
			// Get SAML2 message from request
			saml2Message = HTTPPostBinding.extractSAMLResponse((javax.servlet.http.HttpServletRequest) request.originalRequest());
		} catch (SAML2Exception e) {
			logger.error("Service Provider SLO Endpoint could not extract SAML2 message from request.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010030#Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: {}", e.getMessage());
			throw new SAML2EndpointException(500, "Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: " + e.getMessage());
		}
		if (saml2Message != null) {
			SAML2Binding binding = SAML2Binding.HTTP_POST_BINDING;
			checkSupportedBinding(spConfig, binding);
			SAML2LogoutResponse logoutResponse = null;
			// Create LogoutResponse from SAML2 message
			try {
				logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(saml2Message);
			} catch (SAML2Exception e) {
				logger.error("Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message: " + saml2Message, e);
				// Log security alert
				logger.error("ASJ.saml20_sp.010033#Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message. Reason: {}", e.getMessage());
				throw new SAML2EndpointException("Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message. Reason: " + e.getMessage());
			}
			if (logger.isInfoEnabled()) {
				String signed = logoutResponse.isSigned() ? "signed" : "unsigned";
				logger.info("Received {} LogoutResponse from Identity Provider: {} through binding: {}\nSAML2 message:\n {}", signed, getLogoutResponseIssuer(logoutResponse), binding.getName(),
						logoutResponse.getXMLRepresentation());
			}
			// Responses that came over POST go through the same signature policy as
			// artifact-resolved ones.
			onLogoutResponseReceived(request, response, saml2Config, logoutResponse, relayState, true);
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * <b>SOAP binding.</b>
	 * </p>
	 * 
	 * <p>
	 * Gets SAML2 LogoutRequest from SOAP message body
	 * and proceeds with check of signature and logout.
	 * LogoutResponse is written back as SOAP message body.
	 * </p>
	 * 
	 * <p>
	 * Check <code>SOAPHTTPBinding</code> class for more information.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest received from Identity Provider
	 * @param response
	 *            HTTPServletResponse to be sent back to Identity Provider
	 * @param saml2Config
	 *            SAML2 configuration of Service Provider
	 * @param spConfig
	 *            Service Provider configuration
	 * @param relayState
	 *            Relay state
	 * @return True if LogoutRequest has been received
	 * @see com.sap.security.saml2.lib.bindings.SOAPHTTPBinding
	 */
	private boolean logoutSoap(HttpServletRequest request, HttpServletResponse response, SAML2Config saml2Config, SAML2LocalSP spConfig, String relayState) {
		// Get SAML2 message from SOAP body
		SAML2LogoutRequest logoutRequest = null;
		// This method never throws. Every outcome is written as a SOAP body, either a
		// LogoutResponse or a fault, and true is returned once a SOAP message was handled. An
		// extraction failure also returns true, so handlePostRequest does not report the POST as
		// unsupported.
		try {
			// The cast expects a LogoutRequest in the SOAP body. Any other message type raises
			// ClassCastException, which ends in doPost's generic handler as a 500.
			logoutRequest = (SAML2LogoutRequest) SOAPHTTPBinding.extractSAMLRequest((javax.servlet.http.HttpServletRequest) request.originalRequest());
		} catch (SAML2Exception e) {
			logger.error("Service Provider SLO Endpoint could not extract SAML2 message from SOAP request.", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010030#Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: {}", e.getMessage());
			// Send ERROR to Identity Provider
			soapSendFaultResponse(response, "Service Provider SLO Endpoint could not extract SAML2 message from request.");
			return true;
		}
		// null means there is no SOAP LogoutRequest; returning false lets handlePostRequest fall
		// through to its unsupported-message error.
		if (logoutRequest != null) {
			// Audit
			AuditUtil.getAuditData(request).setLogoutRequest(logoutRequest);
			try {
				// Binding support and the back-channel permission are checked before any parsing
				// or signature work.
				checkSupportedBinding(spConfig, SAML2Binding.SOAP_BINDING);
				// Authorize access for SOAP binding
				checkAccessSOAP(request, response, spConfig, logoutRequest);
				postProcessLogoutRequest(request, response, logoutRequest, SAML2Binding.SOAP_BINDING, relayState, saml2Config, spConfig);
			} catch (SAML2EndpointException e) {
				if (e.shouldSendResponseToIdP()) {
					// Error LogoutResponses go back as SOAP bodies; isRequestMethodGet false
					// allows them to be signed.
					sendErrorLogoutResponse(request, response, spConfig, saml2Config, e, relayState, SAML2Binding.SOAP_BINDING, false);
				} else {
					// Send ERROR to Identity Provider
					soapSendFaultResponse(response, e.getMessage());
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * This method gets Service Provider private key for decryption of encrypted Name ID in LogoutRequest.
	 * Service Provider sends error message to Identity Provider in case of any configuration problems.
	 * </p>
	 *
	 * @param spConfig
	 *            Service Provider configuration
	 * @param requestId
	 *            The ID of SAML2 LogoutRequest
	 * @param idpName
	 *            The name of Identity Provider
	 * @return PrivateKey to be used for decryption of encrypted Name ID
	 * @throws SAML2EndpointException
	 */
	private PrivateKey getPrivateKeyForEncryption(SAML2LocalSP spConfig, String requestId, String idpName) throws SAML2EndpointException {
		PrivateKey privateKey = null;
		try {
			privateKey = spConfig.getPrivateKeyForEncryption();
			// A missing key is treated like an unreadable one: Responder status, reported against
			// the request.
			if (privateKey == null) {
				logger.error("ASJ.saml20_sp.010015#Service Provider cannot read its private key for encryption from configuration.");
				// Send ERROR to Identity Provider
				throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, requestId, idpName);
			}
		} catch (SAML2ConfigurationException e) {
			logger.error("Service Provider cannot read its private key for encryption from configuration.", e);
			// Log security message
			logger.error("ASJ.saml20_sp.010015#Service Provider cannot read its private key for encryption from configuration.");
			// Prepare ERROR response
			throw new SAML2EndpointException("Service Provider configuration error occurred.", "urn:oasis:names:tc:SAML:2.0:status:Responder", null, requestId, idpName);
		}
		return privateKey;
	}

	/**
	 * <p>
	 * Checks whether SAML request includes encrypted Name ID of principal.
	 * If it is included - decrypts it.
	 * Otherwise checks whether the SP's configuration requires it.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest from Identity Provider
	 * @param spConfig
	 *            Service Provider configuration
	 * @param idpConfig
	 *            Identity Provider configuration
	 * @param logoutRequest
	 *            SAML2 logout request from Identity Provider
	 * @throws SAML2EndpointException
	 */
	private void checkEncryptionRequirements(HttpServletRequest request, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig, SAML2LogoutRequest logoutRequest) throws SAML2EndpointException {
		SAML2EncryptedNameID encNameId = logoutRequest.getEncryptedNameID();
		// A plain Name ID is accepted unless the IdP configuration requires encryption. Either way
		// the audit data records whether it was encrypted and what the Name ID is.
		if (encNameId == null) {
			AuditUtil.getAuditData(request).setSAML2NameIDEncrypted(false);
			AuditUtil.getAuditData(request).setNameID(logoutRequest.getNameID());
			if (idpConfig.isToRequireEncryptedSingleLogoutSubject()) {
				logger.warn("ASJ.saml20_sp.010008#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] that contains not encrypted Name ID.", idpConfig.getName());
				throw new SAML2EndpointException("LogoutRequest contains not encrypted Name ID.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						logoutRequest.getID(), idpConfig.getName());
			}
		} else {
			AuditUtil.getAuditData(request).setSAML2NameIDEncrypted(true);
			PrivateKey privateKey = getPrivateKeyForEncryption(spConfig, logoutRequest.getID(), idpConfig.getName());
			// Decrypt encrypted Name ID in LogoutRequest
			try {
				// A decryption failure is answered as Requester with RequestDenied.
				SAML2NameID plainNameId = encNameId.decrypt(privateKey);
				if (logger.isDebugEnabled()) {
					logger.debug("Encrypted Name ID in LogoutRequest successfully decrypted: {}", plainNameId);
				}
				AuditUtil.getAuditData(request).setNameID(plainNameId);
			} catch (SAML2Exception e) {
				logger.warn("Could not decrypt Name ID received in LogoutRequest.", e);
				// Log security alert
				logger.warn("ASJ.saml20_sp.010014#Service Provider SLO endpoint could not decrypt encrypted Name ID received in LogoutRequest from Identity Provider [{}]. Reason: {}",
						idpConfig.getName(), e.getMessage());
				throw new SAML2EndpointException("Service Provider SLO endpoint could not decrypt encrypted Name ID received in LogoutRequest.", "urn:oasis:names:tc:SAML:2.0:status:Requester",
						"urn:oasis:names:tc:SAML:2.0:status:RequestDenied", logoutRequest.getID(), idpConfig.getName());
			}
		}
	}

	/**
	 * <p>
	 * Removes SAP logon ticket from subject.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest from Identity Provider
	 * @param response
	 *            HTTPServletResponse to Identity Provider
	 * @param endpoint
	 *            SLO endpoint of Identity Provider, to which LogoutResponse is sent.
	 */
	private void removeLogonTicket(HttpServletRequest request, HttpServletResponse response, SAML2Endpoint endpoint) {
		// Remove SAP logon ticket if the binding for sending LogoutResponse to Identity Provider is other than SOAP
		SSO2Service sso2Service = SAML2CommonServicesManager.getInstance().getSSO2ServiceInstance();
		// Skipped when the reply goes to a SOAP endpoint.
		if (!SAML2Binding.SOAP_BINDING.equals(endpoint.getBinding())) {
			// Only when the current subject holds a logon ticket. A removal failure is logged and
			// the logout still completes.
			if (sso2Service.isLogonTicketInSubject()) {
				// Invalidates application session
				try {
					// Uses a new Subject and SharedState, with the callback handler of the current
					// thread's authentication context.
					sso2Service.removeLogonTicket(new Subject(), ThreadAuthenticationContext.getInstance().getCallbackHandler(), new SharedState(), new HashMap<>());
				} catch (LoginException e) {
					logger.warn("Could not remove SAP logon ticket.", e);
				}
			}
		}
	}

	/**
	 * <p>
	 * Returns the SLO response location read from SLO endpoint of trusted Identity Provider configuration.
	 * If it is null then the SLO location is returned.
	 * If both locations are null then exception is thrown.
	 * </p>
	 *
	 * @param endpoint
	 *            SLO endpoint
	 * @param idpConfig
	 *            Identity Provider configuration
	 * @return The SLO response location
	 * @throws SAML2EndpointException
	 */
	private String getResponseLocation(SAML2Endpoint endpoint, SAML2TrustedIdP idpConfig) throws SAML2EndpointException {
		// With both set, ResponseLocation is used; with only Location set, Location is used. With
		// neither set, a 500 is sent without a SAML reply.
		String location = endpoint.getResponseLocation();
		if (location == null) {
			location = endpoint.getLocation();
		}
		if (location == null) {
			logger.error("Location is not configured for endpoint: {}", endpoint);
			logger.error("ASJ.saml20_sp.010043#Service Provider does not have location configured for SLO endpoint [{}] for trusted Identity Provider [{}]", endpoint, idpConfig.getName());
			throw new SAML2EndpointException(500,
					"Service Provider does not have location configured for SLO endpoint [" + endpoint + "] for trusted Identity Provider [" + idpConfig.getName() + "]");
		}
		return location;
	}

	/**
	 * <p>
	 * Checks whether the issue instant of LogoutRequest is valid.
	 * </p>
	 * 
	 * @param logoutRequest
	 *            SAML2 Logout Request
	 * @param spConfig
	 *            Service Provider configuration
	 * @param idpName
	 *            Identity Provider name
	 */
	private void checkIssueInstant(SAML2LogoutRequest logoutRequest, SAML2LocalSP spConfig, String idpName) throws SAML2EndpointException {
		Date issueInstant = logoutRequest.getIssueInstant();
		try {
			// CommonSAML2Utils decides from the SP configuration whether the instant is
			// acceptable; a rejected instant is answered as Requester with RequestDenied.
			CommonSAML2Utils.checkIssueInstant(issueInstant, spConfig);
		} catch (SAML2Exception e) {
			logger.warn("LogoutRequest issue instant is not valid.", e);
			logger.warn("ASJ.saml20_sp.010012#Service Provider SLO endpoint received LogoutRequest from Identity Provider [{}] whose issue instant [{}] is not valid. Detailed message: {}", idpName,
					issueInstant, e.getMessage());
			throw new SAML2EndpointException("LogoutRequest issue instant is not valid.", "urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
					logoutRequest.getID(), idpName);
		}
	}

	/**
	 * <p>
	 * Checks whether LogoutResponse from Service Provider to Identity Provider should be signed.
	 * </p>
	 *
	 * @param idpConfig
	 *            Identity Provider configuration
	 * @param binding
	 *            SAML2 Binding used for sending LogoutResponse
	 * @param isRequestMethodGet
	 *            True if LogoutRequest has been sent over HTTP GET binding
	 * @return True if LogoutResponse from Service Provider to Identity Provider should be signed
	 */
	private boolean shouldSignLogoutResponse(SAML2TrustedIdP idpConfig, SAML2Binding binding, boolean isRequestMethodGet) {
		// LogoutResponse is not signed for requests received over HTTP GET
		if (isRequestMethodGet) {
			// GET requests are answered by redirect, where redirectSendLogoutResponse signs the
			// query payload instead of the XML.
			return false;
		}
		// ALWAYS signs for every non-GET binding, SOAP included. FRONT_CHANNEL_ONLY signs only for
		// POST and Artifact, so SOAP replies stay unsigned. Any other setting leaves the response
		// unsigned.
		if (idpConfig.isToSignSingleLogoutMessages() == SignatureOption.ALWAYS
				|| (idpConfig.isToSignSingleLogoutMessages() == SignatureOption.FRONT_CHANNEL_ONLY
				&& (SAML2Binding.HTTP_POST_BINDING.equals(binding) || SAML2Binding.HTTP_ARTIFACT_BINDING.equals(binding)))) {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Returns SLO endpoint of Identity Provider.
	 * </p>
	 *
	 * @param idpConfig
	 *            Identity Provider configuration
	 * @param binding
	 *            Binding
	 * @return The SLO endpoint if found
	 * @throws SAML2EndpointException
	 */
	private SAML2Endpoint getSLOEndpoint(SAML2TrustedIdP idpConfig, SAML2Binding binding) throws SAML2EndpointException {
		// Only the first endpoint for the binding is used; a null list and an empty list both
		// fail.
		List<SAML2Endpoint> endpoints = idpConfig.getSingleLogoutEndpoints(binding);
		if (endpoints != null && !endpoints.isEmpty()) {
			// Take the first SLO endpoint
			return endpoints.get(0);
		} else {
			logger.error("ASJ.saml20_sp.010026#Service Provider has no SLO endpoints configured for binding [{}] for trusted Identity Provider [{}].", binding.getName(), idpConfig.getName());
			throw new SAML2EndpointException("Service Provider has no SLO endpoints configured for binding [" + binding.getName() + "] for trusted Identity Provider [" + idpConfig.getName() + "].");
		}
	}

	/**
	 * <p>
	 * In case of SOAP binding sends fault response.
	 * </p>
	 * 
	 * @param response
	 *            HTTPServletResponse to be sent back
	 * @param message
	 *            Error details
	 */
	private void soapSendFaultResponse(HttpServletResponse response, String message) {
		try {
			// Always Responder status. If writing the fault fails, this is only logged, with the
			// IdP name given as unknown.
			SOAPHTTPBinding.writeFaultSOAPResponse((javax.servlet.http.HttpServletResponse) response.originalResponse(), "urn:oasis:names:tc:SAML:2.0:status:Responder", message);
		} catch (SAML2Exception e) {
			logger.error("Could not send fault SOAP response", e);
			// Log security alert
			logger.error("ASJ.saml20_sp.010013#Service Provider SLO endpoint could not send LogoutResponse to Identity Provider [{}]. Reason: {}", "unknown", e.getMessage());
		}
	}

	/**
	 * <p>
	 * Removes the tenant cookies whose names start with the configured prefix,
	 * using the domain calculated from the request host name.
	 * </p>
	 * 
	 * @param request
	 *            HTTPServletRequest that was received
	 * @param response
	 *            HTTPServletResponse to be sent back
	 */
	private void removeTenantCookie(HttpServletRequest request, HttpServletResponse response) {
		try {
			logger.debug("Start removing tenant cookie with name prefix:" + cookieNamePrefix);
			// Every cookie whose name starts with the prefix is sent back with max age 0, path "/"
			// and the relaxed domain, which asks the browser to delete it. Any exception stops the
			// loop and is only logged, so the logout itself still completes.
			for (int k = 0; k < request.getCookies().length; k++) {
				if (request.getCookies()[k].getName().startsWith(cookieNamePrefix)) {
					request.getCookies()[k].setMaxAge(0);
					// extractDomainName can return null, for an IP address, a single-label host or
					// a negative relaxation level.
					request.getCookies()[k].setDomain(extractDomainName(request.getServerName()));
					request.getCookies()[k].setPath("/");
					response.addCookie(request.getCookies()[k]);
					logger.debug("Tenant cookie with name:{} was found in the request cookies and will be removed.", request.getCookies()[k].getName());
					P3PHeaderHandler.handleP3PHeader(response);
				}
			}
		} catch (Exception e) {
			logger.error("Problem while removing tenant session cookie. Problems may occur with SingleLogout later on.", e);
		}
	}

	/**
	 * <p>
	 * Returns the cookie domain built from the host name by removing as many
	 * leading domain parts as the configured domain relaxation level.
	 * </p>
	 * <p>
	 * For example, with relaxation level 1 and host name "abc.tenant.example"
	 * the domain returned from the method will be "tenant.example".
	 * </p>
	 *
	 * @param serverName
	 * @return domain built from hostname by relaxing it, or null if no domain can be built
	 */
	private String extractDomainName(String serverName) {
		// A leading dot is dropped first, so .a.b.c is handled like a.b.c.
		if (serverName.charAt(0) == '.') {
			serverName = serverName.substring(1);
		}
		// Check if the serverName is an IP address
		if (SAML2Utils.isIPAddress(serverName)) {
			logger.debug("Hostname from HTTP request is an IP address. Tenant cookie will not be set.");
			return null;
		}
		// Check if the serverName doesn't contain dots
		int firstDotPos = serverName.indexOf('.');
		// Single-label hosts such as localhost yield no domain.
		if (firstDotPos < 0) {
			logger.debug("Hostname from HTTP request is a plain hostname without domain part (i.e. no FQDN). Tenant cookie will not be set.");
			return null;
		}
		// A negative level yields no domain; level 0 keeps the whole host name.
		if (cookieRelaxLevel < 0) {
			logger.error("Cookie property {} has negative value:{} and tenant cookie won't be removed.", COOKIE_RELAX_LEVEL_KEY, cookieRelaxLevel);
			return null;
		}
		if (cookieRelaxLevel == 0) {
			logger.debug("Cookie property {} has value:{} and nothing from the host name will be removed.", COOKIE_RELAX_LEVEL_KEY, cookieRelaxLevel);
			return serverName;
		}
		// Find the index of upper level component of serverName based on cookieRelaxLevel parameter
		int dotPosFromWhichtoSubstring = -1;
		int counter = 0;
		// Walks to the cookieRelaxLevel-th dot; the domain starts right after it. Example: level 1
		// on abc.tenant.example stops at the dot at index 3 and gives tenant.example; level 2
		// stops at index 10 and gives example.
		for (int i = 0; i < serverName.length() && counter < cookieRelaxLevel; i++) {
			if (serverName.charAt(i) == '.') {
				dotPosFromWhichtoSubstring = i;
				counter++;
			}
		}
		// The host has fewer dots than the level asks to strip, so the last two labels are kept
		// instead. Example: level 3 on a.b.c finds only 2 dots; the last dot is at 3, the one
		// before it at 1, so the result is b.c. With one dot, x.y at level 2 gives x.y, because
		// the search before the last dot finds nothing and substring starts at 0.
		if (counter < cookieRelaxLevel) {
			if (logger.isDebugEnabled()) {
				logger.debug(
						"Configured domain relaxation level {} is too high because it would remove more domain parts from the FQDN {} than available ({}). The last two parts will be taken",
						cookieRelaxLevel, serverName, dotPosFromWhichtoSubstring);
			}
			int lastDotPos = serverName.lastIndexOf('.');
			int lastButOneDotPos = -1;
			if (lastDotPos != -1) {
				String requestHostnameFirstPart = serverName.substring(0, lastDotPos);
				lastButOneDotPos = requestHostnameFirstPart.lastIndexOf('.');
				return serverName.substring(lastButOneDotPos + 1);
			} else {
				return null;
			}
		} else {
			String cookieDomain = serverName.substring(dotPosFromWhichtoSubstring + 1);
			logger.debug("Cookie domain calculated based on HTTP request hostname and configured domain relaxation level: {}", cookieDomain);
			return cookieDomain;
		}
	}

	@Override
	public void updated(Dictionary properties) throws ConfigurationException {
		logger.debug("Method SingleLogoutUpdated - updated called");
		// OSGi calls updated with null when no configuration exists. A null or empty dictionary
		// leaves the current cookie settings unchanged.
		if (properties != null && properties.size() > 0) {
			logger.debug("Updating tenant cookie properties");
			loadCookieProperties(properties);
			logger.debug("Update of cookie properties has finished.");
		}
	}

	/**
	 * Method that is invoked when the ConfigurationAdmin service is bound
	 *
	 * @param confAdmin
	 * @throws java.io.IOException
	 */
	public synchronized void bindConfigurationAdmin(ConfigurationAdmin confAdmin) throws IOException {
		logger.debug("Service ConfigurationAdmin has been registered");
		// Loads the cookie settings stored under this PID when the admin service appears; later
		// updated calls overwrite them. getConfiguration creates an empty configuration if none
		// exists, and its properties stay null until set.
		Configuration conf = confAdmin.getConfiguration(CONFIGURATION_PID);
		if (conf != null) {
			Dictionary properties = conf.getProperties();
			if (properties != null) {
				loadCookieProperties(properties);
			} else {
				logger.debug("Properties of configuration retrieved for service.pid \"{}\" are null", CONFIGURATION_PID);
			}
		} else {
			logger.debug("Configuration retrieved for service.pid \"{}\" is null", CONFIGURATION_PID);
		}
	}

	/**
	 * Method that is invoked when the ConfigurationAdmin service is unbound
	 *
	 * @param confAdmin
	 */
	public synchronized void unbindConfigurationAdmin(ConfigurationAdmin confAdmin) {
		logger.debug("Service ConfigurationAdmin has been unregistered");
	}

	/**
	 * <p>
	 * Private helper method to extract and validate tenant cookie properties from the configuration admin
	 * </p>
	 *
	 * @param properties
	 */
	private void loadCookieProperties(Dictionary properties) {
		logger.debug("Method Authenticator - loadCookieProperties called.");
		// Each property is applied on its own, and both are read as strings. A property that fails
		// validation keeps its previous value.
		String value = (String) properties.get(COOKIE_NAME_PREFIX_KEY);
		if (validateCookieProperty(COOKIE_NAME_PREFIX_KEY, value, String.class)) {
			cookieNamePrefix = value.trim();
		}
		value = (String) properties.get(COOKIE_RELAX_LEVEL_KEY);
		if (validateCookieProperty(COOKIE_RELAX_LEVEL_KEY, value, Integer.class)) {
			cookieRelaxLevel = Integer.valueOf(value.trim());
			// A negative level is stored anyway; extractDomainName then returns no domain.
			if (cookieRelaxLevel < 0) {
				logger.error("Cookie property {} has negative value:{} and tenant cookie won't be removed properly.", COOKIE_RELAX_LEVEL_KEY, cookieRelaxLevel);
			}
		}
	}

	/**
	 * Private helper method for parsing numerical tenant cookie property values from String. In case of Exception while
	 * parsing the method logs the error as debug and returns back the String value.
	 * 
	 * @param key
	 * @param value
	 * @return the parsed value, or the String value
	 */
	private Object convertPropertyValue(String key, String value) {
		// Only the relaxation level is numeric. A value that is not a number comes back as the
		// String, which validateCookieProperty then rejects as not an Integer. Example: "2" gives
		// 2, "two" gives "two".
		if (COOKIE_RELAX_LEVEL_KEY.equalsIgnoreCase(key)) {
			try {
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				logger.debug("Problem while parsing tenant cookie property with key=" + key + " and value=" + value, e);
				return value;
			}
		} else {
			return value;
		}
	}

	/**
	 * Private helper method for validating tenant cookie property values
	 *
	 * @param key
	 * @param strValue
	 *            the string value
	 * @param expectedType
	 * @return true if the value is neither null nor empty and of the expected type
	 */
	private boolean validateCookieProperty(String key, String strValue, Class<?> expectedType) {
		logger.debug("Validating tenant cookie property with key:{} and value:{} and expected type:{}", key, strValue, expectedType.getName());
		if (strValue != null) {
			strValue = strValue.trim();
		}
		Object objValue = convertPropertyValue(key, strValue);
		// The value is trimmed first, so whitespace alone counts as empty and " 1 " passes as 1.
		if (strValue == null || strValue.equalsIgnoreCase("") || !expectedType.isInstance(objValue)) {
			logger.error("Tenant cookie property with key:{} and value:{} is either null or empty or not of the expected type:{}", key, strValue, expectedType.getName());
			return false;
		}
		return true;
	}
}
