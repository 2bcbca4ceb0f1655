/*
 * Stand-in for the kit's local runtime server (not the real server): it does the host's part for
 * the runtime components. In one folder (ServerFolder) it runs an embedded Tomcat 7 that reads
 * conf/server.xml (config_master/org.eclipse.gemini.web.tomcat/default-server.xml with the kit's
 * registrations) with Tomcat's own digester and deploys webapps/; an Equinox framework with
 * Declarative Services, Config Admin, the OSGi JMX MBeans and the Equinox console on the telnet
 * port of props.ini (-console); and a JMX connector on the ports of props.ini
 * (-Dcom.sun.management.jmxremote.port, -Dcom.sap.management.jmxremote.port). Web bundles are served
 * by WebBundles. The project's classes come from the class path (the kit's jar), never by name.
 * README.md tells the start command.
 */
package com.sap.core.sdk.standin.localserver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.login.Configuration;

import com.sap.core.sdk.standin.localserver.naming.OsgiUrlContextFactory;

import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.Server;
import org.apache.catalina.connector.Connector;
import org.apache.catalina.startup.Catalina;
import org.eclipse.gemini.web.core.WebBundleManifestTransformer;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public final class LocalServer {

	private static final Logger LOGGER = Logger.getLogger(LocalServer.class.getName());

	private static final String BUNDLES = "com/sap/core/sdk/standin/localserver/bundles/";

	private static final String[] JMX_PORT_KEYS = { "-Dcom.sun.management.jmxremote.port",
			"-Dcom.sap.management.jmxremote.port" };

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private static final RMIServerSocketFactory LOOPBACK_SOCKETS = port -> new ServerSocket(port, 0, LOOPBACK);

	private final ServerFolder folder;

	private final int[] ports;

	private final List<Registry> registries = new ArrayList<>();

	private final List<JMXConnectorServer> connectors = new ArrayList<>();

	private Framework framework;

	private Catalina catalina;

	/** The context class loader of the thread that started the server, before the framework set its own. */
	private ClassLoader contextClassLoader;

	private final WebBundles webBundles = new WebBundles();

	private final InternalComponents components = new InternalComponents();

	private int jmxPort;

	private int consolePort;

	/**
	 * A server in home. The ports are those written when home is laid out (0 picks a free port: at
	 * each start for HTTP, AJP and HTTPS, once for JMX and the console, whose ports props.ini names
	 * for ljsc); a folder that is there keeps the ports of its files.
	 */
	public LocalServer(File home, int httpPort, int ajpPort, int jmxPort, int consolePort) {
		this(home, httpPort, ajpPort, jmxPort, consolePort, 0);
	}

	/** A server in home, as above, with the port of the HTTPS connector. */
	public LocalServer(File home, int httpPort, int ajpPort, int jmxPort, int consolePort, int httpsPort) {
		this.folder = new ServerFolder(home.getAbsoluteFile().toPath().normalize().toFile());
		this.ports = new int[] { httpPort, ajpPort, jmxPort, consolePort, httpsPort };
	}

	/**
	 * Starts the server in the folder given (default: the working directory; then the ports HTTP,
	 * AJP, JMX, console and HTTPS for a new folder, default 8080 8009 1717 2401 8443) and waits for
	 * its stop.
	 */
	public static void main(String[] args) throws Exception {
		int[] ports = { 8080, 8009, 1717, 2401, 8443 };
		for (int i = 1; i < args.length && i <= ports.length; i++) {
			ports[i - 1] = Integer.parseInt(args[i]);
		}
		LocalServer server = new LocalServer(new File(args.length > 0 ? args[0] : "."), ports[0], ports[1], ports[2], ports[3],
				ports[4]);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		server.start();
		System.out.println("Local server stand-in started in " + server.folder.file("") + ": HTTP port "
				+ server.getHttpPort() + ", HTTPS port " + server.getHttpsPort() + ", JMX port " + server.getJmxPort()
				+ ", console telnet port " + server.getConsolePort());
		server.framework.waitForStop(0);
		server.stop();
		System.exit(0);
	}

	public synchronized void start() throws Exception {
		contextClassLoader = Thread.currentThread().getContextClassLoader();
		ports[2] = ports[2] == 0 ? freePort() : ports[2];
		ports[3] = ports[3] == 0 ? freePort() : ports[3];
		folder.layOut(ports[0], ports[1], ports[2], ports[3], ports[4]);
		folder.layRegistrations(LocalServer.class.getClassLoader());
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream(folder.file(ServerFolder.PROPS_INI))) {
			ini.load(in);
		}
		String home = folder.file("").getPath();
		System.setProperty("catalina.home", home);
		System.setProperty("catalina.base", home);
		System.setProperty("server.config.home", home);
		for (String key : ini.stringPropertyNames()) {
			if (key.startsWith("-D")) {
				System.setProperty(key.substring(2), ini.getProperty(key).trim());
			}
		}
		File jaas = folder.jaasConfig();
		if (jaas != null) {
			System.setProperty("java.security.auth.login.config", jaas.getPath());
			Configuration.getConfiguration().refresh();
		}
		try {
			startJmx(ini);
			startFramework(ini.getProperty("-console"));
			components.start(LocalServer.class.getClassLoader());
			startTomcat();
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	public synchronized void stop() {
		webBundles.setHost(null);
		if (catalina != null) {
			catalina.stop();
			catalina = null;
		}
		components.stop();
		if (framework != null) {
			try {
				framework.stop();
				framework.waitForStop(30000);
			} catch (BundleException | InterruptedException e) {
				LOGGER.log(Level.WARNING, "The OSGi framework did not stop", e);
			}
			framework = null;
		}
		for (JMXConnectorServer connector : connectors) {
			try {
				connector.stop();
			} catch (IOException e) {
				LOGGER.log(Level.WARNING, "The JMX connector did not stop", e);
			}
		}
		connectors.clear();
		for (Registry registry : registries) {
			try {
				UnicastRemoteObject.unexportObject(registry, true);
			} catch (NoSuchObjectException e) {
				// already gone
			}
		}
		registries.clear();
		if (contextClassLoader != null) {
			Thread.currentThread().setContextClassLoader(contextClassLoader);
		}
	}

	public int getHttpPort() {
		return port(false);
	}

	public int getHttpsPort() {
		return port(true);
	}

	private int port(boolean secure) {
		for (Connector connector : catalina.getServer().findServices()[0].findConnectors()) {
			if ("HTTP/1.1".equals(connector.getProtocol()) && connector.getSecure() == secure) {
				return connector.getLocalPort();
			}
		}
		return -1;
	}

	public int getJmxPort() {
		return jmxPort;
	}

	public int getConsolePort() {
		return consolePort;
	}

	/** A registry and a connector on each port that props.ini names. */
	private void startJmx(Properties ini) throws IOException {
		String host = LOOPBACK.getHostAddress();
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", host);
		}
		String serverPort = ini.getProperty("-Dcom.sap.management.jmxremote.serverport", "0").trim();
		Set<Integer> jmxPorts = new LinkedHashSet<>();
		for (String key : JMX_PORT_KEYS) {
			if (ini.getProperty(key) != null) {
				jmxPorts.add(Integer.valueOf(ini.getProperty(key).trim()));
			}
		}
		jmxPort = 0;
		for (int port : jmxPorts) {
			port = port == 0 ? freePort() : port;
			registries.add(LocateRegistry.createRegistry(port, null, LOOPBACK_SOCKETS));
			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + host + ":" + serverPort + "/jndi/rmi://" + host
					+ ":" + port + "/jmxrmi");
			JMXConnectorServer connector = JMXConnectorServerFactory.newJMXConnectorServer(url,
					Map.of(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, LOOPBACK_SOCKETS),
					ManagementFactory.getPlatformMBeanServer());
			connector.start();
			connectors.add(connector);
			jmxPort = jmxPort == 0 ? port : jmxPort;
		}
	}

	private void startTomcat() {
		catalina = new Catalina();
		catalina.setConfigFile(folder.file(ServerFolder.TOMCAT_SERVER_XML).getPath());
		catalina.setUseShutdownHook(false);
		catalina.start();
		Server server = catalina.getServer();
		if (server == null || !server.getState().isAvailable()) {
			throw new IllegalStateException("Tomcat did not start from " + ServerFolder.TOMCAT_SERVER_XML + " (see its log)");
		}
		Engine engine = (Engine) server.findServices()[0].getContainer();
		webBundles.setHost((Host) engine.findChild(engine.getDefaultHost()));
		// as the web container's bundle does once the container runs
		framework.getBundleContext().registerService(WebBundleManifestTransformer.class, webBundles, null);
	}

	/**
	 * Equinox with the stand-in's bundles and plugins/*.jar. Every package that a bundle of plugins/
	 * imports and no bundle exports is exported from the class path by the system bundle.
	 */
	private void startFramework(String console) throws Exception {
		Map<String, byte[]> platform = new TreeMap<>();
		File code = new File(LocalServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (ServerFolder.Root root = ServerFolder.Root.of(code)) {
			for (String path : root.list(BUNDLES)) {
				try (InputStream in = root.open(path)) {
					platform.put(path, in.readAllBytes());
				}
			}
		}
		File[] plugins = folder.file("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		FrameworkFactory factory = ServiceLoader.load(FrameworkFactory.class, LocalServer.class.getClassLoader())
				.iterator().next();
		Set<String> exported = new HashSet<>();
		try (JarFile equinox = new JarFile(new File(factory.getClass().getProtectionDomain().getCodeSource()
				.getLocation().toURI()))) {
			exported.addAll(exports(equinox.getManifest()));
		}
		ModuleLayer.boot().modules().forEach(module -> exported.addAll(module.getPackages()));
		for (byte[] bundle : platform.values()) {
			try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(bundle))) {
				exported.addAll(exports(in.getManifest()));
			}
		}
		Map<String, Version> imported = new TreeMap<>();
		for (File plugin : plugins) {
			try (JarFile jar = new JarFile(plugin)) {
				exported.addAll(exports(jar.getManifest()));
				ServerFolder.clauses(jar.getManifest().getMainAttributes().getValue(Constants.IMPORT_PACKAGE))
						.forEach((name, range) -> imported.merge(name, floor(range), (a, b) -> a.compareTo(b) > 0 ? a : b));
			}
		}
		// the web container's annotations, which web bundles import
		imported.merge("javax.annotation", Version.parseVersion("1.1"), (a, b) -> a.compareTo(b) > 0 ? a : b);
		StringBuilder extra = new StringBuilder();
		imported.forEach((name, version) -> {
			if (!exported.contains(name) && !name.startsWith("java.")) {
				extra.append(extra.length() > 0 ? "," : "").append(name).append(";version=\"").append(version).append('"');
			}
		});

		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, folder.file("configuration").getPath());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, extra.toString());
		config.put("osgi.install.area", folder.file("").toURI().toString());
		config.put("gosh.args", "--nointeractive");
		config.put("gosh.home", folder.file("").getPath());
		consolePort = 0;
		if (console != null && !console.trim().isEmpty() && !"none".equals(console.trim())) {
			String address = console.trim();
			int colon = address.lastIndexOf(':');
			consolePort = Integer.parseInt(address.substring(colon + 1));
			consolePort = consolePort == 0 ? freePort() : consolePort;
			config.put("osgi.console", (colon < 0 ? "localhost" : address.substring(0, colon)) + ":" + consolePort);
		}
		framework = factory.newFramework(config);
		framework.init();
		BundleContext context = framework.getBundleContext();
		// the OSGi JMX MBeans (osgi.core:type=framework,version=1.5, ...) join the MBean server that is a service
		context.registerService(MBeanServer.class, ManagementFactory.getPlatformMBeanServer(), null);
		LocalDataSourceFactory.registerAll(context);
		OsgiUrlContextFactory.serve(context);
		LocalKeystore.register(context, folder.file(LocalKeystore.FILE), folder.file(ServerFolder.HTTPS_KEY_STORE));
		context.addBundleListener(webBundles);
		context.addBundleListener(new LocalJpaContainer());
		List<Bundle> bundles = new ArrayList<>();
		for (Map.Entry<String, byte[]> bundle : platform.entrySet()) {
			bundles.add(context.installBundle("standin:" + bundle.getKey(), new ByteArrayInputStream(bundle.getValue())));
		}
		for (File plugin : plugins) {
			try {
				bundles.add(context.installBundle(plugin.toURI().toString()));
			} catch (BundleException e) {
				LOGGER.log(Level.WARNING, "Cannot install " + plugin, e);
			}
		}
		framework.start();
		for (Bundle bundle : bundles) {
			if (bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
				try {
					bundle.start();
				} catch (BundleException e) {
					LOGGER.log(Level.WARNING, "Cannot start " + bundle.getLocation(), e);
				}
			}
		}
	}

	private static Set<String> exports(Manifest manifest) {
		return ServerFolder.clauses(manifest.getMainAttributes().getValue(Constants.EXPORT_PACKAGE)).keySet();
	}

	/** The lowest version of an import's range: "[1.2,2)" and "1.2" give 1.2. */
	private static Version floor(String range) {
		String floor = range.replaceAll("[\\[\\(\\s]", "");
		return Version.parseVersion(floor.contains(",") ? floor.substring(0, floor.indexOf(',')) : floor);
	}

	private static int freePort() throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 0, LOOPBACK)) {
			return socket.getLocalPort();
		}
	}
}
