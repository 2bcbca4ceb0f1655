/*
 * Holds the observable state of a forwarding tunnel: the current state, the last error, a reason
 * derived from that error, and the time the tunnel last became connected. Every change goes
 * through updateState, which replaces state and error together and then recomputes the timestamp.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.ForwardingTunnelInformation;
import com.sap.core.connectivity.tunnel.core.handshake.ClientConflictHandshakeException;

import org.apache.log4j.Logger;

public class ForwardingTunnelInformationImpl implements ForwardingTunnelInformation  {

	private static final Logger logger = Logger.getLogger(ForwardingTunnelInformationImpl.class);

	private State state = State.DISCONNECTED;
	private Throwable error = null;
	private long startTimestamp = 0;
	private Reason reason = null;
	
	public State getState() {
		return this.state;
	}
	
	public Throwable getError() {
		return this.error;
	}
	
	public long getConnectTime() {
		return this.startTimestamp;
	}
	
	public Reason getReason() {
		return this.reason;
	}
	
	public void updateState(State newState) {
		// Clears any previous error, because updateState always replaces the error with the value
		// it is given.
		this.updateState(newState, null /* newError */);
	}

	public void updateState(State newState, Throwable newError) {

		State oldState = this.state;
		this.state = newState;
		this.error = newError;

		// The reason is rewritten only when an error is given. A plain state change therefore
		// keeps the reason of the last error, CLIENT_CONFLICT for a
		// ClientConflictHandshakeException and UNKNOWN for anything else.
		if (this.error != null) {
			if (newError instanceof ClientConflictHandshakeException) {
				reason = Reason.CLIENT_CONFLICT;
			} else {
				reason = Reason.UNKNOWN;
			}
		}

		if (logger.isTraceEnabled()) {
			String stateChangedMsg = String.format("State changed from %s to %s.", oldState, newState);
			if (this.error != null) {
				stateChangedMsg = stateChangedMsg.concat(String.format(" Error lead to state change: %s", this.error));
			}
			logger.trace(stateChangedMsg);
		}
		
		updateTimeStamp();
	}
	
	private void updateTimeStamp() {
	    // The connect time is set to the moment CONNECTED is entered. A further update to
	    // CONNECTED restarts it, and any other state resets it to 0.
	    if (State.CONNECTED == this.state) {
	    	this.startTimestamp = System.currentTimeMillis();
	    } else {
	    	this.startTimestamp = 0;
	    }
	}
}
