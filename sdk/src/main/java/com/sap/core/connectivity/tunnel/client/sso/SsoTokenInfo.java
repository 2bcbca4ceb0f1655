package com.sap.core.connectivity.tunnel.client.sso;

/**
 * Holder object containing an SSO token and other information related to the SSOSession
 */
public class SsoTokenInfo {

    private final int    connectionId;

    private final String ssoToken;

    private final String ssoTokenType;

    private final String ssoConnectionOriginId;

    private final String ssoConnectionOriginType;
    
    private final String ssoConnectionOriginName;

    /**
     * Constructs an SsoTokenInfo object.
     * @param connectionId
     * @param ssoToken
     * @param ssoTokenType
     * @param ssoConnectionOriginId
     * @param ssoConnectionOriginType
     * @param ssoConnectionOriginName
     */
    public SsoTokenInfo(int connectionId, String ssoToken, String ssoTokenType, String ssoConnectionOriginId, String ssoConnectionOriginType, String ssoConnectionOriginName) {
        // All fields are final and set only here, so an instance never changes after construction;
        // each value is stored exactly as passed, null included.
        this.connectionId = connectionId;
        this.ssoToken = ssoToken;
        this.ssoTokenType = ssoTokenType;
        this.ssoConnectionOriginId = ssoConnectionOriginId;
        this.ssoConnectionOriginType = ssoConnectionOriginType;
        this.ssoConnectionOriginName = ssoConnectionOriginName;
    }

    /**
     * Constructs an SsoTokenInfo object.
     * @param connectionId
     * @param ssoToken
     * @param ssoTokenType
     */
    public SsoTokenInfo(int connectionId, String ssoToken, String ssoTokenType) {
        this(connectionId, ssoToken, ssoTokenType, null, null, null);
    }

    public String getSsoToken() {
        return ssoToken;
    }

    /**
     * Origin id, type and name are null for every instance built with this constructor, so callers
     * of the origin getters must allow for null.
     */
    public String getSsoTokenType() {
        return ssoTokenType;
    }

    public String getSsoConnectionOriginId() {
        return ssoConnectionOriginId;
    }

    public String getSsoConnectionOriginType() {
        return ssoConnectionOriginType;
    }

    public int getConnectionId() {
        return connectionId;
    }

    public String getSsoConnectionOriginName() {
        return ssoConnectionOriginName;
    }
}
