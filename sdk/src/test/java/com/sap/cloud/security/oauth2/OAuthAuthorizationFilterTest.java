package com.sap.cloud.security.oauth2;

import static org.junit.Assert.assertEquals;

import com.sap.core.sdk.standin.localserver.LocalServer;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An application's API behind the platform's OAuth filter on the local server stand-in, where the
 * runtime's bundle installs the filter's implementation.
 */
public class OAuthAuthorizationFilterTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static LocalServer server;

	public static class ApiServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
			response.getWriter().print("data");
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		File webXml = new File(folder.getRoot(), "webapps/api/WEB-INF/web.xml");
		webXml.getParentFile().mkdirs();
		Files.write(webXml.toPath(), ("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<filter><filter-name>oauth</filter-name><filter-class>" + OAuthAuthorizationFilter.class.getName()
				+ "</filter-class><init-param><param-name>scope</param-name><param-value>read</param-value></init-param>"
				+ "</filter><filter-mapping><filter-name>oauth</filter-name><url-pattern>/*</url-pattern></filter-mapping>"
				+ "<servlet><servlet-name>api</servlet-name><servlet-class>" + ApiServlet.class.getName()
				+ "</servlet-class></servlet><servlet-mapping><servlet-name>api</servlet-name>"
				+ "<url-pattern>/data</url-pattern></servlet-mapping></web-app>").getBytes(StandardCharsets.UTF_8));
		server = new LocalServer(folder.getRoot(), 0, 0, 0, 0);
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void requestWithoutAccessTokenIsRefused() throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + server.getHttpPort() + "/api/data")
				.openConnection();
		assertEquals(401, connection.getResponseCode());
		assertEquals("Bearer", connection.getHeaderField("WWW-Authenticate"));
	}
}
