/*
 * A Netty promise for one audit log write, tied to a tunnel ID, whose failures passed through
 * setFailure reach the promise as AuditLogWriteException, which cause() returns.
 */
package com.sap.core.connectivity.spi.audit;

import com.sap.cloud.auditlog.exception.AuditLogWriteException;
import com.sap.core.connectivity.tunnel.api.audit.AuditLogFuture;

import io.netty.util.concurrent.DefaultPromise;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Promise;

public class AuditLogPromise extends DefaultPromise<Void> implements AuditLogFuture {

    private final String tunnelId;

    public AuditLogPromise(EventExecutor e, String tunnelId) {
        super(e);
        this.tunnelId = tunnelId;
    }

    @Override
    public EventExecutor executor() {
        return super.executor();
    }

    /**
     * Completes with a null result, as the promise carries Void.
     */
    public Promise<Void> setSuccess() {
        return super.setSuccess(null);
    }

    @Override
    public Promise<Void> setFailure(Throwable cause) {
        Throwable newCause = cause;
        // Other throwables are wrapped with a message naming the tunnel and kept as the cause; an
        // AuditLogWriteException passes through unchanged.
        if (!(cause instanceof AuditLogWriteException)) {
            newCause = new AuditLogWriteException(String.format("Audit log operation failure for tunnelId: %s",
                    tunnelId), cause);
        }

        return super.setFailure(newCause);
    }

    @Override
    public AuditLogWriteException cause() {
        // Returns null while the promise is pending or has succeeded.
        return (AuditLogWriteException) super.cause();
    }

    @Override
    public AuditLogPromise awaitUninterruptibly() {
        return (AuditLogPromise) super.awaitUninterruptibly();
    }

}
