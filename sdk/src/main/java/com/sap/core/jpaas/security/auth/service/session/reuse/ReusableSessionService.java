package com.sap.core.jpaas.security.auth.service.session.reuse;

import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.auth.service.cookie.attributes.CookieAttributesService;
import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.core.jpaas.security.utils.session.predicate.SessionPredicate;
import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.security.auth.service.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links a first party request to a later third party request through a short-lived identifier. The
 * identifier is stored as a session attribute and all response changes go through the callback
 * handler. Writing and lookup use the same attribute name given to the constructor, so both sides
 * must be built with the same key.
 */
public class ReusableSessionService {

    private static final Logger logger = LoggerFactory.getLogger(ReusableSessionService.class);

    private CallbackHandler callbackHandler;
    private String sessionIdentifierAttributeName;

    public ReusableSessionService(CallbackHandler callbackHandler, String sessionIdentifierKey) {
        this.callbackHandler = callbackHandler;
        this.sessionIdentifierAttributeName = sessionIdentifierKey;
    }

    /**
     * This method is used when cookie partitioning is disabled.<br>
     * It searches through all cookies of the request for a cookie whose name starts with "bigip". If such a cookie is
     * found, an invalidation header is sent and the cookie is overwritten in the response with the value "0".<br>
     * The iteration is stopped once such a cookie is found and invalidated. When no such cookie exists, nothing is
     * sent.
     */
    public void invalidateNonPartitionedBigIpCookie() throws LoginException {
        logger.trace("Trying to invalidate BIGip cookie");
        Cookie[] cookies = retrieveAllCookiesFromTheRequest();
        if (cookies == null || cookies.length == 0) {
            logger.debug("There were no cookies in the request, so nothing to invalidate.");
            return;
        }

        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();
            String cookieNameInLowerCase = cookieName.toLowerCase();
            logger.trace("Found cookie with name: [{}]", cookieName);

            // The prefix match ignores case, so names such as "BIGipServer..." match. Only the
            // first matching cookie is invalidated, and the loop returns after it.
            if (cookieNameInLowerCase.startsWith("bigip")) {
                respondWithHeader("X-BTP-Neo-BigIP-Cookie-Invalidation", "Enabled");
                // The cookie is overwritten with the value 0 on Path=/. No Max-Age or Expires is
                // sent, so the client keeps the cookie with the new value rather than deleting it.
                String headerValue = cookieName + "=0; Path=/";
                respondWithHeader("Set-Cookie", headerValue);
                logger.debug("BigIP cookie invalidation header was send. The header value that will be returned is: [{}].",
                        headerValue);
                return;
            }
        }
        
