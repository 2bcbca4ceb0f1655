/*
 * Base for header-based authentication contexts. Subclasses set the headers once through
 * setHeaders, which wraps them read-only, and getHeaders returns null until then.
 */
package com.sap.core.connectivity.apiext.impl.context;

import java.util.Collections;
import java.util.List;

public abstract class HeaderAuthContext
  implements AuthContext {
  
  private List<Header> headers;

   @Override
  public abstract String getAuthType();

  @Override
  public final List<Header> getHeaders() {
    return headers;
  }

  protected final void setHeaders(List<Header> headers) {
    this.headers = Collections.unmodifiableList(headers);
  }
  
}
