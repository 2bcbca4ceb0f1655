package com.sap.core.connectivity.spi.sso;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * This interface provides a means to fetch {@link CallerPrincipal} objects. In
 * the most simple case, one provider per tunnel connection is to be created.
 * The fetching mechanism usually depends on the corresponding connection
 * protocol. E.g., for incoming HTTP requests, from the request itself the
 * CallerPrincipal can be derived, for incoming TCP requests, they are usually
 * conveyed by an SAP-specific message packet, etc. In more complex cases, there
 * may be several providers per connection, or even one global provider which
 * carry out session management.
 */
public interface CallerPrincipalProvider extends TunnelConsumableService {

    /**
     * Returns an instance of the CallerPrincipal implementing two methods. The
     * method getMultiValueAttribute(name) retrieves all values of an attribute,
     * which is useful if the attribute is multi-valued. The other method
     * getAttribute(name) retrieves the first value of an attribute, so it is a
     * convenience method.
     *
     * @param connectionId the connection id
     * @return CallerPrinicipal object implementing two methods
     */
    CallerPrincipal getPrincipal(int connectionId);

    /**
     * Assigns the CallerPrincipal to this connection
     *
     * @param connectionId the connection id
     * @param cp the CallerPrincipal object
     */
    void assign(int connectionId, CallerPrincipal cp);

    /**
     * Unassigns the CallerPrincipal from this connection id.
     *
     * @param connectionId the connection id
     */
    void unassign(int connectionId);
}
