/*
 * Starts a local server on a temporary runtime folder, together with a loopback HTTP backend, and
 * checks the connectivity classes inside it. A deployed servlet looks up a destination file
 * through JNDI and calls the backend with the destination's HTTP client, and the tests read the
 * servlet's answer. Two other tests check that the server publishes the emulation services over
 * JMX and that JCo was initialised at start. start writes the destination file, context.xml and
 * web.xml, and sets system properties, before the server starts, because the server reads them
 * when it starts.
 */
package com.sap.core.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sap.conn.jco.NeoInitializer;
import com.sap.conn.jco.ext.Environment;
import com.sap.core.connectivity.api.configuration.ConnectivityConfiguration;
import com.sap.core.connectivity.api.http.HttpDestination;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.DestinationProvider;
import com.sap.core.connectivity.destinations.jndi.ServiceObjectFactory;
import com.sap.core.connectivity.httpdestination.internal.api.ISystemDestinationsService;
import com.sap.core.connectivity.httpdestination.common.RuntimeUtil;
import com.sap.core.connectivity.jco.session.NeoSessionReferenceProvider;
import com.sap.core.sdk.standin.localserver.LocalServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connectivity classes on the local server stand-in: an application looks up a destination file
 * by its JNDI name and calls a local HTTP server through the destination's client; the emulation
 * bundle publishes its services; the JCo runtime is started with the server.
 */
public class ConnectivityOnLocalServerTest {

	/**
	 * Holds the runtime folder for the whole class, and it is deleted after the last test.
	 */
	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static HttpServer backend;
	private static LocalServer server;

