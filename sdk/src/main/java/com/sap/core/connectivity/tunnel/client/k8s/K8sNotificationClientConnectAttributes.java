package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.client.notification.NotificationClientConnectAttributes;

/**
 * K8S Tunnel Notification client connect attributes.
 */
public interface K8sNotificationClientConnectAttributes
		extends NotificationClientConnectAttributes, K8sClientConnectAttributes {

}
