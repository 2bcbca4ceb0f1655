/*
 * Reads and writes the single-logout domains cookie for one servlet request and response pair.
 * obtainCookie takes the name from the context, finds the matching request cookie, decodes its
 * value into parts through the header service, and builds an SLODomainsCookie from them.
 * addCookieToResponse encodes through the same header service and writes a raw Set-Cookie header.
 * Both directions use the same SLODomainsCookieHeaderService, so values written here can be read
 * back by obtainCookie.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpSLODomainsCookieService implements SLODomainsCookieService {

  private static final Logger logger = LoggerFactory.getLogger(HttpSLODomainsCookieService.class);
  private HttpServletRequest request;
  private HttpServletResponse response;
  private SLODomainsCookieHeaderService sloCookieHeaderService;

  public HttpSLODomainsCookieService(HttpServletRequest request, HttpServletResponse response,
      SLODomainsCookieHeaderService sloCookieHeaderService) {

    this.request = request;
    this.response = response;
    this.sloCookieHeaderService = sloCookieHeaderService;
  }

  @Override
  public SLODomainsCookie obtainCookie(SLODomainsCookieContext sloCookieContext) {
    String cookieName = sloCookieContext.constructCookieName();
    Cookie cookie = extractSLOCookieForCurrentLandscapeFromRequest(cookieName);

    // A missing cookie is an expected case and yields null rather than an exception.
    if (cookie == null) {
      logger.debug("SLO Cookie was not found in the request. So, null will be returned.");
      return null;
    }

    logger.debug("Cookie with name [{}] was found with encoded value of: [{}].", cookieName,
        cookie.getValue());
    String[] cookieParts = sloCookieHeaderService.extractCookiePartsFrom(cookie.getValue());

    return SLODomainsCookie.createFromRawCookieParts(cookieName, cookieParts);
  }

  private Cookie extractSLOCookieForCurrentLandscapeFromRequest(String cookieName) {

    // The servlet API may return null when the request has no cookies, hence this check.
    Cookie[] cookies = request.getCookies();
    if (cookies == null) {
      logger.debug("There are no cookies in the request.");
      return null;
    }

    for (Cookie cookie : cookies) {
      logger.debug("Found cookie with name: [{}].", cookie.getName());

      // The name match is case-sensitive, and the first matching cookie wins when the request
      // carries duplicates.
      if (cookieName.equals(cookie.getName())) {
        return cookie;
      }
    }

    logger.debug("Cookie with name: [{}] was not found.", cookieName);
    return null;
  }

  @Override
  public void addCookieToResponse(SLODomainsCookie sloCookie) {
    logger.debug("Adding cookie to response: [{}].", sloCookie);

    String cookieValue = sloCookieHeaderService.constructCookieValue(sloCookie);

    // The header is written by hand as "name=value" with the encoded value, and String.valueOf
    // makes a null name appear as "null".
    response.addHeader("set-cookie", new StringBuilder(String.valueOf(sloCookie.name()))
        .append("=").append(cookieValue).toString());
  }
}
