/*
 * Supplies the landscape domain lookup with the server name of the wrapped servlet request, read
 * on each call.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import javax.servlet.http.HttpServletRequest;

public class HttpLandscapeDomainService extends LandscapeDomainService {

  private HttpServletRequest request;

  public HttpLandscapeDomainService(HttpServletRequest request) {
    this.request = request;
  }

  @Override
  protected String extractServerName() {
    return request.getServerName();
  }
}
