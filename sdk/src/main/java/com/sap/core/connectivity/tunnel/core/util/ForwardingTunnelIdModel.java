/*
 * Extends the tunnel-id model with an instance name and an optional landscape domain, as
 * ForwardingTunnelIdParser fills them in from a tunnel-id URI. Scheme, account and locationId stay
 * with the superclass.
 */
package com.sap.core.connectivity.tunnel.core.util;

public class ForwardingTunnelIdModel extends TunnelIdModel {
    private final String instance;

    private final String landscapeDomain;

    /**
     * The shorter constructors chain down, passing null for locationId and then for
     * landscapeDomain.
     */
    public ForwardingTunnelIdModel(String scheme, String account, String instance) {
        this(scheme, account, instance, null);
    }

    public ForwardingTunnelIdModel(String scheme, String account, String instance, String locationId) {
        this(scheme, account, instance, locationId, null);
    }

    public ForwardingTunnelIdModel(String scheme, String account, String instance, String locationId, String landscapeDomain) {
        super(scheme, account, locationId);

        this.instance = instance;
        this.landscapeDomain = landscapeDomain;
    }

    public String instance() {
        return instance;
    }

    public String landscapeDomain() {
        return landscapeDomain;
    }

    @Override
    public String toString() {
        // A null field appears as the text null, since String.format renders null that way.
        return String.format("[scheme: %s, account: %s, instance: %s, locationId: %s, landscapeDomain: %s]",
                scheme(), account(), instance, locationId(), landscapeDomain);
    }
}
