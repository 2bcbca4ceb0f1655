/*
 * Starts one LocalServer on ephemeral ports in a temporary home that already holds hello.war,
 * shares it with every test through static fields, and stops it after the class. The tests reach
 * it over HTTP, the telnet console, JMX and JAAS, and check the files it lays out. The deploy and
 * access-log tests poll until a deadline, because those results appear only after a delay.
 */
package com.sap.core.sdk.standin.localserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.login.LoginContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stand-in on ephemeral ports, with the registrations of src/test/resources/META-INF/localserver/standin-test.
 */
public class LocalServerTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static LocalServer server;

	private static File home;

	@BeforeClass
	public static void start() throws Exception {
		home = TEMP.newFolder("server");
		new File(home, "webapps").mkdirs();
		war(new File(home, "webapps/hello.war"), "hello");
		server = new LocalServer(home, 0, 0, 0, 0);
		server.start();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void webApplicationAnswers() throws Exception {
		assertEquals("hello", get("/hello/"));
		// the valve that the registration joined into conf/server.xml logs the request, once it is answered
		String log = "";
		for (long end = System.currentTimeMillis() + 5000; !log.contains("GET /hello/ HTTP/1.1 200")
				&& System.currentTimeMillis() < end; Thread.sleep(100)) {
			File[] logs = new File(home, "log").listFiles((dir, name) -> name.startsWith("access"));
			log = logs.length == 1 ? read("log/" + logs[0].getName()) : "";
		}
		assertTrue(log, log.contains("GET /hello/ HTTP/1.1 200"));
	}

	@Test
	public void droppedWarIsDeployed() throws Exception {
		File war = TEMP.newFile("dropped.war");
		war(war, "dropped");
		Files.move(war.toPath(), new File(home, "webapps/dropped.war").toPath());
		String answer = null;
		for (long end = System.currentTimeMillis() + 30000; answer == null && System.currentTimeMillis() < end; Thread.sleep(250)) {
			answer = get("/dropped/");
		}
		assertEquals("dropped", answer);
	}

	@Test
	public void consoleAnswersSsOverTelnet() throws Exception {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getConsolePort())) {
			socket.setSoTimeout(10000);
			OutputStream out = socket.getOutputStream();
			// telnet: WILL TERMINAL-TYPE, then the terminal type ANSI
			out.write(new byte[] { -1, -5, 24, -1, -6, 24, 0, 'A', 'N', 'S', 'I', -1, -16 });
			readUntilPrompt(socket.getInputStream());
			out.write("ss\r\n".getBytes(StandardCharsets.US_ASCII));
			String ss = readUntilPrompt(socket.getInputStream());
			assertTrue(ss, ss.matches("(?s).*ACTIVE +org\\.apache\\.felix\\.scr_.*"));
			assertTrue(ss, ss.matches("(?s).*ACTIVE +standin\\.test_1\\.0\\.0.*"));
		}
		try (JarFile bundle = new JarFile(new File(home, "plugins/standin.test.jar"))) {
			assertNotNull(bundle.getEntry("com/sap/core/sdk/standin/localserver/LocalServerTest.class"));
		}
	}

	@Test
	public void jmxAnswersRuntime() throws Exception {
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + server.getJmxPort() + "/jmxrmi");
		try (JMXConnector connector = JMXConnectorFactory.connect(url)) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			assertEquals(ManagementFactory.getRuntimeMXBean().getName(),
					connection.getAttribute(new ObjectName("java.lang:type=Runtime"), "Name"));
			// the Eclipse adapters and ljsc stopLJS use the OSGi JMX MBeans
			assertTrue(connection.isRegistered(new ObjectName("osgi.core:type=framework,version=1.5")));
		}
	}

	@Test
	public void registrationsJoinOnce() throws Exception {
		String serverXml = read(ServerFolder.TOMCAT_SERVER_XML);
		String webXml = read("conf/web.xml");
		new ServerFolder(home).layRegistrations(getClass().getClassLoader());
		assertEquals(serverXml, read(ServerFolder.TOMCAT_SERVER_XML));
		assertEquals(webXml, read("conf/web.xml"));
		// split gives one more piece than there are matches, so 2 pieces mean exactly one
		// AccessLogValve, and calling layRegistrations again must not have added a second.
		assertEquals(1, serverXml.split("AccessLogValve").length - 1);
		assertEquals(1, webXml.split("application/json").length - 1);
		// the file that the Eclipse adapters edit keeps its text
		assertTrue(read(ServerFolder.SERVER_XML).contains("<Connector port=\"0\" protocol=\"HTTP/1.1\""));
	}

	@Test
	public void jaasConfigurationOfThePartsIsInForce() throws Exception {
		LoginContext login = new LoginContext("standin-test");
		login.login();
		assertEquals(1, login.getSubject().getPrincipals(com.sun.security.auth.UnixPrincipal.class).size());
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(new File(home, path).toPath()), StandardCharsets.UTF_8);
	}

	private static void war(File war, String text) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The body of a 200 answer, else null. */
	private static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getHttpPort() + path).openConnection();
		try {
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String readUntilPrompt(InputStream in) throws IOException {
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		while (!read.toString(StandardCharsets.ISO_8859_1).endsWith("osgi> ")) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			read.write(b);
		}
		return read.toString(StandardCharsets.ISO_8859_1);
	}
}
