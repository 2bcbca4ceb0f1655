package com.sap.core.connectivity.spi.snc;

/**
 * A processor which is responsible for all required work needed for SNC enablement.
 * An instance of this class can be obtained with a call to {@link SncProcessorFactory#getSncProcessor(String)}.
 * This processor is supposed to handle only one connection http-snc.
 * <p>
 * The order of usage is as follows:
 * <ol>
 *  <li>
 *    {@link #processRequestData(int, byte[])} - this method needs to be invoked at least once for every connection to
 *    provide the initial handshake data and to obtain the response of the processed data.
 *  </li>
 *  <li>
 *    {@link #processResponseData(int, byte[])} - processor requires to provide the response handshake data in order
 *    to fully resolve the SNC tunnel connection.
 *  </li>
 *  <li>Any follow up requests of the initiating request need also be processed with {@link #processRequestData(int, byte[])}</li>
 * </ol>
 * Once the connection has been closed a call to {@link #processConnectionClosed(int)} needs to be performed. 
 */
public interface SncProcessor {

	/**
	 * Processes the request data. At the end of every method a state will be generated. This is the response
	 * which needs to be sent back to the client.
	 * 
	 * @param connectionId The numeric ID of the underlying ReverseInvoke connection.
	 * @param data the encoded data to be processed.
	 * @return The decrypted data and the state.
	 * @throws SncProcessingException Thrown when
	 *   <ul>
	 *     <li>The connection id is negative</li>
	 *     <li>The data array is empty or null</li>
	 *   </ul>
	 */
	public SncProcessingResult processRequestData(int connectionId, byte[] data) throws SncProcessingException;
	
	/**
	 * Processes the response data. This method is required to finish the handshake after a call
	 * to {@link #processRequestData(int, byte[])} has returned a not empty responses array to the client.
	 * 
	 * @param connectionId The numeric ID of the underlying ReverseInvoke connection.
	 * @param data the raw data from the client (SNC backend)
	 * @return The decrypted response data
	 * @throws SncProcessingException Thrown when <ul>
	 *   <li>The connection id is negative</li>
	 *   <li>No initial call to {@link #processRequestData(int, byte[])} has been performed before</li>
	 *   <li>The data array is null or empty</li>
	 * </ul> 
	 */
	public SncProcessingResult processResponseData(int connectionId, byte[] data) throws SncProcessingException;
	
	/**
	 * Notifies the processor that the connection with the given id has been closed.
	 * 
	 * @param connectionId The numeric ID of the underlying ReverseInvoke connection.
	 * @throws SncProcessingException Thrown when
	 * <ul>
	 *   <li>Connection id is negative</li>
	 *   <li>The connection id is unknown to the processor (referred to an element with a non-existing id)</li>
	 * </ul>
	 */
	public void processConnectionClosed(int connectionId) throws SncProcessingException;
}
