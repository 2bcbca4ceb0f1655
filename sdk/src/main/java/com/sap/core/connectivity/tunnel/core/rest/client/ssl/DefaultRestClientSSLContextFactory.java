/*
 * Builds two kinds of SSL settings lazily and caches them: a TLSv1.2 SSLContext, and an SSLOptions
 * wrapping vertx key store options. Each is created once under double-checked locking on the
 * instance. Subclasses supply the material by overriding keyManagers, trustManagers and
 * keyStoreOptions. The defaults pass null managers, which makes SSLContext.init use the platform
 * defaults, and a key store with only the JKS type set. Any failure is wrapped in
 * GeneralSecurityException and leaves the cache empty, so the next call tries again.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.ssl;

import com.sap.core.connectivity.tunnel.core.vertx.web.client.SSLOptions;

import io.vertx.core.net.KeyStoreOptions;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class DefaultRestClientSSLContextFactory implements RestClientSSLContextFactory {

	/**
	 * Volatile so that the unlocked null check sees the context only after it is fully built.
	 */
	private volatile SSLContext context;

	private SSLOptions sslOptions;

	@Override
	public final SSLContext getSSLContext() throws GeneralSecurityException {
		if (context == null) {
			synchronized (this) {
				if (context == null) {
					initSSLContext();
				}
			}
		}

		return context;
	}

	private void initSSLContext() throws GeneralSecurityException {
		try {
			SSLContext newContext = SSLContext.getInstance("TLSv1.2");
			newContext.init(keyManagers(), trustManagers(), new SecureRandom());
			// Assigned only after init succeeds, so a failed build never publishes a
			// half-initialised context.
			context = newContext;
		} catch (Exception e) {
			throw new GeneralSecurityException(e);
		}
	}

	protected KeyManager[] keyManagers() throws Exception {
		return null;
	}

	protected TrustManager[] trustManagers() throws Exception {
		return null;
	}

	@Override
	public final SSLOptions getSSLOptions() throws GeneralSecurityException {
		if (sslOptions == null) {
			synchronized (this) {
				if (sslOptions == null) {
					initSSLOptions();
				}
			}
		}

		return sslOptions;
	}

	private void initSSLOptions() throws GeneralSecurityException {
		try {
			sslOptions = new SSLOptions(keyStoreOptions());
		} catch (Exception e) {
			throw new GeneralSecurityException(e);
		}
	}

	protected KeyStoreOptions keyStoreOptions() throws IOException {
		return new KeyStoreOptions().setType("JKS");
	}
}
