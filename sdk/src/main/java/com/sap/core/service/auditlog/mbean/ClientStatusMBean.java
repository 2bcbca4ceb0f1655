package com.sap.core.service.auditlog.mbean;

import javax.management.MXBean;

/**
 * Audit Log Client communication status MBean
 * Keeps the last status of the Client communication
 */
@MXBean
public interface ClientStatusMBean {

  /**
   * Successful request was sent
   */
  void success();

  /**
   * Unsuccessful request was sent
   * @param reason for the failure
   */
  void failure(String reason);

  /**
   * @return last communication status in a form of a human readable string
   */
  String getStatus();
}
