package com.sap.core.connectivity.apiext.impl.context;

import java.net.Proxy;

/**
 * Container for the 
 * {@link Proxy Proxy} object and 
 * {@link ProxyAuthContext#getHeaders() optional authorization headers}
 * for proxy tunneling
 */
public class ProxyContext {
  
  /**
   * Shared context for a direct connection with no proxy credentials.
   */
  public static final ProxyContext NO_PROXY_CONTEXT = new ProxyContext(Proxy.NO_PROXY);

  private final Proxy proxy;
  private final ProxyAuthContext authContext;

   public ProxyContext(Proxy proxy) {
    // The auth context is null here.
    this(proxy, null);
  }
  
  public ProxyContext(Proxy proxy, ProxyAuthContext authContext) {
    this.proxy = proxy;
    this.authContext = authContext;
  }

  public Proxy getProxy() {
    return proxy;
  }

  /**
   * Null when built without proxy credentials, so callers must check before reading headers.
   */
  public ProxyAuthContext getAuthContext() {
    return authContext;
  }
}
