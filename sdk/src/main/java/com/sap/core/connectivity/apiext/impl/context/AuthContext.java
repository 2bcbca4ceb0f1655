/*
 * Describes authentication as a list of request headers plus a type label.
 */
package com.sap.core.connectivity.apiext.impl.context;

import java.util.List;

public interface AuthContext {
  final String NO_AUTH_TYPE = "NO_AUTHENTICATION";
  
  List<Header> getHeaders();
  
  /**
   * @return  the authentication type
   */
  String getAuthType();
}
