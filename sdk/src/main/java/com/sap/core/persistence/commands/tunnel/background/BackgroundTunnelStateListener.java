package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.tunnel.api.TunnelStateListener;

import java.util.Collection;

/**
 * The implementing class will be informed when a tunnel state changes. 
 *
 */
public interface BackgroundTunnelStateListener {

    /**
     * Notification when the state of a tunnel has changed. Permits state forwarding
     * to registered clients.
     * @param tunnelParameters The associated tunnel parameters.
     * @param tunnelSessionIds The associated session ids.
     * @param newState The new tunnel state.
     */
    void tunnelStateChanged(TunnelParameters tunnelParameters, Collection<String> tunnelSessionIds, TunnelStateListener.State newState);
}
