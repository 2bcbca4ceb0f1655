/*
 * Records communication outcomes and turns them into a readable status string: success() and
 * failure() accumulate state, and getStatus() builds the message from it and then clears both.
 * Each read therefore covers only events since the previous read, and the public methods are
 * synchronized on the instance.
 */
package com.sap.core.service.auditlog.mbean;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientStatusMBeanImpl implements ClientStatusMBean {

  private static final Logger LOG = LoggerFactory.getLogger(ClientStatusMBeanImpl.class);

  private boolean success = false;

  private List<String> failures = new ArrayList<>();

  /**
   * Starts as "OK", so a read before any event reports OK.
   */
  private String statusMessage = getOKStatusMessage();

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void success() {
    success = true;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized void failure(String reason) {
    // Duplicate reasons are kept once, so two "timeout" failures yield "ERROR - timeout;".
    if (!failures.contains(reason)) {
      failures.add(reason);
    }
  }

  /**
   * @return readable status string. Once the status is returned the internal status holders of success and failures state are reseted.
   */
  @Override
  public synchronized String getStatus() {
    setStatusMessage();
    reset();

    return statusMessage;
  }

  private void setStatusMessage() {
    final Status status = calculateStatus();
    switch (status) {
      case OK:
        statusMessage = getOKStatusMessage();
        break;
      case ERROR:
        statusMessage = getErrorStatusMessage();
        break;
      // With no events since the last read (UNKNOWN), the previous message is returned again, so
      // an earlier ERROR text repeats.
      default:
        LOG.debug("Status message will not be updated. Status: " + status);
    }
  }

  private Status calculateStatus() {
    // Failures outrank success: one success plus one failure gives ERROR.
    if (hasFailures()) {
      return Status.ERROR;
    } else if (hasSuccess()) {
      return Status.OK;
    } else {
      return Status.UNKNOWN;
    }
  }

  private boolean hasFailures() {
    return !failures.isEmpty();
  }

  private boolean hasSuccess() {
    return success;
  }

  private String getOKStatusMessage() {
    return "OK";
  }

  private String getErrorStatusMessage() {
    final StringBuilder statusMessage = new StringBuilder("ERROR -");
    for (String message : failures) {
      statusMessage.append(" ");
      statusMessage.append(message);
      statusMessage.append(";");
    }

    return statusMessage.toString();
  }

  private void reset() {
    success = false;
    failures.clear();
  }

  private enum Status {
    OK, ERROR, UNKNOWN
  }

}
