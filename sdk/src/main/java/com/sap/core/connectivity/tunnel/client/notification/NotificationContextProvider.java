/*
 * Service contract that hands out the connectivity context used for notifications, exposed as a
 * tunnel-consumable service.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

public abstract interface NotificationContextProvider extends TunnelConsumableService
{
  public abstract ConnectivityContext getNotificationContext();
}
