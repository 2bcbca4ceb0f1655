/*
 * Handles JMX requests from the daemon by handing each tunnel operation to one
 * BackgroundTunnelManager, which is created on the first request. The listener given to
 * setListener is passed into that manager when it is created, so it must be set before the first
 * open or close call to take effect.
 */
package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.jmx.server.DaemonActivityListener;
import com.sap.core.persistence.commands.jmx.server.DaemonActivityNotifyingBean;

import javax.management.StandardMBean;

/**
 * MBean implementation for the {@link BackgroundTunnelManagerMBean}
 * interface. This bean serves as server side counter part for requests from
 * the daemon. 
 *
 */
public class BackgroundTunnelManagerMBeanImpl extends StandardMBean implements BackgroundTunnelManagerMBean, DaemonActivityNotifyingBean {
    
    /**
     * Stays null until the first tunnel request; after that, every request uses this same
     * instance.
     */
    private BackgroundTunnelManager backgroundTunnelManager = null;
    
    private DaemonActivityListener backgroundActivityListener;
    
    public BackgroundTunnelManagerMBeanImpl() {
        // Passing false registers the bean as a standard MBean rather than an MXBean, so its
        // parameter and result types are exposed unchanged.
        super(BackgroundTunnelManagerMBean.class, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setListener(DaemonActivityListener listener) {
        backgroundActivityListener = listener;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public TunnelSessionProperties openDbTunnel(TunnelParameters tunnelParameters, int tunnelTimeOutSeconds, String password) throws BackgroundTunnelManagerException {
        return getBackGroundTunnelManager().openDbTunnel(tunnelParameters, tunnelTimeOutSeconds, password);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void closeAllDbTunnels() throws BackgroundTunnelManagerException {
        getBackGroundTunnelManager().closeAllDbTunnels();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public BackgroundTunnelSessionCloseResult closeDbTunnelSession(String tunnelSessionId) throws BackgroundTunnelManagerException {
        return getBackGroundTunnelManager().closeDbTunnelSession(tunnelSessionId);
    }
    
    /**
     * Synchronized so that concurrent first requests create only one manager.
     */
    protected synchronized BackgroundTunnelManager getBackGroundTunnelManager() {
        if(backgroundTunnelManager == null){
            backgroundTunnelManager = new BackgroundTunnelManager(backgroundActivityListener);
        }
        
        return backgroundTunnelManager;
    }

}
