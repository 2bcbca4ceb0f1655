/*
 * Serves the SAML 2.0 single logout endpoint of a service provider. It accepts LogoutRequest and
 * LogoutResponse messages over the HTTP redirect binding (GET) and the HTTP POST binding (POST).
 * Both handlers load a per-account configuration from the request path and check the issuer, the
 * issue instant and the signature. They then end tenant sessions and cookies and answer either
 * with a signed LogoutResponse, redirected to the IdP's first SLO endpoint, or with a redirect
 * back to the application. When other application domains still need logout, the browser is first
 * sent through each of them; progress lives in cookies (the multi-domain list, the multi-domain
 * logout cookie, the SLO domains cookie and the relay state cookie), and the chain re-enters
 * through query markers such as multiDomainLogout=true.
 */
package com.sap.core.jpaas.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSIdPImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.exp.ConfigurationRetrievingException;
import com.sap.core.jpaas.security.saml2.service.cfg.json.DomainConfiguration;
import com.sap.core.jpaas.security.saml2.sp.util.CompressionService;
import com.sap.core.jpaas.security.saml2.sp.util.CookiePartitioningService;
import com.sap.core.jpaas.security.saml2.sp.util.EncryptionServiceFactory;
import com.sap.core.jpaas.security.saml2.sp.util.EndpointsUtil;
import com.sap.core.jpaas.security.saml2.sp.util.HttpLandscapeDomainService;
import com.sap.core.jpaas.security.saml2.sp.util.HttpSLODomainsCookieHeaderService;
import com.sap.core.jpaas.security.saml2.sp.util.HttpSLODomainsCookieService;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainParams;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainServiceUtil;
import com.sap.core.jpaas.security.saml2.sp.util.RelayStateUtil;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainCookieValue;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookie;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookieContext;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookieService;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletRequest;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.security.saml2.cfg.custom.SAML2EndpointCustomImpl;
import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.enums.DigestAlgorithm;
import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2CommonServicesManager;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;
import com.sap.security.saml2.idp.api.SAML2IdPAPI;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.bindings.HTTPRedirectBindingDeflate;
import com.sap.security.saml2.lib.common.SAML2DataFactory;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2ProtocolFactory;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.SAML2SignableToken;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.sp.endpoints.CustomDomainSLOWithMultiplePlatformDomainsFeature;
import com.sap.security.saml2.sp.endpoints.SLOWithMutiplePlatformDomainsFeature;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-request state in fields: every step gets the configuration, request and response as
 * arguments, so one servlet instance can serve concurrent requests. The package-private one-line
 * methods at the end wrap static library calls.
 */
@SuppressWarnings("deprecation")
public class JPaaSSingleLogoutService extends HttpServlet {

	private final static Logger logger = LoggerFactory.getLogger(JPaaSSingleLogoutService.class);

	private static final long serialVersionUID = 2126674419429497223L;

	/**
	 * Fixed prefix scanned by removeSessionCookiesForDefaultConfig, where the text after it is
	 * read as a tenant alias (JTENANTSESSIONID_t1 gives t1). Other methods build tenant cookie
	 * names from the prefix held by TenantSessionCookieConfigration instead.
	 */
	private static final String NAME_PREFIX_DEFAULT = "JTENANTSESSIONID_";

	/**
	 * Handles the redirect binding in this order: reject paths whose account or alias contains a
	 * space, load the configuration (null falls back to SLOWrapper), divert multi-domain
	 * continuation hops, enforce HTTPS, then decode the query payload and dispatch on its type.
	 * The decoded RedirectPayloadDeflate is passed on as the signable token, because with this
	 * binding the signature travels in the query parameters rather than in the XML.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String relayState = null;
		SAML2ConfigurationJPaaSImpl cfg = null;
		String providerPath = CommonSAML2Utils.getProviderName(request);
		logger.debug("Entering doGet with path {}", providerPath);

		// Check if the path contains invalid values
		String[] accountAndTenantAlias = EndpointsUtil.getAccountAndTenantAliasFromPath(providerPath);
		// Index 0 is taken as the account and index 1 as the tenant alias. Either may be null,
		// which isInvalidPathParam accepts.
		String account = accountAndTenantAlias[0];
		String tenantAlias = accountAndTenantAlias[1];

		if (isInvalidPathParam(account) || isInvalidPathParam(tenantAlias)) {
			// invalid path - account or tenant alias contains spaces
			logger.error(
					"Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.",
					account, tenantAlias);
			// Returns before any configuration lookup, so a path with a space never reaches the
			// configuration store.
			CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
					"Error occured while trying to retrieve saml configuration for account.");
			return;
		}

		try {
			cfg = getConfigurationFromPath(providerPath);
			// A null configuration means no partition-specific setup exists. The request is
			// wrapped in the javax adapters and handled entirely by the older SLO implementation.
			if (cfg == null) {
				// case: backward compatibility - configuration for partition was not found
				// - call the old SLO service
				SLOWrapper oldSLO = new SLOWrapper();
				oldSLO.callDoGet(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
				return;
			}

			// Continuation hops are checked in multiDomainLogoutStep by validating the signed
			// request URL, not by the payload checks below, so this test must run before payload
			// extraction. HTTPS requirements are enforced only after this branch.
			if (checkMultiDomainLogoutProcess(request)) {
				multiDomainLogoutStep(providerPath, cfg, SAML2Binding.HTTP_REDIRECT_BINDING, request, response);
				return;
			}
			EndpointsUtil.setResponseContentType(response);
			EndpointsUtil.checkHTTPSRequirements(request, response, cfg.getLocalSP());

			RedirectPayloadDeflate redirectPayload = extractRedirectPayloadFrom(request);

			// A null payload means the query held no SAML message. That case gets a plain 400 and
			// no exception, so no LogoutResponse to an IdP is attempted.
			if (redirectPayload != null) {
				relayState = (redirectPayload).getRelayState();
				logger.debug("Service Provider SLO endpoint received relay state: {}", relayState);
				Object payload = (redirectPayload).getSAMLPayload();							
				// Only logout requests and responses are accepted. Any other decoded message
				// raises a 400 SAML2EndpointException, which the catch block below handles.
				if (payload instanceof SAML2LogoutRequest || payload instanceof SAML2LogoutResponse) {			
					SAML2ProtocolToken protocolToken = (SAML2ProtocolToken) payload;
					if (protocolToken instanceof SAML2LogoutResponse) {
						SAML2LogoutResponse logoutResponse = (SAML2LogoutResponse) protocolToken;
						processLogoutResponse(logoutResponse, cfg, request, response, relayState, redirectPayload, providerPath, SAML2Binding.HTTP_REDIRECT_BINDING);
					} else {
						SAML2LogoutRequest logoutRequest = (SAML2LogoutRequest)protocolToken;
						processLogoutRequest(logoutRequest, cfg, request, response, relayState, redirectPayload, providerPath, SAML2Binding.HTTP_REDIRECT_BINDING);
					}
				} else {
					logger.warn("Service Provider SLO endpoint received unsupported protocol message through binding: {}\n Message: \n{}",
								SAML2Binding.HTTP_REDIRECT_BINDING.getName(),  payload);
					throw new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
							"Service Provider SLO endpoint has received unsupported protocol message.");					
				}	
			} else {
				logger.warn("Service Provider SLO endpoint has not received SAML2 message.");
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
						"Service Provider SLO endpoint has not received SAML2 message.");
			}
		} catch (com.sap.core.jpaas.security.utils.servlet.ServletException e) {
			// The platform's own ServletException type is rethrown as the servlet API type so the
			// container receives it.
			throw new ServletException(e);
		} catch (SAML2EndpointException e) {
			AuditLogUtil.auditLogMessage("Error during SLO GET request processing. SAML2Excepion: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			// Endpoint exceptions can carry an IdP name, status codes and a message ID.
			// processEndpointErrorResponse uses them to choose between a signed error
			// LogoutResponse and a plain HTTP error.
			processEndpointErrorResponse(request, response, cfg, e, relayState);
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage("Error during SLO GET request processing. SAML2Excepion: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			// Other library failures, such as a payload that cannot be decoded, become a 500
			// through processServerErrorResponse.
			processServerErrorResponse(response, e);
		} catch (ConfigurationRetrievingException e) {
			// A FileNotFoundException cause is treated as an unknown account or tenant and
			// answered with 400. Every other retrieval failure is answered with 500.
			if (e.getCause() instanceof FileNotFoundException) {
				logger.error(
						"Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.",
						account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
						"Error occured while trying to read saml configuration for account.");
			} else {
				logger.error(
						"Internal error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. ",
						account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						"Internal error occured while trying to retrieve saml configuration for account.");
			}
		}
	}

	/**
	 * Returns true only for a non-null value that contains a space. For example, "acc 1" is
	 * rejected, while null and the empty string both pass.
	 */
	private boolean isInvalidPathParam(String parameter) {
		// Tenant alias and account must not contain any spaces
		if (parameter != null && parameter.contains(" ")) {
			return true;
		}
		return false;
	}

