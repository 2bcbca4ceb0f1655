/*
 * A processing error that also exposes its tunnel error code.
 */
package com.sap.core.connectivity.spi;

public interface TunnelError extends ProcessingError {

	TunnelErrorCodes getTunnelCode();
}
