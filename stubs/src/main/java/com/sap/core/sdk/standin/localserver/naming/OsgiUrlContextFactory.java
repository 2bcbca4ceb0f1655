/*
 * Stand-in for the local runtime server's OSGi JNDI service (not a real one): a lookup of a URL
 * "<scheme>:..." in any JNDI context of the server goes to the OSGi service ObjectFactory that
 * declares osgi.jndi.url.scheme=<scheme>, as the persistence service's data source URL factory
 * does. JNDI finds the per-scheme classes of this package through java.naming.factory.url.pkgs
 * (a scheme's class is <this package>.<scheme>.<scheme>URLContextFactory).
 */
package com.sap.core.sdk.standin.localserver.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.spi.ObjectFactory;

import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

public abstract class OsgiUrlContextFactory implements ObjectFactory {

	private static volatile BundleContext framework;

	private final String scheme;

	protected OsgiUrlContextFactory(String scheme) {
		this.scheme = scheme;
	}

	/** Serves the URL schemes of the framework's services to the JNDI lookups of this JVM. */
	public static void serve(BundleContext context) {
		framework = context;
		String packages = System.getProperty(Context.URL_PKG_PREFIXES);
		String own = OsgiUrlContextFactory.class.getPackage().getName();
		if (packages == null || !packages.contains(own)) {
			System.setProperty(Context.URL_PKG_PREFIXES, packages == null ? own : packages + ":" + own);
		}
	}

	/** The scheme's service answers; null (no factory) while none is registered. */
	@Override
	public Object getObjectInstance(Object url, Name name, Context context, Hashtable<?, ?> environment) throws Exception {
		BundleContext bundles = framework;
		if (bundles == null) {
			return null;
		}
		ServiceReference<?>[] references;
		try {
			references = bundles.getServiceReferences(ObjectFactory.class.getName(), "(osgi.jndi.url.scheme=" + scheme + ")");
		} catch (IllegalStateException | InvalidSyntaxException stopped) {
			return null;
		}
		if (references == null) {
			return null;
		}
		ObjectFactory factory = (ObjectFactory) bundles.getService(references[0]);
		try {
			return factory.getObjectInstance(url, name, context, environment);
		} finally {
			bundles.ungetService(references[0]);
		}
	}
}
