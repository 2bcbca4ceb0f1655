/*
 * Target description made of a virtual host, a virtual port and a connection protocol, each
 * checked for presence at construction, plus a flag that can veto protocol upgrades. All fields
 * are final. Equality and hashing use only the host, port and protocol, so two instances that
 * differ only in the upgrade flag are equal and hash alike.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.spi.util.AssertionUtil;

import java.util.Locale;
import java.util.Objects;

public class TargetHostImpl implements TargetHost {

    private final String virtualHost;

    private final String virtualPort;

    private final ConnectionProtocol protocol;
    
    private final boolean isUpgradeSupported;

    /**
     * Instances built through this constructor never allow upgrades.
     */
    public TargetHostImpl(final String virtualHost, final String virtualPort, final ConnectionProtocol protocol) {
        this(virtualHost, virtualPort, protocol, false);
    }

    /**
     * 
     * @param virtualHost
     * @param virtualPort
     * @param protocol
     * @param isUpgradeSupported
     *            this flag is considered if @protocol is upgradeable of not investigated.
     *            Even if @protocol is upgradeable the flag could prohibit protocol upgrade
     *            by returning of non supported.
     */
    public TargetHostImpl(final String virtualHost, final String virtualPort, final ConnectionProtocol protocol,
            final boolean isUpgradeSupported) {
        // Host and port must be non-empty. The message names the failing argument, for example
        // "Provided virtualPort cannot be null or empty".
        AssertionUtil.assertNotEmpty(virtualHost, String.format("Provided %s cannot be null or empty", "virtualHost"));
        AssertionUtil.assertNotEmpty(virtualPort, String.format("Provided %s cannot be null or empty", "virtualPort"));
        if (Objects.isNull(protocol)) {
            throw new IllegalArgumentException("protocol cannot be null");
        }
        this.virtualHost = virtualHost;
        this.virtualPort = virtualPort;
        this.protocol = protocol;
        this.isUpgradeSupported = isUpgradeSupported;
    }

    @Override
    public String virtualHost() {
        return this.virtualHost;
    }

    @Override
    public String virtualPort() {
        return this.virtualPort;
    }

    @Override
    public ConnectionProtocol connectionProtocol() {
        return this.protocol;
    }

    @Override
    public boolean isUpgradeableTo(final ConnectionProtocol upgradeProtocol) {
        // Both conditions must hold. With the flag false, the result is false whatever the
        // protocol allows; with the flag true, the protocol decides.
        return this.isUpgradeSupported && this.protocol.isUpgradeableTo(upgradeProtocol);
    }

    @Override
    public int hashCode() {
        // Leaves out isUpgradeSupported so that the hash matches equals.
        return Objects.hash(this.virtualHost, this.virtualPort, this.protocol);
    }

    @Override
    public boolean equals(final Object obj) {
        // instanceof is false for null, so equals(null) returns false without a separate check.
        if (!(obj instanceof TargetHostImpl)) {
            return false;
        }
        final TargetHostImpl other = (TargetHostImpl) obj;
        return Objects.equals(this.virtualHost, other.virtualHost) && Objects.equals(this.virtualPort, other.virtualPort)
                && Objects.equals(this.protocol, other.protocol);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("TargetHost=");
        builder.append("{");
        // Lower-cased with Locale.ROOT so the output does not depend on the default locale.
        builder.append("protocol: " + protocol.toString().toLowerCase(Locale.ROOT));
        builder.append(", virtualHost: " + this.virtualHost);
        builder.append(", virtualPort: " + this.virtualPort);
        builder.append("}");
        return builder.toString();
    }

}
