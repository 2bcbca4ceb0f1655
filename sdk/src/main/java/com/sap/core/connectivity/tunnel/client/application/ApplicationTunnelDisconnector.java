/*
 * Reacts to access-restriction changes from TunnelControl by closing each open channel of that
 * tunnel whose attributes are no longer allowed. start and stop add and remove it as a
 * TunnelControl listener and set the flag that the client checks under its lock.
 */
package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControl;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControlListener;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

class ApplicationTunnelDisconnector<T extends ApplicationTunnelClientConnectAttributes> implements TunnelControlListener {

    private static Logger log = Logger.getLogger(ApplicationTunnelDisconnector.class);

    private final ApplicationTunnelClientInformationStore<T> infoStore;
    private final ServiceRegistry serviceRegistry;
    /**
     * The flag is set only after addListener returns, so a failing registration leaves it false
     * and a later connect retries.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    ApplicationTunnelDisconnector(ServiceRegistry serviceRegistry,
            ApplicationTunnelClientInformationStore<T> infoStore) {
        this.infoStore = infoStore;
        this.serviceRegistry = serviceRegistry;
    }

    public boolean isStarted() {
        return started.get();
    }

    public void start() {
        getTunnelControl().addListener(this);
        started.set(true);
    }

    public void stop() {
        getTunnelControl().removeListener(this);
        started.set(false);
    }

    /**
     * Rechecks every channel of the tunnel against the current rules, working on a snapshot from
     * the store. An unknown tunnel gives an empty map and closes nothing.
     */
    public void accessRestrictionsChanged(String tunnelId) {
        for (Map.Entry<Channel, T> connectionAttributesEntry : this.infoStore.connectionAttributes(tunnelId)
                .entrySet()) {
            if (!getTunnelControl().isTunnelAllowed(tunnelId, connectionAttributesEntry.getValue().tunnelAttributes())) {
                Channel channel = connectionAttributesEntry.getKey();
                if (log.isDebugEnabled()) {
                    log.debug(MessageFormat.format("Access restrictions changed, closing tunnel channel {0}",
                            channel));
                }
                ChannelUtil.close(channel);
            }
        }
    }

    /**
     * Fetched anew on each use so removeListener reaches the instance currently registered.
     */
    private TunnelControl getTunnelControl() {
        return serviceRegistry.getService(TunnelControl.class);
    }

}
