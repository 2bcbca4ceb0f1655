/*
 * Implements a JAAS login module that signs a web request in from a SAML 2.0 Response. When no
 * Response is present, it starts single sign-on by sending an AuthnRequest to a trusted identity
 * provider. The container's CallbackHandler is the only link to the HTTP exchange: every header,
 * parameter, cookie, session attribute, redirect and response body is read or written through
 * getter and setter callbacks. In the JAAS order, initialize reads options, login validates the
 * Response into a principal and credential held in fields, and commit puts them on the Subject and
 * writes session data and the single-logout domains cookie. abort sends the AuthnRequest while
 * sendAuthnRequest is still true, and logout sends a LogoutRequest. The configuration and the
 * chosen identity provider are loaded by initSAML2Configuration and shared through fields across
 * these calls.
 */
package com.sap.core.jpaas.security.saml2.sp.loginmodule;

import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2LocalSPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2TrustedIdPJPaaSImpl;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessor;
import com.sap.core.jpaas.security.saml2.service.cfg.accessor.ConfigurationAccessorFactory;
import com.sap.core.jpaas.security.saml2.sp.exception.SAML2JPaaSException;
import com.sap.core.jpaas.security.saml2.sp.util.CallbackLandscapeDomainService;
import com.sap.core.jpaas.security.saml2.sp.util.CallbackSLODomainsCookieHeaderService;
import com.sap.core.jpaas.security.saml2.sp.util.CallbackSLODomainsCookieService;
import com.sap.core.jpaas.security.saml2.sp.util.CompressionService;
import com.sap.core.jpaas.security.saml2.sp.util.CookieAttributesService;
import com.sap.core.jpaas.security.saml2.sp.util.EncryptionServiceFactory;
import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainServiceUtil;
import com.sap.core.jpaas.security.saml2.sp.util.RelayStateUtil;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainCookieValue;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookie;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookieContext;
import com.sap.core.jpaas.security.saml2.sp.util.SLODomainsCookieService;
import com.sap.core.jpaas.security.saml2.sp.util.UMHelper;
import com.sap.core.jpaas.security.saml2.sp.util.UserAttribute;
import com.sap.core.jpaas.security.utils.AuditLogUtil;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.core.jpaas.security.utils.ip.blocking.GBaaSDecisionDetails;
import com.sap.core.jpaas.security.utils.ip.blocking.IpAddresses;
import com.sap.core.jpaas.security.utils.ip.blocking.IpHeaders;
import com.sap.core.jpaas.security.utils.session.AuthenticationInformation;
import com.sap.core.tenant.api.Tenant;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.service.UserSession;
import com.sap.security.auth.util.Utils;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.cfg.interfaces.read.SAML2Endpoint;
import com.sap.security.saml2.commons.Attribute;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.callbacks.SAMLGetterCallback;
import com.sap.security.saml2.lib.callbacks.SAMLSetterCallback;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.security.saml2.sp.sso.AuthenticationRequirements;
import com.sap.security.saml2.sp.sso.SAML2Authentication;
import com.sap.security.saml2.sp.sso.SAML2PrincipalWrapper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SAML2JPaaSLoginModule implements LoginModule {

    /**
     * Paired with RELAY_STATE_QUERY_PARAM_ENCODED_KEY. encodeRelayStateQueryParameterIfPresentIn
     * swaps this text for the encoded key in the application URL placed into an outgoing
     * AuthnRequest. decodeRelayStateQueryParameterIfPresentIn swaps it back in commit before
     * redirecting. Both keys go through replaceAll as regular expressions, but they hold no
     * metacharacters, so they match literally.
     */
    private static final String RELAY_STATE_QUERY_PARAM_RAW_KEY = "RelayState=";
    private static final String RELAY_STATE_QUERY_PARAM_ENCODED_KEY = "RelayState___";
    /**
     * Package-visible message of the LoginException that validateUserName throws when the
     * principal name holds a carriage return or a line feed.
     */
    static final String INVALID_USER_NAME_ERROR_MESSAGE = "Invalid user name";
    /**
     * Session attribute name under which commit stores a map from each assertion attribute name to
     * that attribute's first value.
     */
    private static final String SAML_ASSERTION_ATTRIBUTES = "saml.assertion.attributes";

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(SAML2JPaaSLoginModule.class);

    /**
     * Set in initialize. Every request read and response write in this class is a callback handed
     * to this handler, so no other method may run before initialize.
     */
    private CallbackHandler callbackHandler = null;
    /**
     * Filled by commit with the principal and credentials. logout reads it to find the
     * SAML2Principal to log out and removes that principal from it.
     */
    private Subject subject = null;

    // Initial configuration properties
    private boolean sendAuthnRequest = true;
    /**
     * Taken from the adminmode option. When true, loadConfiguration reads the admin configuration
     * for the current account and tenant alias instead of the application configuration.
     */
    private boolean adminMode = false;

    // IdP provider properties
    private boolean isAppToAppSso;
    /**
     * Parsed Response kept from login, so that isOnlySAMLResponseSigned can compare the envelope
     * signature with the signature of the first assertion.
     */
    private SAML2Response saml2Response;
    /**
     * Loaded by initSAML2Configuration in login, abort and logout. commit loads it only if it is
     * still null, which happens on the second-factor path of login, because that path returns
     * before any load.
     */
    private SAML2ConfigurationJPaaSImpl saml2Config;
    /**
     * Identity provider used for outgoing requests. initSAML2Configuration resolves it through
     * retrieveIdpProvider only while sendAuthnRequest is true. logout overwrites it with the
     * provider named in the principal.
     */
    private SAML2TrustedIdPJPaaSImpl idp;

    // User Data
    private SAML2JPaaSPrincipal saml2JPaaSPrincipal = null;
    /**
     * Built in login from the validated assertion and added to the Subject's private credentials
     * in commit. It stays null when login reuses a first-factor principal from the session.
     */
    private SAML2SingleSignOnCredenial ssoCredential = null;

    // Request URL properties
    private boolean restoreOriginalRequest = true;

    // First factor request properties

    private boolean expectSecondFactor = false;

    /**
     * Fragment recovered from the RelayState cookie during SP-initiated login. commit appends it
     * to the redirect target.
     */
    private String urlAnchorPart = null;
    /**
     * Shared state of the whole JAAS login. With a second factor expected, the principal is
     * published here under the key principal, and abort removes it again.
     */
    private Map<String, Object> sharedState;

    /** {@inheritDoc} */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState, Map options) {
        // Options are read only here. A mode equal to passive turns off AuthnRequests in abort.
        // secondfactor and adminmode go through Boolean.parseBoolean, so a missing option or any
        // value other than true (ignoring case) gives false. Option values are cast to String.
        this.callbackHandler = callbackHandler;
        this.subject = subject;
        this.sharedState = sharedState;
        this.sendAuthnRequest = !"passive".equals(options.get("mode"));
        this.expectSecondFactor = Boolean.parseBoolean((String) options.get("secondfactor"));
        this.adminMode = Boolean.parseBoolean((String) options.get("adminmode"));
    }

    /**
     * Returns true once a principal is available. Returns false when the request carries no SAML
     * Response and is no impersonation. Throws LoginException in every other case. Any exception
     * first clears sendAuthnRequest, so a failed Response never makes abort start a fresh
     * AuthnRequest. The failure is audit-logged and rethrown as a LoginException that keeps the
     * original as its cause.
     */
    @Override
    public boolean login() throws LoginException {
        logger.debug("Entering SAML2JPaaSLoginModule.login()");
        try {
            // Second pass of a two-factor login. A principal stored in the session by an earlier
            // first-factor login is reused without parsing anything. Both flags are cleared so
            // that abort sends no AuthnRequest and commit issues no redirect.
            if (expectSecondFactor) {
                saml2JPaaSPrincipal = getPrincipalFromSession();
                if (saml2JPaaSPrincipal != null) {
                    putSAMLPrincipalInSharedState();
                    this.sendAuthnRequest = false;
                    this.restoreOriginalRequest = false;
                    return true;
                }
            }

            // An Authorization header starting with SAML2.0 takes precedence over the SAMLResponse
            // request parameter and switches the module to application-to-application SSO.
            String samlResponseBase64 = getSAMLResponseFromRequest();

            if (samlResponseBase64 != null) {
                logger.debug("Raw saml response received");

                // Cleared before initSAML2Configuration runs, so loading the configuration skips
                // selecting an identity provider from the request; only outgoing AuthnRequests
                // need that selection.
                sendAuthnRequest = false;

                initSAML2Configuration();

                // The Response is only base64-decoded here, with no inflation. parseSAML2Response
                // turns the XML into an object whose issuer name selects the trusted provider.
                String samlResponseXML = SAML2Utils.decodeBase64AsString(samlResponseBase64);
                String recipientUrl = getRequestURL();
                String refererHeader = getRefererHeader();
                String serverName = getServerName();

                logger.debug("Recipient URL: {}\nReferer: {}\nServer name: {}", new Object[] {
                        recipientUrl, refererHeader, serverName });

                saml2Response = getSAMLAuthenticationInstance().parseSAML2Response(samlResponseXML);
                String originalRequestId = null;

                final SAML2NameID issuer = saml2Response.getIssuer();
                final String issuerName = issuer.getName();

                // getTrustedIdP can yield null for an issuer with no entry.
                // isIdPMarkedForOAuthSAMLBearerFlowOnly then returns false, and validation of the
                // Response decides the outcome.
                final SAML2TrustedIdPJPaaSImpl trustedIdP = saml2Config.getTrustedIdP(issuerName);

                logger.debug("Going to check if idp with name [{}] is marked for "
                        + "oauth2 saml bearer flow only",
                    issuerName);
                // A provider flagged for the OAuth SAML bearer flow only is refused for this
                // login. The refusal is logged, audited and thrown before any assertion validation
                // runs.
                if (isIdPMarkedForOAuthSAMLBearerFlowOnly(trustedIdP)) {
                    logger.error("Identity provider with name [{}] is marked for oauth2 "
                            + "saml bearer flow only.",
                        issuerName);
                    AuditLogUtil.auditLogMessage("Identity provider with name [" + issuerName
                            + "] is marked for " + "oauth2 saml bearer flow only.",
                        getClass());

                    throw new LoginException("Identity provider with name [" + issuerName
                            + "] is marked for " + "oauth2 saml bearer flow only.");

                }

                // A Response with InResponseTo answers an AuthnRequest that abort sent. Its
                // RelayState names the cookie abort set, which holds the request id and the
                // application URL. An IdP-initiated Response skips this block and is validated
                // with a null request id.
                if (saml2Response.getInResponseTo() != null) {

                    logger.debug("SP initiated SSO");

                    String[] relayStateValues = getRelayState();
                    // Only a RelayState that RelayStateUtil recognises as an original-URL or
                    // multi-domain cookie name is used. Any other RelayState, or none at all,
                    // leaves originalRequestId null and the login goes on.
                    if (validateRelayState(relayStateValues)) {
                        urlAnchorPart = RelayStateUtil.retrieveURLAnchorPart(callbackHandler, relayStateValues[0]);
                        HashMap<String, String> relayCookieValueSet = null;
                        // With multi-domain service on, abort stored the cookie under mds plus the
                        // RelayState. The expected recipient becomes the local SP's endpoints URL
                        // instead of this request's URL.
                        if (saml2Config.getLocalSP().isMultiDomainServiceEnabled()) {
                            relayCookieValueSet =
                                    RelayStateUtil.removeRelayStateCookie(callbackHandler, "mds" + relayStateValues[0], saml2Config.getLocalSP());
                            recipientUrl = saml2Config.getLocalSP().getEndpointsURL();
                            logger.debug("Multi domain service is enabled, recipient url is now: {}", recipientUrl);
                        } else {
                            relayCookieValueSet =
                                    RelayStateUtil.removeRelayStateCookie(callbackHandler, relayStateValues[0], saml2Config.getLocalSP());
                        }
                        // A recognised RelayState whose cookie is missing fails the login, because
                        // the request id to check cannot be recovered.
                        if (relayCookieValueSet == null) {
                            throw new LoginException("No RelayState cookie found in the request. SAML 2.0 authentication failed.");
                        }

                        originalRequestId = relayCookieValueSet.get("reqId");

                        if (logger.isDebugEnabled()) {
                            logger.debug("RelayState app url: {}", relayCookieValueSet.get("appUrl"));
                            logger.debug("RelayState original req id: {}", originalRequestId);
                        }
                    } else {
                        logger.debug("No relay state cookie found");
                    }
                }

                // Stays null unless the Referer-aware validation below runs. The fallback after it
                // then validates without the Referer.
                SAML2PrincipalWrapper principalWrapper = null;
                final String xProxyHostHeader = getXProxyHostHeader();

                // Referer-aware validation runs only for non app-to-app requests that have both a
                // Referer and a server name. The Referer host must also match the server name or
                // the x-proxy-host value (see areDomainsEqual), or be one of the
                // landscape-specific authentication hosts. A malformed Referer makes new URL throw
                // MalformedURLException, which fails the login through the catch below.
                if (!isAppToAppSso && refererHeader != null && serverName != null) {
                    final URL refererURL = new URL(refererHeader);
                    String refererHost = refererURL.getHost();

                    if (areDomainsEqual(refererHost, serverName)
                            || areDomainsEqual(refererHost, xProxyHostHeader)
                            || isRequestFromAuthnEndpointOnLandscapeWithMultiplePlatformDomains(refererHost)) {
                        principalWrapper =
                                getSAMLAuthenticationInstance().validateResponseAssertion(saml2Config, saml2Response,
                                        originalRequestId, recipientUrl, refererHeader);
                    }
                }
                // Fallback for app-to-app SSO, a missing Referer or server name, or a Referer from
                // another domain: the Response is validated without the Referer argument.
                if (principalWrapper == null) {
                    principalWrapper =
                            getSAMLAuthenticationInstance().validateResponseAssertion(saml2Config, saml2Response,
                                    originalRequestId, recipientUrl);
                }

                // The credential type records the entry path: AppToAppSSO when the Response came
                // from the Authorization header, SAML2 when it came as a request parameter.
                final String credentialType = isAppToAppSso ? "AppToAppSSO" : "SAML2";
                ssoCredential = new SAML2SingleSignOnCredenial(credentialType, principalWrapper.getAssertion());
                SAML2Principal principal = principalWrapper.getSaml2Principal();

                // Checks the request id recovered from the RelayState cookie against
                // RequestIdFactory for the local SP. Skipped for IdP-initiated Responses and when
                // no usable RelayState was present.
                if (originalRequestId != null) {
                    RequestIdFactory.getRequestIdFactory().validateRequestId(originalRequestId,
                        saml2Config.getLocalSP());
                }
                logger.debug("SAMLResponse successfully validated with result: \n{}", principal);
                saml2JPaaSPrincipal = UMHelper.createSAML2JPaaSPrincipal(principal,
                        saml2Config.getTrustedIdP(principal.getIdPName()));
                // Flags the principal when the Response envelope is signed but its first assertion
                // is not.
                if (isOnlySAMLResponseSigned()) {
                    saml2JPaaSPrincipal.setAssertionUnsigned(true);
                }
                // Rejects names with line breaks before the issuer is set. The issuer is
                // saml2_idp: followed by the IdP name; an IdP named myidp gives saml2_idp:myidp.
                validateUserName(saml2JPaaSPrincipal);
                saml2JPaaSPrincipal.setIssuer("saml2_idp:" + principal.getIdPName());
                saml2JPaaSPrincipal.setSaml2IdpCert(principal.getSaml2IdpCert());

                // For a first factor, the principal is published to shared state for the next
                // module. It is also stored in the session with the method name SAMLWITHPASSCODE,
                // where the branch at the top of login picks it up on the second request.
                if (expectSecondFactor) {
                    putSAMLPrincipalInSharedState();
                    putSAMLPrincipalInSession();
                }

                logger.debug("Exiting login method successfully");
                return true;
            }

            // An impersonation request without a Response throws instead of returning false. The
            // catch below then clears sendAuthnRequest, so abort does not start SSO.
            if (Utils.isImpersonationScenario(callbackHandler)) {
                logger.debug("Impersonation scenario triggered but SAML2 Response not found in the request body");
                throw new LoginException(
                        "Impersonation scenario triggered but SAML2 Response not found in the request body");
            }

            logger.debug("No SAMLResponse found in request");
            // Returning false while sendAuthnRequest is still true, which is the case unless the
            // mode is passive, lets abort start SP-initiated SSO.
            return false;
        } catch (Exception e) {
            sendAuthnRequest = false;
            AuditLogUtil.auditLogMessage("Unable to retrieve SAMLResponse and request URL: " + e.getMessage(),
                getClass());
            logger.error("Failed to process SAML message", e);
            // A LoginException keeps its own message. Any other exception is wrapped with
            // initCause, so the original stack trace stays attached.
            if (e instanceof LoginException) {
                throw (LoginException) e;
            }
            final LoginException le = new LoginException(e.getMessage());
            le.initCause(e);
            throw le;
        }
    }

    /**
     * Package-visible hook returning the SAML2Authentication singleton. Every parse, validate and
     * request-building call in this class goes through it.
     */
    SAML2Authentication getSAMLAuthenticationInstance() {
        return SAML2Authentication.getInstance();
    }

    /**
     * True only when the Referer host is one of a landscape's two fixed authentication hosts and
     * HC_REGION names that landscape, compared ignoring case: CN_1 for the first pair, EU_1 for
     * the staging pair. For example, a staging host with HC_REGION set to eu_1 passes, and the
     * same host with CN_1 does not.
     */
    private boolean isRequestFromAuthnEndpointOnLandscapeWithMultiplePlatformDomains(String refererHost) {
        if (isRequestFromAuthnEndpointOnCN1(refererHost) && isCN1Landscape()
                || isRequestFromAuthnEndpointOnStaging(refererHost) && isStagingLandscape()) {
            return true;
        }

        return false;
    }

    /**
     * Exact, case-sensitive match against two hostnames. A null host matches neither and gives
     * false.
     */
    private boolean isRequestFromAuthnEndpointOnCN1(String refererHost) {
        if (!"authn.cn1.hana.ondemand.com".equals(refererHost)
                && !"authn.cn1.platform.sapcloud.cn".equals(refererHost)) {
            return false;
        }

        return true;
    }

    private boolean isCN1Landscape() {
        final String region = getRegionName();

        return "CN_1".equalsIgnoreCase(region);
    }

    /**
     * Package-visible so tests can replace the region. Reads HC_REGION from the environment; null
     * when unset, and null matches no landscape.
     */
    String getRegionName() {
        return System.getenv("HC_REGION");
    }

    private boolean isRequestFromAuthnEndpointOnStaging(String refererHost) {
        if (!"authn.staging.hanavlab.ondemand.com".equals(refererHost)
                && !"authn.staging.nw.ondemand.com".equals(refererHost)) {
            return false;
        }

        return true;
    }

    private boolean isStagingLandscape() {
        final String region = getRegionName();

        return "EU_1".equalsIgnoreCase(region);
    }

    /**
     * Accepts null, so an issuer with no trusted-provider entry is not treated as bearer-only.
     */
    private boolean isIdPMarkedForOAuthSAMLBearerFlowOnly(SAML2TrustedIdPJPaaSImpl identityProvider) {
        if (identityProvider == null) {
            return false;
        }
        return identityProvider.isForOAuthSAMLBearerFlowOnly();
    }

    /**
     * Requires at least one assertion, since get(0) is read. Returns true for a signed Response
     * carrying an unsigned first assertion, and false for the other three combinations.
     */
    private boolean isOnlySAMLResponseSigned() {
        SAML2Assertion assertion = saml2Response.getAssertions().get(0);
        if (saml2Response.isSigned() && !assertion.isSigned()) {
            return true;
        }
        return false;
    }

    /**
     * Taking the header path sets isAppToAppSso and clears restoreOriginalRequest, so commit
     * neither redirects nor collects GBaaS details. The prefix is matched case-sensitively with
     * exactly one space: the header SAML2.0 abc yields the Response abc.
     */
    private String getSAMLResponseFromRequest() throws UnsupportedCallbackException, IOException {
        String samlResponseBase64 = null;
        String authzHeader = getAuthorizationHeader();
        if (authzHeader != null && authzHeader.startsWith("SAML2.0 ")) {
            samlResponseBase64 = authzHeader.substring("SAML2.0 ".length());
            isAppToAppSso = true;
            restoreOriginalRequest = false;
            logger.debug("Processing application to application SSO scenario");
        } else {
            samlResponseBase64 = getSAMLResponseFromBody();
        }
        return samlResponseBase64;
    }

    /**
     * Single header value read through the callback; null when the header is absent.
     */
    private String getAuthorizationHeader() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback authzHeaderCallback = new HttpGetterCallback();
        authzHeaderCallback.setType(HttpCallback.HEADER);
        authzHeaderCallback.setName("Authorization");

        callbackHandler.handle(new Callback[] { authzHeaderCallback });
        return (String) authzHeaderCallback.getValue();
    }

    /**
     * Request parameters come back as a String array. Only the first value is used; a missing or
     * empty array gives null.
     */
    private String getSAMLResponseFromBody() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback samlResponseCallback = new HttpGetterCallback();
        samlResponseCallback.setType(HttpCallback.REQUEST_PARAMETER);
        samlResponseCallback.setName("SAMLResponse");

        callbackHandler.handle(new Callback[] { samlResponseCallback });
        String[] saml2ResponseValues = (String[]) samlResponseCallback.getValue();

        if (saml2ResponseValues != null && saml2ResponseValues.length > 0) {
            return saml2ResponseValues[0];
        }
        return null;
    }

    /**
     * Full request URL. login uses it as the expected recipient unless multi-domain service
     * replaces it.
     */
    private String getRequestURL() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback requestUrlCallback = new HttpGetterCallback();
        requestUrlCallback.setType(HttpCallback.REQUEST_URL);

        callbackHandler.handle(new Callback[] { requestUrlCallback });
        return (String) requestUrlCallback.getValue();
    }

    private String getRefererHeader() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback refererHeaderCallback = new HttpGetterCallback();
        refererHeaderCallback.setType(HttpCallback.HEADER);
        refererHeaderCallback.setName("Referer");

        callbackHandler.handle(new Callback[] { refererHeaderCallback });
        return (String) refererHeaderCallback.getValue();
    }

    /**
     * Host the request was addressed to. It is also the domain added to or removed from the SLO
     * domains cookie.
     */
    private String getServerName() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback serverNameCallback = new HttpGetterCallback();
        serverNameCallback.setType(HttpCallback.SERVER_NAME);

        callbackHandler.handle(new Callback[] { serverNameCallback });
        return (String) serverNameCallback.getValue();
    }

    /**
     * Returns every RelayState parameter value, or null. Callers read only index 0.
     */
    private String[] getRelayState() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback relayStateCallback = new HttpGetterCallback();
        relayStateCallback.setType(HttpCallback.REQUEST_PARAMETER);
        relayStateCallback.setName("RelayState");

        callbackHandler.handle(new Callback[] { relayStateCallback });
        return (String[]) relayStateCallback.getValue();
    }

    /**
     * Compared with the Referer host as an alternative to the server name. Null when the header is
     * absent, which areDomainsEqual treats as no match.
     */
    private String getXProxyHostHeader() throws UnsupportedCallbackException, IOException {
        HttpGetterCallback xProxyHostCallback = new HttpGetterCallback();
        xProxyHostCallback.setType(HttpCallback.HEADER);
        xProxyHostCallback.setName("x-proxy-host");

        callbackHandler.handle(new Callback[] { xProxyHostCallback });
        return (String) xProxyHostCallback.getValue();
    }

    /**
     * Expects a non-null name. A carriage return or line feed anywhere in it, for example a name
     * ending in \r\n, fails the login with INVALID_USER_NAME_ERROR_MESSAGE.
     */
    private void validateUserName(SAML2JPaaSPrincipal principal) throws LoginException {
        final String userName = principal.getName();
        if (userName.contains("\n") || userName.contains("\r")) {
            throw new LoginException(INVALID_USER_NAME_ERROR_MESSAGE);
        }
    }

    /**
     * Present means non-null with at least one element. Only the first element is tested against
     * the two cookie-name formats RelayStateUtil accepts.
     */
    private boolean validateRelayState(String[] relayStateValues) {
        boolean isRelayStatePresent = relayStateValues != null && relayStateValues.length > 0;
        boolean isRelayStateValid =
                isRelayStatePresent
                        && (RelayStateUtil.isOriginalUrlCookieName(relayStateValues[0]) || RelayStateUtil
                                .isMdsRelayStateCookieName(relayStateValues[0]));

        if (isRelayStatePresent && isRelayStateValid) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the first-factor session attribute and accepts it only when its class is assignable to
     * SAML2Principal; the value is then cast to SAML2JPaaSPrincipal. No session value, or a value
     * of another type, gives null, and login proceeds as a first factor.
     */
    private SAML2JPaaSPrincipal getPrincipalFromSession() throws Exception {
        HttpGetterCallback sessionAttributeCallback = new HttpGetterCallback();
        sessionAttributeCallback.setType(HttpCallback.SESSION_ATTRIBUTE);
        sessionAttributeCallback.setName("com.sap.cloud.security.firstfactor.credentials");

        callbackHandler.handle(new Callback[] { sessionAttributeCallback });
        Object value = sessionAttributeCallback.getValue();

        if (value != null && SAML2Principal.class.isAssignableFrom(value.getClass())) {
            return (SAML2JPaaSPrincipal) value;
        }
        return null;
    }

    /**
     * A single handle call carries the create-session callback first, followed by the principal
     * and the authentication method name SAMLWITHPASSCODE as session attributes.
     */
    private void putSAMLPrincipalInSession() throws IOException, UnsupportedCallbackException {
        HttpSetterCallback createSessionCallback = new HttpSetterCallback();
        createSessionCallback.setType(HttpCallback.CREATE_SESSION);

        HttpSetterCallback sessionAttributeCallback =
                createSessionAttributeCallback("com.sap.cloud.security.firstfactor.credentials", saml2JPaaSPrincipal);
        HttpSetterCallback authMethodAttributeCallback =
                createSessionAttributeCallback("com.sap.cloud.security.login.authn.method.name", "SAMLWITHPASSCODE");

        callbackHandler
                .handle(new Callback[] { createSessionCallback, sessionAttributeCallback, authMethodAttributeCallback });

    }

    /**
     * Builds a setter that, once handled, writes attributeValue under attributeName in the HTTP
     * session. Nothing is written until the callback reaches the handler.
     */
    private HttpSetterCallback createSessionAttributeCallback(String attributeName, Object attributeValue) {
        HttpSetterCallback attributeCallback = new HttpSetterCallback();
        attributeCallback.setType(HttpCallback.SESSION_ATTRIBUTE);
        attributeCallback.setName(attributeName);
        attributeCallback.setValue(attributeValue);
        return attributeCallback;
    }

    /**
     * Undoes putSAMLPrincipalInSharedState. abort calls it only when a second factor is expected,
     * since only then is the principal published.
     */
    private void removePrincipalFromSharedState() {
        sharedState.remove("principal");
    }

    private void putSAMLPrincipalInSharedState() {
        sharedState.put("principal", saml2JPaaSPrincipal);
    }

    /** {@inheritDoc} */
    @Override
    public boolean commit() throws LoginException {
        // Returns false and does nothing unless login produced a principal. Otherwise, in order:
        // adds the principal, the SSO credential and the IdP certificate to the Subject, and fails
        // if the user update fails. It then redirects to the original URL, loads the configuration
        // if needed, attaches GBaaS details, writes session attributes and authentication
        // information, and issues the SLO cookie when multi-domain service is off.
        logger.debug("Entering SAML2JPaaSLoginModule.commit()");

        if (this.saml2JPaaSPrincipal != null) {

            subject.getPrincipals().add(saml2JPaaSPrincipal);

            logger.debug("SAML2JPaaSPrincipal added to Subject");
            if (ssoCredential != null) {
                subject.getPrivateCredentials().add(ssoCredential);
                logger.debug("SingleSignOnCredential added to Subject private credentials.");
            }

            // The IdP signing certificate, when the principal carries one, becomes a public
            // credential of the Subject.
            if (this.saml2JPaaSPrincipal.getSaml2IdpCert() != null) {
                subject.getPublicCredentials().add(this.saml2JPaaSPrincipal.getSaml2IdpCert());
            }

            // A false result from UMHelper.updateUser is logged, audited and thrown as a
            // LoginException naming the user.
            if (!updateUser()) {
                logger.error("Could not update user with data from principal. Authentication for user "
                        + saml2JPaaSPrincipal.getName() + " failed.");
                AuditLogUtil.auditLogMessage("Could not update user with data from principal. Authentication for user "
                        + saml2JPaaSPrincipal.getName() + " failed.", getClass());
                throw new LoginException(
                        "Could not update user with data from principal. Authentication for user "
                                + saml2JPaaSPrincipal.getName() + " failed.");
            }

            String originalUrl = null;

            try {
                // The redirect target is the redirect_url request attribute when set, otherwise
                // the current request URL. A handler failure here becomes an audited
                // LoginException.
                SAMLGetterCallback sgc = new SAMLGetterCallback();
                sgc.setType(HttpCallback.REQUEST_ATTRIBUTE);
                sgc.setName("redirect_url");

                callbackHandler.handle(new Callback[] { sgc });
                originalUrl = (String) sgc.getValue();

                if (originalUrl == null) {
                    SAMLGetterCallback requestCallbackHandler = new SAMLGetterCallback();
                    requestCallbackHandler.setType(HttpCallback.REQUEST_URL);
                    callbackHandler.handle(new Callback[] { requestCallbackHandler });
                    originalUrl = (String) requestCallbackHandler.getValue();
                }

                if ((originalUrl != null) && (originalUrl.startsWith("http"))) {
                    originalUrl = normalizeURL(originalUrl);
                }
            } catch (Exception e) {
                logger.error("Could not get original URL", e);
                AuditLogUtil.auditLogMessage(
                    "SAML2 Login: could not get original application URL: " + e.getMessage(),
                    getClass());
                throw new LoginException("SAML2 Login: could not get original application URL");
            }

            // The fragment saved from the RelayState is appended after normalization, so
            // /app/b?x=1 with #view becomes /app/b?x=1#view.
            if (this.urlAnchorPart != null) {
                originalUrl += urlAnchorPart;
            }

            if (originalUrl != null) {
                try {
                    // Restores any RelayState= that encodeRelayStateQueryParameterIfPresentIn
                    // turned into RelayState___ when abort built the AuthnRequest.
                    originalUrl = decodeRelayStateQueryParameterIfPresentIn(originalUrl);

                    SAMLGetterCallback sgc = new SAMLGetterCallback();
                    sgc.setType(HttpCallback.REQUEST_ATTRIBUTE);
                    sgc.setName("saml2post");

                    callbackHandler.handle(new Callback[] { sgc });
                    String isPost = (String) sgc.getValue();

                    // No redirect when restoreOriginalRequest is false, which is the case for
                    // app-to-app SSO and the second-factor pass. No redirect either when the
                    // saml2post request attribute is true, ignoring case.
                    if ((this.restoreOriginalRequest) && (!"true".equalsIgnoreCase(isPost))) {
                        logger.debug("Restoring original url [{}].", originalUrl);
                        SAMLSetterCallback ssc = new SAMLSetterCallback();
                        ssc.setType(HttpCallback.REDIRECT);
                        ssc.setValue(originalUrl);
                        callbackHandler.handle(new Callback[] { ssc });
                    }
                } catch (Exception e) {
                    logger.error("Could not restore to original URL", e);
                    AuditLogUtil.auditLogMessage(
                        "SAML2 Login: could not restore original application URL: " + e.getMessage(),
                        getClass());
                    throw new LoginException("SAML2 Login: could not restore original application URL");
                }
            }
            // Only the second-factor pass reaches commit without login having loaded the
            // configuration.
            if (saml2Config == null) {
                initSAML2Configuration();
            }

            // GBaaS decision details, including forwarded IP addresses, are collected only for
            // browser logins through identity providers other than the ID service. The IP check
            // flag is set only when at least one valid address was extracted.
            if (isNotAuthenticatedByIDService()
                    && isNoApp2AppSSORequest()) {

                final GBaaSDecisionDetails decisionDetails = createGBaaSDecisionDetails();
                saml2JPaaSPrincipal.setGBaaSDecisionDetails(decisionDetails);

                final IpAddresses ipAddresses = decisionDetails.getIps();
                if (ipAddresses.isNotEmpty()) {
                    logger.debug("Setting ip check flag to true, because valid ip addresses were provided");
                    saml2JPaaSPrincipal.setShouldPerformIPCheck(true);
                }

            }

            // Both session writes catch a failing handler call and log it, rather than failing the
            // commit.
            setPrincipalAttributesInSession();
            putAuthenticationInformationInSession();

            // When multi-domain service is on, no SLO cookie is issued here.
            if (multiDomainServiceIsNotEnabled()) {
                logger.debug("Issuing SLO Cookie.");
                issueSLOCookie(saml2Config.getLocalSP());
            }
            logger.debug("Exiting commit method successfully");
            return true;
        }
        logger.debug("Exiting commit method with false, saml2 principal is null");
        return false;
    }

    /**
     * Package-visible. Parse and conversion errors propagate to commit, which reports them as a
     * LoginException.
     */
    String normalizeURL(String originalUrl) throws MalformedURLException, URISyntaxException {
        return new URI(originalUrl).normalize().toURL().getFile();
    }

    /**
     * Reads the local SP flag from saml2Config, which must already be loaded.
     */
    boolean multiDomainServiceIsNotEnabled() {
        if (saml2Config.getLocalSP().isMultiDomainServiceEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Stores tenant, IdP name, user, the type SAML2 and whether the ID service authenticated the
     * user as a single AuthenticationInformation session attribute named after that class.
     */
    private void putAuthenticationInformationInSession() {
        final AuthenticationInformation authenticationInformation =
                new AuthenticationInformation.Builder()
                        .withTenantId(getTenantName())
                        .withIdentityProviderName(saml2JPaaSPrincipal.getIdPName())
                        .withUser(saml2JPaaSPrincipal.getName())
                        .withAuthenticationType("SAML2")
                        .withAuthenticationBySAP(isAuthenticatedBySAPIDService())
                        .build();

        final HttpSetterCallback sessionAttributeCallback =
                createSessionAttributeCallback(
                        "com.sap.core.jpaas.security.utils.session.AuthenticationInformation",
                        authenticationInformation);
        try {
            callbackHandler.handle(new Callback[] { sessionAttributeCallback });

        } catch (final Exception exception) {
            logger.error("Failed to put Authentication information in session", exception);
        }
    }

    private boolean isAuthenticatedBySAPIDService() {
        if (isNotAuthenticatedByIDService()) {
            return false;
        }

        return true;
    }

    /**
     * Looks up the trusted provider named in the principal and tests the location of its first SSO
     * endpoint. A provider with no SSO endpoint counts as not authenticated by the ID service.
     */
    private boolean isNotAuthenticatedByIDService() {
        final String idpName = saml2JPaaSPrincipal.getIdPName();
        final SAML2TrustedIdPJPaaSImpl idp = saml2Config.getTrustedIdP(idpName);

        String ssoUrl = getIdPSSOUrl(idp);
        if (ssoUrl == null) {
            return true;
        }

        if (matchesIDServiceURL(ssoUrl)) {
            logger.debug("The authentication was made against ID Service.");
            return false;
        }

        logger.debug("The authentication was not made against ID Service.");
        return true;
    }

    /**
     * Location of the first endpoint in the collection's iteration order, or null for a null or
     * empty collection.
     */
    private String getIdPSSOUrl(SAML2TrustedIdPJPaaSImpl idp) {
        final Collection<SAML2Endpoint> endpoints = idp.getSSOEndpoints();
        if (endpoints == null) {
            return null;
        }

        final Iterator<SAML2Endpoint> iterator = endpoints.iterator();
        if (iterator.hasNext()) {
            final SAML2Endpoint endpoint = iterator.next();
            return endpoint.getLocation();
        }

        return null;
    }

    /**
     * First matches by prefix against two fixed account URLs. Then applies a pattern requiring
     * https, a host part containing accounts, and .ondemand.com somewhere after it. String.matches
     * needs the whole URL to fit, and the trailing .* allows any path. A plain http URL never
     * matches.
     */
    private boolean matchesIDServiceURL(final String url) {
        if (url.startsWith("https://accounts.sap.com") || url.startsWith("https://accounts400.sap.com")) {
            return true;
        }

        if (url.matches("https://.*?\\.?accounts.*?\\.ondemand\\.com.*")) {
            return true;
        }

        return false;
    }

    private boolean isNoApp2AppSSORequest() {
        if (isAppToAppSso) {
            return false;
        }

        return true;
    }

    /**
     * A missing first name, last name or email becomes Unknown. The IP address and locale reads
     * throw LoginException when the handler fails, which fails the commit.
     */
    private GBaaSDecisionDetails createGBaaSDecisionDetails() throws LoginException {

        return new GBaaSDecisionDetails.Builder()
                .withUsername(saml2JPaaSPrincipal.getName())
                .withFirstName(getUserFirstNameOrDefault("Unknown"))
                .withLastName(getUserLastNameOrDefault("Unknown"))
                .withEmail(getUserEmailOrDefault("Unknown"))
                .withIpAddresses(getIpAddress())
                .withIdPName(saml2JPaaSPrincipal.getIdPName())
                .withAccount(getAccountName())
                .withApplication(getApplicationName())
                .withTenant(getTenantName())
                .withLocale(getLocale())
                .build();
    }

    private String getUserFirstNameOrDefault(final String defaultValue) {
        return getAttributeValueOrDefault("firstname", defaultValue);
    }

    private String getUserLastNameOrDefault(final String defaultValue) {
        return getAttributeValueOrDefault("lastname", defaultValue);
    }

    private String getUserEmailOrDefault(final String defaultValue) {
        return getAttributeValueOrDefault("email", defaultValue);
    }

    /**
     * Only the first attribute with the exact, case-sensitive name is considered; later duplicates
     * are ignored. Yields the default when the list is null, the name is absent, the value list is
     * empty, or the first value is null or blank. For values [" ", "Ann"] the result is the
     * default, because only the first value is tested.
     */
    private String getAttributeValueOrDefault(final String attributeName, final String defaultValue) {
        final List<UserAttribute> userAttributes = saml2JPaaSPrincipal.getUserAttributes();

        if (userAttributes == null) {
            return defaultValue;
        }

        for (final UserAttribute userAttribute : userAttributes) {
            if (!attributeName.equals(userAttribute.getName())) {
                continue;
            }

            final List<String> values = userAttribute.getValue();
            if (values == null || values.size() == 0) {
                return defaultValue;
            }

            final String value = values.get(0);
            if (value == null || "".equals(value.trim())) {
                return defaultValue;
            }

            return value;
        }

        return defaultValue;
    }

    /**
     * FORWARDED_IP_ADDRESSES yields a list of strings. IpHeaders keeps only the addresses it
     * considers valid, and commit sets the IP check flag only when some remain.
     */
    private IpAddresses getIpAddress() throws LoginException {
        final HttpGetterCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.FORWARDED_IP_ADDRESSES);

        try {
            callbackHandler.handle(new Callback[] { callback });

        } catch (final Exception ex) {
            logger.error("Unable to read x-forwarded-for header", ex);
            final LoginException exception = new LoginException("Unable to read x-forwarded-for header");
            exception.initCause(ex);
            throw exception;
        }
        final IpHeaders ipHeaders = new IpHeaders((List<String>) callback.getValue());
        return ipHeaders.extractValidIpAddresses();
    }

    /**
     * Package-visible environment lookup; null when HC_ACCOUNT is unset.
     */
    String getAccountName() {
        return System.getenv("HC_ACCOUNT");
    }

    String getApplicationName() {
        return System.getenv("HC_APPLICATION");
    }

    /**
     * Current tenant id from the platform Tenant API. Used in session information, GBaaS details
     * and multi-domain POST bodies.
     */
    String getTenantName() {
        return Tenant.getId();
    }

    /**
     * Raw accept-language header value, or null when absent. It is passed unparsed into the
     * decision details.
     */
    private String getLocale() throws LoginException {
        final HttpGetterCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.HEADER);
        callback.setName("accept-language");

        try {
            callbackHandler.handle(new Callback[] { callback });

        } catch (final Exception ex) {
            logger.error("Unable to read accept-language header", ex);
            final LoginException exception = new LoginException("Unable to read accept-language header");
            exception.initCause(ex);
            throw exception;
        }

        return (String) callback.getValue();
    }

    /**
     * Adds the current server name to this tenant's SLO domains cookie and writes the cookie back.
     * When the request has no such cookie, a new one is created with the name from the context and
     * this host as its only domain. Any failure becomes a LoginException that fails the commit.
     */
    void issueSLOCookie(SAML2LocalSPJPaaSImpl saml2SP) throws LoginException {
        try {
            SLODomainsCookieService sloCookieService = createSLOCookieService(saml2SP);
            SLODomainsCookieContext sloCookieContext = createSLOCookieContext();

            SLODomainsCookie sloCookie = sloCookieService.obtainCookie(sloCookieContext);
            if (sloCookie == null) {
                String cookieName = sloCookieContext.constructCookieName();
                String cookieValue =
                        getServerName();

                sloCookie = new SLODomainsCookie(cookieName, new SLODomainCookieValue(cookieValue));
            } else {
                sloCookie.addApplicationDomain(new SLODomainCookieValue(
                        getServerName()));
            }
            sloCookieService.addCookieToResponse(sloCookie);
        } catch (Exception exception) {
            logger.error("Failed to issue SLO Cookie.", exception);
            LoginException loginException = new LoginException("Failed to issue SLO Cookie.");
            loginException.initCause(exception);
            throw loginException;
        }
    }

    /**
     * Package-visible factory. The cookie header service gets an encryption service built from the
     * local SP configuration and a compression service, and reads and writes through the callback
     * handler.
     */
    SLODomainsCookieService createSLOCookieService(SAML2LocalSPJPaaSImpl localSP) throws SAML2ConfigurationException,
            SAML2JPaaSException {
        EncryptionService encryptionService = createEncryptionService(localSP);
        CompressionService compressionService = new CompressionService();

        return new CallbackSLODomainsCookieService(callbackHandler, new CallbackSLODomainsCookieHeaderService(
                callbackHandler, encryptionService, compressionService));
    }

    private EncryptionService createEncryptionService(SAML2LocalSPJPaaSImpl localSP) throws SAML2ConfigurationException,
            SAML2JPaaSException {
        EncryptionServiceFactory encryptionServiceFactory = new EncryptionServiceFactory();
        return encryptionServiceFactory.createFrom(localSP);
    }

    /**
     * Context that names the cookie: a landscape domain read through callbacks, the tenant account
     * name and the tenant alias.
     */
    private SLODomainsCookieContext createSLOCookieContext() {
        return new SLODomainsCookieContext(new CallbackLandscapeDomainService(callbackHandler),
                getTenantAccountName(), getTenantAlias());
    }

    String getTenantAccountName() {
        return Tenant.getAccountName();
    }

    /**
     * Package-visible hook; true when UMHelper accepted the principal's data.
     */
    boolean updateUser() {
        return UMHelper.updateUser(saml2JPaaSPrincipal);
    }

    /**
     * Flattens multi-valued assertion attributes to their first value and leaves out attributes
     * without values. A repeated name keeps whichever comes last in the set's iteration order. For
     * example, role=[admin, user] becomes role=admin in the session map.
     */
    private void setPrincipalAttributesInSession() {
        Set<Attribute> samlAttributes = saml2JPaaSPrincipal.getAttributes();
        Map<String, String> attributes = new HashMap<String, String>();
        List<String> values;

        for (Attribute samlAttribute : samlAttributes) {
            values = samlAttribute.getValues();
            if (values != null && values.size() > 0) {
                attributes.put(samlAttribute.getName(), values.get(0));
            }
        }

        logger.debug("Setting SAML2 assertion attributes as session attribute. Attributes set: {}",
            attributes);

        HttpSetterCallback sessionAttributeSetter = new HttpSetterCallback();
        sessionAttributeSetter.setName(SAML_ASSERTION_ATTRIBUTES);
        sessionAttributeSetter.setType(HttpCallback.SESSION_ATTRIBUTE);
        sessionAttributeSetter.setValue(attributes);

        try {
            callbackHandler.handle(new Callback[] { sessionAttributeSetter });
        } catch (Exception e) {
            logger.error("Failed to set SAML2 assertion attributes in the session", e);
        }

    }

    /** {@inheritDoc} */
    @Override
    public boolean abort() throws LoginException {
        // Returns true unless a LoginException is thrown. While sendAuthnRequest is still true
        // (active mode, login found no Response and did not fail), it loads the configuration and
        // picks an IdP. An Ajax request then gets an empty Unauthorized reply; any other request
        // gets an AuthnRequest over the IdP's SSO binding. A RelayState cookie holding the request
        // id is stored for login to check when the Response returns.
        logger.debug("Entering SAML2JPaaSLoginModule.abort()");
        // Only setups that expect a second factor publish the principal to shared state, so only
        // they withdraw it here.
        if (expectSecondFactor) {
            removePrincipalFromSharedState();
        }
        if (sendAuthnRequest) {
            initSAML2Configuration();

            logger.debug("Going to check if idp with name [{}] is marked for "
                    + "oauth2 saml bearer flow only",
                this.idp.getName());
            // Reads the field set by initSAML2Configuration. An IdP restricted to the bearer flow
            // is refused before any cookie or request is produced.
            if (isIdPMarkedForOAuthSAMLBearerFlowOnly(this.idp)) {
                logger.error("Identity provider with name [{}] is marked for oauth2 "
                        + "saml bearer flow only.",
                    this.idp.getName());
                AuditLogUtil.auditLogMessage("Identity provider with name [" + this.idp.getName()
                        + "] is marked for " + "oauth2 saml bearer flow only.",
                    getClass());

                throw new LoginException("Identity provider with name [" + this.idp.getName()
                        + "] is marked for " + "oauth2 saml bearer flow only.");
            }

            SAML2LocalSPJPaaSImpl localSP = saml2Config.getLocalSP();
            // Old RelayState cookies are cleared before a new one is added further down.
            RelayStateUtil.removeOldCookies(callbackHandler, localSP);
            try {

                // Ajax requests, detected through X-Requested-With, get the empty reply instead of
                // an AuthnRequest. RuntimeExceptions from the header read or the send surface here
                // as a LoginException.
                if (isAjaxRequest()) {
                    logger.debug("abort -> ajax request");
                    sendEmptyAuthnRequest();
                    return true;
                }
            } catch (Exception e) {
                throw new LoginException(e.getMessage());
            }

            logger.debug("abort -> check multi domain service");
            // The multi-domain branch builds the AuthnRequest with MultiDomainServiceUtil against
            // the endpoints URL plus /saml2/sp/mds; for an endpoints URL E that gives
            // E/saml2/sp/mds. The RelayState cookie is named mds plus the RelayState, matching
            // what login looks up.
            if (localSP.isMultiDomainServiceEnabled()) {
                logger.debug("abort -> multi domain service enabled");
                String requestUrl = null;
                SAMLGetterCallback requestCallbackHandler = new SAMLGetterCallback();
                requestCallbackHandler.setType(HttpCallback.REQUEST_URL);
                try {
                    callbackHandler.handle(new Callback[] { requestCallbackHandler });
                    requestUrl = (String) requestCallbackHandler.getValue();
                } catch (Exception e) {
                    logger.error("Unable to retreive request url", e);
                    AuditLogUtil.auditLogMessage(
                        "Unable to retreive request url: " + e.getMessage(),
                        getClass());
                }

                if (requestUrl != null) {
                    // Rewrites ?RelayState=a to ?RelayState___a. commit reverses the rewrite
                    // before redirecting.
                    requestUrl = encodeRelayStateQueryParameterIfPresentIn(requestUrl);
                }

                final String requestId = RequestIdFactory.getRequestIdFactory().generateId();

                HttpSetterCallback authnRequestCallback = new HttpSetterCallback();
                String value = null;
                // RelayState values are ouc plus a random string from RelayStateUtil.
                // validateRelayState in login expects cookie names that RelayStateUtil builds from
                // such values.
                String relayState =
                        "ouc" + RelayStateUtil.generateRandomRelayStateString();
                Collection<Callback> callbacks = new ArrayList<Callback>();
                String mdsUrl = localSP.getEndpointsURL() + "/" + "saml2/sp/mds";
                logger.debug("MDS url: {}", mdsUrl);
                try {
                    // Binding names are compared ignoring case. POST yields an HTML body plus
                    // Content-Type and cache headers; Redirect yields a URL for a REDIRECT
                    // callback. Any other binding, or an error while building, is logged, and
                    // abort returns true without responding.
                    if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                        CookieAttributesService cookieAttributesService = new CookieAttributesService();
                        boolean isSameSiteAttributeSupported = cookieAttributesService.isSameSiteAttributeSupported(callbackHandler);
                        boolean isPartitionedAttributeSupported = cookieAttributesService.shouldPartitionedAttributeBeUsed(callbackHandler);

                        value =
                                MultiDomainServiceUtil.createSSORequestHttpBody(getTenantName(), requestUrl,
                                        requestId, mdsUrl, relayState, idp, localSP, isSameSiteAttributeSupported, isPartitionedAttributeSupported);

                        authnRequestCallback.setType(HttpCallback.BODY);
                        callbacks.addAll(getPOSTBindingHeaderCallbacks());
                        logger.debug("AuthnRequest will be send over HTTP-POST binding");
                    } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                        value =
                                MultiDomainServiceUtil.createSSORequestUrl(Tenant.getId(), requestUrl,
                                        requestId, mdsUrl, relayState, idp, localSP);
                        authnRequestCallback.setType(HttpCallback.REDIRECT);
                        logger.debug("AuthnRequest will be send over HTTP-Redirect binding");
                    } else {
                        logger.error("AuthnRequest cannot be send to the IDP. Unknown binding: "
                                + idp.getIdpSSOBinding());
                        return true;
                    }
                } catch (Exception e) {
                    logger.error("Error occured while creating SSO request", e);
                    AuditLogUtil.auditLogMessage(
                        "Error occured while creating SSO request: " + e.getMessage(),
                        getClass());
                    return true;
                }

                // The cookie links this RelayState to requestId, so login can check the Response's
                // InResponseTo.
                RelayStateUtil.setRelayStateCookie(callbackHandler, "mds" + relayState, localSP, requestId);
                logger.debug("auth request callback value: {}", value);
                authnRequestCallback.setValue(value);
                callbacks.add(authnRequestCallback);
                // Each outgoing request also sets a login marker response header, here with the
                // value login-request.
                HttpSetterCallback loginRequestHeaderCallback = buildLoginRquestHeaderCallback("login-request");
                callbacks.add(loginRequestHeaderCallback);

                try {
                    // A send failure is only logged and audited, and abort still returns true.
                    callbackHandler.handle(callbacks.toArray(new Callback[callbacks.size()]));
                } catch (Exception e) {
                    logger.error("Unable to send the AuthnRequest to the IDP", e);
                    AuditLogUtil.auditLogMessage(
                        "Unable to send the AuthnRequest to the IDP: " + e.getMessage(),
                        getClass());
                }
            } else {

                String requestUrl = null;
                // Without multi-domain service, the application URL in the AuthnRequest comes from
                // the IdP's ssoAcsUrl. The literal APP_URL, ignoring case, means the current
                // request URL; any other value is used directly.
                if ("APP_URL".equalsIgnoreCase(idp.getSsoAcsUrl())) {
                    SAMLGetterCallback requestCallbackHandler = new SAMLGetterCallback();
                    requestCallbackHandler.setType(HttpCallback.REQUEST_URL);
                    try {
                        callbackHandler.handle(new Callback[] { requestCallbackHandler });
                        requestUrl = (String) requestCallbackHandler.getValue();
                    } catch (Exception e) {
                        logger.error("Unable to retreive request url", e);
                        AuditLogUtil.auditLogMessage(
                            "Unable to retreive request url: " + e.getMessage(),
                            getClass());
                    }
                } else {
                    requestUrl = idp.getSsoAcsUrl();
                }
                if (requestUrl != null) {
                    requestUrl = encodeRelayStateQueryParameterIfPresentIn(requestUrl);
                }

                HttpSetterCallback authnRequestCallback = new HttpSetterCallback();
                String value = null;
                String relayState =
                        "ouc" + RelayStateUtil.generateRandomRelayStateString();
                logger.debug(
                    "Authn Request generation: saml2config: {} idpName: {} relayState: {} "
                    + "requestUrl: {}",
                    new Object[] { saml2Config, idp.getName(), relayState, requestUrl });
                Collection<Callback> callbacks = new ArrayList<Callback>();
                String requestId = null;
                try {
                    // The request id is generated before the binding is chosen. It goes into the
                    // AuthnRequest and is also stored in the RelayState cookie.
                    requestId = RequestIdFactory.getRequestIdFactory().generateId();

                    if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                        // Force authentication from the configuration is passed only on the POST
                        // path. The Redirect call passes null requirements.
                        AuthenticationRequirements authenticationRequirements = new AuthenticationRequirements();
                        authenticationRequirements.setForceAuthentication(this.saml2Config.isForceAuthentication());

                        CookieAttributesService cookieAttributesService = new CookieAttributesService();
                        boolean isSameSiteAttributeSupported = cookieAttributesService.isSameSiteAttributeSupported(callbackHandler);
                        boolean isPartitionedAttributeSupported = cookieAttributesService.shouldPartitionedAttributeBeUsed(callbackHandler);

                        value =
                                getSAMLAuthenticationInstance().createSSORequestHttpBody(saml2Config,
                                    idp.getName(), relayState, requestUrl,
                                    authenticationRequirements, requestId, isSameSiteAttributeSupported, isPartitionedAttributeSupported);

                        authnRequestCallback.setType(HttpCallback.BODY);
                        callbacks.addAll(getPOSTBindingHeaderCallbacks());
                        logger.debug("AuthnRequest will be send over HTTP-POST binding");
                    } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSSOBinding())) {
                        value =
                                getSAMLAuthenticationInstance().createSSORequestUrl(saml2Config,
                                    idp.getName(), relayState, requestUrl, null, requestId);
                        authnRequestCallback.setType(HttpCallback.REDIRECT);
                        if (logger.isDebugEnabled()) {
                            logger.debug("AuthnRequest will be send over HTTP-Redirect binding");
                        }
                    } else {
                        logger.error("AuthnRequest cannot be send to the IDP. Unknown binding: "
                                + idp.getIdpSSOBinding());
                        return true;
                    }
                } catch (Exception e) {
                    logger.error("Error occured while creating SSO request", e);
                    AuditLogUtil.auditLogMessage(
                        "Error occured while creating SSO request: " + e.getMessage(),
                        getClass());
                    return true;
                }

                // The cookie is named by the plain RelayState without the mds prefix; login looks
                // up that name when multi-domain service is off.
                RelayStateUtil.setRelayStateCookie(callbackHandler, relayState, localSP, requestId);
                logger.debug("auth request callback value: {}", value);
                authnRequestCallback.setValue(value);
                callbacks.add(authnRequestCallback);
                HttpSetterCallback loginRequestHeaderCallback = buildLoginRquestHeaderCallback("login-request");
                callbacks.add(loginRequestHeaderCallback);
                try {
                    callbackHandler.handle(callbacks.toArray(new Callback[callbacks.size()]));
                } catch (Exception e) {
                    logger.error("Unable to send the AuthnRequest to the IDP", e);
                    AuditLogUtil.auditLogMessage(
                        "Unable to send the AuthnRequest to the IDP: " + e.getMessage(),
                        getClass());
                }

            }
        } else {
            logger.debug("SAML2JPaaSLoginModule.abort() will exit with true without sending authenticatio nrequest");
        }
        return true;
    }

    /**
     * Package-visible. Replaces every RelayState___ with RelayState=, so a?RelayState___x&y=1
     * becomes a?RelayState=x&y=1.
     */
    String decodeRelayStateQueryParameterIfPresentIn(String url) {
        url = url.replaceAll(RELAY_STATE_QUERY_PARAM_ENCODED_KEY, RELAY_STATE_QUERY_PARAM_RAW_KEY);
        logger.debug("Decoded URL: [{}]", url);
        return url;
    }

    /**
     * Inverse of decodeRelayStateQueryParameterIfPresentIn. replaceAll treats the key as a regular
     * expression, which here matches literally.
     */
    String encodeRelayStateQueryParameterIfPresentIn(String url) {
        url = url.replaceAll(RELAY_STATE_QUERY_PARAM_RAW_KEY, RELAY_STATE_QUERY_PARAM_ENCODED_KEY);
        logger.debug("Encoded URL: [{}]", url);
        return url;
    }

    // =============== Ajax Authn Request ==============================//

    private void sendEmptyAuthnRequest() {
        // Responds without any AuthnRequest or RelayState cookie. POST binding gets a fixed HTML
        // Unauthorized page with the POST headers; Redirect gets a REDIRECT callback with no value
        // set. An unknown binding throws RuntimeException, which abort turns into a
        // LoginException.
        Collection<Callback> callbacks = new ArrayList<Callback>();

        HttpSetterCallback authnRequestCallback = new HttpSetterCallback();

        if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSSOBinding())) {
            authnRequestCallback
            .setType(HttpCallback.BODY);
            authnRequestCallback.setValue("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\r\n"
                    + "<html \r\n"
                    + "    xmlns=\"http://www.w3.org/1999/xhtml\">\r\n"
                    + "    <head>\r\n"
                    + "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no, shrink-to-fit=no\">\r\n"
                    + "            <meta http-equiv=\"pragma\" content=\"no-cache\" />\r\n"
                    + "        </head>\r\n"
                    + "        <body style=\"background-color:#FFFFFF\">\r\n"
                    + "    <h1>Unauthorized</h1>\r\n"
                    + "        <HR size=\"1\" noshade=\"noshade\">\r\n"
                    + "            <p>\r\n"
                    + "                <b>type</b> Status report\r\n"
                    + "            </p>\r\n"
                    + "            <p>\r\n"
                    + "                <b>message</b>\r\n"
                    + "                <u>Unauthorized</u>\r\n"
                    + "            </p>\r\n"
                    + "            <p>\r\n"
                    + "                <b>description</b>\r\n"
                    + "                <u>This request requires HTTP authentication.</u>\r\n"
                    + "            </p>\r\n"
                    + "        </body>\r\n"
                    + "    </html>");

            callbacks.addAll(getPOSTBindingHeaderCallbacks());
            logger.debug("AuthnRequest will be send over HTTP-POST binding");
        } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSSOBinding())) {
            authnRequestCallback.setType(HttpCallback.REDIRECT);
            logger.debug("AuthnRequest will be send over HTTP-Redirect binding");
        } else {
            String erroMsg = "AuthnRequest cannot be send to the IDP. Unknown binding: " + idp.getIdpSSOBinding();
            logger.error(erroMsg);
            throw new RuntimeException(erroMsg);
        }

        callbacks.add(authnRequestCallback);
        HttpSetterCallback loginRequestHeaderCallback = buildLoginRquestHeaderCallback("login-request");
        callbacks.add(loginRequestHeaderCallback);

        executeCallbacks(callbacks);
    }

    /**
     * Wraps handler failures in RuntimeException, which the try block in abort converts into a
     * LoginException.
     */
    private void executeCallbacks(Collection<Callback> callbacks) {
        try {
            callbackHandler.handle(callbacks.toArray(new Callback[callbacks.size()]));
        } catch (Exception e) {
            logger.error("Unable to send the AuthnRequest to the IDP", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * True when X-Requested-With equals XMLHttpRequest, ignoring case; an absent header gives
     * false. A handler failure becomes a RuntimeException naming the header.
     */
    private boolean isAjaxRequest() {
        HttpGetterCallback getAjaxRequestHeader = new HttpGetterCallback();
        getAjaxRequestHeader.setType(HttpCallback.HEADER);
        getAjaxRequestHeader.setName("X-Requested-With");
        try {
            callbackHandler.handle(new Callback[] { getAjaxRequestHeader });
            return ("XMLHttpRequest".equalsIgnoreCase((String) getAjaxRequestHeader.getValue()));
        } catch (Exception e) {
            throw new RuntimeException("Unable to retrieve request header "
                    + getAjaxRequestHeader.getName()
                    + " to check ajax request. ", e);
        }
    }

    // ================ Logout ===============================//

    /** {@inheritDoc} */
    @Override
    public boolean logout() throws LoginException {
        // Finds the SAML2Principal in the Subject, or in the current user session when the Subject
        // has none. Returns false when the Subject holds more than one, or when the principal's
        // IdP is unknown or disabled. With a principal it sends a LogoutRequest, or redirects back
        // to the request URL when the IdP has no SLO endpoints, and then removes this host from
        // the SLO cookie. Returns true when no principal exists.
        logger.debug("Entering SAML2JPaaSLoginModule.logout()");
        SAML2Principal principal = null;
        Set<SAML2Principal> jpaasPrincipalSet = subject.getPrincipals(SAML2Principal.class);
        logger.debug("saml2principal count in subject {}", jpaasPrincipalSet.size());
        // More than one SAML2Principal is ambiguous, so logout returns false and sends nothing.
        if (jpaasPrincipalSet.size() > 1) {
            logger.error("There are more than one SAML2Principal instances in subject");
            return false;
        } else if (jpaasPrincipalSet.size() == 1) {
            principal = jpaasPrincipalSet.iterator().next();
            logger.debug("principal: {}", principal);
            // Removed from the Subject before the LogoutRequest is built. The local reference
            // still provides the IdP name and name id used below.
            subject.getPrincipals().remove(principal);
            logger.debug("SAML2JPaaSPrincipal [{}] removed from subject", principal.getName());
        } else {
            // get SAML2Principal from user session
            UserSession session = UserSession.getInstance();
            logger.debug("check for principals in user session");
            // Fallback when the Subject carries no SAML2Principal. The first SAML2Principal in the
            // session subject's principal set is used, in that set's iteration order, and is not
            // removed from it.
            SubjectWrapper subjectWrapper = (SubjectWrapper) session.getSubject();
            if (subjectWrapper != null) {
                Set<Principal> principals = subjectWrapper.getSubject().getPrincipals();
                if (principals != null) {
                    logger.debug("user session principals size: {}", principals.size());
                } else {
                    logger.debug("user session principal set is null");
                }
                if (principals != null) {
                    for (Principal p : principals) {
                        logger.debug("user session principal: {}", p);
                        if (p instanceof SAML2Principal) {
                            principal = (SAML2Principal) p;
                            break;
                        } else {
                            logger.debug("Principal is not instance of SAML2Principal");
                        }
                    }
                }

            }
        }

        // One principal found continue logout
        if (principal != null) {
            // initSAML2Configuration may also resolve an IdP from the request while
            // sendAuthnRequest is true. The next line replaces it with the IdP that issued the
            // principal.
            initSAML2Configuration();
            logger.debug("Principal found. Try to send logout request");
            idp = saml2Config.getTrustedIdP(principal.getIdPName());
            SAML2LocalSPJPaaSImpl localSP = saml2Config.getLocalSP();
            // The principal's IdP must still be trusted and enabled; otherwise logout returns
            // false, sends nothing and leaves the SLO cookie unchanged.
            if (idp == null) {
                logger.error("Specified idp in principal " + principal.getIdPName()
                        + " was not found between trusted idp providers for sp " + localSP.getName());
                return false;
            } else if (idp.getEnabled() == false) {
                logger.error("Specified in principal  " + principal.getIdPName()
                        + " is not enabled for sp " + localSP.getName());
                return false;
            }

            logger.debug("Name id format from principal is {}", principal.getNameIdFormat());
            if (!localSP.isMultiDomainServiceEnabled()) {
                try {
                    Collection<Callback> callbacks = new ArrayList<Callback>();
                    // With no SLO endpoint, only the local session ends, through a redirect to the
                    // current request URL. A failed URL read is logged, and the redirect value
                    // stays null.
                    if (idp.getSLOEndpoints().isEmpty()) {
                        logger.debug("No SLO endpoint found, terminating only local session.");
                        String requestUrl = null;
                        SAMLGetterCallback requestCallbackHandler = new SAMLGetterCallback();
                        requestCallbackHandler.setType(HttpCallback.REQUEST_URL);
                        try {
                            callbackHandler.handle(new Callback[] { requestCallbackHandler });
                            requestUrl = (String) requestCallbackHandler.getValue();
                        } catch (Exception e) {
                            logger.error("Unable to retreive request url", e);
                            AuditLogUtil.auditLogMessage(
                                "Unable to retreive request url: " + e.getMessage(),
                                getClass());
                        }
                        HttpSetterCallback redirect = new HttpSetterCallback();
                        redirect.setType(HttpCallback.REDIRECT);
                        redirect.setValue(requestUrl);
                        callbacks.add(redirect);
                    } else {
                        // LogoutRequest creation
                        HttpSetterCallback logoutRequestCallback = new HttpSetterCallback();
                        String value = null;
                        String relayState =
                                "ouc" + RelayStateUtil.generateRandomRelayStateString();

                        if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                            value = getSAMLAuthenticationInstance().createSLORequestHttpBody(saml2Config, principal,
                                    relayState);
                            logoutRequestCallback.setType(HttpCallback.BODY);
                            callbacks.addAll(getPOSTBindingHeaderCallbacks());
                            logger.debug("LogoutRequest will be send over HTTP-POST binding");
                        } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                            value = getSAMLAuthenticationInstance().createSLORequestUrl(saml2Config, principal,
                                    relayState);
                            logoutRequestCallback.setType(HttpCallback.REDIRECT);
                            logger.debug("LogoutRequest will be send over HTTP-Redirect binding");
                        } else {
                            logger.error("LogoutRequest cannot be send to the IDP. Unknown binding: {}",
                                    idp.getIdpSLOBinding());
                            return false;
                        }
                        // The logout RelayState cookie carries an empty request id.
                        RelayStateUtil.setRelayStateCookie(callbackHandler, relayState, localSP, "");
                        logoutRequestCallback.setValue(value);
                        callbacks.add(logoutRequestCallback);
                    }
                    // Marker header set to logout-request. It is sent in the same handler call as
                    // the redirect or POST body.
                    HttpSetterCallback loginRequestHeaderCallback = buildLoginRquestHeaderCallback("logout-request");
                    callbacks.add(loginRequestHeaderCallback);
                    callbackHandler.handle(callbacks.toArray(new Callback[callbacks.size()]));
                } catch (Exception e) {
                    // Any failure in this branch is logged at trace level and audited, and logout
                    // returns false before the SLO cookie is touched.
                    logger.trace("Error occured while creating/sending the LogoutRequest", e);
                    AuditLogUtil.auditLogMessage(
                        "Error occured while creating/sending the LogoutRequest: " + e.getMessage(),
                        getClass());
                    return false;
                }
            } else {

                // Mirrors the multi-domain branch of abort, with MultiDomainServiceUtil building
                // the logout request against the mds endpoint. An unknown binding or a build error
                // returns true without touching the SLO cookie; a send failure is only logged.
                logger.debug("logout -> multi domain service enabled");
                String requestUrl = null;
                SAMLGetterCallback requestCallbackHandler = new SAMLGetterCallback();
                requestCallbackHandler.setType(HttpCallback.REQUEST_URL);
                try {
                    callbackHandler.handle(new Callback[] { requestCallbackHandler });
                    requestUrl = (String) requestCallbackHandler.getValue();
                } catch (Exception e) {
                    logger.error("Unable to retreive request url", e);
                    AuditLogUtil.auditLogMessage(
                        "Unable to retreive request url: " + e.getMessage(),
                        getClass());
                }

                HttpSetterCallback authnRequestCallback = new HttpSetterCallback();

                String value = null;
                Collection<Callback> callbacks = new ArrayList<Callback>();
                String mdsUrl = localSP.getEndpointsURL() + "/" + "saml2/sp/mds";
                logger.debug("MDS url: {}", mdsUrl);
                try {
                    if ("HTTP-POST".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                        CookieAttributesService cookieAttributesService = new CookieAttributesService();
                        boolean isSameSiteAttributeSupported = cookieAttributesService.isSameSiteAttributeSupported(callbackHandler);
                        boolean isPartitionedAttributeSupported = cookieAttributesService.shouldPartitionedAttributeBeUsed(callbackHandler);
                        value =
                                MultiDomainServiceUtil.createSLORequestHttpBody(Tenant.getId(), requestUrl, mdsUrl,
                                        principal, idp, localSP, isSameSiteAttributeSupported, isPartitionedAttributeSupported);

                        authnRequestCallback.setType(HttpCallback.BODY);
                        callbacks.addAll(getPOSTBindingHeaderCallbacks());
                        logger.debug("logout request will be send over HTTP-POST binding");
                    } else if ("HTTP-Redirect".equalsIgnoreCase(idp.getIdpSLOBinding())) {
                        value =
                                MultiDomainServiceUtil.createSLORequestUrl(Tenant.getId(), requestUrl, mdsUrl,
                                        principal, idp, localSP);
                        authnRequestCallback.setType(HttpCallback.REDIRECT);
                        logger.debug("logout request will be send over HTTP-Redirect binding");
                    } else {
                        logger.error("Logout request cannot be send to the IDP. Unknown binding: "
                                + idp.getIdpSLOBinding());
                        return true;
                    }
                } catch (Exception e) {
                    logger.error("Error occured while creating SLO request", e);
                    AuditLogUtil.auditLogMessage(
                        "Error occured while creating SLO request: " + e.getMessage(),
                        getClass());
                    return true;
                }
                HttpSetterCallback loginRequestHeaderCallback = buildLoginRquestHeaderCallback("logout-request");
                callbacks.add(loginRequestHeaderCallback);
                logger.debug("logout request callback value: {}", value);
                authnRequestCallback.setValue(value);
                callbacks.add(authnRequestCallback);

                try {
                    callbackHandler.handle(callbacks.toArray(new Callback[callbacks.size()]));
                } catch (Exception e) {
                    logger.error("Unable to send the logout request to the IDP", e);
                    AuditLogUtil.auditLogMessage(
                        "Unable to send the logout request to the IDP: " + e.getMessage(),
                        getClass());
                }
            }
            // Reached after the request has gone to the handler in either branch, unless that
            // branch returned early.
            removeCurrentDomainFromSLOCookie(saml2Config.getLocalSP());
        } else {
            logger.debug("SAML2Principal was not found in subject");
        }
        return true;
    }

    /**
     * Removes this server name from the SLO domains cookie, binds the cookie to the tenant session
     * id and writes it back. A request without the cookie is not an error. Other failures become a
     * LoginException thrown from logout.
     */
    private void removeCurrentDomainFromSLOCookie(SAML2LocalSPJPaaSImpl saml2SP) throws LoginException {
        try {
            SLODomainsCookieService sloCookieService = createSLOCookieService(saml2SP);
            SLODomainsCookieContext sloCookieContext = createSLOCookieContext();

            SLODomainsCookie sloCookie = sloCookieService.obtainCookie(sloCookieContext);
            if (sloCookie == null) {
                logger.debug("SLO Cookie was not found in the request, so the current application domain can't be removed from the cookie.");
                return;
            }
            sloCookie.removeApplicationDomain(getServerName());
            sloCookie.bindWithTenantSession(getTenantSessionId());
            sloCookieService.addCookieToResponse(sloCookie);
        } catch (Exception exception) {
            logger.error("Failed to remove current domain from SLO Cookie.", exception);
            LoginException loginException = new LoginException("Failed to remove current domain from SLO Cookie.");
            loginException.initCause(exception);
            throw loginException;
        }
    }

    /**
     * Reads the tenant session cookie whose name comes from TenantSessionCookieConfigration. Null
     * when the cookie is absent; a handler failure becomes a LoginException.
     */
    String getTenantSessionId() throws LoginException {
        String cookieName = TenantSessionCookieConfigration.getInstance().getCookieName();

        HttpGetterCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.COOKIE);
        callback.setName(cookieName);

        try {
            callbackHandler.handle(new Callback[] { callback });
        } catch (Exception exception) {
            LoginException loginException = new LoginException("Failed to extract tenant session id.");
            loginException.initCause(exception);
            throw loginException;
        }

        return (String) callback.getValue();
    }

    /**
     * Builds a response header callback with a fixed login marker name and the given value, either
     * login-request or logout-request.
     */
    private HttpSetterCallback buildLoginRquestHeaderCallback(String value) {
        HttpSetterCallback loginRequestHeaderCallback = new HttpSetterCallback();
        loginRequestHeaderCallback.setType(HttpCallback.HEADER);
        loginRequestHeaderCallback.setName("com.sap.cloud.security.login");
        loginRequestHeaderCallback.setValue(value);
        return loginRequestHeaderCallback;
    }

    // ===================== Configuration Methods =================================//

    private SAML2TrustedIdPJPaaSImpl retrieveIdpProvider(SAML2ConfigurationJPaaSImpl saml2Cfg,
            CallbackHandler callbackHandler) throws SAML2JPaaSException {
        // Picks the IdP for an outgoing AuthnRequest. The first saml2idp request parameter wins; a
        // missing or empty one falls back to the local SP's default IdP, and with neither the call
        // fails. For trusted providers A and B, default A, and ?saml2idp=B, B is chosen. A failure
        // to read the parameter is audited and treated as no parameter.
        Collection<SAML2TrustedIdPJPaaSImpl> idpsList = saml2Cfg.getTrustedProviders();

        if (idpsList == null || idpsList.size() == 0) {
            throw new SAML2JPaaSException("There is no trusted idp provider defined for sp "
                    + saml2Cfg.getLocalSP().getName());
        }

        String defaultIdp = null;
        HttpGetterCallback idpParamCallback = new HttpGetterCallback();
        idpParamCallback.setType(HttpCallback.REQUEST_PARAMETER);
        idpParamCallback.setName("saml2idp");
        try {
            callbackHandler.handle(new Callback[] { idpParamCallback });
            String[] value = (String[]) idpParamCallback.getValue();
            if (value != null && value.length > 0) {
                defaultIdp = value[0];
            }
            logger.debug("Identity Provider name defined as request parameter is {}", defaultIdp);
        } catch (Exception e) {
            logger.error("Unable to retrieve saml2idp as request parameter", e);
            AuditLogUtil.auditLogMessage(
                "Unable to retrieve saml2idp as request parameter: " + e.getMessage(),
                getClass());
        }

        // An empty string counts the same as a missing parameter.
        if (defaultIdp == null || defaultIdp.equals("")) {
            defaultIdp = saml2Cfg.getLocalSP().getDefaultIDP();
        }

        if (defaultIdp == null || defaultIdp.equals("")) {
            String errorMessage =
                    "There is no default trusted idp provider defined for sp "
                            + saml2Cfg.getLocalSP().getDefaultIDP();
            AuditLogUtil.auditLogMessage(errorMessage, getClass());
            throw new SAML2JPaaSException(errorMessage);
        }
        SAML2TrustedIdPJPaaSImpl result = null;
        // The name must match exactly. The first match is the only one checked: an unsolicited
        // match throws, and a disabled match is rejected after the loop.
        for (SAML2TrustedIdPJPaaSImpl idp : idpsList) {
            if (defaultIdp.equals(idp.getName())) {

                if (idp.isUnsolicited()) {
                    String errorMessage = String.format(
                        "Specified idp %s was unsolicited "
                                + " and can't be used for authentication.",
                        defaultIdp);
                    AuditLogUtil.auditLogMessage(errorMessage, getClass());
                    throw new SAML2JPaaSException(errorMessage);
                }
                result = idp;
                break;
            }
        }

        if (result == null) {

            String errorMessage =
                    String.format(
                        "Specified idp %s was not found between trusted idp "
                                + "providers for sp %s",
                        defaultIdp, saml2Cfg.getLocalSP().getDefaultIDP());
            AuditLogUtil.auditLogMessage(errorMessage, getClass());
            throw new SAML2JPaaSException(errorMessage);
        } else if (result.getEnabled() == false) {
            AuditLogUtil.auditLogMessage(
                "Specified idp " + defaultIdp + " is not enabled for sp "
                        + saml2Cfg.getLocalSP().getDefaultIDP(),
                getClass());
            throw new SAML2JPaaSException("Specified idp " + defaultIdp
                    + " is not enabled for sp " + saml2Cfg.getLocalSP().getDefaultIDP());
        }

        return result;
    }

    private Collection<Callback> getPOSTBindingHeaderCallbacks() {
        // Content-Type text/html with UTF-8, plus the cache-control headers HTTPPostBinding
        // supplies, for every response that carries an HTML POST form.
        Collection<Callback> result = new ArrayList<Callback>(3);
        // Content-Type header callback to be set on the response.
        HttpSetterCallback contentTypeCallback = new HttpSetterCallback();
        contentTypeCallback.setType(HttpCallback.HEADER);
        contentTypeCallback.setName("Content-Type");
        contentTypeCallback.setValue("text/html; charset=utf-8");
        result.add(contentTypeCallback);
        // Cache-Control header callbacks to be set on the response.
        Map<String, String> cacheControlHeaders = HTTPPostBinding.getCacheControlHeaders();
        for (String headerName : cacheControlHeaders.keySet()) {
            HttpSetterCallback callback = new HttpSetterCallback();
            callback.setType(HttpCallback.HEADER);
            callback.setName(headerName);
            callback.setValue(cacheControlHeaders.get(headerName));
            result.add(callback);
        }
        return result;
    }

    /**
     * Loads saml2Config and, only while sendAuthnRequest is true, resolves idp. A null or disabled
     * configuration and any IdP error become a LoginException, and every failure is audited. login
     * clears sendAuthnRequest before calling this, so receiving a Response never depends on IdP
     * selection from the request.
     */
    private void initSAML2Configuration() throws LoginException {
        try {
            logger.debug("entering initSAML2Configuration");

            saml2Config = loadConfiguration();

            if (saml2Config == null) {
                // couldn't initialize configuration
                logger.error("SAML2 json configuration is null. JPaaS SAML2 Login module initialization failed");
                throw new LoginException(
                        "SAML2 json configuration is null. JPaaS SAML2 Login module initialization failed");
            }
            if (!saml2Config.isEnabled()) {
                logger.debug("SAML2 Configuration is disabled!");
                AuditLogUtil.auditLogMessage("SAML2 Configuration is disabled!", getClass());
                throw new LoginException("SAML2 configuration is disabled.");
            }

            if (sendAuthnRequest) {
                try {
                    idp = retrieveIdpProvider(saml2Config, callbackHandler);
                } catch (SAML2JPaaSException e) {
                    logger.error("Error in SAML2 idp configuration. JPaaS SAML2 Login module initialization failed",
                        e);
                    AuditLogUtil.auditLogMessage(
                        "Error in SAML2 idp configuration. JPaaS SAML2 Login module initialization failed: "
                                + e.getMessage(),
                        getClass());
                    LoginException le =
                            new LoginException(
                                    "Error in SAML2 configuration trusted idp part. JPaaS SAML2 Login module initialization failed");
                    le.initCause(e);
                    throw le;
                } catch (Exception e) {
                    logger.error(
                        "Error while retrieveing SAML2 idp configuration. JPaaS SAML2 Login module initialization failed",
                        e);
                    AuditLogUtil.auditLogMessage(
                        "Error in trusted idp SAML2 configuration. JPaaS SAML2 Login module initialization failed: "
                                + e.getMessage(),
                        getClass());
                    LoginException le =
                            new LoginException(
                                    "Error in trusted idp SAML2 configuration. JPaaS SAML2 Login module initialization failed");
                    le.initCause(e);
                    throw le;
                }
            } else {
                logger.debug("JPaaS SAML2 login module is configured in passive mode and no IDP configuration will be loaded");
            }
            logger.debug("exit initSAML2Configuration -> {}", saml2Config);
        } catch (Exception t) {
            // LoginExceptions from the steps above are audited again and rethrown unchanged.
            // Anything else is wrapped, with its toString in the message.
            if (t instanceof LoginException) {
                AuditLogUtil.auditLogMessage("Login error: " + t.getMessage(), getClass());
                throw (LoginException) t;
            } else {
                logger.error("Exception during SAML2 configuration initialization occured", t);
                AuditLogUtil.auditLogMessage(
                    "Exception during SAML2 configuration initialization occured: " + t.getMessage(),
                    getClass());
                throw new LoginException("Exception during SAML2 configuration initialization occured " + t);
            }
        }
    }

    private SAML2ConfigurationJPaaSImpl loadConfiguration() throws LoginException {
        // Admin mode reads the tenant's admin configuration; otherwise the application
        // configuration is read. Only the application path wraps its own exceptions; exceptions
        // from the admin path reach the catch in initSAML2Configuration.
        if (adminMode) {
            return loadAdminConfiguration();
        }
        return loadApplicationConfiguration();
    }

    private SAML2ConfigurationJPaaSImpl loadApplicationConfiguration() throws LoginException {
        try {
            ConfigurationAccessor configurationAccessor = createApplicationConfigurationAccessor();
            return configurationAccessor.getConfiguration();

        } catch (Exception e) {
            logger.error("Error in SAML2 configuration. JPaaS SAML2 Login module initialization failed",
                e);
            AuditLogUtil.auditLogMessage(
                "Error in SAML2 configuration. JPaaS SAML2 Login module initialization failed: "
                        + e.getMessage(),
                getClass());
            throw new LoginException("Error in SAML2 configuration. JPaaS SAML2 Login module initialization failed");
        }
    }

    private SAML2ConfigurationJPaaSImpl loadAdminConfiguration() {
        String tenantAlias = getTenantAlias();
        logger.debug("Trying to read SAML admin configuration for tenant with alias: [{}].", tenantAlias);

        // Here the account comes straight from HC_ACCOUNT, not through getAccountName.
        String account = System.getenv("HC_ACCOUNT");

        ConfigurationAccessor configurationAccessor = createAdminConfigurationAccessor();
        return configurationAccessor.getConfiguration(account, tenantAlias);
    }

    /**
     * Package-visible factory hooks for the two configuration accessors.
     */
    ConfigurationAccessor createAdminConfigurationAccessor() {
        return ConfigurationAccessorFactory.createAdminConfigurationAccessor();
    }

    ConfigurationAccessor createApplicationConfigurationAccessor() {
        return ConfigurationAccessorFactory.createApplicationConfigurationAccessor();
    }

    /**
     * Tenant alias from the platform Tenant data. Used both for the admin configuration lookup and
     * for the SLO cookie context.
     */
    String getTenantAlias() {
        return Tenant.getData().getAlias();
    }

    // ====================== service utils =========================================//

    private static boolean areDomainsEqual(final String host1, final String host2) {

        // True for identical hosts, or when TenantSessionCookieConfigration maps both hosts to the
        // same non-null cookie domain. A null host, two unmapped hosts, or a mapped host compared
        // with an unmapped one give false. Two different hostnames that map to the same domain
        // therefore compare equal.
        logger.debug("Entering SAML2JPaaSLoginModule.areDomainsEqual() with host1 = [{}] and host2=[{}].", host1,
            host2);
        if ((host1 == null) || (host2 == null)) {
            return false;
        }

        if (host1.equals(host2)) {
            return true;
        }

        final String domain1 = TenantSessionCookieConfigration.getInstance().getDomain(host1);
        final String domain2 = TenantSessionCookieConfigration.getInstance().getDomain(host2);
        if ((domain1 == null) && (domain2 == null)) {
            logger.debug("Exiting SAML2JPaaSLoginModule.areDomainsEqual(). Returning false.");
            return false;
        }

        if (domain1 != null && domain1.equals(domain2)) {
            logger.debug("Exiting SAML2JPaaSLoginModule.areDomainsEqual(). Returning true.");
            return true;
        } else {
            logger.debug("Exiting SAML2JPaaSLoginModule.areDomainsEqual(). Returning false.");
            return false;
        }
    }

}
