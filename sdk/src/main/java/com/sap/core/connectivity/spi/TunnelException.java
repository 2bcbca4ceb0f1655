package com.sap.core.connectivity.spi;

/**
 * An error of the tunnel that carries one of the tunnel error codes, sent to the other side as the
 * packet's error code.
 */
public class TunnelException extends Exception implements TunnelError {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public TunnelException(TunnelErrorCodes tunnelCode, String message) {
		this(tunnelCode.value(), message, null);
	}

	public TunnelException(TunnelErrorCodes tunnelCode, String message, Throwable cause) {
		this(tunnelCode.value(), message, cause);
	}

	public TunnelException(String message, int errorCode) {
		this(errorCode, message, null);
	}

	public TunnelException(String message, int errorCode, Throwable cause) {
		this(errorCode, message, cause);
	}

	public TunnelException(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public int getCode() {
		return errorCode;
	}

	@Override
	public TunnelErrorCodes getTunnelCode() {
		return TunnelErrorCodes.fromValue(errorCode);
	}
}
