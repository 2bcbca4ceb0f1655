package com.sap.core.connectivity.tunnel.core;

import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Promise;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

/**
 * Promise whose state changes only through trySuccess and tryFailure. A second completion is
 * logged at debug level and returns false instead of throwing.
 */
public class TunnelPromise extends DefaultPromise<Tunnel> implements TunnelFuture {

    private static final Logger log = Logger.getLogger(TunnelPromise.class);

    /**
     * Starts true and is cleared once by isEligibleToOpenTunnel, so at most one caller is ever
     * told to open a tunnel.
     */
    private final AtomicBoolean isEligible = new AtomicBoolean(true);

    public TunnelPromise(EventExecutor executor) {
        super(executor);
    }
    
    /**
     * Verify if it is OK to request a tunnel. Returns true only when called from the promise's event loop,
     * the promise is <b>not</b> done and the tunnel has not been requested through this method before.
     * 
     * @return true if it is OK to request a tunnel, false otherwise
     */
    public boolean isEligibleToOpenTunnel() {
        // compareAndSet runs last, so a call made off the event loop or after completion does not
        // use up the single grant.
        return executor().inEventLoop() && !isDone() && isEligible.compareAndSet(true, false);
    }

    @Override
    public boolean trySuccess(Tunnel value) {
        if (!super.trySuccess(value)) {
            if (log.isDebugEnabled()) {
                log.debug("Could not set status to success - the promise has been completed already." + (value != null ? " Attempted success with tunnel: " + value.toString() : ""));
            }
            return false;
        }
        return true;
    }
    
    @Override
    public boolean tryFailure(Throwable cause) {
        if (!super.tryFailure(cause)) {
            if (log.isDebugEnabled()) {
                log.debug("Could not set status to failure - the promise has been completed already. Attempted failure stackstrace: ", cause);
            }
            return false;
        }
        return true;
    }
    
    /**
     * Not supported. Use {@linkplain #trySuccess(Tunnel)} instead.
     */
    @Override
    public Promise<Tunnel> setSuccess(Tunnel result) {
        // Refusing here keeps callers away from the base class's IllegalStateException on double
        // completion.
        throw new UnsupportedOperationException("Cannot perform setSuccess execution - the promise state can only be changed via trySuccess(Tunnel) invocation.");
    }
    
    /**
     * Not supported. Use {@linkplain #tryFailure(Throwable)} instead.
     */
    @Override
    public Promise<Tunnel> setFailure(Throwable cause) {
        throw new UnsupportedOperationException("Cannot perform setFailure execution - the promise state can only be changed via tryFailure(Throwable) invocation.");
    }

}
