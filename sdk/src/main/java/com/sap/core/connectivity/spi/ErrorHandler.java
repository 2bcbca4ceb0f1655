package com.sap.core.connectivity.spi;

import io.netty.channel.Channel;

/**
 * Error handler that is called if an error occurs during concurrent request processing.<br> 
 *  
 * <p><b>NOTE:</b>
 * This is synchronous API.
 */
public interface ErrorHandler {

	/**
	 * Called if an error occurs during concurrent request processing.
	 *  
	 * @param clientChannel client channel that is used to send the response to the client. 
	 * @param errorCode the error code. See {@link ErrorCodes} for all known error codes.
	 * @param errorMessage the human-readable error message. 
	 */
	void handleError(Channel clientChannel, int errorCode, String errorMessage);

}
