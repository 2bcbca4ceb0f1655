/*
 * Netty future for an audit log write, narrowing cause() to AuditLogWriteException and
 * awaitUninterruptibly() to itself.
 */
package com.sap.core.connectivity.tunnel.api.audit;

import com.sap.cloud.auditlog.exception.AuditLogWriteException;

import io.netty.util.concurrent.Future;

public interface AuditLogFuture extends Future<Void> {
  @Override
  AuditLogWriteException cause();

  @Override
  AuditLogFuture awaitUninterruptibly();
}
