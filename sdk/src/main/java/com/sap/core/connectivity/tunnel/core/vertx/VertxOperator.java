package com.sap.core.connectivity.tunnel.core.vertx;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import io.vertx.core.Vertx;

/**
 * This class operates the lifecycle of Vertx.
 * Application must take care of the lifecycle.
 * Lifecycle is start-on-first-use, stop on {@link #stop()} or {@link #shutdown()}.
 * {@link #stop()} and {@link #shutdown()} are synchronized in case of race.
 * But calling either method multiple times or calling one method after another is no-op.
 *
 * <p>
 * Default implementation: {@link DefaultVertxOperator}
 */
public interface VertxOperator extends TunnelConsumableService {

    /**
     * Get the single shared Vertx instance.
     *
     * <p>
     * This method gets an already started Vertx instance.
     * If Vertx has not been started yet, implementation should start it on this first call.
     *
     * @return single shared Vertx instance
     */
    Vertx get();

    /**
     * Stop Vertx gracefully.
     *
     * Depending on the implementation, the process may be asynchronous.
     * After this call, {@link #get()} will re-initialize and return a new Vertx instance.
     */
    void stop();

    /**
     * Stop Vertx gracefully or forcibly.
     *
     * Depending on the implementation, the process may be asynchronous.
     * After this call, {@link #get()} will re-initialize and return a new Vertx instance.
     */
    void shutdown();

}
