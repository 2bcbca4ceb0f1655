/*
 * Redirects a caller to a SAML identity provider for single sign-on or single logout, using
 * parameters handed over from another domain. GET and POST both go through one path: parse and
 * check the parameters, load the tenant's SAML2 configuration, validate the trusted IdP and the
 * parameter signature, then build a request for the IdP's configured binding. Before each request
 * is sent, a relay-state cookie holding the request URL and request id is added; the SSO path
 * first expires older SAML tracking cookies. POST bodies are written as HTML and Redirect uses
 * sendRedirect; both drain the request body before flushing and closing the writer. Cookie
 * partitioning may be enabled per request and is switched off in a finally block once processing
 * reaches it.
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
import com.sap.core.jpaas.security.utils.servlet.ServletException;
import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The default multidomain service implementation for the SAML authentication
 */
public class DefaultJPaaSMultiDomainService {
    private static final long serialVersionUID = 4111701392945167601L;

    private static final Logger logger = LoggerFactory.getLogger(DefaultJPaaSMultiDomainService.class);

    /**
     * Passes true so the parameters are read as for a GET; validation failures are written to the
     * response as error statuses rather than thrown.
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        validateAndProcess(request, response, true);
    }

    /**
     * Same path as doGet with isGet false, so the parameters are read as for a POST.
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        validateAndProcess(request, response, false);
    }

    /**
     * Validates and processes sso/slo request redirection
     *
     * @param request
     * @param response
     * @param isGet
     * @throws ServletException
     * @throws IOException
     */
    private void validateAndProcess(HttpServletRequest request, HttpServletResponse response, boolean isGet) throws ServletException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Entering redirect()");
        }

        MultiDomainParams params = null;
        try {
            // An invalid parameter set ends processing with 400 and the exception's own message as
            // the error text.
            params = MultiDomainServiceUtil.retrieveParams(request, isGet);
        } catch (SAML2JPaaSInvalidParameterException exp) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, exp.getMessage());
            return;
        }

        String tenantId = params.getTenantId();
        String idpName = params.getIdpName();
        // Package-private, so code in the same package can override or stub the lookup; a null
        // result is answered with 400 below.
        SAML2ConfigurationJPaaSImpl saml2Config = retrieveSAML2Configuration(tenantId);
        if (saml2Config == null) {
            logger.error("Retrieved saml2 configuration by tenantId [{}] is null, so execution will be interrupted.", tenantId);
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Retrieved saml2 configuration by tenantId: [")
                    .append(tenantId)
                    .append("] is null, so execution will be interrupted.").toString(), getClass());
            CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST,
                    "Retrieved saml2 configuration by tenant id is null, so execution will be interrupted.");
            return;
        }

        // Both are fetched before validation but used only after validateSAML2Cfg has accepted the
        // same tenant and IdP name.
        SAML2TrustedIdPJPaaSImpl idp = saml2Config.getTrustedIdP(idpName);
        SAML2LocalSPJPaaSImpl localSP = saml2Config.getLocalSP();

        try {
            MultiDomainServiceUtil.validateSAML2Cfg(saml2Config, tenantId, idpName);
        } catch (ServletException exception) {
            AuditLogUtil.auditLogMessage(exception.getMessage(), getClass());
            CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST, exception.getMessage());
            return;
        }

        // Uses the IdP's digest algorithm, so it must follow the configuration check; a
        // ServletException from the check is not caught here and leaves doGet or doPost.
        if (!isSignatureValid(params, localSP, idp)) {
            logger.error("Multidomain params signature is not valid");
            AuditLogUtil.auditLogMessage("Could not validate and process the request, because multidomain params signature is not valid!", getClass());
            CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_BAD_REQUEST, "Could not validate and process the request, because multidomain params signature is not valid!. ");
            return;
        }

        // The relay state later names the relay cookie and is sent to the IdP, so a missing one is
        // replaced with "ouc" plus a random string before any request is built.
        if(params.getRelayState() == null) {
            params.setRelayState("ouc" + RelayStateUtil.generateRandomRelayStateString());
        }

        if (logger.isDebugEnabled()) {
            logger.debug(new StringBuilder()
                    .append("Request generation: saml2config: ")
                    .append(saml2Config).append(" idpName: ")
                    .append(idp.getName()).append(" relayState: ")
                    .append(params.getRelayState())
                    .append(" requestUrl: ")
                    .append(idp.getSsoAcsUrl()).toString());
        }

        // Created outside the try so the finally block can always reach it to disable
        // partitioning.
        CookiePartitioningService cookiePartitioningService = new CookiePartitioningService();

        try {
            if(cookiePartitioningService.shouldEnableCookiePartitioningForURL(params.getRequestUrl())) {
                logger.debug("Cookie partitioning is enabled for application with URL: [{}].", params.getRequestUrl());
                cookiePartitioningService.enableCookiePartitioningFor(request);
            }

            // The SLO branch does not return; control falls through to the SSO check, which
            // returns because the action is not "sso".
            boolean isActionSLO = "slo".equals(params.getAction());
            if (isActionSLO) {
                String sessionIndex = null;
                // Only the first session index is used; a null or empty list yields a null index.
                if (params.getPrincipalSessionIndexes() != null && params.getPrincipalSessionIndexes().size() > 0) {
                    sessionIndex = params.getPrincipalSessionIndexes().get(0);
                }

                SAML2Principal logoutPrincipal = new SAML2Principal(params.getPrincipalName(),
                        idpName,
                        params.getPrincipalNameId(),
                        params.getPrincipalNameIdFormat(),
                        sessionIndex,
                        null);

                // Binding names are compared case-insensitively; the relay cookie is added before
                // sending because sending commits the response, after which headers can no longer
                // be added.
                if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                    String value = SAML2Authentication.getInstance().createSLORequestHttpBody(saml2Config,
                            logoutPrincipal,
                            params.getRelayState());
                    setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);

                    sendPostRequest(value, request, response, params);
                } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                    String value = SAML2Authentication.getInstance().createSLORequestUrl(saml2Config,
                            logoutPrincipal,
                            params.getRelayState());
                    setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);

                    sendRedirectRequest(value, request, response, params);
                } else {
                    // An unknown binding is only logged and audited; no error status is written,
                    // so the response is left as it is.
                    logger.error(new StringBuilder().append("Request cannot be send to the IDP. Unknown IdP SLO binding: ").append(idp.getIdpSLOBinding()).toString());
                    AuditLogUtil.auditLogMessage(new StringBuilder()
                            .append("Request cannot be send to the IDP. Unknown IdP SLO binding: ")
                            .append(idp.getIdpSLOBinding())
                            .toString(), getClass());
                }
            }

            // Any action other than "sso" ends here, including after a completed SLO.
            boolean isActionSSO = "sso".equals(params.getAction());
            if (!isActionSSO) {
                return;
            }

            // Expired old cookies go out in the same response as the new relay cookie, since both
            // are added before the response is committed.
            removeOldCookies(request, response, localSP);

            if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                AuthenticationRequirements authenticationRequirements = new AuthenticationRequirements();
                authenticationRequirements.setForceAuthentication(saml2Config.isForceAuthentication());

                CookieAttributesService cookieAttributesService = new CookieAttributesService();
                // SameSite and Partitioned support are judged from the incoming request and passed
                // into the body builder, which receives them along with the relay state and
                // request id.
                boolean isSameSiteAttributeSupported = cookieAttributesService.isSameSiteAttributeSupportedByOriginOf(request);
                boolean isPartitionedAttributeSupported = cookieAttributesService.shouldPartitionedAttributeBeUsedFor(request);

                // Built through the package-private hook, so it can be replaced in the same
                // package; force authentication comes from the tenant configuration.
                String value = createSSORequestHttpBody(params, saml2Config, idp, authenticationRequirements, isSameSiteAttributeSupported, isPartitionedAttributeSupported);
                setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);

                sendPostRequest(value, request, response, params);
            } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                String value = SAML2Authentication.getInstance().createSSORequestUrl(saml2Config,
                        idp.getName(),
                        params.getRelayState(),
                        idp.getSsoAcsUrl(),
                        null
                        , params.getRequestId());

                setRelayCookie(params.getRequestUrl(), params.getRequestId(), params.getRelayState(), localSP, request, response);

                sendRedirectRequest(value, request, response, params);
            } else {
                logger.error(new StringBuilder().append("Request cannot be send to the IDP. Unknown IdP SSO binding: ").append(idp.getIdpSSOBinding()).toString());
                AuditLogUtil.auditLogMessage(new StringBuilder()
                        .append("Request cannot be send to the IDP. Unknown IdP SSO binding: ")
                        .append(idp.getIdpSSOBinding()).toString(), getClass());
            }
        } catch (Exception e) {
            // Any failure while building or sending becomes a 500 with a fixed message; the
            // detailed cause goes only to the audit log and logger.
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Error occured while creating request: ")
                    .append(e.getMessage()).toString(), DefaultJPaaSMultiDomainService.class);
            logger.error("Error occured while creating request", e);
            CommonSAML2Utils.endpointSendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Error occured while creating request.");
        }
        finally {
            // Runs on success, early return and exception alike, so partitioning enabled for this
            // request does not outlive it.
            cookiePartitioningService.disableCookiePartitioningFor(request);
        }
    }

    /**
     * Generates AuthnReqest through {@link SAML2Authentication#createSSORequestHttpBody} method
     */
    String createSSORequestHttpBody(MultiDomainParams params, SAML2ConfigurationJPaaSImpl saml2Config,
                                    SAML2TrustedIdPJPaaSImpl idp, AuthenticationRequirements authenticationRequirements,
                                    boolean isSameSiteAttributeSupported, boolean isPartitionedAttributeSupported) throws LoginException {
        // Arguments are forwarded unchanged: the IdP name and ACS URL come from the IdP, and the
        // relay state and request id come from the parameters.
        return SAML2Authentication.getInstance().createSSORequestHttpBody(saml2Config,
                idp.getName(),
                params.getRelayState(),
                idp.getSsoAcsUrl(),
                authenticationRequirements,
                params.getRequestId(),
                isSameSiteAttributeSupported,
                isPartitionedAttributeSupported);
    }

    SAML2ConfigurationJPaaSImpl retrieveSAML2Configuration(String tenantId) {
        // May return null for an unknown tenant; the caller turns that into a 400.
        return EndpointsUtil.getConfigurationByTenantId(tenantId);
    }

    /**
     * @return true when method {@link MultiDomainServiceUtil#validateParamsSignature} validates signature, false otherwise
     */
    boolean isSignatureValid(MultiDomainParams params, SAML2LocalSPJPaaSImpl localSP, SAML2TrustedIdPJPaaSImpl idp) throws ServletException {
        // The IdP's digest algorithm selects how the parameter signature is verified.
        return MultiDomainServiceUtil.validateParamsSignature(params, localSP, idp.getDigestAlgorithm());
    }

    /**
     * Send the request using the HTTP-POST binding
     *
     * @param value
     * @param request
     * @param response
     * @param params
     */
    private void sendPostRequest(String value, HttpServletRequest request, HttpServletResponse response, MultiDomainParams params) {
        // All headers are added before anything is written, because writing and committing fix the
        // headers.
        response.addHeader("Content-Type", "text/html; charset=utf-8");

        Map<String, String> cacheControlHeaders = HTTPPostBinding.getCacheControlHeaders();
        // Each cache-control entry from the POST binding becomes its own response header.
        for (String headerName : cacheControlHeaders.keySet()) {
            response.addHeader(headerName, cacheControlHeaders.get(headerName));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("AuthnRequest will be send over HTTP-POST binding");
            logger.debug(new StringBuilder().append("auth request callback value:").append(value).toString());
        }

        // Write failures are logged and audited but not rethrown, so the 500 handler in
        // validateAndProcess never sees them.
        try {
            response.getWriter().print(value);
            commitResponse(request, response);
        } catch (Exception e) {
            logErrorState(response, params);
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Unable to send the AuthnRequest to the IDP: ")
                    .append(e.getMessage()).toString(), DefaultJPaaSMultiDomainService.class);
            logger.error("Unable to send the AuthnRequest to the IDP", e);
        }
    }

    /**
     * Send the request using the HTTP-Redirect binding
     *
     * @param value
     * @param request
     * @param response
     * @param params
     */
    private void sendRedirectRequest(String value, HttpServletRequest request, HttpServletResponse response, MultiDomainParams params) {
        if (logger.isDebugEnabled()) {
            logger.debug("AuthnRequest will be send over HTTP-Redirect binding");
            logger.debug(new StringBuilder().append("auth request callback value:").append(value).toString());
        }

        try {
            // sendRedirect sets the Location header from the full request URL; the commit step
            // still drains the request and closes the writer.
            response.sendRedirect(value);
            commitResponse(request, response);
        } catch (Exception e) {
            logErrorState(response, params);
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Unable to send the AuthnRequest to the IDP: ")
                    .append(e.getMessage()).toString(), DefaultJPaaSMultiDomainService.class);
            logger.error("Unable to send the AuthnRequest to the IDP", e);
        }
    }

    /**
     * Logs recent state of Cookie and Multi-Domain request.
     *
     * @param response  response that contains a count and size of Cookies to be set
     * @param params    Multi-Domain params received to execute request
     */
    private void logErrorState(HttpServletResponse response, MultiDomainParams params) {
        // Counts the queued set-cookie headers and sums their lengths; for example, two headers of
        // 40 and 60 characters log count 2 and size 100.
        Collection<String> cookies = response.getHeaders("set-cookie");

        // A null or empty header collection is reported as no cookies set.
        if(cookies != null && cookies.size() > 0) {
            int totalCookieLength = 0;
            for(String cookie : cookies) {
                totalCookieLength += cookie.length();
            }

            logger.error("Exception while sending authentication request to the IDP. Total cookie count was: [{}] Total response cookie size was: [{}]", cookies.size(), totalCookieLength);
        } else {
            logger.error("Exception while sending authentication request to the IDP. No cookies were set in response.");
        }

        // The parameters are logged through their toString, which is what appears in the error
        // log.
        logger.error("Exception while sending authentication request to the IDP. Multi-Domain params for the request: [{}]", params);
    }

    /**
     * Sets the relay state cookie holding the request URL and request id
     *
     * @param requestUrl
     * @param requestId
     * @param relayState
     * @param localSP
     * @param request HttpServletRequest
     * @param response
     */
    private void setRelayCookie(String requestUrl, String requestId, String relayState, SAML2LocalSP localSP, HttpServletRequest request, HttpServletResponse response) {
        try {
            // The value encodes the request URL and request id for the local SP; the cookie is
            // named after the relay state value sent in the request.
            String cookie = RelayStateUtil.generateCookieValue(requestUrl, requestId, false, localSP);

            CookieAttributesService cookieAttributesService = new CookieAttributesService();
            CookieAttributes cookieAttributes = cookieAttributesService.resolveCookieAttributesFor(request);

            // The Secure attribute follows request.isSecure(); the other attributes come from what
            // the request's origin is judged to support.
            cookie += RelayStateUtil.generateRelayStateCookieAttributes(request.isSecure(), null, cookieAttributes);
            if (logger.isDebugEnabled()) {
                logger.debug(new StringBuilder().append("Relay State Cookie Value: ").append(cookie).toString());
            }

            // Added as a raw header instead of through addCookie, so the attribute string built
            // above is sent exactly as assembled.
            response.addHeader("set-cookie", new StringBuilder().append(relayState).append("=").append(cookie).toString());
            // Runs only after the cookie header has been added successfully, since an earlier
            // exception skips it.
            P3PHeaderHandler.handleP3PHeader(response);
        } catch (Exception e) {
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Unable to set RelayState cookie: ")
                    .append(e.getMessage()).toString(), DefaultJPaaSMultiDomainService.class);
            logger.trace("Unable to set RelayState cookie", e);
        }
    }

    private void commitResponse(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The request body is fully drained before the writer is flushed and closed, so unread
        // input is not left behind once the response is committed.
        consumeRequestBeforeCommittingResponse(request);
        response.getWriter().flush();
        response.getWriter().close();

        if (logger.isDebugEnabled()) {
            logger.debug("Response is successfully committed.");
        }
    }

    private void consumeRequestBeforeCommittingResponse(HttpServletRequest request) throws IOException {
        int read;
        try {
            // Reads in 8192-byte chunks until read returns -1, logging each chunk size at debug
            // level; the data itself is discarded.
            InputStream is = request.getInputStream();
            byte[] data = new byte[8192];
            while ((read = is.read(data)) >= 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder().append(read).toString());
                }
            }
            is.close();
        } catch (IllegalStateException e) {
            AuditLogUtil.auditLogMessage(new StringBuilder()
                    .append("Error while trying to consume the request before committing the response: ")
                    .append(e.getMessage()).toString(), DefaultJPaaSMultiDomainService.class);

            BufferedReader reader = request.getReader();
            char[] data = new char[8192];
            while ((read = reader.read(data)) >= 0) {
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder().append(read).toString());
                }
            }
            reader.close();
        }
    }

    /**
     * Removes all cookies, that were used by SAML to keep track of previous
     * authentication attempts.
     *
     * @param request
     * @param response
     * @param localSP
     */
    private void removeOldCookies(HttpServletRequest request, HttpServletResponse response, SAML2LocalSPJPaaSImpl localSP) {
        Cookie[] allCookies = request.getCookies();

        // The old cookies are picked from the incoming request for this local SP; only those are
        // replaced.
        List<Cookie> oldCookies = RelayStateUtil.listOldCookies(allCookies, localSP);
        for (Cookie cookie : oldCookies) {
            // Each cookie is overwritten with Max-Age 0 and value "0" on path "/", Secure and
            // HttpOnly, which tells the browser to delete it.
            cookie.setMaxAge(0);
            cookie.setValue("0");
            cookie.setPath("/");
            cookie.setSecure(true);
            cookie.setHttpOnly(true);
            response.addCookie(cookie);
        }
    }
}