        logger.debug("No BigIP cookie was found for invalidation.");
    }

    /**
     * This method is used when cookie partitioning is enabled.<br>
     * Like {@link #invalidateNonPartitionedBigIpCookie()}, it invalidates the first cookie whose name starts with
     * "bigip", but additionally sends a header signalling that cookie partitioning is enabled.
     */
    public void invalidatePartitionedBigIpCookie() throws LoginException {
        logger.trace("Trying to invalidate partitioned BIGip cookie");
        Cookie[] cookies = retrieveAllCookiesFromTheRequest();
        if (cookies == null || cookies.length == 0) {
            logger.debug("There were no cookies in the request, so nothing to invalidate.");
            return;
        }

        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();
            String cookieNameInLowerCase = cookieName.toLowerCase();
            logger.trace("Found cookie with name: [{}]", cookieName);

            if (cookieNameInLowerCase.startsWith("bigip")) {
                // This header is sent before the invalidation header. It is the only response
                // difference from the non-partitioned variant.
                respondWithHeader("X-BTP-NEO-Cookie-Partitioning", "Enabled");
                respondWithHeader("X-BTP-Neo-BigIP-Cookie-Invalidation", "Enabled");
                String headerValue = cookieName + "=0; Path=/";
                respondWithHeader("Set-Cookie", headerValue);
                logger.debug("Partitioned BigIP cookie invalidation header was send. The header value that will be returned is: [{}].", headerValue);
                return;
            }
        }
        
        logger.debug("No partitioned BigIP cookie was found for invalidation.");
    }

    private Cookie[] retrieveAllCookiesFromTheRequest() throws LoginException {
        HttpCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.COOKIES);
        handle(callback);
        return (Cookie[]) callback.getValue();
    }

    /**
     * The 3pc feature cookie is sent back to the client as an expired cookie, so that it is deleted if it exists.
     */
    public void invalidate3PContextFeatureCookie() throws LoginException {
        String contextPath = resolveServerContextPath();
        String headerName = "Set-Cookie";
        // Max-Age=0 and an Expires date in the past are both set, so clients that honour either
        // one delete the cookie. The path must match the one the cookie was set with, hence the
        // context path.
        String headerValue = "neo_security_3pc_feature=Disabled; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT; Path=" + contextPath
                + "; Secure; HttpOnly";

        CookieAttributesService cookieAttributesService = new CookieAttributesService();
        // Partitioned is only added when SameSite is supported, so a cookie never carries
        // Partitioned without SameSite=None.
        if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
            headerValue += "; SameSite=None";
            if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
                headerValue += "; Partitioned";
            }
        }

        HttpSetterCallback callback = new HttpSetterCallback();
        callback.setType(HttpCallback.HEADER);
        callback.setName(headerName);
        callback.setValue(headerValue);
        handle(callback);
    }

    /**
     * Sends a header to the client, using {@link HttpSetterCallback}, signalling that the session was reused:
     * {@code com.sap.cloud.security.session.reused: true}
     */
    public void sendSessionReusedHeaderToClient() throws LoginException {
        HttpCallback callback = new HttpSetterCallback();
        callback.setType(HttpCallback.HEADER);
        callback.setName("com.sap.cloud.security.session.reused");
        callback.setValue("true");
        handle(callback);
        logger.trace("Session reused header was send to client.");
    }

    /**
     * Sends an automatically closing page to the client. A nonce is generated and the page template is read from the
     * closeAuthenticationTab.html resource. The nonce placeholder in the template is replaced with the generated
     * nonce, the Content-Security-Policy header is set to trust this nonce and the resulting text is sent as the
     * response body.
     */
    public void respondWithAutoclosablePage() throws LoginException {
        try {
            String nonceId = generateNonce();
            String page = loadAutoCloseablePage();
            // replaceAll treats the first argument as a regular expression and the second as a
            // replacement pattern. '@' is literal in a regex, and a UUID string holds only hex
            // digits and hyphens, so neither needs quoting.
            page = page.replaceAll("@nonceId@", nonceId);

            // The header and the page must carry the same nonce, so one nonce is generated per
            // call and used for both. Headers are set before the body is handed over.
            sendNonceInContentSecurityHeader(nonceId);
            sendResponseBody(page);
            logger.trace("Autoclosable page was send to the client.");
        } catch (IOException e) {
            LoginException loginException = new LoginException("Failed to construct and send closing page.");
            loginException.initCause(e);
            throw loginException;
        }
    }

    String generateNonce() {
        // A new random UUID is used for every response, so a nonce is never reused across pages.
        return UUID.randomUUID().toString();
    }

    private String loadAutoCloseablePage() throws IOException {
        StringBuilder result = new StringBuilder();
        ClassLoader classLoader = ReusableSessionService.class.getClassLoader();
        try (InputStream pageContentStream = classLoader.getResourceAsStream("closeAuthenticationTab.html");
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(pageContentStream))) {
            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                // readLine drops line terminators, so the template is joined into a single line.
                // Template content that depends on line breaks would change meaning.
                result.append(line);
            }
        }

        return result.toString();
    }

    private void sendNonceInContentSecurityHeader(String nonceId) throws LoginException {
        HttpCallback callback = new HttpSetterCallback();
        callback.setType(HttpCallback.HEADER);
        callback.setName("Content-Security-Policy");
        callback.setValue("script-src 'nonce-" + nonceId + "'");
        handle(callback);
    }

    private void sendResponseBody(String responseBody) throws LoginException {
        logger.trace("Setting a response body with content of: [{}]", responseBody);
        HttpCallback callback = new HttpSetterCallback();
        callback.setType(HttpCallback.BODY);
        callback.setValue(responseBody);
        handle(callback);
    }

    /**
     * Every exception from the handler is wrapped in a LoginException with the original as cause,
     * so callers deal with a single checked type.
     */
    private void handle(HttpCallback callback) throws LoginException {
        try {
            Callback[] callbacks = { callback };
            callbackHandler.handle(callbacks);
        } catch (Exception e) {
            LoginException loginException = new LoginException("Failed to handle callback.");
            loginException.initCause(e);
            throw loginException;
        }
    }

    /**
     * When cookies are partitioned, the authentication has to be triggered in a separate tab. This is delegated to
     * {@link SeparateTabAuthentication}, which uses the given {@link EncryptionService}.
     */
    public void triggerAuthenticationInSeparateTab(EncryptionService encryptionService) throws LoginException {
        logger.trace("About to trigger the authentication in separate tab.");

        SeparateTabAuthentication separateTabAuthentication = new SeparateTabAuthentication(encryptionService, callbackHandler);
        separateTabAuthentication.trigger();
        logger.trace("Authentication was triggered in separate tab.");
    }

    /**
     * Third party context requests (see {@link ThirdPartyContextRequest}) carry a session identifier, a value that
     * <b>uniquely identifies a session which can be reused.</b> In this method this value is extracted from the
     * request and used to look up the session among all existing ones. If no matching session is found, false is
     * returned.
     */
    public boolean reusableSessionFoundFor(ThirdPartyContextRequest thirdPartyContextRequest) throws LoginException {
        // The lookup can remove expired identifiers from sessions as a side effect of the
        // predicate.
        String sessionIdentifier = thirdPartyContextRequest.extractSessionIdentifier();
        logger.trace("Trying to find a session with identifier: [{}].", sessionIdentifier);
        HttpSession session = findSessionByIdentifier(sessionIdentifier);
        if (session == null) {
            logger.trace("Session with given identifier: [{}] was not found.", sessionIdentifier);
            return false;
        }
        logger.trace("Session with given identifier: [{}] was found.", sessionIdentifier);
        return true;
    }

    /**
     * Associates an existing session with the current request, so that the request uses that session as its own.
     * <br>
     * <br>
     * It does this in several consecutive steps:<br>
     * 1) Retrieving the session identifier from the given {@link ThirdPartyContextRequest}.<br>
     * 2) Looking up the actual session by this identifier.<br>
     * 3) Issuing the JSESSIONID and tenant session cookies in the response, with the values of the found session.<br>
     * 4) Clearing the session identifier cookie and removing the session identifier attribute from the session.
     */
    public void reuseSessionIn(ThirdPartyContextRequest thirdPartyContextRequest) throws LoginException {
        String sessionIdentifier = thirdPartyContextRequest.extractSessionIdentifier();
        logger.trace("About to reuse session with identifier of: [{}].", sessionIdentifier);
        // The request is refused when no session is found. A session must exist for this
        // identifier, as reusableSessionFoundFor reports, and the identifier must still be within
        // its one-minute validity when this lookup runs.
        HttpSession session = findSessionByIdentifier(sessionIdentifier);
        if (session == null) {
            logger.debug("Session with given identifier: [{}] was not found, so it cannot be reused.", sessionIdentifier);
            throw new LoginException("No reusable session was found for the given identifier.");
        }

        logger.debug("About to issue cookies with the same cookie values as the one issued for the found session.", sessionIdentifier);
        // Both cookies carry the found session's values, so the client presents that session on
        // later requests instead of its own.
        issueSessionCookieExtractedFrom(session);
        issueJTenantSessionCookieExtractedFrom(session);
        clearSessionIdentifierCookie();

        // The attribute is removed after the cookies are issued, which makes the identifier single
        // use. A later reuseSessionIn or reusableSessionFoundFor with the same identifier no
        // longer finds this session.
        session.removeAttribute(sessionIdentifierAttributeName);

        logger.info("Session was successfully changed/reused.");
    }

    private HttpSession findSessionByIdentifier(String sessionIdentifier) {
        SessionService sessionService = getSessionService();
        return sessionService.findSessionMatching(new SessionReuseIdentifierPredicate(sessionIdentifierAttributeName, sessionIdentifier));
    }

    SessionService getSessionService() {
        return SessionService.getInstance();
    }

    private void issueSessionCookieExtractedFrom(HttpSession session) throws LoginException {
        logger.trace("About to issue JSESSIONID cookie extracted from existing session.");
        String cookieIssuingHeaderValue = constructSessionCookieHeaderValueFrom(session);

        CookieAttributesService cookieAttributesService = new CookieAttributesService();
        if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
            cookieIssuingHeaderValue += "; SameSite=None";
            if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
                cookieIssuingHeaderValue += "; Partitioned";
            }
        }

        respondWithHeader("Set-Cookie", cookieIssuingHeaderValue);
        logger.debug("JSESSIONID cookie was issued, with value retrieved from existing session.");
    }

    private void respondWithHeader(String headerName, String headerValue) throws LoginException {
        HttpCallback callback = new HttpSetterCallback();
        callback.setType(HttpCallback.HEADER);
        callback.setName(headerName);
        callback.setValue(headerValue);
        handle(callback);
    }

    private String constructSessionCookieHeaderValueFrom(HttpSession session) throws LoginException {
        String contextPath = resolveServerContextPath();
        // The path is the server context path, so the browser sends this JSESSIONID only to this
        // application.
        return "JSESSIONID=" + session.getId() + "; Path=" + contextPath + "; Secure; HttpOnly";
    }

    private String resolveServerContextPath() throws LoginException {
        HttpCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.CONTEXT_PATH);
        handle(callback);
        return (String) callback.getValue();
    }

    private void issueJTenantSessionCookieExtractedFrom(HttpSession session) throws LoginException {
        logger.trace("About to issue JTENANTSESSIONID_<current-tenant-alias> cookie extracted from existing session.");
        String cookieIssuingHeaderValue = constructJTenantSessionCookieHeaderValueFrom(session);

        CookieAttributesService cookieAttributesService = new CookieAttributesService();
        if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
            cookieIssuingHeaderValue += "; SameSite=None";
            if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
                cookieIssuingHeaderValue += "; Partitioned";
            }
        }

        respondWithHeader("Set-Cookie", cookieIssuingHeaderValue);
        logger.debug("JTENANTSESSIONID_<current-tenant-alias> cookie was issued, with value retrieved from existing session.");
    }

    private String constructJTenantSessionCookieHeaderValueFrom(HttpSession session) throws LoginException {
        TenantSessionCookieConfigration configuration = getTenantSessionCookieConfiguration();
        String cookieName = configuration.getCookieName();
        String cookieValue = (String) session.getAttribute(cookieName);

        String serverName = resolveServerName();
        String domain = configuration.getDomain(serverName);

        // Without a domain the cookie is host-only. With one, it is also sent to the subdomains
        // that the domain covers.
        if (domain == null) {
            return cookieName + "=" + cookieValue + "; Path=/; Secure; HttpOnly";
        }
        return cookieName + "=" + cookieValue + "; Domain=" + domain + "; Path=/; Secure; HttpOnly";
    }

    TenantSessionCookieConfigration getTenantSessionCookieConfiguration() {
        return TenantSessionCookieConfigration.getInstance();
    }

    private String resolveServerName() throws LoginException {
        HttpCallback callback = new HttpGetterCallback();
        callback.setType(HttpCallback.SERVER_NAME);
        handle(callback);
        return (String) callback.getValue();
    }

    private void clearSessionIdentifierCookie() throws LoginException {
        HttpCallback callback = new HttpSetterCallback();
        String contextPath = resolveServerContextPath();
        // Expiring the identifier cookie together with removing the session attribute ends this
        // reuse attempt on both the client and the server.
        String headerValue = "neo_security_session_identifier=0; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT; HttpOnly; Secure; Path=" + contextPath;
        CookieAttributesService cookieAttributesService = new CookieAttributesService();
        if (cookieAttributesService.isSameSiteAttributeSupported(callbackHandler)) {
            headerValue += "; SameSite=None";
            if (cookieAttributesService.isPartitionedAttributeSupported(callbackHandler)) {
                headerValue += "; Partitioned";
            }
        }

        callback.setType(HttpCallback.HEADER);
        callback.setName("Set-Cookie");
        callback.setValue(headerValue);
        handle(callback);
    }

    /**
     * Extracts the session identifier from the given {@link FirstPartyContextRequest} and stores it in the current
     * user session, under the session identifier attribute name, as a {@link ReusableSessionIdentifier}. Later third
     * party context requests carrying the same identifier can then find and reuse this session.
     */
    public void associateSessionFor(FirstPartyContextRequest firstPartyContextRequest) throws LoginException {
        String sessionIdentifier = firstPartyContextRequest.extractSessionIdentifier();
        logger.trace("Adding reusable session identifier with key: [{}] and value: [{}] to the session.", sessionIdentifierAttributeName,
                sessionIdentifier);
        UserSession userSession = getUserSession();
        // The wrapper records the current time, which starts the one-minute window. Any identifier
        // previously stored under the same key is replaced.
        userSession.setAttribute(sessionIdentifierAttributeName, new ReusableSessionIdentifier(sessionIdentifier));
    }

    UserSession getUserSession() {
        return UserSession.getInstance();
    }

    /**
     * This is the implementation of {@link SessionPredicate} for the session reuse scenario.
     * <br>
     * The predicate retrieves the session attribute stored under the given attribute key. If such an attribute is not
     * found, or the session has expired, the check fails. If the attribute is found but has no value (the identifier
     * has expired), the attribute is removed from the session and the check fails.
     * <br>
     * Otherwise its value is compared with the <i>sessionIdentifier</i> and the check passes if they are equal.
     */
    private class SessionReuseIdentifierPredicate implements SessionPredicate {

        private String attributeKey;
        private String sessionIdentifier;

        SessionReuseIdentifierPredicate(String attributeKey, String sessionIdentifier) {
            this.attributeKey = attributeKey;
            this.sessionIdentifier = sessionIdentifier;
        }

        public boolean isApplicableFor(HttpSession session) {
            ReusableSessionIdentifier sessionIdentifierAttribute = null;
            try {
	            sessionIdentifierAttribute = (ReusableSessionIdentifier) session.getAttribute(attributeKey);
	            if (sessionIdentifierAttribute == null) {
	                logger.trace("Session does not have an attribute with name: [{}].", attributeKey);
	                return false;
	            }
            } catch (IllegalStateException e) {
            	logger.trace("Session was expired, nothing to do.");
            	return false;
            }

            // Expiry is only noticed here, during a lookup. An expired identifier is removed from
            // whichever session holds it, so evaluating the predicate also changes sessions that
            // do not match.
            String sessionIdentifierAttributeValue = sessionIdentifierAttribute.value();
            if (sessionIdentifierAttributeValue == null) {
                logger.trace("The attribute has been found, but has no value, so the attribute will be removed");
                session.removeAttribute(attributeKey);
                return false;
            }

            // A session matches only when its stored identifier equals the requested one exactly,
            // including case.
            return sessionIdentifier.equals(sessionIdentifierAttributeValue);
        }
    }

    /**
     * 
     * This is the class which represents session reuse identifier. It imposes one minute session reuse identifier
     * validity. That means that the identifier is valid if it was generated less than one minute ago.
     * <br>
     * <br>
     * It does that by associating a generation time next to the identifier value.
     * <br>
     * <br>
     * Every time the identifier value is queried value() method should be used. This method checks if the generation time is less than one
     * minute ago, using <i>identifierWasGeneratedMoreThanOneMinuteAgo()</i> method. If it is (<i>more than one minute</i>) the identifier is expired
     * and null is returned. If it is not - i.e. the identifier was generated less than one minute ago, then the identifier value is
     * returned.
     * <br><br>
     * Using {@link ReusableSessionIdentifier#value()} instead of working with <b>identifier, generationTime</b> fields directly is
     * to prevent dealing with this validation in other places.
     * 
     */
    class ReusableSessionIdentifier {

        private String identifier;

        private long generationTime;

        public ReusableSessionIdentifier(String identifier) {
            this.identifier = identifier;
            this.generationTime = System.currentTimeMillis();
        }

        public String value() {
            if (identifierWasGeneratedMoreThanOneMinuteAgo()) {
                logger.trace("The identifier was generated too long ago, so its value won't be returned.");
                return null;
            }
            return identifier;
        }

        private boolean identifierWasGeneratedMoreThanOneMinuteAgo() {
            long oneMinuteInMilliseconds = 1000 * 60;
            // The comparison is strict, so an identifier is still valid at exactly 60000 ms. For
            // example, one generated at 1,000,000 ms is returned at 1,060,000 and is null from
            // 1,060,001. The check uses the wall clock, so moving the system clock shifts the
            // validity window.
            if (System.currentTimeMillis() - generationTime > oneMinuteInMilliseconds) {
                return true;
            } else {
                return false;
            }
        }
    }
}
