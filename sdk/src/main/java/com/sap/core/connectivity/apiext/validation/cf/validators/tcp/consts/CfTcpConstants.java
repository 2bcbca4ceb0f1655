/*
 * Gathers the property keys and allowed values used by the Cloud Foundry TCP destination
 * validators. These are the Address and ProxyType keys, the three proxy type names and the tcp.*
 * socket option keys. The private constructor keeps the class from being instantiated, so it is
 * used only through its static members.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.tcp.consts;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CfTcpConstants
{
    public static final String KEY_DESCRIPTION = "Description";
    public static final String KEY_ADDRESS = "Address";

    public static final String PROXY_TYPE = "ProxyType";
    public static final String PROXY_TYPE_INTERNET = "Internet";
    public static final String PROXY_TYPE_ON_PREMISE = "OnPremise";
    public static final String PROXY_TYPE_PRIVATE_LINK = "PrivateLink";
    public static final String LOCATION_ID = "CloudConnectorLocationId";

    /**
     * Keys for the optional socket settings: the three boolean flags go to
     * CfTcpAdditionalPropertiesValidator, and the timeouts and buffer sizes go to the validators
     * in the additionalProperties package.
     */
    public static final String NO_DELAY = "tcp.nodelay";
    public static final String SOCKET_LINGER_TIMEOUT = "tcp.socket.linger";
    public static final String SOCKET_SENDBUFFER_SIZE = "tcp.socket.sndbuf";
    public static final String SOCKET_RECEIVEBUFFER_SIZE = "tcp.socket.rcvbuf";
    public static final String SOCKET_TIMEOUT = "tcp.socket.timeout";
    public static final String SOCKET_KEEPALIVE = "tcp.socket.keepalive";
    public static final String SOCKET_REUSE_ADDRESS = "tcp.socket.reuseaddr";

    /**
     * Built from the three PROXY_TYPE_* constants and returned as is by CfTcpProxyTypeValidator.
     */
    public static final Set<String> ALLOWED_PROXY_TYPES;
    static
    {
        ALLOWED_PROXY_TYPES = new HashSet<>(3);
        Collections.addAll(ALLOWED_PROXY_TYPES, PROXY_TYPE_INTERNET, PROXY_TYPE_ON_PREMISE, PROXY_TYPE_PRIVATE_LINK);
    }

    private CfTcpConstants()
    {
    }
}
