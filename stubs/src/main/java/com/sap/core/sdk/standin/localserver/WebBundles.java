/*
 * Stand-in for the local runtime server's web container extender (the host's part that Gemini Web
 * does on the real server): it registers the WebBundleManifestTransformer service and serves each
 * started bundle with a Web-ContextPath header, installed from a folder ("reference:file:"), as a
 * web application of the embedded Tomcat at that path, until the bundle stops.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.catalina.Host;
import org.apache.catalina.LifecycleListener;
import org.apache.catalina.core.StandardContext;
import org.apache.catalina.startup.ContextConfig;
import org.apache.catalina.startup.HostConfig;
import org.apache.catalina.util.ContextName;
import org.eclipse.gemini.web.core.InstallationOptions;
import org.eclipse.gemini.web.core.WebBundleManifestTransformer;
import org.eclipse.virgo.util.osgi.manifest.BundleManifest;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.Constants;
import org.osgi.framework.SynchronousBundleListener;

final class WebBundles implements WebBundleManifestTransformer, SynchronousBundleListener {

	private static final Logger LOGGER = Logger.getLogger(WebBundles.class.getName());

	static final String WEB_CONTEXT_PATH = "Web-ContextPath";

	private static final String REFERENCE = "reference:file:";

	private static final String[] OPTIONS = { Constants.BUNDLE_SYMBOLICNAME, WEB_CONTEXT_PATH };

	/** The web applications served, by bundle id. */
	private final Map<Long, StandardContext> served = new HashMap<>();

	/** Started web bundles that wait for Tomcat. */
	private final Map<Long, Bundle> waiting = new HashMap<>();

	private Host host;

	@Override
	public void transform(BundleManifest manifest, URL sourceURL, InstallationOptions options, boolean webBundle) throws IOException {
		manifest.setHeader(Constants.BUNDLE_MANIFESTVERSION, "2");
		for (String header : OPTIONS) {
			if (options.get(header) != null) {
				manifest.setHeader(header, options.get(header));
			}
		}
		String path = manifest.getHeader(WEB_CONTEXT_PATH);
		if (path != null && !path.startsWith("/")) {
			manifest.setHeader(WEB_CONTEXT_PATH, "/" + path);
		}
		String imports = options.get(Constants.IMPORT_PACKAGE);
		if (imports != null) {
			String own = manifest.getHeader(Constants.IMPORT_PACKAGE);
			manifest.setHeader(Constants.IMPORT_PACKAGE, own == null || own.trim().isEmpty() ? imports : own + "," + imports);
		}
		if (manifest.getHeader(Constants.BUNDLE_CLASSPATH) == null) {
			StringBuilder classPath = new StringBuilder("WEB-INF/classes");
			try {
				File[] jars = new File(new File(sourceURL.toURI()), "WEB-INF/lib").listFiles((dir, name) -> name.endsWith(".jar"));
				for (int i = 0; jars != null && i < jars.length; i++) {
					classPath.append(",WEB-INF/lib/").append(jars[i].getName());
				}
			} catch (URISyntaxException | IllegalArgumentException e) {
				throw new IOException("Not a folder: " + sourceURL, e);
			}
			manifest.setHeader(Constants.BUNDLE_CLASSPATH, classPath.toString());
		}
	}

	@Override
	public synchronized void bundleChanged(BundleEvent event) {
		Bundle bundle = event.getBundle();
		if (bundle.getHeaders().get(WEB_CONTEXT_PATH) == null || !bundle.getLocation().startsWith(REFERENCE)) {
			return;
		}
		if (event.getType() == BundleEvent.STARTED) {
			waiting.put(bundle.getBundleId(), bundle);
			serveWaiting();
		} else if (event.getType() == BundleEvent.STOPPING) {
			waiting.remove(bundle.getBundleId());
			StandardContext context = served.remove(bundle.getBundleId());
			if (context != null && host != null) {
				host.removeChild(context);
			}
		} else if (event.getType() == BundleEvent.UNINSTALLED && host != null) {
			hostConfig().removeServiced(name(bundle));
		}
	}

	/** Serves the web bundles in host from now on (null: Tomcat stops). */
	synchronized void setHost(Host host) {
		this.host = host;
		if (host == null) {
			served.clear();
		} else {
			serveWaiting();
		}
	}

	/**
	 * Serves the web bundles that wait. The context is named as Tomcat names the bundle's folder
	 * when it deploys the folder from its application base, and that name is kept serviced: the
	 * folder is served once, at the bundle's path.
	 */
	private void serveWaiting() {
		if (host == null) {
			return;
		}
		for (Bundle bundle : waiting.values()) {
			String name = name(bundle);
			HostConfig config = hostConfig();
			config.addServiced(name);
			if (host.findChild(name) != null) {
				config.unmanageApp(name);
			}
			String path = bundle.getHeaders().get(WEB_CONTEXT_PATH);
			StandardContext context = new StandardContext();
			context.setName(name);
			context.setPath("/".equals(path) ? "" : path);
			context.setDocBase(folder(bundle).getPath());
			context.addLifecycleListener(new ContextConfig());
			try {
				host.addChild(context);
				served.put(bundle.getBundleId(), context);
			} catch (RuntimeException e) {
				LOGGER.log(Level.WARNING, "Cannot serve " + bundle.getLocation() + " at " + path, e);
			}
		}
		waiting.clear();
	}

	private HostConfig hostConfig() {
		for (LifecycleListener listener : host.findLifecycleListeners()) {
			if (listener instanceof HostConfig) {
				return (HostConfig) listener;
			}
		}
		throw new IllegalStateException("The host " + host.getName() + " has no HostConfig");
	}

	private static File folder(Bundle bundle) {
		return new File(bundle.getLocation().substring(REFERENCE.length()));
	}

	private static String name(Bundle bundle) {
		return new ContextName(folder(bundle).getName(), false).getName();
	}

}
