/*
 * Immutable holder pairing key store options with a trust-all flag, which WebClientFactory applies
 * to a client's options; the one-argument constructor sets trust-all to false.
 */
package com.sap.core.connectivity.tunnel.core.vertx.web.client;

import io.vertx.core.net.KeyStoreOptions;

public final class SSLOptions {

    private final KeyStoreOptions keyStoreOptions;
    private final boolean isTrustAll;

    public SSLOptions(KeyStoreOptions keyStoreOptions) {
        this(keyStoreOptions, false);
    }

    public SSLOptions(KeyStoreOptions keyStoreOptions, boolean isTrustAll) {
        this.keyStoreOptions = keyStoreOptions;
        this.isTrustAll = isTrustAll;
    }

    public KeyStoreOptions getKeyStoreOptions() {
        return keyStoreOptions;
    }

    public boolean isTrustAll() {
        return isTrustAll;
    }

}
