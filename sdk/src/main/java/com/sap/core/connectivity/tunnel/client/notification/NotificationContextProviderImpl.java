/*
 * Stores a connectivity context given at construction and returns that same instance on every call
 * to getNotificationContext. A null argument is stored and returned as it is, without a check.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

public class NotificationContextProviderImpl
  implements NotificationContextProvider
{
  private final ConnectivityContext notificationConnectivityContext;

  public NotificationContextProviderImpl(ConnectivityContext notificationConnectivityContext)
  {
    this.notificationConnectivityContext = notificationConnectivityContext;
  }

  public ConnectivityContext getNotificationContext()
  {
    return this.notificationConnectivityContext;
  }
}
