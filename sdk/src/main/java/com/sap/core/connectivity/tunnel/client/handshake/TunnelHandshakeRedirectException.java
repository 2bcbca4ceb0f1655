/*
 * A handshake failure that carries where to go instead: the target address and whether the
 * redirect is permanent. The target also appears in the message text.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;

import java.net.InetSocketAddress;

public class TunnelHandshakeRedirectException extends TunnelHandshakeException {
    
    private static final long serialVersionUID = 1L;
    
    private final InetSocketAddress redirectLocation;
    
    private final boolean isPermanent;

    public TunnelHandshakeRedirectException(InetSocketAddress redirectLocation, boolean isPermanent) {
        // String concatenation turns a null location into the text null instead of failing.
        super("Redirection to: "+redirectLocation);
        this.redirectLocation = redirectLocation;
        this.isPermanent = isPermanent;
    }
    
    public InetSocketAddress redirectLocation() {
        return redirectLocation;
    }

    public boolean isPermanent() {
        return isPermanent;
    }
    
}
