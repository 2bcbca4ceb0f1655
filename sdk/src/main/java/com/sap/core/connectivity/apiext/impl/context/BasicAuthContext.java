/*
 * Builds HTTP Basic authentication by joining username and password with a colon, Base64-encoding
 * the UTF-8 bytes and storing one header whose value starts with "Basic ". The constructor calls
 * an overridable method to get the header name, so a subclass can change it.
 */
package com.sap.core.connectivity.apiext.impl.context;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

public class BasicAuthContext extends HeaderAuthContext {
  public static final String HEADER_NAME_AUTHORIZATION = "Authorization";

  private static final String AUTH_TYPE_BASIC = "BASIC";

  public BasicAuthContext(String username, String password) {
    try {
      String authCredentials = username + ":" + password;

      // Example: user "a" and password "b" give "a:b", which encodes to "YTpi", so the header
      // value is "Basic YTpi".
      String encodedCredentials = DatatypeConverter.printBase64Binary(authCredentials.getBytes("UTF-8"));

      List<Header> h = new LinkedList<Header>();
      h.add(new Header(getAuthorizationHeaderName(), "Basic " + encodedCredentials));
      setHeaders(h);
    } catch (UnsupportedEncodingException ex) {
      // Every Java platform must support UTF-8, so this only turns the checked exception into an
      // unchecked one.
      throw new IllegalStateException(ex);
    }
  }

  @Override
  public String getAuthType() {
    return AUTH_TYPE_BASIC;
  }

  protected String getAuthorizationHeaderName() {
    return HEADER_NAME_AUTHORIZATION;
  }
}
