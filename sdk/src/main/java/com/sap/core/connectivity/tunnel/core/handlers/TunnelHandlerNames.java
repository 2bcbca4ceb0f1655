/*
 * Holds only two string constants, the handler names for an encoder and a decoder.
 */
package com.sap.core.connectivity.tunnel.core.handlers;

public class TunnelHandlerNames {
	public static final String WS_ENCODER_HANDLER = "wsencoder";
	public static final String WS_DECODER_HANDLER = "wsdecoder";
}
