/*
 * Supplies SHA-1 MessageDigest objects for handshake code, turning the checked
 * NoSuchAlgorithmException into TunnelHandshakeException.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.tunnel.core.handshake.TunnelHandshakeException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HandshakeUtils {
    /**
     * Get a SHA1 message digest instance
     *
     * @return The SHA1 message digest.
     */
    public static MessageDigest getSha1Instance() {
        try {
            // getInstance returns a new object on each call, so callers get their own digest.
            return MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new TunnelHandshakeException("Unexpected exception", e);
        }
    }
}
