/*
 * Merges the notification-client and K8s client connect attributes into one type, which the K8s
 * notification client takes as a single object.
 */
package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.client.notification.application.ApplicationNotificationClientConnectAttributes;

public interface K8sApplicationNotificationClientConnectAttributes extends
        ApplicationNotificationClientConnectAttributes, K8sClientConnectAttributes {

}
