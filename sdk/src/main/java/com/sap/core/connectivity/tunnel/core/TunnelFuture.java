/*
 * Netty Future typed to Tunnel that adds no members of its own.
 */
package com.sap.core.connectivity.tunnel.core;

import io.netty.util.concurrent.Future;

public interface TunnelFuture extends Future<Tunnel> {

    // marker interface

}
