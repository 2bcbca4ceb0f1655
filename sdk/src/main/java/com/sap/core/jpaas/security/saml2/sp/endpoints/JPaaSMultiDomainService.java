/*
 * Turns a signed set of multi-domain parameters into a SAML2 single sign-on or single logout
 * request and sends it to the tenant's trusted identity provider. GET and POST both go through
 * validateAndProcess, which parses the parameters, loads the tenant's SAML2 configuration, checks
 * it and the parameter signature, and then builds the request for the binding the IdP is
 * configured with. Before the request is sent, a relay state cookie is added to the response, and
 * for SSO any old relay state cookies are expired first. Sending writes either an HTML POST form
 * or a redirect, then reads the rest of the request body and closes the writer. Once the cookie
 * partitioning service is created, a finally block disables partitioning on every path past that
 * point.
 */
package com.sap.core.jpaas.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.auth.service.P3PHeaderHandler;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSInvalidParameterException;
import com.sap.core.jpaas.security.saml2.sp.util.CookieAttributes;
import com.sap.core.jpaas.security.saml2.sp.util.CookieAttributesService;
import com.sap.core.jpaas.security.saml2.sp.util.CookiePartitioningService;
import com.sap.core.jpaas.security.saml2.sp.util.EndpointsUtil;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainParams;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainServiceUtil;
import com.sap.core.jpaas.security.saml2.sp.util.RelayStateUtil;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.javax.JavaxHttpServletResponse;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.sp.sso.AuthenticationRequirements;
import com.sap.security.saml2.sp.sso.SAML2Authentication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPaaSMultiDomainService extends HttpServlet {

	private static final long serialVersionUID = 4111701392945167601L;

	private static final Logger logger = LoggerFactory.getLogger(JPaaSMultiDomainService.class);

	/**
	 * Passes true so that MultiDomainServiceUtil.retrieveParams knows the parameters arrived with
	 * a GET request.
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		validateAndProcess(request, response, true);
	}

	/**
	 * Passes false so that the parameters are read as arriving with a POST request.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		validateAndProcess(request, response, false);
	}

	@SuppressWarnings("javadoc")
	private void validateAndProcess(HttpServletRequest request, HttpServletResponse response, boolean isGet) throws ServletException, IOException {
		if (logger.isDebugEnabled()) {
			logger.debug("Entering redirect()");
		}

		MultiDomainParams params;
		// Parameters that cannot be parsed end the request with a 400 carrying the exception
		// message, before any tenant configuration is looked up.
		try {
			params = MultiDomainServiceUtil.retrieveParams(request, isGet);
		} catch (final SAML2JPaaSInvalidParameterException exp) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, exp.getMessage());
			return;
		}

		String tenantId = params.getTenantId();
		String idpName = params.getIdpName();

		// Retrieve saml2 configuration for passed tenantId
		SAML2ConfigurationJPaaSImpl saml2Config = retrieveSAML2Configuration(tenantId);
		// A tenant with no configuration is audit-logged and answered with a 400, because the IdP,
		// local SP and signature check all depend on it.
		if (saml2Config == null) {
			logger.error("Retrieved saml2 configuration by tenantId [{}] is null, so execution will be interrupted.", tenantId);
			AuditLogUtil.auditLogMessage(new StringBuilder("Retrieved saml2 configuration by tenantId: [").append(tenantId)
					.append("] is null, so execution will be interrupted.").toString(), getClass());
			CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
					"Retrieved saml2 configuration by tenant id is null, so execution will be interrupted.");
			return;
		}

		// The IdP and local SP are fetched before validateSAML2Cfg runs, but they are only used
		// after it returns without throwing.
		SAML2TrustedIdPJPaaSImpl idp = saml2Config.getTrustedIdP(idpName);
		SAML2LocalSPJPaaSImpl localSP = saml2Config.getLocalSP();

		try {
			MultiDomainServiceUtil.validateSAML2Cfg(saml2Config, tenantId, idpName);
		} catch (final ServletException exception) {
			AuditLogUtil.auditLogMessage(exception.getMessage(), getClass());
			CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST, exception.getMessage());
			return;
		}

		// The signature is checked against the local SP using the IdP's digest algorithm, so
		// parameters that were altered after signing are refused with a 400 before any SAML
		// request is built.
		if (!isSignatureValid(params, localSP, idp)) {
			logger.error("Multidomain params signature is not valid");
			AuditLogUtil.auditLogMessage("Could not validate and process the request, because multidomain params signature is not valid!",
					getClass());
			CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
					"Could not validate and process the request, because multidomain params signature is not valid!. ");
			return;
		}

		// A relay state must exist at this point, because setRelayCookie later uses it as the
		// cookie name and the IdP request carries it back.
		if (params.getRelayState() == null) {
			// Generate a random relay state with a default prefix
			params.setRelayState(new StringBuilder("ouc").append(RelayStateUtil.generateRandomRelayStateString()).toString());
		}

		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("Request generation: saml2config: ").append(saml2Config).append(" idpName: ").append(idp.getName())
					.append(" relayState: ").append(params.getRelayState()).append(" requestUrl: ").append(idp.getSsoAcsUrl()).toString());
		}

		// enable cookie partitioning for the current request if required
		CookiePartitioningService cookiePartitioningService = new CookiePartitioningService();
		// One try block covers both the SLO and SSO branches, so any exception from building or
		// sending a request ends in the 500 handling below.
		try {
			// Check and Enable cookie partitioning mechanism for the current request if required
			if (cookiePartitioningService.shouldEnableCookiePartitioningForURL(params.getRequestUrl())) {
				logger.debug("Cookie partitioning is enabled for application with URL: [{}].", params.getRequestUrl());
				cookiePartitioningService.enableCookiePartitioningFor(request);
			}
			// Perform SSO or SLO step
			boolean isActionSLO = "slo".equals(params.getAction());
			if (isActionSLO) {
				String sessionIndex = null;
				// Only the first session index is passed on; a null or empty list leaves the
				// principal without a session index.
				if (params.getPrincipalSessionIndexes() != null && params.getPrincipalSessionIndexes().size() > 0) {
					sessionIndex = params.getPrincipalSessionIndexes().get(0);
				}
				SAML2Principal logoutPrincipal = new SAML2Principal(params.getPrincipalName(), idpName, params.getPrincipalNameId(),
						params.getPrincipalNameIdFormat(), sessionIndex, null);

				// In each branch the request is built before the cookie is set, so a failed build
				// leaves no relay state cookie behind. The cookie has to be added before the send
				// call, because that call commits the response and later header changes are
				// ignored.
				if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSLOBinding())) {
					String value = SAML2Authentication.getInstance().createSLORequestHttpBody(saml2Config, logoutPrincipal, params.getRelayState());
					setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);
					sendPostRequest(value, request, response, params);
				} else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSLOBinding())) {
					String value = SAML2Authentication.getInstance().createSLORequestUrl(saml2Config, logoutPrincipal, params.getRelayState());
					setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);
					sendRedirectRequest(value, request, response, params);
				} else {
					logger.error(new StringBuilder("Request cannot be send to the IDP. Unknown IdP SLO binding: ").append(idp.getIdpSLOBinding())
							.toString());
					AuditLogUtil.auditLogMessage(new StringBuilder("Request cannot be send to the IDP. Unknown IdP SLO binding: ")
							.append(idp.getIdpSLOBinding()).toString(), getClass());
					// An unknown binding is only logged and audited; no error status is written,
					// and the finally block still runs.
					return;
				}
			}
			boolean isActionSSO = "sso".equals(params.getAction());
			if (isActionSSO) {
				// remove old relay state cookies
				removeOldCookies(request, response, localSP);
				if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSSOBinding())) {
					// Forced authentication comes from the tenant configuration. The SameSite and
					// Partitioned support flags let the form builder match the cookie attributes
					// to what the request's origin can handle.
					AuthenticationRequirements authenticationRequirements = new AuthenticationRequirements();
					authenticationRequirements.setForceAuthentication(saml2Config.isForceAuthentication());
					CookieAttributesService cookieAttributesService = new CookieAttributesService();
					boolean isSameSiteAttributeSupported = cookieAttributesService.isSameSiteAttributeSupportedByOriginOf(request);
					boolean isPartitionedAttributeSupported = cookieAttributesService.shouldPartitionedAttributeBeUsedFor(request);
					String value = createSSORequestHttpBody(params, saml2Config, idp, authenticationRequirements, isSameSiteAttributeSupported,
							isPartitionedAttributeSupported);
					setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);
					sendPostRequest(value, request, response, params);
				} else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSSOBinding())) {
					// For the redirect binding, the relay state, ACS URL and request id go into
					// the generated URL instead of an HTML form.
					String value = SAML2Authentication.getInstance().createSSORequestUrl(saml2Config, idp.getName(), params.getRelayState(),
							idp.getSsoAcsUrl(), null, params.getRequestId());
					setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);
					sendRedirectRequest(value, request, response, params);
				} else {
					logger.error(new StringBuilder("Request cannot be send to the IDP. Unknown IdP SSO binding: ").append(idp.getIdpSSOBinding())
							.toString());
					AuditLogUtil.auditLogMessage(new StringBuilder("Request cannot be send to the IDP. Unknown IdP SSO binding: ")
							.append(idp.getIdpSSOBinding()).toString(), getClass());
					return;
				}
			}
		} catch (final Exception e) {
			AuditLogUtil.auditLogMessage(new StringBuilder("Error occured while creating request: ").append(e.getMessage()).toString(),
					JPaaSMultiDomainService.class);
			logger.error("Error occured while creating request", e);
			// A send method may already have flushed the response, and sending an error after a
			// commit is not possible, so the 500 is written only when nothing has been committed
			// yet.
			if (!response.isCommitted()) {
				CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error occured while creating request.");
			}
		} finally {
			// disable cookie partitioning for the current request if required
			cookiePartitioningService.disableCookiePartitioningFor(request);
		}
	}

	/**
	 * Creates SAML2 AuthnRequest from given parameters and generate the html form.
	 *
	 * @param params
	 *            - Multi-Domain Params
	 * @param saml2Config
	 *            - SAML2 Configuration
	 * @param idp
	 *            - IDP object
	 * @param authenticationRequirements
	 *            - holds information about forced authentication
	 * @param isSameSiteAttributeSupported
	 *            - whether the SameSite attribute is supported by the origin of the request
	 * @param isPartitionedAttributeSupported
	 *            - whether the partitioned attribute should be used for the cookie
	 * @return the html form which contains the AuthnRequest
	 */
	String createSSORequestHttpBody(MultiDomainParams params, SAML2ConfigurationJPaaSImpl saml2Config, SAML2TrustedIdPJPaaSImpl idp,
			AuthenticationRequirements authenticationRequirements, boolean isSameSiteAttributeSupported,
			boolean isPartitionedAttributeSupported) throws LoginException {
		// Forwards the IdP name, relay state, ACS URL, request id and cookie attribute flags to
		// SAML2Authentication and returns the HTML form that posts the AuthnRequest.
		return SAML2Authentication.getInstance().createSSORequestHttpBody(saml2Config, idp.getName(), params.getRelayState(), idp.getSsoAcsUrl(),
				authenticationRequirements, params.getRequestId(), isSameSiteAttributeSupported, isPartitionedAttributeSupported);
	}

	@SuppressWarnings("javadoc")
	SAML2ConfigurationJPaaSImpl retrieveSAML2Configuration(String tenantId) {
		// The caller treats a null result as a missing tenant configuration and answers with a
		// 400.
		return EndpointsUtil.getConfigurationByTenantId(tenantId);
	}

	@SuppressWarnings("javadoc")
	boolean isSignatureValid(MultiDomainParams params, SAML2LocalSPJPaaSImpl localSP, SAML2TrustedIdPJPaaSImpl idp)
			throws ServletException {
		// The digest algorithm comes from the trusted IdP, so the same parameters can verify under
		// one IdP and fail under another.
		return MultiDomainServiceUtil.validateParamsSignature(params, localSP, idp.getDigestAlgorithm());
	}

	@SuppressWarnings("javadoc")
	private void sendPostRequest(String value, HttpServletRequest request, HttpServletResponse response, MultiDomainParams params) {
		// All headers are added before the body is written, since they cannot change once the
		// writer flushes. The cache control headers come from the POST binding helper.
		response.addHeader("Content-Type", "text/html; charset=utf-8");
		Map<String, String> cacheControlHeaders = HTTPPostBinding.getCacheControlHeaders();
		for (String headerName : cacheControlHeaders.keySet()) {
			response.addHeader(headerName, cacheControlHeaders.get(headerName));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("AuthnRequest will be send over HTTP-POST binding");
			logger.debug(new StringBuilder("auth request callback value:").append(value).toString());
		}

		// Failures here are logged and audited but not rethrown, so the caller's 500 handling
		// never sees them and no error status is sent.
		try {
			response.getWriter().print(value);
			commitResponse(request, response);
		} catch (final Exception e) {
			logErrorState(response, params);
			AuditLogUtil.auditLogMessage(new StringBuilder("Unable to send the AuthnRequest to the IDP: ").append(e.getMessage()).toString(),
					JPaaSMultiDomainService.class);
			logger.error("Unable to send the AuthnRequest to the IDP", e);
		}
	}

	@SuppressWarnings("javadoc")
	private void sendRedirectRequest(String value, HttpServletRequest request, HttpServletResponse response, MultiDomainParams params) {
		if (logger.isDebugEnabled()) {
			logger.debug("AuthnRequest will be send over HTTP-Redirect binding");
			logger.debug(new StringBuilder("auth request callback value:").append(value).toString());
		}

		try {
			// sendRedirect sets the Location header; commitResponse then drains the request and
			// closes the writer.
			response.sendRedirect(value);
			commitResponse(request, response);
		} catch (final Exception e) {
			logErrorState(response, params);
			AuditLogUtil.auditLogMessage(new StringBuilder("Unable to send the AuthnRequest to the IDP: ").append(e.getMessage()).toString(),
					JPaaSMultiDomainService.class);
			logger.error("Unable to send the AuthnRequest to the IDP", e);
		}
	}

	@SuppressWarnings("javadoc")
	private void logErrorState(HttpServletResponse response, MultiDomainParams params) {
		// Counts the Set-Cookie headers and adds up their lengths to help diagnose oversized
		// responses. For example, two headers of 100 and 250 characters are logged as count 2 and
		// size 350.
		Collection<String> cookies = response.getHeaders("set-cookie");
		if (cookies != null && cookies.size() > 0) {
			int totalCookieLength = 0;
			for (String cookie : cookies) {
				totalCookieLength += cookie.length();
			}
			logger.error(
					"Exception while sending authentication request to the IDP. Total cookie count was: [{}] Total response cookie size was: [{}]",
					cookies.size(), totalCookieLength);
		} else {
			logger.error("Exception while sending authentication request to the IDP. No cookies were set in response.");
		}
		logger.error("Exception while sending authentication request to the IDP. Multi-Domain params for the request: [{}]", params);
	}

	/**
	 * Sets new RelayState cookie in the response.
	 *
	 * @param requestUrl
	 *            the AuthnRequest URL
	 * @param requestId
	 *            the AuthnRequest id.
	 * @param relayState
	 *            the relay state
	 * @param localSP
	 *            SAML2LocalSPJPaaSImpl object
	 * @param request
	 *            the Application request
	 * @param response
	 *            the Application response
	 */
	private void setRelayCookie(String requestUrl, String requestId, String relayState, SAML2LocalSP localSP, HttpServletRequest request,
			HttpServletResponse response) {

		// Any failure is caught here, so the IdP request is still sent, only without the relay
		// state cookie.
		try {
			// Generate RelayState value
			String cookie = RelayStateUtil.generateCookieValue(requestUrl, requestId, false, localSP);

			// Resolve CookieAttributes and add cookie attributes to the cookie value
			CookieAttributesService cookieAttributesService = new CookieAttributesService();
			// Resolves the SameSite and Partitioned attributes for this request's origin, so the
			// cookie stays consistent with the flags used when the POST form was built.
			CookieAttributes cookieAttributes = cookieAttributesService.resolveCookieAttributesFor(request);
			// The Secure attribute follows whether the current request came over a secure
			// connection.
			cookie += RelayStateUtil.generateRelayStateCookieAttributes(request.isSecure(), null, cookieAttributes);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("Relay State Cookie Value: ").append(cookie).toString());
			}
			// The relay state itself is the cookie name. For example, relay state "ouc42" produces
			// the header "ouc42=" followed by the generated value and its attributes.
			response.addHeader("set-cookie", new StringBuilder(String.valueOf(relayState)).append("=").append(cookie).toString());

			// P3P header handling
			P3PHeaderHandler.handleP3PHeader(new JavaxHttpServletResponse(response));
		} catch (final Exception e) {
			// This is logged at trace level only, so a missing cookie leaves just an audit entry
			// at normal log levels.
			AuditLogUtil.auditLogMessage(new StringBuilder("Unable to set RelayState cookie: ").append(e.getMessage()).toString(),
					JPaaSMultiDomainService.class);
			logger.trace("Unable to set RelayState cookie", e);
		}
	}

	/**
	 * Commits the response.
	 *
	 * @param request
	 *            the Application request
	 * @param response
	 *            the Application response
	 * @exception IOException
	 */
	private void commitResponse(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The request body is read fully before the writer is flushed and closed.
		consumeRequestBeforeCommittingResponse(request);
		response.getWriter().flush();
		response.getWriter().close();
		if (logger.isDebugEnabled()) {
			logger.debug("Response is successfully committed.");
		}
	}

	/**
	 * Consume request before committing the response.
	 *
	 * @param request
	 *            the Application request
	 * @exception IOException
	 */
	private void consumeRequestBeforeCommittingResponse(HttpServletRequest request) throws IOException {
		try {
			InputStream inputStream = request.getInputStream();
			// Reads in 8 KB chunks until the stream returns -1 and discards the data; only each
			// chunk's byte count is logged at debug level.
			byte[] data = new byte[8192]; // 8 KB
			int read = 0;
			while ((read = inputStream.read(data)) >= 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder().append(read).toString());
				}
			}
			inputStream.close();
		} catch (final IllegalStateException e) {
			AuditLogUtil.auditLogMessage(
					new StringBuilder("Error while trying to consume the request before committing the response: ").append(e.getMessage())
							.toString(),
					JPaaSMultiDomainService.class);
			// Under the servlet API, getInputStream throws IllegalStateException when getReader
			// was already used on the request, so the body is drained through the reader instead.
			BufferedReader reader = request.getReader();
			char[] data = new char[8192]; // 8 KB
			int read = 0;
			while ((read = reader.read(data)) >= 0) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder().append(read).toString());
				}
			}
			reader.close();
		}
	}

	/**
	 * Removes old cookies.
	 *
	 * @param request
	 *            the Application request
	 * @param response
	 *            the Application response
	 * @param localSP
	 *            SAML2LocalSPJPaaSImpl object
	 */

	private void removeOldCookies(HttpServletRequest request, HttpServletResponse response, SAML2LocalSPJPaaSImpl localSP) {
		// The servlet API returns null here when the request has no cookies, and that value is
		// passed to listOldCookies unchanged.
		Cookie[] allCookies = request.getCookies();
		List<Cookie> oldCookies = RelayStateUtil.listOldCookies(allCookies, localSP);
		for (Cookie cookie : oldCookies) {
			// A max age of 0 tells the browser to delete the cookie. The browser only replaces a
			// stored cookie with the same name, domain and path, so this reaches the old cookies
			// that were stored with path "/".
			cookie.setMaxAge(0);
			cookie.setValue("0");
			cookie.setPath("/");
			cookie.setSecure(true);
			cookie.setHttpOnly(true);
			response.addCookie(cookie);
		}
	}

}
