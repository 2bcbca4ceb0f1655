/*
 * Stand-in for the runtime's own key store service of the local runtime server (not the real
 * server's): the OSGi service LocalKeystoreService (the kit's interface), registered by the system
 * bundle over the key store config_master/com.sap.jpaas.service.securestore/keystore.p12 of the
 * server folder, which is made at the first start with a key pair and its self-signed CA
 * certificate under the alias sscert. The HTTPS connector's trust store (conf/https.p12) gets that
 * certificate, so that the connector takes the client certificates sscert signed. As a
 * FrameworkUtilHelper it answers the system bundle as the bundle of that interface, so that code
 * loaded from the class path finds the service through it.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Optional;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;

public final class LocalKeystore implements FrameworkUtilHelper {

	/** The service's interface. */
	static final String SERVICE = "com.sap.jpaas.service.securestore.local.keystore.LocalKeystoreService";

	static final String FILE = "config_master/com.sap.jpaas.service.securestore/keystore.p12";

	static final String ALIAS = "sscert";

	private static final char[] PASSWORD = "changeit".toCharArray();

	/** The system bundle of the framework that registered the service last. */
	private static volatile Bundle systemBundle;

	/**
	 * Makes the key store if it is not there, has the trust store trust sscert and registers the
	 * service, if its interface is on the class path.
	 */
	static void register(BundleContext context, File file, File trustStore) throws GeneralSecurityException, IOException {
		Class<?> service;
		try {
			service = Class.forName(SERVICE, false, LocalKeystore.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return; // the kit is not on the class path
		}
		if (!file.isFile()) {
			// it signs the certificates of the servers that call this one
			ServerFolder.makeKeyStore(file, ALIAS, "CN=" + ALIAS + ", O=Local runtime server stand-in", "bc:c");
		}
		KeyStore trusted = load(trustStore);
		if (!trusted.containsAlias(ALIAS)) {
			trusted.setCertificateEntry(ALIAS, load(file).getCertificate(ALIAS));
			try (OutputStream out = new FileOutputStream(trustStore)) {
				trusted.store(out, PASSWORD);
			}
		}
		context.registerService(SERVICE, Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] { service },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getCertificate":
							return load(file).getCertificate((String) args[0]);
						case "getEntry":
							KeyStore keyStore = load(file);
							return keyStore.getEntry((String) args[0],
									keyStore.isKeyEntry((String) args[0]) ? new KeyStore.PasswordProtection(PASSWORD) : null);
						case "equals":
							return proxy == args[0];
						case "hashCode":
							return System.identityHashCode(proxy);
						default:
							return "LocalKeystoreService of " + file;
					}
				}), null);
		systemBundle = context.getBundle();
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		Bundle bundle = systemBundle;
		return bundle != null && bundle.getBundleContext() != null && SERVICE.equals(classFromBundle.getName())
				? Optional.of(bundle) : Optional.empty();
	}

	private static KeyStore load(File file) throws GeneralSecurityException, IOException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, PASSWORD);
		}
		return keyStore;
	}
}
