/*
 * Callback that receives each new tunnel state, one of six enum values.
 */
package com.sap.core.persistence.commands.tunnel.api;

public interface TunnelStateListener {

    public enum State {
        opening, opened, closing, closed, terminated, timeout;
    }

    public void tunnelStateChanged(State newState);
}
