package com.sap.core.connectivity.tunnel.api.mapping;

/**
 * This interface provides information about domain mappings as setup by the
 * subaccount administrator.
 */
public interface DomainMapping {

    /**
     * Gets the domain of the virtual side of the tunnel.
     * 
     * @return Virtual side domain. An arbitrary string that does not contain
     *         underscores.
     */
    String getVirtualDomain();

    /**
     * Gets the domain of the real internal network.
     * 
     * @return Internal side domain. Most often a real DNS domain like
     *         myinternal.local. May contain any allowed character according to
     *         RFC1123.
     */
    String getInternalDomain();
}
