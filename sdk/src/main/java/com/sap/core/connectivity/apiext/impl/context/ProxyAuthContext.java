/*
 * Marks an authentication context as meant for a proxy.
 */
package com.sap.core.connectivity.apiext.impl.context;

public interface ProxyAuthContext extends AuthContext {
  
}
