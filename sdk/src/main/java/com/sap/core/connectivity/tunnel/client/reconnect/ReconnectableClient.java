package com.sap.core.connectivity.tunnel.client.reconnect;

import com.sap.core.connectivity.tunnel.client.Client;
import com.sap.core.connectivity.tunnel.client.ConnectAttributes;

/**
 * A client that can reconnect using its latest established connect parameters: the number of simultaneous connections and the server address, if it refreshes on reconnect.
 */
public interface ReconnectableClient<T extends ConnectAttributes> extends Client<T>, Reconnectable {

}
