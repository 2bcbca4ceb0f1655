/*
 * Tracks a notification tunnel's state, last error, failure reason and connect time, all changed
 * through updateState. Each update replaces state and error, derives a reason from a non-null
 * error, and then recomputes the timestamp from the new state. The connect time is therefore
 * non-zero only while the state is CONNECTED.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.management.NotificationTunnelInformation;
import com.sap.core.connectivity.tunnel.core.handshake.ClientConflictHandshakeException;

class NotificationTunnelInformationImpl
  implements NotificationTunnelInformation
{
	private NotificationTunnelInformation.State state = NotificationTunnelInformation.State.DISCONNECTED;
	private Throwable error = null;
    private long startTimestamp = 0;
    private NotificationTunnelInformation.Reason reason = null;

  public NotificationTunnelInformation.State getState()
  {
    return this.state;
  }

  public Throwable getError()
  {
    return this.error;
  }

  public long getConnectTime()
  {
    return this.startTimestamp;
  }

  public NotificationTunnelInformation.Reason getReason()
  {
    return this.reason;
  }

  public void updateState(NotificationTunnelInformation.State newState)
  {
    updateState(newState, null);
  }

  public void updateState(NotificationTunnelInformation.State newState, Throwable newError)
  {
    this.state = newState;
    this.error = newError;
    // When the new error is null, the previous reason is kept, so getReason can still report
    // CLIENT_CONFLICT after a later update without an error.
    if (this.error != null) {
      if ((newError instanceof ClientConflictHandshakeException))
      {
        this.reason = NotificationTunnelInformation.Reason.CLIENT_CONFLICT;
      }
      else
      {
        this.reason = NotificationTunnelInformation.Reason.UNKNOWN;
      }
    }
    updateTimeStamp();
  }

  private void updateTimeStamp()
  {
    // Runs after every update, so calling updateState(CONNECTED) again while already connected
    // moves the connect time forward to now.
    if (this.state == NotificationTunnelInformation.State.CONNECTED)
    {
      this.startTimestamp = System.currentTimeMillis();
    }
    else
    {
      this.startTimestamp = 0L;
    }
  }
}
