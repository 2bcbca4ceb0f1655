/*
 * Gives every ConnectListener callback an empty body, so subclasses override only the
 * notifications they need.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;

public class DefaultConnectListener<T extends ConnectAttributes> implements ConnectListener<T>
{
	@Override
	public void connectionEstablished(T attributes, ClientHandshakeResult handshakeResult) throws Exception
	{}

	@Override
	public void connectionFailed(T attributes, Throwable cause) throws Exception
	{}

	@Override
	public void operationComplete(ConnectFuture result) throws Exception
	{}
}
