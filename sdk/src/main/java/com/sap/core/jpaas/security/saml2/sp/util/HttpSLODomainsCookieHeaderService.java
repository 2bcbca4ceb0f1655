/*
 * Binds the SLO cookie header encoding to one servlet request. It passes a request-based landscape
 * domain service to the parent, and it derives extra cookie attributes from that same request.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.utils.encryption.EncryptionService;

import javax.servlet.http.HttpServletRequest;

public class HttpSLODomainsCookieHeaderService extends SLODomainsCookieHeaderService {

  private HttpServletRequest request;

  public HttpSLODomainsCookieHeaderService(HttpServletRequest request,
      EncryptionService encryptionService, CompressionService compressionService) {

    super(encryptionService, compressionService, new HttpLandscapeDomainService(request));
    this.request = request;
  }

  @Override
  protected CookieAttributes resolveAdditionalCookieAttributes() {
    // A new CookieAttributesService is created on each call, so attributes always reflect the
    // stored request.
    CookieAttributesService cookieAttributesService = new CookieAttributesService();
    return cookieAttributesService.resolveCookieAttributesFor(request);
  }
}
