/*
 * Contract for any object that supplies an HttpLaunchable wrapping a server URL.
 */
package com.sap.core.tools.eclipse.server.common.launch;

import org.eclipse.wst.server.core.util.HttpLaunchable;

public interface IHttpLaunchableProvider {
  public HttpLaunchable getLaunchable();
}
