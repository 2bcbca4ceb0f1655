/*
 * Identifies a tunnel by five strings. equals and hashCode are both built from the same array from
 * fields(), so they always agree, and null fields are allowed. BackgroundTunnelStore uses
 * instances as HashMap keys.
 */
package com.sap.core.persistence.commands.tunnel.background;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifies a background tunnel: the tunnels opened with equal parameters are shared. Sent by the
 * client to the tunnel manager mbean, so it must be serializable. The password is not part of it.
 */
public class TunnelParameters implements Serializable {

    /**
     * Instances serialized under a different value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private final String serviceName;
    private final String host;
    private final String account;
    private final String schema;
    private final String user;

    public TunnelParameters(final String serviceName, final String host, final String account, final String schema,
                            final String user) {
        this.serviceName = serviceName;
        this.host = host;
        this.account = account;
        this.schema = schema;
        this.user = user;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHost() {
        return host;
    }

    public String getAccount() {
        return account;
    }

    public String getSchema() {
        return schema;
    }

    public String getUser() {
        return user;
    }

    @Override
    public boolean equals(final Object other) {
        // A null argument fails instanceof and returns false.
        if (!(other instanceof TunnelParameters)) {
            return false;
        }
        // Compares the five fields pairwise in order, treating two nulls as equal, so the same
        // string in different fields does not match.
        return Arrays.equals(fields(), ((TunnelParameters) other).fields());
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, which keeps this consistent with equals.
        return Arrays.hashCode(fields());
    }

    /**
     * A field added here becomes part of both equality and hashing at once.
     */
    private Object[] fields() {
        return new Object[] { serviceName, host, account, schema, user };
    }

    @Override
    public String toString() {
        return "TunnelParameters [serviceName=" + serviceName + ", host=" + host + ", account=" + account
                + ", schema=" + schema + ", user=" + user + "]";
    }
}
