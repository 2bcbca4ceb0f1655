/*
 * String keys for client details: one names the request attribute holding a Properties set, the
 * others name entries inside that set.
 */
package com.sap.core.communication.server;

/**
 * Defines the attribute(s) to store client information in the HttpServletRequest.
 */
public interface ClientInfo {

    /**
     * Request attribute name under which the client entries are stored.
     */
    public static final String CLIENT_PROPERTIES = "clientProperties";

    public static final String HOST_NAME = "host";

    public static final String TENANT = "tenant";

    public static final String USER = "user";

    public static final String ACCOUNT = "account";

    public static final String APPLIANCE = "appliance";

    public static final String COMPONENT = "component";

    public static final String	PERMISSIONS = "permissions";

    public static final String	DESCRIPTION = "description";

}
