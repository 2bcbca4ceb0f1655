/*
 * Redirects single logout requests along a chain of platform domains by answering with a 307 whose
 * Location is the authn host of a platform domain. A MultiplePlatformDomains instance holds the
 * configured domains, resolves a domain from a server name and finds the domain after a given one.
 * A shared MultiplePlatformDomainsParams reads and appends the query parameters that carry either
 * the next domain or the SLO cookie value from one hop to the next. isEnabled and isApplicableFor
 * report whether domains are configured and whether more remain for a request. The URL builders
 * throw SAML2EndpointException for an unconfigured domain before any status or header is set.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.saml2.sp.util.MultiDomainServiceUtil;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Single logout across multiple platform domains for custom domains.
 * Redirects the request to the authn host of the resolved platform domain,
 * adding the next platform domain or the resolved SLO cookie value
 * as a query parameter of the request URI.
 */
public class CustomDomainSLOWithMultiplePlatformDomainsFeature {
    public static final Logger logger = LoggerFactory.getLogger(CustomDomainSLOWithMultiplePlatformDomainsFeature.class);

    private MultiplePlatformDomains multiplePlatformDomains;

    /**
     * The params for this feature
     */
    private MultiplePlatformDomainsParams multiplePlatformDomainsParams;

    /**
     * The params object is created first and handed to MultiplePlatformDomains, so both work with
     * the same instance.
     */
    public CustomDomainSLOWithMultiplePlatformDomainsFeature() {
        multiplePlatformDomainsParams = new MultiplePlatformDomainsParams();
        multiplePlatformDomains = new MultiplePlatformDomains(multiplePlatformDomainsParams);
    }

    public boolean isEnabled() {
        return multiplePlatformDomains.areConfigured();
    }

    public boolean isApplicableFor(HttpServletRequest request) {
        return multiplePlatformDomains.hasMoreDomainsToCheck(request);
    }

    public void redirectToNextPlatformDomain(HttpServletRequest request, HttpServletResponse response)
            throws SAML2EndpointException {
        String requestURI = request.getRequestURI();
        String queryString = request.getQueryString();

        // The original query string is kept so the logout parameters of the incoming request reach
        // the next host; the params object then appends its own parameter after them.
        if (queryString != null) {
            requestURI += "?" + queryString;
        }

        logger.debug("Request URI: [{}].", requestURI);

        // Take the platform domain from the request parameter;
        // if it is not present, resolve it from the server name
        String platformDomain = multiplePlatformDomainsParams.getNextPlatformDomainFrom(request);
        // A null result means the request carries no next-domain parameter, so the domain is
        // resolved from the host name the request arrived on.
        if (platformDomain == null) {
            platformDomain = multiplePlatformDomains.resolveFirstPlatformDomainByServerName(request.getServerName());
        }

        logger.debug("Resolved platform domain: [{}].", platformDomain);

        String nextPlatformDomain = multiplePlatformDomains.findPlatformDomainAfterTheGivenOne(platformDomain);

        logger.debug("Next platform domain: [{}].", nextPlatformDomain);

        // Will check if it is on the list of allowed domains
        String locationURL = constructNextPlatformDomainURL(platformDomain, requestURI, nextPlatformDomain);

        logger.debug("Request will be redirected to: [{}].", locationURL);

        // 307 temporary redirect
        response.setStatus(307);

        // Because the status is 307, the client resends the same method and body to this Location,
        // so a POSTed logout message reaches the next host unchanged.
        response.setHeader("Location", locationURL);
    }

    private String constructNextPlatformDomainURL(String platformDomain, String requestURI, String nextPlatformDomain)
            throws SAML2EndpointException {
        // can not redirect anywhere
        if (multiplePlatformDomains.doesNotContainDomain(platformDomain)) {
            throw new SAML2EndpointException("Resolved platform domain is not in the list of trusted service domains.");
        }

        if (multiplePlatformDomains.doesNotContainDomain(nextPlatformDomain)) {
            throw new SAML2EndpointException("Next platform domain is not in the list of trusted service domains.");
        }

        // add the next platform domain query parameter to the request URI
        requestURI = multiplePlatformDomainsParams.appendNextPlatformDomainQueryParameterToRequestURIWithGivenValue(requestURI,
                nextPlatformDomain);

        // https://authn.{platformDomain}{requestURI}
        return "https://authn." + platformDomain + requestURI;
    }

    /**
     * The target here is the domain resolved from the server name, not one read from the request,
     * and only that domain is checked. The query carries the SLO cookie value instead of a next
     * domain.
     */
    public void redirectToNextPlatformDomainWithResolvedSLOCookie(HttpServletRequest request, HttpServletResponse response)
            throws SAML2EndpointException {
        String requestURI = request.getRequestURI();
        String queryString = request.getQueryString();

        if (queryString != null) {
            requestURI += "?" + queryString;
        }

        String sloCookieValue = extractSLOCookieValue(request);
        String platformDomain = multiplePlatformDomains.resolveFirstPlatformDomainByServerName(request.getServerName());

        String locationURL = constructNextPlatformDomainURLWithResolvedSLOCookie(platformDomain, requestURI, sloCookieValue);

        logger.debug("Request will be redirected to: [{}].", locationURL);

        response.setStatus(307);
        response.setHeader("Location", locationURL);
    }

    /**
     * The cookie name is derived from the provider name in the request path, so each provider
     * reads its own logout cookie. The value comes from the underlying servlet request.
     */
    private String extractSLOCookieValue(HttpServletRequest request) {
        String path = CommonSAML2Utils.getProviderName((javax.servlet.http.HttpServletRequest) request.originalRequest());
        String sloCookieName = MultiDomainServiceUtil.constructMultiDomainLogoutCookieNameFromRequestPath(path);

        return MultiDomainServiceUtil.getCookieValue(sloCookieName, (javax.servlet.http.HttpServletRequest) request.originalRequest());
    }

    private String constructNextPlatformDomainURLWithResolvedSLOCookie(String platformDomain, String requestURI, String sloCookieValue)
            throws SAML2EndpointException {
        if (multiplePlatformDomains.doesNotContainDomain(platformDomain)) {
            throw new SAML2EndpointException("Resolved platform domain is not in the list of trusted service domains.");
        }

        requestURI = multiplePlatformDomainsParams
                .appendResolvedSLOCookieQueryParameterToRequestURIWithGivenValue(requestURI, sloCookieValue);

        return "https://authn." + platformDomain + requestURI;
    }

    public boolean isSLOCookieResolvedInCurrentRequest(HttpServletRequest request) {
        String sloCookieValue = multiplePlatformDomainsParams.getSLOCookieValueFrom(request);

        if (sloCookieValue == null) {
            return true;
        }
        return false;
    }
}
