/*
 * Error codes handed to ErrorHandler.handleError and to TunnelException constructors; the hundreds
 * digit gives the group named in the comments, and 0 means unknown.
 */
package com.sap.core.connectivity.spi;

public interface ErrorCodes {

	// Default global error code
	public static final int UKNOWN = 0;

	// Tunnel
	
	// internal errors
	public static final int INTERNAL_ERROR = 100;
	/**
	 * Every NoChannelsAvailableException constructor passes this code.
	 */
	public static final int NO_CHANNELS_AVAILABLE = 101;
	/**
	 * Every NoTunnelsSubscribedException constructor passes this code.
	 */
	public static final int NO_TUNNELS_SUBSCRIBED = 102;
	
	// SCC errors
	public static final int NO_HOST_MAPPING = 200;
	public static final int RESOURCE_FORBIDDEN = 201;
	public static final int UNABLE_TO_OPEN_CONNECTION_TO_BACKEND = 202;
	public static final int SSO_TOKEN_VALIDATION_FAILED_OR_SESSION_EXPIRED = 203;
	public static final int UNABLE_TO_GENERATE_AUTH_TOKEN = 204;
	
	// backend errors
	public static final int CONNECTION_CLOSED_BY_BACKEND = 300;
	public static final int INVALID_BACKEND_RESPONSE = 301;
	public static final int CONNECTION_CLOSED_BY_BACKEND_DURING_PROCESSING = 302;
	
	// other
	public static final int INVALID_REQUEST = 400;
}
