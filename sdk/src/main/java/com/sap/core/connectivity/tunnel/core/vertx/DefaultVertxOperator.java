/*
 * Lazily creates one Vertx instance shared by every operator object through a static volatile
 * field, using double-checked locking so only calls made while it is null take the class lock. The
 * event loop pool size is read from TunnelConfiguration at start time. Both stop() and shutdown()
 * go through close(), which takes the same lock, closes the instance and blocks until the close
 * callback runs. The callback clears the field, so a later get() starts a new instance.
 */
package com.sap.core.connectivity.tunnel.core.vertx;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;

import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.GlobalEventExecutor;
import io.netty.util.concurrent.Promise;
import io.vertx.core.Vertx;
import io.vertx.core.VertxOptions;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Default implementation of {@link VertxOperator} */
public class DefaultVertxOperator implements VertxOperator {

    private static final Logger LOGGER = LogManager.getLogger(DefaultVertxOperator.class);

    /**
     * Static, so all operator objects share it; volatile, so the unlocked null check in get() sees
     * a write made by another thread.
     */
    private static volatile Vertx vertx;

    @Override
    public Vertx get() {
        if (vertx == null) {
            //Avoid locking for every single invocation
            //unless value is null or another thread is in synchronized block
            synchronized (DefaultVertxOperator.class) {
                //Check again in case we initialized on another thread in between
                if (vertx == null) {
                    start();
                }
            }
        }
        return vertx;
    }

    private static void start() {
        // Read on every start, so a restart after close uses the value the configuration returns
        // at that time.
        final int eventLoopPoolSize = getVertxEventLoopPoolSize();
        VertxOptions vertxOptions = new VertxOptions().setEventLoopPoolSize(eventLoopPoolSize);
        vertx = Vertx.vertx(vertxOptions);

        LOGGER.info("Started Vertx");
        LOGGER.info("Vertx event loop pool size: {}", eventLoopPoolSize);
    }

    private static int getVertxEventLoopPoolSize() {
        TunnelConfiguration config = TunnelConsumableServices.getService(TunnelConfiguration.class);
        return config.getVertxEventLoopPoolSize();
    }

    @Override
    public void stop() {
        close();
    }

    @Override
    public void shutdown() {
        close();
    }

    private static void close() {
        // The unlocked check avoids taking the lock when nothing is running; it is repeated under
        // the lock because another thread may have closed Vertx in between, which makes a second
        // stop a no-op.
        Vertx vertxLocal = vertx;
        if (vertxLocal != null) {
            synchronized (DefaultVertxOperator.class) {
                vertxLocal = vertx;
                if (vertxLocal != null) {
                    doClose();
                }
            }
        } else {
            LOGGER.info("Vertx is not started and won't be stopped");
        }
    }

    private static void doClose() {
        final Promise<Void> closePromise = new DefaultPromise<>(GlobalEventExecutor.INSTANCE);

        vertx.close(ar -> {
            // Cleared whether the close succeeds or fails, so the next get() always starts a fresh
            // instance.
            vertx = null;

            if (ar.succeeded()) {
                LOGGER.info("Vertx was stopped successfully");
                closePromise.setSuccess(null);
            } else {
                LOGGER.error("Vertx did not stop successfully: ", ar.cause());
                closePromise.setFailure(ar.cause());
            }
        });

        // Waits while still holding the class lock, so a concurrent get() cannot start a new
        // instance until the close has finished; a failed close rethrows its cause to the caller.
        closePromise.syncUninterruptibly();
    }
}
