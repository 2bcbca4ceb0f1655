package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;

import java.net.InetSocketAddress;

/**
 * Abstract implementation of {@link ConnectAttributes} containing a volatile server address to be used for the connection attempt. */
public abstract class AbstractConnectAttributes implements ConnectAttributes {

    private final HTTPSProxy proxy;
    
    /**
     * The net address of the PCT server. Since all the attempts on connecting to the PCT could
     * be redirected as well to another server, the server address used to establish the final connection
     * may differ from the one provided on initialization of this class.
     */
    private volatile InetSocketAddress serverAddress;
    
    /**
     * This reference creates a linked list of connection attributes. Each clone creates a new element of
     * this list. By this, the server address of one clone is propagated to all previous clones.
     */
    private volatile AbstractConnectAttributes parent;
    
    public AbstractConnectAttributes(InetSocketAddress serverAddress, HTTPSProxy proxy) {
        this.proxy = proxy;
        this.serverAddress = serverAddress;
    }

    @Override
    public InetSocketAddress serverAddress() {
        return serverAddress;
    }

    @Override    
    public HTTPSProxy proxy() {
        return proxy;
    }
    
    @Override
    public AbstractConnectAttributes clone() {
        // The clone keeps the current address without pushing it anywhere, then links back to this
        // instance. A later clone made from it with propagate=true will then write its address
        // through to this instance and every earlier one.
        AbstractConnectAttributes clonedAttributes = clone(serverAddress, false);
        clonedAttributes.parent = this;
        return clonedAttributes;
    }
    
    @Override
    public AbstractConnectAttributes clone(InetSocketAddress serverAddress, boolean propagate) {
        // replicate() must return a new instance with no parent. Otherwise a non-propagating clone
        // would still be chained.
        AbstractConnectAttributes replicatedAttributes = replicate();
        replicatedAttributes.serverAddress = serverAddress;
        if (propagate) {
            replicatedAttributes.parent = this;
            replicatedAttributes.propagateToParent();
        }
        return replicatedAttributes;
    }
    
    /**
     * Walks the whole chain recursively, so the recursion depth equals the number of chained
     * clones.
     */
    private void propagateToParent() {
        if (parent != null) {
            parent.serverAddress = serverAddress;
            parent.propagateToParent();
        }
    }
    
    protected abstract AbstractConnectAttributes replicate(); 
}