	/** Answers 401 with a Basic challenge to a request without credentials, else 200 with its Authorization header. */
	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the destination URL,
		// and backlog 0 takes the system default.
		backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		backend.createContext("/orders", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			// String.valueOf turns a missing header into the text "null", so a 401 body reads
			// "null".
			byte[] body = String.valueOf(authorization).getBytes(StandardCharsets.UTF_8);
			if (authorization == null) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"orders\"");
			}
			// The length is sent up front because the body is already complete.
			exchange.sendResponseHeaders(authorization == null ? 401 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// a request path that merely begins with the destination's path
		backend.createContext("/ordersarchive", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		backend.start();

		File home = TEMP.newFolder("server");
		// The destination file sits where the local configuration reads destinations, named by its
		// Name. Its URL carries the backend's actual port, and it uses basic authentication with a
		// user and password.
		write(new File(home, "config_master/service.destinations/destinations/outbound"), "Name=outbound\nType=HTTP\n"
				+ "URL=http://127.0.0.1:" + backend.getAddress().getPort() + "/orders\nProxyType=Internet\n"
				+ "Authentication=BasicAuthentication\nUser=alice\nPassword=s3cret\n");
		// context.xml binds the name "outbound" to the HttpDestination type through
		// ServiceObjectFactory. The resource-ref in web.xml lets the servlet look it up under
		// java:comp/env.
		write(new File(home, "webapps/shop/META-INF/context.xml"), "<Context><Resource name=\"outbound\" auth=\"Container\" type=\""
				+ HttpDestination.class.getName() + "\" factory=\"" + ServiceObjectFactory.class.getName() + "\"/></Context>");
		write(new File(home, "webapps/shop/WEB-INF/web.xml"), "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<servlet><servlet-name>call</servlet-name><servlet-class>" + CallServlet.class.getName() + "</servlet-class></servlet>"
				+ "<servlet-mapping><servlet-name>call</servlet-name><url-pattern>/call</url-pattern></servlet-mapping>"
				+ "<resource-ref><res-ref-name>outbound</res-ref-name><res-type>" + HttpDestination.class.getName()
				+ "</res-type></resource-ref></web-app>");
		// what the runtime's launcher sets: the runtime folder and the callers of the class loading bridge
		System.setProperty("path.to.runtime.installation.folder", home.getPath());
		System.setProperty("classloading.bridge.accepted.callers", RuntimeUtil.class.getName());
		// an application that uses JCo
		System.setProperty("useJavaConnector", "1");
		// The HTTP and JMX ports the tests use are read back from the server after it starts.
		server = new LocalServer(home, 0, 0, 0, 0);
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
		backend.stop(0);
		// Only useJavaConnector is cleared; the two paths set above stay set for the rest of the
		// JVM.
		System.clearProperty("useJavaConnector");
	}

	@Test
	public void destinationClientSendsBasicAuthentication() throws Exception {
		// The backend echoes the Authorization header and the servlet puts the status before it.
		// The expected text is "200 Basic " followed by the Base64 of user, colon and password
		// from the destination file.
		assertEquals("200 Basic " + Base64.getEncoder().encodeToString("alice:s3cret".getBytes(StandardCharsets.UTF_8)), call(""));
	}

	/** A request path that only begins with the destination path's text lies outside it. */
	@Test
	public void destinationClientRefusesPathOutsideTheDestinationPath() throws Exception {
		// An absolute URL whose path only begins with "/orders" makes the servlet fail. The
		// container then answers 500, and call returns that status followed by the error body.
		assertTrue(call("?path=http://127.0.0.1:" + backend.getAddress().getPort() + "/orders-archive").startsWith("500 "));
	}

	@Test
	public void requestPathIsAppendedToTheDestinationPath() throws Exception {
		// "/ordersarchive" is added below the destination path, giving /orders/ordersarchive. That
		// path is served by the /orders context, which answers 200 with the credentials.
		String answer = call("?path=/ordersarchive");
		assertTrue(answer, answer != null && answer.startsWith("200 Basic "));
	}

	/** Calls the application until it is deployed; answers status and body unless the status is 200. */
	private static String call(String query) throws Exception {
		// Queries a new connection every 250 ms for up to 30 seconds, as long as the application
		// answers 404 because it is not yet deployed. It returns null if the deadline passes
		// first.
		URL url = new URL("http://127.0.0.1:" + server.getHttpPort() + "/shop/call" + query);
		String answer = null;
		for (long end = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < end; Thread.sleep(250)) {
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			if (connection.getResponseCode() != 404) {
				boolean ok = connection.getResponseCode() == 200;
				try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
					// A 200 answer returns only the body. Any other answer puts its status first
					// and reads the error stream, because getInputStream throws for error
					// statuses.
					answer = (ok ? "" : connection.getResponseCode() + " ") + new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		}
		return answer;
	}

	@Test
	public void emulationBundlePublishesItsServices() throws Exception {
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + server.getJmxPort() + "/jmxrmi");
		Set<String> published = new HashSet<>();
		try (JMXConnector connector = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			// Takes the first serviceState MBean, and next() throws if the server has registered
			// none.
			ObjectName serviceState = connection.queryNames(new ObjectName("osgi.core:type=serviceState,*"), null).iterator().next();
			for (Object row : ((TabularData) connection.invoke(serviceState, "listServices", null, null)).values()) {
				// Each row is one service, and its objectClass lists every interface it is
				// published under.
				published.addAll(Arrays.asList((String[]) ((CompositeData) row).get("objectClass")));
			}
		}
		for (Class<?> service : new Class<?>[] { ConnectivityConfiguration.class, ConfigurationProvider.class,
				DestinationProvider.class, ISystemDestinationsService.class }) {
			assertTrue(service.getName(), published.contains(service.getName()));
		}
	}

	@Test
	public void jcoRuntimeGetsItsSessionProviderAtStart() {
		// Both values are set only if the server started the JCo runtime, which useJavaConnector
		// asks for.
		assertNotNull(NeoInitializer.getRuntimeClassLoader());
		assertTrue(Environment.getSessionReferenceProvider() instanceof NeoSessionReferenceProvider);
	}

	private static void write(File file, String text) throws IOException {
		// Creates any missing parent folders so the nested configuration paths can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** The application: looks the destination up and answers with the backend's status and body. */
	public static class CallServlet extends HttpServlet {

		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
			try {
				// The lookup goes through the resource-ref in web.xml and the factory named in
				// context.xml.
				HttpDestination destination = (HttpDestination) new InitialContext().lookup("java:comp/env/outbound");
				HttpClient client = destination.createHttpClient();
				String path = request.getParameter("path");
				// With no path parameter, the destination's own URI is called. Otherwise the
				// parameter is parsed as is, and may be relative or absolute.
				HttpResponse answer = client.execute(new HttpGet(path == null ? destination.getURI() : URI.create(path)));
				response.getWriter().write(answer.getStatusLine().getStatusCode() + " " + EntityUtils.toString(answer.getEntity()));
			} catch (Exception e) {
				// Any failure becomes an IOException, which the container answers with an error
				// status.
				throw new IOException(e);
			}
		}
	}
}