	/**
	 * POST binding twin of doGet, with the same path, configuration and multi-domain pre-checks. A
	 * SAMLRequest field means a LogoutRequest; otherwise a SAMLResponse field means a
	 * LogoutResponse; neither gives 400. The parsed message object is itself passed as the
	 * signable token, because this binding embeds the signature in the XML. Unlike doGet, any
	 * other exception is caught at the end and turned into a 500.
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
		SAML2ConfigurationJPaaSImpl cfg = null;
		String relayState = null;
		String providerPath = CommonSAML2Utils.getProviderName(request);
		logger.debug("Entering doPost with path {}", providerPath);

		// Check if the path contains invalid values
		String[] accountAndTenantAlias = EndpointsUtil.getAccountAndTenantAliasFromPath(providerPath);
		String account = accountAndTenantAlias[0];
		String tenantAlias = accountAndTenantAlias[1];

		if (isInvalidPathParam(account) || isInvalidPathParam(tenantAlias)) {
			// invalid path - account or tenant alias contains spaces
			logger.error(
					"Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.",
					account, tenantAlias);
			CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
					"Error occured while trying to retrieve saml configuration for account.");
			return;
		}

		try {
			cfg = getConfigurationFromPath(providerPath);
			if (cfg == null) {
				// case: backward compatibility - configuration for partition was not found - call the old SLO service
				SLOWrapper oldSLO = new SLOWrapper();
				oldSLO.callDoPost(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
				return;
			}

			if (checkMultiDomainLogoutProcess(request)) {
				multiDomainLogoutStep(providerPath, cfg, SAML2Binding.HTTP_POST_BINDING, request, response);
				return;
			}
			EndpointsUtil.setResponseContentType(response);
			EndpointsUtil.checkHTTPSRequirements(request, response, cfg.getLocalSP());

			// The relay state is read before the message, so processEndpointErrorResponse receives
			// it even when message extraction fails.
			relayState = HTTPPostBinding.extractSAMLRelayState(request);
			logger.debug("Service Provider SLO endpoint received relay state: {}", relayState);

			String saml2Message;
			try {
				saml2Message = HTTPPostBinding.extractSAMLRequest(request);
			} catch (SAML2Exception e) {
				AuditLogUtil.auditLogMessage(
						"Service Provider SLO Endpoint could not extract SAML2 message from request " + e.getMessage(),
						JPaaSSingleLogoutService.class);
				logger.error("Service Provider SLO Endpoint could not extract SAML2 message from request.", e);
				// Extraction failures carry only an HTTP code and a message, with no IdP name or
				// message ID to reply to.
				throw (new SAML2EndpointException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						"Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: "
								+ e.getMessage()));
			}
			if (saml2Message != null) { // the incoming message is a
													// LogoutRequest
				SAML2LogoutRequest logoutRequest;
				try {
					logoutRequest = SAML2ProtocolFactory.getInstance().createLogoutRequest(saml2Message);
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage(
							"Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message: "
									+ saml2Message + ". Error: " + e.getMessage(),
							JPaaSSingleLogoutService.class);
					logger.error("Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message: "
							+ saml2Message, e);
					throw (new SAML2EndpointException(
							"Service Provider SLO Endpoint could not create LogoutRequest from SAML2 message. Reason: "
									+ e.getMessage()));
				}
				processLogoutRequest(logoutRequest, cfg, request, response, relayState, logoutRequest, providerPath, SAML2Binding.HTTP_POST_BINDING);
			} else { // the incoming message is a
									 // LogoutResponse
				try {
					saml2Message = HTTPPostBinding.extractSAMLResponse(request);
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage(
							"Service Provider SLO Endpoint could not extract SAML2 message from request: "
									+ e.getMessage(),
							JPaaSSingleLogoutService.class);
					logger.error("Service Provider SLO Endpoint could not extract SAML2 message from request.", e);
					throw (new SAML2EndpointException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							"Service Provider SLO Endpoint could not extract SAML2 message from request. Reason: "
									+ e.getMessage()));
				}

				// Reached only when neither SAMLRequest nor SAMLResponse was posted.
				if (saml2Message == null) {
					logger.warn("Service Provider SLO endpoint received unsupported protocol message through binding: {}",
								SAML2Binding.HTTP_POST_BINDING.getName());
					throw new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
							"Service Provider SLO endpoint received unsupported protocol message.");
				}

				SAML2LogoutResponse logoutResponse = null;
				try {
					logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(saml2Message);
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage(
							"Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message: "
									+ saml2Message + ". Error: " + e.getMessage(),
							JPaaSSingleLogoutService.class);
					logger.error("Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message: "
							+ saml2Message, e);
					throw (new SAML2EndpointException(
							"Service Provider SLO Endpoint could not create LogoutResponse from SAML2 message. Reason: "
									+ e.getMessage()));
				}
				processLogoutResponse(logoutResponse, cfg, request, response, relayState, logoutResponse, providerPath, SAML2Binding.HTTP_POST_BINDING);
			}
					
		} catch (com.sap.core.jpaas.security.utils.servlet.ServletException e) {
			throw new ServletException(e);
		} catch (SAML2EndpointException e) {
			AuditLogUtil.auditLogMessage(
					"Error during SLO POST request processing. SAML2EndpointException: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			processEndpointErrorResponse(request, response, cfg, e, relayState);
		} catch (ConfigurationRetrievingException e) {
			if (e.getCause() instanceof FileNotFoundException) {
				logger.error(
						"Error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. Account or (and) tenant alias is incorrect.",
						account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
						"Error occured while trying to read saml configuration for account.");
			} else {
				logger.error(
						"Internal error occured while trying to retrieve saml configuration for account [{}] and tenantAlias [{}]. ",
						account, tenantAlias, e);
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						"Internal error occured while trying to retrieve saml configuration for account.");
			}
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Error during SLO POST request processing. Exception: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			processServerErrorResponse(response, e);
		}
	}

	/**
	 * Checks an incoming LogoutRequest and performs the SP-side logout. The checks run in order
	 * (parse, issuer, issue instant, trusted IdP lookup, signature presence, signature validity)
	 * and stop at the first failure. After that, control may pass to the multi-domain chain or to
	 * the SLO-cookie chain, each of which ends in a redirect and returns early. Otherwise tenant
	 * cookies are removed and a signed Success LogoutResponse answers the request.
	 */
	void processLogoutRequest(SAML2LogoutRequest logoutRequest, SAML2ConfigurationJPaaSImpl cfg,
							  HttpServletRequest request, HttpServletResponse response, String relayState,
							  SAML2SignableToken token, String providerPath, SAML2Binding binding) throws SAML2EndpointException {
		try {
			// Parsing comes first; the issuer, the issue instant and the ID are read only
			// afterwards.
			logoutRequest.parse();
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage("Could not parse LogoutRequest: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Could not parse LogoutRequest.", e);
			throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
					"Service Provider SLO endpoint received malformed LogoutRequest that could not be parsed. Reason: "
							+ e.getMessage()));
		}

		SAML2NameID issuer = (logoutRequest).getIssuer();
		if (issuer == null || issuer.getName() == null) { // This is an error
			// case
			logger.warn("Service Provider SLO endpoint received LogoutRequest that does not specify an issuer. ");
			AuditLogUtil.auditLogMessage(
					"Service Provider SLO endpoint received LogoutRequest that does not specify an issuer.",
					this.getClass());
			throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
					"Service Provider SLO endpoint received LogoutRequest that does not specify an issuer. "));
		} else {
			String idpName = issuer.getName();

			SAML2LocalSP spConfig = cfg.getLocalSP();
			Date issueInstant = (logoutRequest).getIssueInstant();
			try {
				// Failures here use status Requester with second-level RequestDenied, plus the
				// request ID and IdP name, so the error handler has what it needs to reply to that
				// IdP.
				checkIssueInstant(issueInstant, spConfig);
			} catch (SAML2Exception e) {
				AuditLogUtil.auditLogMessage("LogoutRequest issue instant is not valid: " + e.getMessage()
						+ ". Status Code Top Level requester: "
						+ "urn:oasis:names:tc:SAML:2.0:status:Requester"
						+ ", Status Code second level requester denied: "
						+ "urn:oasis:names:tc:SAML:2.0:status:RequestDenied"
						+ ", logout request id: " + (logoutRequest).getID() + ", identity provider: " + idpName,
						JPaaSSingleLogoutService.class);

				logger.warn("LogoutRequest issue instant is not valid.", e);
				throw (new SAML2EndpointException("LogoutRequest issue instant is not valid.",
						"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						(logoutRequest).getID(), idpName));
			}
			// Looked up by the issuer name taken from the message. An unknown issuer gets a plain
			// 400, since no configured IdP exists to receive a LogoutResponse.
			SAML2TrustedIdP idpConfig = cfg.getTrustedIdP(idpName);

			if (idpConfig == null) {
				logger.warn("Identity Provider {} not found", idpName);
				AuditLogUtil.auditLogMessage("Identity Provider " + idpName + " not found",this.getClass());
				throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
						"Identity Provider " + idpName + " not found"));
			}
			if (logger.isInfoEnabled()) {
				logger.info("Trusted Identity Provider configuration: \n{}", idpConfig.toString());
			}
			// Unsigned tokens are rejected before any signature validation is attempted.
			if (!(token).isSigned()) {
				logger.error("RedirectPayload is not signed");
				AuditLogUtil.auditLogMessage(
						"RedirectPayload is not signed. Status Code Top Level requester: "
								+ "urn:oasis:names:tc:SAML:2.0:status:Requester" + ", Status Code second level requester denied: "
								+ "urn:oasis:names:tc:SAML:2.0:status:RequestDenied" + ", logout request id: "
								+ (logoutRequest).getID() + ", identity provider: " + idpName,
						this.getClass());
				throw (new SAML2EndpointException("RedirectPayload is not signed.",
						"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						(logoutRequest).getID(), idpName));
			}
			try {
				validateSignature(token, spConfig, idpConfig);
				if (logger.isDebugEnabled()) {
					logger.debug("RedirectPayload signature successfully validated.");
				}
			} catch (SAML2ConfigurationException e) {
				AuditLogUtil.auditLogMessage(
						"Service Provider cannot read trusted Identity Provider [" + idpName
								+ "] certificate for signature from configuration. Status Code Top Level requester: "
								+ "urn:oasis:names:tc:SAML:2.0:status:Responder" + ", logout request id: "
								+ (logoutRequest).getID(),
						JPaaSSingleLogoutService.class);

				logger.error("Service Provider cannot read trusted Identity Provider [" + idpName
						+ "] certificate for signature from configuration.", e);
				throw (new SAML2EndpointException(
						"Service Provider configuration error occurred.",
						"urn:oasis:names:tc:SAML:2.0:status:Responder", null, (logoutRequest).getID(), idpName));
			} catch (SAML2Exception e) {
				AuditLogUtil.auditLogMessage("RedirectPayload signature is invalid " + e.getMessage()
						+ ". Status Code Top Level requester: " + "urn:oasis:names:tc:SAML:2.0:status:Requester"
						+ ", Status Code second level requester denied: " + "urn:oasis:names:tc:SAML:2.0:status:RequestDenied"
						+ ", logout request id: " + (logoutRequest).getID() + ", identity provider: " + idpName,
						JPaaSSingleLogoutService.class);
				logger.warn("RedirectPayload signature is invalid.", e);
				throw (new SAML2EndpointException("RedirectPayload signature is invalid.",
						"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
						(logoutRequest).getID(), idpName));
			}

			// Only the tenant alias is used from the path here. It names the tenant session cookie
			// read and removed below.
			String tenantAlias = EndpointsUtil.getAccountAndTenantAliasFromPath(providerPath)[1];

			// Multi domain logout, unless the request comes from the local multi-domain IdP itself
			if (isMultiDomainServiceEnabled(cfg) && !idpName.equals("local_multi_domain_idp")) {

				logger.trace("[processLogoutRequest] Checking whether partitioning should be enabled for current request.");
				enableCookiePartitioningForRequestIfPossible(request, providerPath);

				// The tenant session is ended before any redirect, so it is already gone when
				// control leaves for other domains. A missing cookie yields null, which
				// terminateSessionFor ignores.
				terminateSessionFor(getTenantSessionId(request, tenantAlias));

				// If the multi-domain cookie still lists domains, the chain starts. The request
				// ID, relay state and IdP name are stored with isRequest=true, so
				// multiDomainLogoutStep can later answer this IdP. Otherwise a leftover
				// multi-domain cookie is cleared.
				if (multiDomainLogoutNeeded(providerPath, request)) {
					multiDomainLogoutStart(providerPath, cfg, binding, relayState, logoutRequest.getID(), null, idpConfig.getName(), true, request, response);
					return;
				} else {
					if (MultiDomainServiceUtil.multiDomainCookieExists(request, providerPath)) {
						MultiDomainServiceUtil.clearCookie(
								MultiDomainServiceUtil.constructMultiDomainCookieNameFromRequestPath(providerPath),
								response);
					}
				}
			}

			// Without a tenant alias, all tenant cookies are removed. With an alias, only the
			// cookie named by the configured prefix joined to the alias is removed; for example,
			// prefix P and alias t1 give Pt1.
			if (tenantAlias == null) {
				RelayStateUtil.removeTenantCookies(request, response);
			} else {
				TenantSessionCookieConfigration tenantCookieConfig = TenantSessionCookieConfigration.getInstance();
				String cookieName = tenantCookieConfig.getCookieNamePrefix() + tenantAlias;
				RelayStateUtil.removeTenantCookie(request, response, cookieName);
			}

			SAML2LogoutResponse logoutResponse = null;
			try {
				// The Success response is built here, but it is sent only if no other application
				// domain has to be logged out first.
				logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(SAML2Utils.generateUUID(),
						"urn:oasis:names:tc:SAML:2.0:status:Success", Calendar.getInstance().getTime());
			} catch (SAML2Exception e) {
				AuditLogUtil.auditLogMessage(
						"Service Provider SLO endpoint could not create LogoutResponse. Reason: " + e.getMessage(),
						JPaaSSingleLogoutService.class);
				logger.error("Could not create LogoutResponse.", e);
				throw (new SAML2EndpointException(
						"Service Provider SLO endpoint could not create LogoutResponse. Reason: " + e.getMessage()));
			}

			// A new cookie service and context are created per call, so no SLO cookie state is
			// kept in the servlet.
			SLODomainsCookieService sloCookieService = createSLOCookieService(request, response, cfg.getLocalSP());
			SLODomainsCookieContext sloCookieContext = createSLOCookieContext(request, providerPath);

			// The context is null only when the path does not split into exactly account and
			// tenant alias. In that case the SLO cookie chain is skipped and no tenant session is
			// ended at this point.
			if (sloCookieContext != null) {
				SLODomainsCookie sloCookie = sloCookieService.obtainCookie(sloCookieContext);

				if (sloCookie != null) {
					// The cookie entry is selected by the server name of this request, that is,
					// the host the logout request arrived on.
					SLODomainCookieValue cookieValue = sloCookie.getCookieValueForDomain(request.getServerName());

					// An entry bound to a tenant session counts as SP-initiated: its domain is
					// removed from the cookie and the bound session is ended. An unbound cookie
					// counts as IdP-initiated and is bound to the current tenant session. The two
					// tests are independent, so both can apply in one request.
					if (isLogoutRequestInitiatedBySP(cookieValue)) {
						sloCookie.removeApplicationDomain(cookieValue);
						terminateSessionFor(cookieValue.getBoundTenantSession());
					}
					if (isLogoutRequestInitiatedByIdP(sloCookie)) {
						String sessionId = getTenantSessionId(request, tenantAlias);
						sloCookie.bindWithTenantSession(sessionId);
					}

					// The updated cookie is written before any redirect, so the next hop sees the
					// reduced domain list.
					sloCookieService.addCookieToResponse(sloCookie);
					logger.debug("SLO Cookie was updated.");

					String applicationDomain = sloCookie.extractFirstApplicationDomain();
					if (applicationDomain != null) {
						logger.debug("Triggering logout for application with domain: [{}].", applicationDomain);

						// When the IdP sent no relay state, one is generated and stored in a
						// cookie together with the request ID and issuer name. This gives the
						// returning chain a way back to this IdP.
						if (relayState == null) {
							relayState = createAndIssueRelayStateCookieWithIdPNameInRequestURL(logoutRequest, cfg,
								request, response, issuer);
						}

						triggerLogoutRequestFor(response, cfg, binding, relayState, sloCookieContext, applicationDomain);

						logger.debug("Logout request was triggered successfully, so current request processing will be terminated.");

						return;
					}

					logger.debug("There are no domains contained in the SLO Cookie, so normal logout response will be send.");
				} else {
					logger.debug("SLO Cookie was not found in the request.");
				}
				// Reached when the SLO cookie is absent or names no further domain. The current
				// tenant session is ended just before the Success response is sent.
				terminateSessionFor(getTenantSessionId(request, tenantAlias));
			} else {
				logger.debug("SLO Cookie context was not created for path: [{}].", providerPath);
			}

			sendLogoutResponse(logoutResponse, spConfig, idpConfig, request, response,
					(logoutRequest).getID(), relayState);
		}	
	}

	private boolean isMultiDomainServiceEnabled(SAML2ConfigurationJPaaSImpl cfg) {
		return cfg.getLocalSP().isMultiDomainServiceEnabled();
	}

	/**
	 * Builds the cookie service from an encryption service derived from the local SP and a new
	 * CompressionService. Failures while setting up encryption surface as SAML2EndpointException.
	 */
	SLODomainsCookieService createSLOCookieService(HttpServletRequest request, HttpServletResponse response, SAML2LocalSPJPaaSImpl localSP) throws SAML2EndpointException {
		EncryptionService encryptionService = createtEncryptionService(localSP);
		CompressionService compressionService = new CompressionService();
		return new HttpSLODomainsCookieService(request, response, new HttpSLODomainsCookieHeaderService(request, encryptionService, compressionService));
	}

	/**
	 * Any exception from the factory is wrapped, so callers only have to handle
	 * SAML2EndpointException.
	 */
	private EncryptionService createtEncryptionService(SAML2LocalSPJPaaSImpl localSP) throws SAML2EndpointException {
		EncryptionServiceFactory encryptionServiceFactory = new EncryptionServiceFactory();
		try {
			return encryptionServiceFactory.createFrom(localSP);
		} catch (Exception exception) {
			throw new SAML2EndpointException("Failed to create encryption service", exception);
		}
	}

	/**
	 * The relay state is the literal prefix ouc followed by a random string. It is returned so the
	 * caller passes the same value on in the logout request it triggers; the cookie links it to
	 * the request ID and issuer name.
	 */
	String createAndIssueRelayStateCookieWithIdPNameInRequestURL(SAML2LogoutRequest logoutRequest, SAML2ConfigurationJPaaSImpl cfg, HttpServletRequest request, HttpServletResponse response, SAML2NameID issuer) {
		// The relay state cookie stores the issuing IdP name for the logout request
		String relayState = "ouc" + RelayStateUtil.generateRandomRelayStateString();
		RelayStateUtil.setRelayStateCookie(request, response, logoutRequest.getID(), cfg.getLocalSP(), relayState, issuer.getName());
		return relayState;
	}

	/**
	 * An SLO cookie not yet bound to a tenant session is taken as a logout that began at the IdP.
	 */
	private boolean isLogoutRequestInitiatedByIdP(SLODomainsCookie sloCookie) {
		return sloCookie.isNotBoundWithTenantSession();
	}

	/**
	 * Null-safe: when the current domain has no entry, the logout does not count as SP-initiated.
	 */
	private boolean isLogoutRequestInitiatedBySP(SLODomainCookieValue cookieValue) {
		if (cookieValue != null && cookieValue.isBoundWithTenantSession()) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the value of the cookie named configured prefix plus alias, compared
	 * case-insensitively; the first match wins. Returns null when the request has no cookies or
	 * none matches.
	 */
	private String getTenantSessionId(HttpServletRequest request, String tenantAlias) {
		TenantSessionCookieConfigration tenantCookieConfig = TenantSessionCookieConfigration.getInstance();
		String cookieName = tenantCookieConfig.getCookieNamePrefix() + tenantAlias;

		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			logger.debug("There were no cookies in the request, so null will be returned as tenant session id.");
			return null;
		}

		for (Cookie cookie : cookies) {
			if (cookieName.equalsIgnoreCase(cookie.getName())) {
				logger.debug("Tenant session with name: [{}] was found in the request.", cookieName);
				return cookie.getValue();
			}
		}

		logger.debug("Tenant session with name: [{}] was not found in the request.", cookieName);
		return null;
	}

	/**
	 * Filters out null ids, so callers can pass cookie lookup results straight through without
	 * checking them.
	 */
	private void terminateSessionFor(String tenantSessionCookieValue) {
		if (tenantSessionCookieValue == null) {
			return;
		}

		terminateTenantSession(tenantSessionCookieValue);
	}

	/**
	 * Handles the IdP's answer to an SP-started logout, or the return from a regular-domain hop.
	 * After validation it may continue, in order, the multi-domain chain, the SLO-cookie chain and
	 * the multiple platform domains feature. Only when none of them redirects does it answer the
	 * caller. The answer is either a new LogoutResponse to the IdP named in the relay state, or a
	 * redirect to the application URL with saml2logoutresult set to the received top-level status.
	 */
	void processLogoutResponse(SAML2LogoutResponse logoutResponse, SAML2ConfigurationJPaaSImpl cfg,
							   HttpServletRequest request, HttpServletResponse response, String relayState,
							   SAML2SignableToken token, String providerPath, SAML2Binding binding) throws SAML2EndpointException {

		if (isMultiDomainServiceEnabled(cfg)) {
			logger.trace("[processLogoutResponse] Checking whether partitioning should be enabled for current request.");
			enableCookiePartitioningForRequestIfPossible(request, providerPath);
		}

		// Default-configuration cookies are cleaned up before parsing, so the cleanup happens even
		// when the response turns out to be malformed.
		removeSessionCookiesForDefaultConfig(cfg, request, response);
		try {
			logoutResponse.parse();
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider SLO endpoint received malformed LogoutResponse that could not be parsed: "
							+ e.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Could not parse LogoutResponse.", e);
			throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
					"Service Provider SLO endpoint received malformed LogoutResponse that could not be parsed. Reason: "
							+ e.getMessage()));
		}

		SAML2NameID issuer = (logoutResponse).getIssuer();
		if (issuer == null || issuer.getName() == null) { // This
			// is
			// an
			// error
			// case
			logger.warn("Service Provider SLO endpoint received LogoutResponse that does not specify an issuer. ");
			AuditLogUtil.auditLogMessage(
					"Service Provider SLO endpoint received LogoutResponse that does not specify an issuer. ",
					this.getClass());
			throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
					"Service Provider SLO endpoint received LogoutResponse that does not specify an issuer. "));
		} else {
			SAML2LocalSP spConfig = cfg.getLocalSP();
			// Logout through the regular-domain endpoint is validated against the regular-domain IdP
			// instead of the issuing trusted IdP
			if (isRegularDomainLogoutProcess(request)) {
				try {
					SAML2IdPAPI.getInstance().validateSLOMessageUrl(cfg.getRegularDomainIdp(), extractRequestUrl(request));
				} catch (Exception e) {
					AuditLogUtil.auditLogMessage("Validation of sp response during multi domain logout has failed: " + e.getMessage(), JPaaSSingleLogoutService.class);
					logger.error("Validation of sp response during multi domain logout has failed", e);
					throw (new SAML2EndpointException("Validation of sp response during multi domain logout has failed", e));
				}
			} else {
				String idpName = issuer.getName();
				SAML2TrustedIdP idpConfig = cfg.getTrustedIdP(idpName);

				if (idpConfig == null) {
					logger.warn("Identity Provider {} not found", idpName);
					AuditLogUtil.auditLogMessage("Identity Provider " + idpName + " not found",this.getClass());
					throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
							"Identity Provider " + idpName + " not found"));
				}
				if (logger.isInfoEnabled()) {
					logger.info("Trusted Identity Provider configuration: \n{}", idpConfig.toString());
				}
				if (!(token).isSigned()) {
					logger.error(
							"Service Provider SLO endpoint received LogoutResponse from Identity Provider [{}] that is not signed.",
							idpName);
					AuditLogUtil.auditLogMessage(
							"Service Provider SLO endpoint received LogoutResponse from Identity Provider " + idpName
									+ " that is not signed.",this.getClass());
					throw (new SAML2EndpointException(
							"Service Provider SLO endpoint received LogoutResponse from Identity Provider "
									+ idpName + " that is not signed"));
				}
				try {
					SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(token, spConfig, idpConfig);
					if (logger.isDebugEnabled()) {
						logger.debug("RedirectPayload signature successfully validated.");
					}
				} catch (SAML2ConfigurationException e) {
					AuditLogUtil.auditLogMessage(
							"Service Provider cannot read trusted Identity Provider [" + idpName
									+ "] certificate for signature from configuration. Status Code Top Level requester: "
									+ "urn:oasis:names:tc:SAML:2.0:status:Responder" + ", logout request id: "
									+ (logoutResponse).getID(),
							JPaaSSingleLogoutService.class);
	
					logger.error("Service Provider cannot read trusted Identity Provider [" + idpName
							+ "] certificate for signature from configuration.", e);
					throw (new SAML2EndpointException(
							"Service Provider configuration error occurred.",
							"urn:oasis:names:tc:SAML:2.0:status:Responder", null, (logoutResponse).getID(), idpName));
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage("RedirectPayload signature is invalid " + e.getMessage()
							+ ". Status Code Top Level requester: " + "urn:oasis:names:tc:SAML:2.0:status:Requester"
							+ ", Status Code second level requester denied: " + "urn:oasis:names:tc:SAML:2.0:status:RequestDenied"
							+ ", logout request id: " + (logoutResponse).getID() + ", identity provider: " + idpName,
							JPaaSSingleLogoutService.class);
					logger.warn("RedirectPayload signature is invalid.", e);
					throw (new SAML2EndpointException("RedirectPayload signature is invalid.",
							"urn:oasis:names:tc:SAML:2.0:status:Requester", "urn:oasis:names:tc:SAML:2.0:status:RequestDenied",
							(logoutResponse).getID(), idpName));
				}
			}

			if (isMultiDomainServiceEnabled(cfg)) {
				logger.debug("Multi domains are configured, so multi domain logout flow will be triggered.");

				// The chain continues only on a Success status. Any other status skips this block
				// and leaves the multi-domain cookie in place.
				if ("urn:oasis:names:tc:SAML:2.0:status:Success"
						.equals((logoutResponse).getTopLevelStatusCode())) {
					if (multiDomainLogoutNeeded(providerPath, request)) {
						// Stores isRequest=false and the received status, so that when the chain
						// ends, multiDomainLogoutStep redirects to the application with that
						// status instead of answering an IdP.
						multiDomainLogoutStart(providerPath, cfg, binding, relayState, null,
								(logoutResponse).getTopLevelStatusCode(), null, false, request, response);
						return;
					} else {
						if (MultiDomainServiceUtil.multiDomainCookieExists(request, providerPath)) {
							MultiDomainServiceUtil.clearCookie(
									MultiDomainServiceUtil.constructMultiDomainCookieNameFromRequestPath(providerPath),
									response);
						}
					}
				}
			}

			boolean logoutSuccessful = "urn:oasis:names:tc:SAML:2.0:status:Success".equals((logoutResponse).getTopLevelStatusCode());

			// The SLO-cookie chain runs only after a successful IdP logout. The first remaining
			// application domain is sent a logout request through the regular-domain IdP, and this
			// response is left unanswered for now.
			if (logoutSuccessful) {
				logger.debug("Logout from IdP is successful, so we will try to logout all other regular applications for the current tenant.");
				SLODomainsCookieService sloCookieService = createSLOCookieService(request, response, cfg.getLocalSP());
				SLODomainsCookieContext sloCookieContext = createSLOCookieContext(request, providerPath);

				if (sloCookieContext != null) {
					SLODomainsCookie sloCookie = sloCookieService.obtainCookie(sloCookieContext);

					if (sloCookie != null) {
						logger.debug("User has sessions with multiple application, so the SLO will be triggered for all of them.");
						String applicationDomain = sloCookie.extractFirstApplicationDomain();
						if (applicationDomain != null) {
							logger.debug("Triggering logout for application with domain: [{}].", applicationDomain);
							triggerLogoutRequestFor(response, cfg, binding, relayState, sloCookieContext,
									applicationDomain);

							logger.debug("Logout request was triggered successfully, so current request processing will be terminated.");

							return;
						}

						logger.debug("There are no more application domains stored in SLO Cookie.");
					} else {
						logger.debug("SLO Cookie was not found in the request.");
					}
				} else {
					logger.debug("SLO Cookie context was not created for path: [{}].", providerPath);
				}
			}

			logger.debug("Redirecting user to application URL from which logout was triggered.");

			SLOWithMutiplePlatformDomainsFeature multiplePlatformDomainsFeature = new SLOWithMutiplePlatformDomainsFeature();
			// Checked before the original URL is resolved. When the feature applies, a redirect to
			// the next platform domain replaces the final answer.
			if (multiplePlatformDomainsFeature.isApplicableFor(new JavaxHttpServletRequest(request))) {
				logger.debug("Service has multiple domains, and the request might be issued for one of them, so a redirect to the next domain will be made.");
				multiplePlatformDomainsFeature.redirectToNextPlatformDomain(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
				return;
			}

			// The original URL is resolved from the relay state. Partitioning is decided from that
			// URL and enabled before the relay state cookies are removed.
			String originalUrl = getOriginalApplicationUrl(request, relayState, spConfig);

			CookiePartitioningService partitioningService = new CookiePartitioningService();
			if (partitioningService.shouldEnableCookiePartitioningForURL(originalUrl)) {
				logger.debug("[processLogoutResponse] Cookie partitioning will be enabled for request URL. URL for which it is enabled is: [{}].", originalUrl);
				partitioningService.enableCookiePartitioningFor(request);
			}

			RelayStateUtil.removeRelayStateCookieForAllMatchingDomains(request, response, relayState);

			// If it is IdP initiated logout when LogoutResponse should be sent, disptach SLO URL to IdP through HTTP
			if ("urn:oasis:names:tc:SAML:2.0:status:Success".equals((logoutResponse).getTopLevelStatusCode())
					&& isIDPInitiatedLogout(cfg, originalUrl)) {

				String originalRequestId = extractRequestIdFromRelayState(request, spConfig, relayState);

				try {
					SAML2LogoutResponse idpLogoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(SAML2Utils.generateUUID(),
							"urn:oasis:names:tc:SAML:2.0:status:Success", Calendar.getInstance().getTime());
					sendLogoutResponse(idpLogoutResponse, spConfig, cfg.getTrustedIdP(originalUrl), request, response, originalRequestId, relayState);
					return;
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage(
							"Could not create LogoutResponse: " + e.getMessage(),
							JPaaSSingleLogoutService.class);
					logger.error("Could not create LogoutResponse.", e);
					throw (new SAML2EndpointException(
							"Service Provider SLO endpoint could not create LogoutResponse. Reason: " + e.getMessage()));
				}
			}

			// The received top-level status, for example
			// urn:oasis:names:tc:SAML:2.0:status:Success, is appended as the saml2logoutresult
			// query parameter. How it is encoded is up to addQueryStringParameter.
			originalUrl = CommonSAML2Utils.addQueryStringParameter(
					"saml2logoutresult", (logoutResponse).getTopLevelStatusCode(),
					originalUrl);

			try {
				response.sendRedirect(originalUrl);
			} catch (IOException e) {
				AuditLogUtil.auditLogMessage(
						"Service Provider SLO endpoint could not redirect to logout page: " + e.getMessage(),
						JPaaSSingleLogoutService.class);
				logger.error("Service Provider SLO endpoint could not redirect to logout page.", e);
				throw (new SAML2EndpointException(
						"Service Provider SLO endpoint could not redirect to logout page. Reason: "
								+ e.getMessage()));
			}
		}	
	}

	/**
	 * Decides partitioning from the first domain in the multi-domain cookie. With no cookie or an
	 * empty list, nothing changes.
	 */
	private void enableCookiePartitioningForRequestIfPossible(HttpServletRequest request, String providerPath) {
		String[] domains = MultiDomainServiceUtil.getDomainsFromCookie(providerPath, request);
		if (domains == null || domains.length == 0) {
			logger.trace("Cannot determine whether to enable cookie partitioning or not.");
			return;
		}

		CookiePartitioningService partitioningService = new CookiePartitioningService();
		if (partitioningService.shouldEnableCookiePartitioningForDomain(domains[0])) {
			logger.debug("Cookie partitioning will be enabled for request. Domain for which it is enabled is: [{}].", domains[0]);
			partitioningService.enableCookiePartitioningFor(request);
		} else {
			logger.debug("Cookie partitioning will not be enabled for request. Domain for which it is not enabled is: [{}].", domains[0]);
		}
	}

	String getOriginalApplicationUrl(HttpServletRequest request, String relayState, SAML2LocalSP spConfig) throws SAML2EndpointException {
		// Resolves the URL through EndpointsUtil with the fixed endpoint path saml2/sp/slo. Being
		// package-private, it can be overridden.
		return EndpointsUtil.getOriginalApplicationUrl(request, spConfig, relayState, "saml2/sp/slo");
	}

	/**
	 * Reads the reqId entry of the relay state attributes, and wraps any retrieval failure. If the
	 * map has no reqId, the result is null, and sendLogoutResponse then leaves InResponseTo unset.
	 */
	String extractRequestIdFromRelayState(HttpServletRequest request, SAML2LocalSP spConfig, String relayState) throws SAML2EndpointException {
		HashMap<String, String> relayStateValue = null;
		try {
			relayStateValue = RelayStateUtil.retrieveRelayStateValue(request, spConfig, relayState);
		} catch (Exception e) {
				throw (new SAML2EndpointException("could not retrieve the RelayState attributes.", e));
		}
		return relayStateValue.get("reqId");

	}

	/**
	 * Treats the URL string as an IdP name. Returns true exactly when the configuration holds a
	 * trusted IdP under that key.
	 */
	boolean isIDPInitiatedLogout(SAML2ConfigurationJPaaSImpl cfg, String originalUrl) {
		SAML2TrustedIdP trustedIdp = cfg.getTrustedIdP(originalUrl);

		if (trustedIdp != null) {
			return true;

		}

		return false;
	}

	/**
	 * Only the parameter's presence counts, not its value, so regularDomainLogout= with an empty
	 * value also matches.
	 */
	private boolean isRegularDomainLogoutProcess(HttpServletRequest request) {
		if (request.getParameter("regularDomainLogout") != null) {
			return true;
		}

		return false;
	}

	/**
	 * Returns null unless the path splits into exactly two parts. The context also records whether
	 * the path is an admin endpoint.
	 */
	protected SLODomainsCookieContext createSLOCookieContext(HttpServletRequest request, String requestPath) {
		String[] accountAndTenantAlias = EndpointsUtil.getAccountAndTenantAliasFromPath(requestPath);
		if (accountAndTenantAlias != null && accountAndTenantAlias.length == 2) {
			return new SLODomainsCookieContext(new HttpLandscapeDomainService(request), accountAndTenantAlias[0],
					accountAndTenantAlias[1], EndpointsUtil.isAdminEndpoint(requestPath));
		}

		return null;
	}

	/**
	 * Sends the browser to another application domain's SLO endpoint, by way of the regular-domain
	 * IdP. It overwrites the endpoint list of that IdP's trusted-SP entry for the local SP with a
	 * default redirect endpoint and a POST endpoint, both at the target URL. It then asks
	 * SAML2IdPAPI for a request in the same binding as the incoming message. A missing IdP or
	 * trusted-SP entry raises SAML2EndpointException.
	 */
	void triggerLogoutRequestFor(HttpServletResponse response, SAML2ConfigurationJPaaSImpl cfg,
			SAML2Binding binding, String relayState, SLODomainsCookieContext sloCookieContext,
			String applicationDomain) throws SAML2EndpointException {
		SAML2ConfigurationJPaaSIdPImpl regularDomainIdPConfiguration = cfg.getRegularDomainIdp();
		if (regularDomainIdPConfiguration == null) {
			logger.error("Regular-domain idp is null");
			AuditLogUtil.auditLogMessage("Regular-domain idp is null",this.getClass());
			throw (new SAML2EndpointException("Regular-domain idp is null"));
		}

		SAML2TrustedSPCustomImpl trustedSP = regularDomainIdPConfiguration.getTrustedSP(cfg.getLocalSP().getName());
		if (trustedSP == null) {
			logger.error("Trusted sp for multi-domain idp is null");
			AuditLogUtil.auditLogMessage("Trusted sp for multi-domain idp is null",this.getClass());
			throw (new SAML2EndpointException("Trusted sp for multi-domain idp is null"));
		}
		String applicationURL = constructSLOApplicationURL(sloCookieContext, applicationDomain);

		SAML2EndpointCustomImpl defaltSLOEndpoint = new SAML2EndpointCustomImpl(
				SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_REDIRECT_BINDING,
				applicationURL);
		defaltSLOEndpoint.setDefault(true);

		Collection<SAML2Endpoint> sloEndPoints = new ArrayList<SAML2Endpoint>();
		sloEndPoints.add(defaltSLOEndpoint);

		sloEndPoints.add(new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE,
				SAML2Binding.HTTP_POST_BINDING, applicationURL));
		trustedSP.setEndpoints(sloEndPoints);

		SAML2NameID nameId = SAML2DataFactory.getInstance().createSAML2NameID(cfg.getLocalSP().getName());
		// The name ID is the local SP name. The session index list holds a single empty string
		// rather than being empty.
		List<String> sessionIndexes = new ArrayList<String>();
		sessionIndexes.add("");
		try {
			// The redirect binding sends a redirect to the built URL. Any other binding writes the
			// built HTTP body directly into the response.
			if (SAML2Binding.HTTP_REDIRECT_BINDING.equals(binding)) {
				String requestUrl = SAML2IdPAPI.getInstance().createSLORequestUrl(regularDomainIdPConfiguration,
						cfg.getLocalSP().getName(), relayState, nameId, sessionIndexes);

				response.sendRedirect(requestUrl);
			} else {
				String requestBody = SAML2IdPAPI.getInstance().createSLORequestHttpBody(regularDomainIdPConfiguration,
						cfg.getLocalSP().getName(), relayState, nameId, sessionIndexes);
				response.getWriter().println(requestBody);
			}
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage(
					"Exception occured while send logout request to domain specific logout endpoit: "
							+ e.getMessage(),
					JPaaSSingleLogoutService.class);
			throw (new SAML2EndpointException(
					"Exception occured while send logout request to domain specific logout endpoit", e));
		}
	}

	private String constructSLOApplicationURL(SLODomainsCookieContext sloCookieContext, String applicationDomain) {
		return "https://" + applicationDomain + "/saml2/sp/slo/" + sloCookieContext.constructSLOPath();
	}

	/**
	 * A committed response can no longer carry an error page, so the failure goes to the container
	 * as a ServletException. Otherwise a 500 with the exception message is sent.
	 */
	private void processServerErrorResponse(HttpServletResponse response, Exception e) throws ServletException {
		logger.error("Service Provider failed to process SAML2 protocol message.", e);
		AuditLogUtil.auditLogMessage("Service Provider failed to process SAML2 protocol message: " + e.getMessage(),this.getClass());
		if (response.isCommitted()) {
			logger.error("HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider.");
			AuditLogUtil.auditLogMessage(
					"HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider. Service Provider failed to process SAML2 protocol message: "
							+ e.getMessage(),
					this.getClass());

			throw (new ServletException("Service Provider failed to process SAML2 protocol message.", e));
		}
		CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
	}

	/**
	 * When the exception asks for a reply to the IdP, this builds a LogoutResponse with the
	 * exception's top-level status, optional second-level status and message. It sends that reply
	 * with sendLogoutResponse, in answer to the exception's message ID. If the reply cannot be
	 * produced, including when the IdP name is unknown, a 500 is sent instead. Without a reply
	 * request, the exception's own HTTP code is used.
	 */
	private void processEndpointErrorResponse(HttpServletRequest request, HttpServletResponse response,
			SAML2ConfigurationJPaaSImpl cfg, SAML2EndpointException e, String relayState) throws ServletException {
		if (response.isCommitted()) {

			logger.error("HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider.");
			AuditLogUtil.auditLogMessage(
					"HttpServletResponse is committed: LogoutResponse cannot be returned to Identity Provider. Service Provider failed to process SAML2 protocol message: "
							+ e.getMessage(),
					this.getClass());
			throw (new ServletException("Service Provider failed to process SAML2 protocol message.", e));
		}
		if (e.shouldSendResponseToIdP()) {
			String idpName = e.getTrustedProviderName();

			try {
				SAML2LocalSP spConfig = cfg.getLocalSP();
				SAML2TrustedIdP idpConfig = cfg.getTrustedIdP(idpName);

				if (idpConfig == null) {
					logger.warn("Identity Provider {} not found", idpName);
					throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
							"Identity Provider " + idpName + " not found"));
				}

				SAML2LogoutResponse logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(
						SAML2Utils.generateUUID(), e.getStatusCodeTopLevel(),
						Calendar.getInstance().getTime());
				// The second-level code is optional. Configuration and signing errors build the
				// exception with null here, leaving only the Responder status.
				if (e.getStatusCodeSecondLevel() != null) {
					(logoutResponse).setSecondLevelStatusCode(e.getStatusCodeSecondLevel());
				}
				(logoutResponse).setStatusMessage(e.getMessage());
				sendLogoutResponse(logoutResponse, spConfig, idpConfig, request, response,
						e.getMessageId(), relayState);

			} catch (Exception exc) {
				AuditLogUtil.auditLogMessage("Could not send LogoutResponse to Identity Provider: " + e.getMessage(),
						JPaaSSingleLogoutService.class);
				logger.error("Could not send LogoutResponse to Identity Provider.", exc);
				CommonSAML2Utils.endpointSendError(response,
						HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						"Service Provider SLO endpoint could not send LogoutResponse to Identity Provider ["
								+ idpName + "]. Reason: " + exc.getMessage());
			}
		} else {
			CommonSAML2Utils.endpointSendError(response, e.getResponseCode(), e.getMessage());
		}
	}

	/**
	 * Completes, signs and sends a LogoutResponse as a redirect to the IdP's first SLO endpoint,
	 * whatever binding the incoming message used. The issuer is set to the SP name, and
	 * InResponseTo only for a non-null message ID. The destination is set after any rewriting of
	 * the location for regular-domain and admin paths, and before signing, so the signed
	 * destination matches the URL actually used.
	 */
	void sendLogoutResponse(SAML2LogoutResponse logoutResponse, SAML2LocalSP spConfig,
										   SAML2TrustedIdP idpConfig, HttpServletRequest request, HttpServletResponse response,
										   String messageId, String relayState) throws SAML2EndpointException {
		Collection<SAML2Endpoint> endPoints = idpConfig.getSLOEndpoints();
		if (endPoints == null || endPoints.size() == 0) {
			logger.warn("Could not find SLO endpoint for Identity Provider "
					+ idpConfig.getName());
			AuditLogUtil.auditLogMessage(
					"Could not find SLO endpoint for Identity Provider: " + idpConfig.getName(),
					this.getClass());
			throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST,
					"Could not find SLO endpoint for Identity Provider "
							+ idpConfig.getName()));
		}
		// get first
		// SLO
		// endpoint
		// and send
		// response
		SAML2Endpoint endpoint = endPoints.iterator().next();
		SAML2NameID nameID = SAML2DataFactory.getInstance().createSAML2NameID(spConfig.getName());
		(logoutResponse).setIssuer(nameID);
		if (messageId != null) {
			(logoutResponse).setInResponseTo(messageId);
		}
		// ResponseLocation takes precedence, since SAML metadata allows a separate address for
		// responses. Location is the fallback, and when neither is set the result is a 500.
		String location = (endpoint).getResponseLocation();
		if (location == null) {
			location = endpoint.getLocation();
		}
		if (location == null) {
			logger.error("Location is not configured for endpoint: {}", endpoint);
			AuditLogUtil.auditLogMessage(
					"Service Provider does not have location configured for SLO endpoint "
							+ endpoint.toString() + " for trusted Identity Provider "
							+ idpConfig.getName(),
					this.getClass());
			throw (new SAML2EndpointException(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Service Provider does not have location configured for SLO endpoint ["
							+ endpoint + "] for trusted Identity Provider ["
							+ idpConfig.getName() + "]"));
		}

		// A location starting with null/saml2/sp/slo/null has that text replaced by an SLO URL
		// built from this request. For example, null/saml2/sp/slo/null?a=1 becomes the built URL
		// followed by ?a=1.
		if (locationURLIsWronglyConstructedInRegularDomainsScenario(location)) {
			logger.debug("Location URL: [{}] is invalid, so it will be fixed.", location);
			String regularDomainsIdPSLOURL = constructSLOURLFrom(request);
			logger.debug("Regular domains IdP SLO URL: [{}].", regularDomainsIdPSLOURL);
			location = replaceWrongConstructedURL(location, regularDomainsIdPSLOURL);
			logger.debug("Fixed location URL: [{}].", location);
		}

		String providerPath = CommonSAML2Utils.getProviderName(request);
		if (EndpointsUtil.isAdminEndpoint(providerPath)) {
			logger.debug("SLO for Platform IdP has been triggered on path: [{}].", providerPath);

			// Applies only to admin endpoint paths. A location whose path does not end in
			// saml2/sp/slo/x/y/admin gets /admin added before any query string.
			if (locationURLIsWronglyConstructedInPlatformIdPScenario(location)) {
				logger.debug("SLO location: [{}] for Platform IdP was wrongly constructed, will try to fix it.", location);

				location = fixWronglyConstructedPlatformIdPSLOURL(location);
				logger.debug("SLO location for Platform IdP after trying to fix has value: [{}].", location);
			}
		}

		logger.debug("Logout response will be send to: [{}].", location);
		(logoutResponse).setDestination(location);
		PrivateKey privateKey = null;
		try {
			privateKey = (spConfig).getPrivateKeyForSignature();

		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Could not sign the LogoutResponse: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Could not sign the LogoutResponse.", e);
			// The error carries Responder status, the message ID and the IdP name, so
			// processEndpointErrorResponse can try to answer that IdP.
			throw (new SAML2EndpointException("Service Provider could not retrieve SP private key",
					"urn:oasis:names:tc:SAML:2.0:status:Responder", null, messageId, idpConfig.getName()));
		}

		RedirectPayloadDeflate redirectPayloadDeflate;
		try {
			redirectPayloadDeflate = createRedirectPayloadDeflate(logoutResponse, relayState);
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider SLO endpoint could not create RedirectPayload: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Service Provider SLO endpoint could not create RedirectPayload.", e);
			throw (new SAML2EndpointException(
					"Service Provider SLO endpoint could not create RedirectPayload. Reason: " + e.getMessage(),e));
		}

		try {
			// The digest algorithm comes from the IdP configuration. Its toString form is set on
			// the payload before signing, so the signature uses it.
			DigestAlgorithm digestAlgorithm = idpConfig.getDigestAlgorithm();
			logger.debug("Setting [{}] as digest algorithm for payload.", digestAlgorithm.toString());
			redirectPayloadDeflate.setDigestAlgorithm(digestAlgorithm.toString());
			(redirectPayloadDeflate).sign(privateKey);

			if (logger.isDebugEnabled()) {
				logger.debug("RedirectPayload successfully signed.");
			}
		} catch (SAML2Exception e) {
			AuditLogUtil.auditLogMessage(
					"Service Provider SLO endpoint could not sign RedirectPayload: " + e.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Service Provider SLO endpoint could not sign RedirectPayload.", e);
			throw (new SAML2EndpointException("Service Provider could not sign the RedirectPayload.",
					"urn:oasis:names:tc:SAML:2.0:status:Responder", null, (logoutResponse).getInResponseTo(), idpConfig.getName()));
		}

		try {
			// Sends the signed payload, together with its relay state, as a redirect to the
			// resolved location.
			HTTPRedirectBindingDeflate.redirect(response, location, redirectPayloadDeflate);
		} catch (SAML2Exception exc) {
			AuditLogUtil.auditLogMessage("Could not send LogoutResponse to Identity Provider: " + exc.getMessage(),
					JPaaSSingleLogoutService.class);
			logger.error("Could not send LogoutResponse to Identity Provider.", exc);
			throw (new SAML2EndpointException(
					"Service Provider SLO endpoint could not send LogoutResponse to Identity Provider ["
							+ idpConfig.getName() + "]. " + "Reason: " + exc.getMessage()));
		}
	}

	private boolean locationURLIsWronglyConstructedInRegularDomainsScenario(String location) {
		// A literal prefix test: only a location beginning exactly with null/saml2/sp/slo/null
		// qualifies.
		return location.startsWith("null/saml2/sp/slo/null");
	}

	private String constructSLOURLFrom(HttpServletRequest request) {
		HttpLandscapeDomainService domainService = new HttpLandscapeDomainService(request);
		String landscapeDomain = domainService.extractCurrentLandscapeDomain();
		String sloRequestContext = trimForwardSlashes(extractSLORequestContext(request));
		String serverContext = trimForwardSlashes(request.getContextPath());
		String servletPath = trimForwardSlashes(request.getServletPath());

		return "https://authn." + landscapeDomain + "/" + serverContext + "/" + servletPath + "/" + sloRequestContext;
	}

	private String replaceWrongConstructedURL(String location, String regularDomainsIdPSLOURL) {
		// String.replace substitutes every occurrence of the text, not only the leading one.
		return location.replace("null/saml2/sp/slo/null", regularDomainsIdPSLOURL);
	}

	/**
	 * Removes at most one slash from each end: /a/ becomes a, //a becomes /a, and / becomes the
	 * empty string.
	 */
	private String trimForwardSlashes(String value) {
		if (value == null) {
			return null;
		}

		if (value.startsWith("/")) {
			value = value.substring(1);
		}

		if (value.endsWith("/")) {
			value = value.substring(0, value.length() - 1);
		}

		return value;
	}

	private boolean locationURLIsWronglyConstructedInPlatformIdPScenario(String location) {
		int indexOfDelimiterBetweenPathAndQuery = location.indexOf("?");
		if (indexOfDelimiterBetweenPathAndQuery != -1) {
			// location without query parameters
			location = location.substring(0, indexOfDelimiterBetweenPathAndQuery);
		}

		if (location.matches(".*saml2/sp/slo/.*?/.*/admin$")) {
			return false;
		}

		return true;
	}

	private String fixWronglyConstructedPlatformIdPSLOURL(String location) {
		StringBuilder newLocation = new StringBuilder();
		String[] pathAndQuerySegments = location.split("\\?");
		String path = pathAndQuerySegments[0];

		if (path.endsWith("/")) {
			newLocation.append(path).append("admin");
		} else {
			newLocation.append(path).append("/admin");
		}

		if (pathAndQuerySegments.length > 1) {
			// There are query parameters in the URL
			String queryParams = pathAndQuerySegments[1];
			newLocation.append("?").append(queryParams);
		}

		return newLocation.toString();
	}

	/**
	 * The provider path serves as the last URL segment in constructSLOURLFrom.
	 */
	private String extractSLORequestContext(HttpServletRequest request) {
		String providerPath = CommonSAML2Utils.getProviderName(request);
		logger.debug("Provider path: [{}].", providerPath);
		return providerPath;
	}

	/**
	 * True when the multi-domain cookie for this path lists at least one domain.
	 */
	private boolean multiDomainLogoutNeeded(String path, HttpServletRequest request) {
		String[] domains = MultiDomainServiceUtil.getDomainsFromCookie(path, request);
		if (domains != null && domains.length >= 1) {
			return true;
		}
		return false;
	}

	/**
	 * Shortens the domain list, issues the logout cookie, then redirects, in that order. The
	 * logout cookie holds the relay state, request ID, status, IdP name and kind, so the last step
	 * of the chain can answer the original caller. The value returned by processMultiDomainCookie
	 * is the domain being redirected to now.
	 */
	private void multiDomainLogoutStart(String path, SAML2ConfigurationJPaaSImpl cfg, SAML2Binding binding, String relayState,
						String requestId, String status, String idpName, boolean isRequest, HttpServletRequest request, HttpServletResponse response) throws SAML2EndpointException {
		String newValue = processMultiDomainCookie(path, request, response);
		MultiDomainServiceUtil.issueMultiDomainLogoutCookie(relayState, requestId, status, idpName, isRequest, path, response);
		sendRequestToDomainSlo(cfg, binding, newValue, response);
	}

	/**
	 * Takes the first domain off the cookie list and joins the rest with colons. For a, b, c it
	 * returns a and rewrites the cookie to b:c; for the single domain a it returns a and clears
	 * the cookie. domains[0] is read unchecked, so callers must first make sure the list is
	 * non-empty.
	 */
	private String processMultiDomainCookie(String path, HttpServletRequest request, HttpServletResponse response) {
		String[] domains = MultiDomainServiceUtil.getDomainsFromCookie(path, request);
		String domainToRedirect = domains[0];
		String newValue = null;
		if (domains.length > 1) {
			newValue = domains[1];
			for (int i = 2; i < domains.length; i++) {
				newValue = newValue + ":" + domains[i];
			}
		}
		if (newValue != null) {
			MultiDomainServiceUtil.updateCookie(
					MultiDomainServiceUtil.constructMultiDomainCookieNameFromRequestPath(path), newValue, response);
		} else {
			MultiDomainServiceUtil.clearCookie(
					MultiDomainServiceUtil.constructMultiDomainCookieNameFromRequestPath(path), response);
		}
		return domainToRedirect;
	}

	/**
	 * Continues the chain when a domain hop returns with multiDomainLogout=true. The full request
	 * URL is first validated against the multi-domain IdP. If domains are left, the next one is
	 * taken and sent a logout request. If none are left, the logout cookie is read and cleared to
	 * finish: a chain begun by a LogoutRequest sends a Success LogoutResponse to the stored IdP,
	 * and any other chain returns the browser to the application with the stored status.
	 */
	private void multiDomainLogoutStep(String path, SAML2ConfigurationJPaaSImpl cfg, SAML2Binding binding,
									   HttpServletRequest request, HttpServletResponse response) throws SAML2EndpointException {
		try {
			SAML2IdPAPI.getInstance().validateSLOMessageUrl(cfg.getMultiDomainIdp(), extractRequestUrl(request));
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage("Validation of sp response during multi domain logout has failed: " + e.getMessage(), JPaaSSingleLogoutService.class);
			logger.error("Validation of sp response during multi domain logout has failed", e);
			throw (new SAML2EndpointException("Validation of sp response during multi domain logout has failed", e));
		}

		String[] domains = MultiDomainServiceUtil.getDomainsFromCookie(path, request);

		if (domains != null && domains.length > 0) {
			CookiePartitioningService partitioningService = new CookiePartitioningService();
			if (partitioningService.shouldEnableCookiePartitioningForDomain(domains[0])) {
				logger.debug("[multiDomainLogoutStep] Cookie partitioning will be enabled for request. Domain for which it is enabled is: [{}].", domains[0]);
				partitioningService.enableCookiePartitioningFor(request);
			}

			String newValue = processMultiDomainCookie(path, request, response);
			sendRequestToDomainSlo(cfg, binding, newValue, response);
		} else {
			// Partitioning is decided from the relay state held in the logout cookie before that
			// cookie is cleared below.
			if (MultiDomainServiceUtil.multiDomainLogoutCookieExists(request, path)) {
				String cookieName = MultiDomainServiceUtil.constructMultiDomainLogoutCookieNameFromRequestPath(path);
				MultiDomainParams cookieParams = MultiDomainServiceUtil.extractMultiDomainLogoutCookieValue(request, cookieName);
				if (cookieParams != null) {
					enableCookiePartitioningForRequestIfPossible(cfg, request, cookieParams);
				}
			}

			MultiDomainParams params = MultiDomainServiceUtil.clearMultiDomainLogoutCookie(path, request, response);
			// No logout cookie was found. Either another platform domain is tried, or the chain
			// cannot finish and a 400 is raised.
			if (params == null) {
				CustomDomainSLOWithMultiplePlatformDomainsFeature multiplePlatformDomainsFeature
						= new CustomDomainSLOWithMultiplePlatformDomainsFeature();
				if (multiplePlatformDomainsFeature.isEnabled()
						&& multiplePlatformDomainsFeature.isApplicableFor(new JavaxHttpServletRequest(request))) {
					logger.debug("Service has multiple domains, and the request might be issued for one of them, so a redirect to the next domain will be made.");
					multiplePlatformDomainsFeature.redirectToNextPlatformDomain(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
					return;
				}

				logger.error("Cannot find custom domains SLO cookie in the request and multiple platform domains feature is disabled or all domains were checked.");
				throw (new SAML2EndpointException(HttpServletResponse.SC_BAD_REQUEST, "Service Provider SLO endpoint saml2/sp/slo could not redirect to original application URL because it could not determine the logout result from the request."));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("MultiDomainParamsLogoutCookie: relayState=" + params.getRelayState() + " idpName="
						+ params.getIdpName() + " requestId=" + params.getRequestId() + " requestUrl="
						+ params.getRequestUrl() + " status=" + params.getStatus() + " tenantId=" + params.getTenantId());
			}

			if (params.isRequest()) {
				// Tenant cookies are removed before the IdP is answered with Success. The reply
				// uses the stored request ID and relay state.
				RelayStateUtil.removeTenantCookies(request, response);

				SAML2LogoutResponse logoutResponse = null;
				try {
					logoutResponse = SAML2ProtocolFactory.getInstance().createLogoutResponse(SAML2Utils.generateUUID(),
							"urn:oasis:names:tc:SAML:2.0:status:Success", Calendar.getInstance().getTime());
				} catch (SAML2Exception e) {
					AuditLogUtil.auditLogMessage("Could not create LogoutResponse: " + e.getMessage(), JPaaSSingleLogoutService.class);
					logger.error("Could not create LogoutResponse.", e);
					throw (new SAML2EndpointException(
							"Service Provider SLO endpoint could not create LogoutResponse. Reason: " + e.getMessage()));
				}
				sendLogoutResponse(logoutResponse, cfg.getLocalSP(), cfg.getTrustedIdP(params.getIdpName()), request,
						response, params.getRequestId(), params.getRelayState());
			} else {
				// When the relay state cookie is absent, the feature is enabled, and the SLO
				// cookie was resolved here or the request fits the feature, the browser goes to
				// the next platform domain instead of finishing.
				if (RelayStateUtil.isRelayStateCookieMissing(request, params.getRelayState())) {
					CustomDomainSLOWithMultiplePlatformDomainsFeature multiplePlatformDomainsFeature
							= new CustomDomainSLOWithMultiplePlatformDomainsFeature();

					if (multiplePlatformDomainsFeature.isEnabled()
							&& (multiplePlatformDomainsFeature.isSLOCookieResolvedInCurrentRequest(new JavaxHttpServletRequest(request))
							|| multiplePlatformDomainsFeature.isApplicableFor(new JavaxHttpServletRequest(request)))) {
						logger.debug("Service has multiple domains, and the request might be issued for one of them, so a redirect to the next domain will be made.");
						multiplePlatformDomainsFeature.redirectToNextPlatformDomainWithResolvedSLOCookie(new JavaxHttpServletRequest(request), new JavaxHttpServletResponse(response));
						return;
					}
				}

				String originalUrl = EndpointsUtil.getOriginalApplicationUrl(request, cfg.getLocalSP(), params.getRelayState(), "saml2/sp/slo");

				// The raw relay state cookie is cleared only after the original URL has been
				// resolved.
				MultiDomainServiceUtil.clearCookieInRawFormat(params.getRelayState(), request, response);

				originalUrl = CommonSAML2Utils.addQueryStringParameter("saml2logoutresult", params.getStatus(), originalUrl);
				try {
					response.sendRedirect(originalUrl);
				} catch (IOException e) {
					AuditLogUtil.auditLogMessage(
							"Service Provider SLO endpoint could not redirect to logout page: " + e.getMessage(),
							JPaaSSingleLogoutService.class);
					logger.error("Service Provider SLO endpoint could not redirect to logout page.", e);
					throw (new SAML2EndpointException(
							"Service Provider SLO endpoint could not redirect to logout page. Reason: " + e.getMessage()));
				}
			}
		}
	}

	/**
	 * The relay state cookie is needed to resolve the original URL. Without it, partitioning stays
	 * unchanged.
	 */
	private void enableCookiePartitioningForRequestIfPossible(SAML2ConfigurationJPaaSImpl cfg, HttpServletRequest request, MultiDomainParams cookieParams) throws SAML2EndpointException {
		if (RelayStateUtil.isRelayStateCookieMissing(request, cookieParams.getRelayState())) {
			logger.trace("Relay state cookie (ouc) is missing, so cookie partitioning cannot be enabled.");
			return;
		}

		String originalUrl = EndpointsUtil.getOriginalApplicationUrl(request, cfg.getLocalSP(), cookieParams.getRelayState(), "saml2/sp/slo");

		CookiePartitioningService partitioningService = new CookiePartitioningService();
		if (partitioningService.shouldEnableCookiePartitioningForURL(originalUrl)) {
			logger.debug("[enableCookiePartitioningForRequestIfPossible] Cookie partitioning will be enabled for request URL. URL for which it is enabled is: [{}].", originalUrl);
			partitioningService.enableCookiePartitioningFor(request);
		}
	}

	/**
	 * A substring test on the raw query string, so the marker is found whatever the parameter
	 * order.
	 */
	private boolean checkMultiDomainLogoutProcess(HttpServletRequest request) {
		String queryString = request.getQueryString();
		if (queryString != null && queryString.indexOf("multiDomainLogout=true") != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Works like triggerLogoutRequestFor, but goes through the multi-domain IdP to the SLO URL
	 * configured for the target domain among the local SP's application domains. An unconfigured
	 * domain raises SAML2EndpointException. No relay state is sent, so the chain's state travels
	 * only in cookies.
	 */
	private void sendRequestToDomainSlo(SAML2ConfigurationJPaaSImpl cfg, SAML2Binding binding, String domain,
			HttpServletResponse response) throws SAML2EndpointException {
		SAML2ConfigurationJPaaSIdPImpl multiDomainIdp = cfg.getMultiDomainIdp();
		if (multiDomainIdp == null) {
			logger.error("Multi-domain idp is null");
			AuditLogUtil.auditLogMessage("Multi-domain idp is null",this.getClass());
			throw (new SAML2EndpointException("Multi-domain idp is null"));
		}

		SAML2TrustedSPCustomImpl trustedSP = multiDomainIdp.getTrustedSP(cfg.getLocalSP().getName());
		if (trustedSP == null) {
			logger.error("Trusted sp for multi-domain idp is null");
			AuditLogUtil.auditLogMessage("Trusted sp for multi-domain idp is null",this.getClass());
			throw (new SAML2EndpointException("Trusted sp for multi-domain idp is null"));
		}

		DomainConfiguration domainCfg = MultiDomainServiceUtil.getDomainConfiguration(
			cfg.getLocalSP().getApplicationDomains(), domain);
		if (domainCfg == null) {
			logger.error("Domain configuration for domain " + domain + " is not specified");
			AuditLogUtil.auditLogMessage("Domain configuration for domain " + domain + " is not specified",this.getClass());
			throw (new SAML2EndpointException("Domain configuration for domain " + domain + " is not specified"));
		}

		Collection<SAML2Endpoint> sloEndPoints = new ArrayList<SAML2Endpoint>();

		SAML2EndpointCustomImpl defaltSLOEndpoint = new SAML2EndpointCustomImpl(
				SAML2Service.SINGLE_LOGOUT_SERVICE, SAML2Binding.HTTP_REDIRECT_BINDING,
				domainCfg.getApplicationDomainSloUrl());
		defaltSLOEndpoint.setDefault(true);
		sloEndPoints.add(defaltSLOEndpoint);

		sloEndPoints.add(new SAML2EndpointCustomImpl(SAML2Service.SINGLE_LOGOUT_SERVICE,
				SAML2Binding.HTTP_POST_BINDING, domainCfg.getApplicationDomainSloUrl()));
		trustedSP.setEndpoints(sloEndPoints);

		SAML2NameID nameId = SAML2DataFactory.getInstance().createSAML2NameID(cfg.getLocalSP().getName());

		List<String> sessionIndexes = new ArrayList<String>();
		sessionIndexes.add("");
		try {
			if (SAML2Binding.HTTP_REDIRECT_BINDING.equals(binding)) {
				String requestUrl = SAML2IdPAPI.getInstance().createSLORequestUrl(multiDomainIdp,
						cfg.getLocalSP().getName(), null, nameId, sessionIndexes);

				response.sendRedirect(requestUrl);
			} else {
				String requestBody = SAML2IdPAPI.getInstance().createSLORequestHttpBody(multiDomainIdp,
						cfg.getLocalSP().getName(), null, nameId, sessionIndexes);
				response.getWriter().println(requestBody);
			}
		} catch (Exception e) {
			AuditLogUtil.auditLogMessage(
					"Exception occured while send logout request to domain specific logout endpoit: "
							+ e.getMessage(),
					JPaaSSingleLogoutService.class);
			throw (new SAML2EndpointException(
					"Exception occured while send logout request to domain specific logout endpoit", e));
		}
	}

	/**
	 * Rebuilds the URL exactly as received, query included, so the SAML parameters carried in the
	 * query reach validateSLOMessageUrl.
	 */
	private String extractRequestUrl(HttpServletRequest request) {
		StringBuffer buffer = request.getRequestURL();
		String queryString = request.getQueryString();
		if (queryString != null) {
			buffer.append("?").append(queryString);
		}
		return buffer.toString();
	}

	/**
	 * Acts only for a default configuration. Each cookie named JTENANTSESSIONID_ followed by an
	 * alias is removed when that alias resolves to a default configuration too; for example,
	 * JTENANTSESSIONID_t1 is removed only if t1 does. All other cookies are left alone.
	 */
	private void removeSessionCookiesForDefaultConfig(SAML2ConfigurationJPaaSImpl cfg, HttpServletRequest request, HttpServletResponse response) {
		if (cfg.isDefaultConfig()) {
			logger.debug("SAML Trust configuration is default. "
					+ "Find all tenant session cookies which are issued for accounts with default configuration.");

			Cookie[] cookies = request.getCookies();
			if (cookies == null) {
				return;
			}

			for (Cookie cookie : cookies) {
				String cookieName = cookie.getName();
				
				if (cookieName != null && cookieName.startsWith(NAME_PREFIX_DEFAULT)) {
					logger.debug("Found cookie with name: {} and domain {}.", cookieName, cookie.getDomain());

					String tenantAlias = cookieName.substring(NAME_PREFIX_DEFAULT.length());

					SAML2ConfigurationJPaaSImpl tenantConfiguration = EndpointsUtil.getConfigurationByTenantAlias(tenantAlias);
					if (tenantConfiguration != null && tenantConfiguration.isDefaultConfig()) {
						RelayStateUtil.removeTenantCookie(request, response, cookieName);

					} else {
						logger.debug("We couldn't find saml configuration for tenant {} in the requested landscape.", tenantAlias);
					}

				}
			}
		}

	}

	/**
	 * This and the following package-private wrappers delegate to static services. A subclass in
	 * the same package can replace the configuration loading, payload decoding, signature and
	 * instant checks, session termination and payload creation.
	 */
	SAML2ConfigurationJPaaSImpl getConfigurationFromPath(String providerPath) {
		return EndpointsUtil.getConfiguration(providerPath);
	}

	RedirectPayloadDeflate extractRedirectPayloadFrom(HttpServletRequest request) throws SAML2Exception {
		return HTTPRedirectBindingDeflate.extractRedirectPayload(request);
	}

	void validateSignature(SAML2SignableToken token, SAML2LocalSP spConfig, SAML2TrustedIdP idpConfig) throws SAML2Exception, SAML2ConfigurationException {
		SAML2CommonServicesManager.getInstance().getSignatureValidator().validateSignature(token, spConfig, idpConfig);
	}

	void checkIssueInstant(Date issueInstant, SAML2LocalSP spConfig) throws SAML2Exception {
		CommonSAML2Utils.checkIssueInstant(issueInstant, spConfig);
	}

	void terminateTenantSession(String tenantSessionCookieValue) {
		// Ends the session that the session service holds under this tenant session cookie value.
		SessionService.getInstance().terminateTenantSession(tenantSessionCookieValue);
	}

	RedirectPayloadDeflate createRedirectPayloadDeflate(SAML2LogoutResponse logoutResponse, String relayState) throws SAML2Exception {
		return SAML2DataFactory.getInstance().createRedirectPayloadDeflate(logoutResponse, relayState);
	}

}
