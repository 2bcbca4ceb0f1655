package com.sap.core.connectivity.tunnel.api.audit;

import io.netty.util.concurrent.EventExecutor;

/**
 * Audit message whose log calls return at once. Success or failure is reported through the
 * returned AuditLogFuture, which is completed on the given executor.
 */
public interface AsyncTunnelSecurityEventAuditMessage extends TunnelSecurityEventAuditMessage {

  /**
   * Asynchronously logs the audit message and returns a future which can be used to handle log failures.
   * Note that the future, by default, returns only the first log write error. In order to get all errors the future
   * and its derived futures should be checked explicitly.
   * @param eventExecutor is used to complete the future.
   * @return a future that will be completed if logging finishes successfully or unsuccessfully.
   */
  AuditLogFuture log(Class<?> callerClass, EventExecutor eventExecutor);

  /**
   * Asynchronously logs the audit message and returns a future which can be used to handle log failures.
   * @return a future that will be completed if logging finishes successfully or unsuccessfully.
   */
  AuditLogFuture log(String callerName, Class<?> callerClass, EventExecutor eventExecutor);
}
