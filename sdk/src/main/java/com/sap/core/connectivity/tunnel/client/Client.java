package com.sap.core.connectivity.tunnel.client;

/**
 * Asynchronous client that opens one or more connections to the endpoint its attributes describe.
 * T fixes the attributes type, so connect and every listener callback see the same concrete
 * attributes object for a given connection.
 */
public interface Client<T extends ConnectAttributes>
{
	/**
	 * Connects the client.
	 * <p>
	 * The method returns a {@link ConnectFuture} immediately after connection operation is added to the
	 * queue. The attempt to execute the operation is asynchronous. The result of the operation would be
	 * available once the returned {@link ConnectFuture} is complete:
	 * 
	 * <pre>
	 * Client&lt;ConnectAttributes&gt; client = ...
	 * 
	 * ConnectFuture future = client.connect(10, attributes, connectListener);
	 * 
	 * future.await(); // await for the connection operation to complete
	 * 
	 * if (!future.isSuccess())
	 * {
	 * 	// operation either failed or was cancelled or a timeout was reached
	 * 	future.cause().printStackTrace();
	 * }
	 * </pre>
	 * 
	 * <p>
	 * If the {@code connectionCount} parameter specifies more than one connection, then each connection will be
	 * established in a separate channel and different channel handlers will be assigned to handle the reading and
	 * writing activity on the underlying channels.
	 * 
	 * @param connectionCount
	 *            - how many connections should be established
	 * @param attributes
	 *            - attributes of the connection(s) to be established
	 * @param listener
	 *            - optional {@link ConnectListener}
	 * @return
	 *         {@link ConnectFuture} representing the result of the asynchronous connection operation
	 */
	ConnectFuture connect(int connectionCount, T attributes, ConnectListener<T> listener);

	/**
	 * Disconnects the client from the server and waits for its successful closure.
	 */
	void disconnect();
}
