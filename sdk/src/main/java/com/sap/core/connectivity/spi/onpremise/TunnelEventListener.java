package com.sap.core.connectivity.spi.onpremise;

/**
 * Represents a listener that returns information when a tunnel was added to the Tunnel consumer.
 *
 */
public interface TunnelEventListener {

    /**
     * 
     * This method is invoked when a new Tunnel was established, and reports the {@link OnPremiseInformation} information belonging to this tunnel
     *
     * @param tunnelId The id of the tunnel
     * @param onPremiseInformation The onPremise information reported from the remote side
     *
     */
    public void onPremiseInfoAdded(String tunnelId, OnPremiseInformation onPremiseInformation);
}
