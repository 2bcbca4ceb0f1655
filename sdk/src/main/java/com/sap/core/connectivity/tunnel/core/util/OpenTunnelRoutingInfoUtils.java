package com.sap.core.connectivity.tunnel.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sap.core.connectivity.tunnel.api.info.OpenTunnelRoutingInfo;
import com.sap.core.connectivity.tunnel.core.routing.OpenTunnelRoutingInfoImpl;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

import io.netty.handler.codec.http.HttpHeaderNames;

import java.net.InetSocketAddress;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OpenTunnelRoutingInfoUtils {

    private static final String COOKIE_VALUE_PREFIX = "cookie_v=";
    private static final Gson GSON = new Gson();
    private static final Logger LOGGER = LogManager.getLogger(OpenTunnelRoutingInfoUtils.class);

    private OpenTunnelRoutingInfoUtils() {

    }

    /**
     * Creates new object of {@link OpenTunnelRoutingInfo}
     *
     * @param tunnelId           The ID of the tunnel
     * @param serverAddress      The address of the Tunnel Service
     * @param routingInformation The {@link RoutingInformation} object to be used
     * @return Created object of type {@link OpenTunnelRoutingInfo}
     */
    public static OpenTunnelRoutingInfo create(String tunnelId, InetSocketAddress serverAddress, RoutingInformation routingInformation) {
        // getHostName may perform a reverse lookup if the address was created from an IP.
        OpenTunnelRoutingInfoImpl routingInfo = new OpenTunnelRoutingInfoImpl();

        routingInfo.setHost(serverAddress.getHostName());
        routingInfo.setPort(String.valueOf(serverAddress.getPort()));
        routingInfo.setTunnelId(tunnelId);

        // With null routingInformation, only host, port and tunnel id are set; path, upgrade
        // protocol, headers and host identifier stay unset.
        if (routingInformation != null) {
            routingInfo.setPath(routingInformation.getPath());
            routingInfo.setUpgradeProtocol(routingInformation.getUpgradeProtocol());

            String hostId = routingInformation.getHostId();

            // Only non-null values are stored or sent as headers; absent ones produce no header at
            // all.
            if (hostId != null) {
                setHostIdentifier(routingInfo, hostId);
            }

            String poolName = routingInformation.getPool();

            if (poolName != null) {
                routingInfo.addHeader("X-Connectivity-Pool", poolName);
            }

            String fingerprint = routingInformation.getFingerprint();

            if (fingerprint != null) {
                routingInfo.addHeader("X-Tunnel-Vm-Fingerprint", fingerprint);
            }

            routingInfo.setSecWebsocketAcceptHeaderSupported(routingInformation.isSecWebsocketAcceptHeaderSupported());
        }

        return routingInfo;
    }

    /**
     * Constructs an object of type: {@link OpenTunnelRoutingInfoImpl} using the given JSON.
     *
     * @param routingInfoJson JSON object required for construction of the object
     * @return Constructed object of type {@link OpenTunnelRoutingInfoImpl}
     */
    public static OpenTunnelRoutingInfoImpl fromJson(String routingInfoJson) {
        // Gson returns null for null or empty input rather than throwing.
        return GSON.fromJson(routingInfoJson, OpenTunnelRoutingInfoImpl.class);
    }

    /**
     * Returns a JSON object for the argument provided
     *
     * @param routingInfo object from which JSON object will be created.
     * @return JsonObject created from routingInfo
     */
    public static JsonObject toJson(OpenTunnelRoutingInfo routingInfo) {
        // Serializes with OpenTunnelRoutingInfoImpl's declared fields so fromJson can read the
        // result back.
        return GSON.toJsonTree(routingInfo, OpenTunnelRoutingInfoImpl.class).getAsJsonObject();
    }

    public static void setHostIdentifier(OpenTunnelRoutingInfoImpl openTunnelRoutingInfo, String encodedHostId, String hostId, String tunnelId) {
        setHostIdentifier(openTunnelRoutingInfo, encodedHostId);

        // The raw hostId is only logged; only the encoded value is stored.
        LOGGER.debug("Encoding connectivity agent IP address {} to {} for tunnelId {}", hostId, encodedHostId, tunnelId);
    }

    /**
     * Sets the identifier and a matching Cookie header together, so the two always agree.
     */
    public static void setHostIdentifier(OpenTunnelRoutingInfoImpl openTunnelRoutingInfo, String encodedHostIdentifier) {
        openTunnelRoutingInfo.setHostIdentifier(encodedHostIdentifier);
        // For example, identifier "abc" produces the Cookie header "cookie_v=abc".
        openTunnelRoutingInfo.addHeader(HttpHeaderNames.COOKIE.toString(), COOKIE_VALUE_PREFIX + encodedHostIdentifier);
    }
}
