package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshakeResult;

import io.netty.util.concurrent.GenericFutureListener;

/**
 * {@link ConnectListener} allows you to receive notifications about the stages of an asynchronous connection
 * operation.
 * <p>
 * The {@link ConnectListener} interface extends the {@link GenericFutureListener} interface. Therefore, all
 * derived implementations of type {@link ConnectListener} will be notified of the completion of the connection
 * operation. The notification will be delivered once the operation is fully executed — successfully as
 * unsuccessfully. <b>Even if the underlying connection operation has failed, the method
 * {@link #operationComplete} will be invoked.</b> The {@link ConnectFuture} defines the method
 * {@link ConnectFuture#isSuccess()}, which could be used to identify if the operation is successful. If the
 * operation is unsuccessful, additional information is available through {@link ConnectFuture#cause()}.
 * <p>
 * {@link ConnectListener} also defines the methods: {@link #connectionEstablished} and
 * {@link #connectionFailed}. Implementations can handle these notifications as they are invoked before the
 * async connection operation is considered to be complete. If the connection operation has failed, the
 * {@link #connectionFailed} method is invoked. If the connection operation was established successfully, the
 * {@link #connectionEstablished} will be called.
 * <p>
 * Different state events will be notified in the following order:
 * <ol>
 * <li>If the connection has been established successfully the {@link #connectionEstablished} will be called.
 * In the other case, the {@link #connectionFailed} will be invoked with the cause of the failure.</li>
 * <li>The {@link #operationComplete} method will be invoked when the operation has completed — either because
 * it was successful or it failed.</li>
 * </ol>
 * <p>
 * The parameters of the methods defined in this interface could be used to retrieve additional information
 * about the connection or to handle the connection/channel — as to read and write messages.
 * 
 * @see ConnectFuture
 */
public interface ConnectListener<T extends ConnectAttributes> extends GenericFutureListener<ConnectFuture>
{

	/**
	 * This callback is called after the connection is established and the handshake sequence is completed
	 * successfully. At this point the Channel and the ChannelPipeline have been properly set up.
	 * <p>
	 * In general this is the right place where the customer client could implement specific communication
	 * with the server. In this method, it is possible to write messages over the Channel. The message
	 * exchange will be asynchronous and it is done through the {@link Channel#write(Object)} and
	 * {@link Channel#flush()} methods where the later actually causes the contents to be written to the
	 * underlying transport.
	 * <p>
	 * It is important that both the server and the client implementations correspond to the same protocol
	 * format so they can exchange messages. Once the handshake layer was passed, the server should only be
	 * interested in the data format that it should receive/send. Every channel handler inside the pipeline
	 * should be implemented in a way to handle the raw data that are passed from one handler to another.
	 * <p>
	 * The completion progress can be monitored through the {@link GenericFutureListener} returned by the
	 * {@link Channel#write} method.
	 * 
	 * @param attributes
	 *            - the {@link ConnectAttributes} that are associated with the connection
	 * @param handshakeResult
	 *            - the result of the protocol handshake; useful for retrieving additional data about
	 *            the connection
	 */
	void connectionEstablished(T attributes, ClientHandshakeResult handshakeResult) throws Exception;

	/**
	 * This callback is called when the connection fails either at the time of establishing the connection or
	 * during the handshake sequence. The handshake sequence is a series of messages that are exchanged between
	 * the client and the server in order to perform the authentication and the negotiation process. A failure
	 * might be reported if the protocol handshake has NOT been passed successfully.
	 * The same callback may be invoked if any unrecognized event/error occurs.
	 * <p>
	 * If this callback is invoked, this is an indication that NO channel could be established.
	 * 
	 * @param attributes
	 *            - the {@link ConnectAttributes} that are associated with the client that initiation the
	 *            connection
	 * @param cause
	 *            - the exception that caused the connection to fail
	 */
	void connectionFailed(T attributes, Throwable cause) throws Exception;
}
