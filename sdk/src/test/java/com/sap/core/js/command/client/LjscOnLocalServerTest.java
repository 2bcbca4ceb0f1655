package com.sap.core.js.command.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.core.jpaas.security.utils.PasswordHash;
import com.sap.core.sdk.standin.localserver.LocalServer;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * ljsc against the local server stand-in run as its own process: startLJS runs the server
 * folder's go.sh from two folders below it, the server works in its folder as the real one does
 * (the configuration agent reads config_master/, the logging bundle gets logging.cfg and the
 * field providers fill the log lines), and stopLJS shuts it down over JMX, else through the
 * console (tests in name order: the last one stops the server).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LjscOnLocalServerTest {

	@ClassRule
	public static final TemporaryFolder TEMP = new TemporaryFolder();

	private static File folder;
	private static File startOutput;
	private static Process starter;
	private static int jmxPort;
	private static int httpPort;

	@BeforeClass
	public static void startLJS() throws Exception {
		folder = TEMP.newFolder("server");
		jmxPort = freePort();
		httpPort = freePort();
		// laid out once by the stand-in (props.ini with these ports, go.sh), then stopped
		LocalServer layout = new LocalServer(folder, httpPort, 0, jmxPort, freePort());
		// Stopping right after starting frees httpPort and jmxPort for the server that startLJS
		// launches.
		layout.start();
		layout.stop();
		// com.example.cfg=WARN is what the first test expects to read back; NOLEVEL is not a valid
		// level and makes the configurator log an error line.
		write("config_master/com.sap.js.logging/logging.cfg", "log4j.logger.com.example.cfg=WARN\nlog4j.logger.com.example.bad=NOLEVEL\n");
		// a user, and an application whose pages need a FORM login
		write("config_master/com.sap.security.um.provider.neo.local/neousers.json", "{\"users\": [{\"UID\": \"alice\", \"password\": \""
				+ new PasswordHash("s3cret".toCharArray()).getHash() + "\", \"roles\": [\"admin\"]}]}");
		// Every page of shop needs role admin, which alice has, through a FORM login whose form
		// posts to j_security_check.
		write("webapps/shop/WEB-INF/web.xml", "<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"3.0\">"
				+ "<security-constraint><web-resource-collection><web-resource-name>p</web-resource-name><url-pattern>/*</url-pattern>"
				+ "</web-resource-collection><auth-constraint><role-name>admin</role-name></auth-constraint></security-constraint>"
				+ "<login-config><auth-method>FORM</auth-method><form-login-config><form-login-page>/login</form-login-page>"
				+ "<form-error-page>/error</form-error-page></form-login-config></login-config></web-app>");
		File tools = new File(folder, "tools/ljsc");
		tools.mkdirs();
		startOutput = new File(TEMP.getRoot(), "startLJS.out");
		// startLJS runs with tools/ljsc as its working folder and keeps running while the server
		// lives.
		starter = ljsc(tools, startOutput, "startLJS");
		// Polls every 500 ms for up to 120 s and stops early if the starter exits; a timeout does
		// not fail here, but later tests will.
		long end = System.currentTimeMillis() + 120000;
		while (!read(startOutput).contains("Local server stand-in started") && starter.isAlive()
				&& System.currentTimeMillis() < end) {
			Thread.sleep(500);
		}
	}

	@AfterClass
	public static void end() throws Exception {
		// Still alive only if the shutdown test did not stop it; descendants are killed first
		// because the server runs as a child of the starter.
		if (starter.isAlive()) {
			starter.descendants().forEach(ProcessHandle::destroyForcibly);
			starter.destroyForcibly();
		}
	}

	@Test
	public void bundleStartReadsLoggingCfg() throws Exception {
		try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi"))) {
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			ObjectName logging = new ObjectName("com.sap.js:name=Logging,type=Logging");
			Object level = null;
			// Up to 60 tries of 500 ms, about 30 s, because the bundle may apply logging.cfg only
			// after the server is reachable.
			for (int i = 0; i < 60 && !"WARN".equals(level); i++) {
				Thread.sleep(500);
				level = connection.invoke(logging, "getLoggerLevel", new Object[] { "com.example.cfg" },
						new String[] { String.class.getName() });
			}
			assertEquals("WARN", level);
		}
	}

	@Test
	public void fieldProvidersFillTheLogLine() throws Exception {
		// the configuration applied again: its wrong level is logged, with the fields of com.sap.core.log.providers
		assertTrue(run(folder, "conf_synch", "com.sap.js.logging").contains("Synch configuration for com.sap.js.logging"));
		File log = new File(folder, "log/ljs_trace.log");
		String line = "";
		// Up to 40 tries of 250 ms, about 10 s; the last matching line wins.
		for (int i = 0; i < 40 && line.isEmpty(); i++) {
			Thread.sleep(250);
			for (String each : read(log).split("\n")) {
				// A matching line is an ERROR entry about the bad level that carries the local
				// field values.
				if (each.contains("#ERROR#") && each.contains("[com.example.bad]=[NOLEVEL]") && each.contains("#local#local#ljs#")) {
					line = each;
				}
			}
		}
		assertTrue(read(log), line.contains("#com.sap.core.js.logging.config.LoggingConfigurator#local#local#ljs#anonymous#"));
		// a request of a logged-in user: the authentication service's provider gives the user field
		HttpURLConnection login = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/shop/j_security_check").openConnection();
		// Posts alice's credentials to the form login; reading the response code sends the
		// request.
		login.setDoOutput(true);
		login.getOutputStream().write("j_username=alice&j_password=s3cret".getBytes(StandardCharsets.UTF_8));
		login.getResponseCode();
		HttpURLConnection page = (HttpURLConnection) new URL("http://127.0.0.1:" + httpPort + "/shop/").openConnection();
		// Only the name=value part of each Set-Cookie is sent back, for example "JSESSIONID=abc;
		// Path=/shop" becomes "JSESSIONID=abc".
		page.setRequestProperty("Cookie", login.getHeaderFields().get("Set-Cookie").stream()
				.map(cookie -> cookie.split(";")[0]).collect(Collectors.joining("; ")));
		page.getResponseCode();
		assertTrue(read(log), Arrays.stream(read(log).split("\n"))
				.anyMatch(each -> each.contains("#local#local#ljs#alice#") && each.contains("User is already authenticated")));
	}

	@Test
	public void heapOperationsBeanWritesAHeapDumpIntoTheLogFolder() throws Exception {
		try (JMXConnector connector = JMXConnectorFactory.connect(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://localhost:" + jmxPort + "/jmxrmi"))) {
			connector.getMBeanServerConnection().invoke(new ObjectName("com.sap.js:name=HeapOperations,type=HeapOperations"),
					"dumpHeap", null, null);
		}
		// Exactly one dump is expected, so the log folder must hold no other .hprof file.
		assertEquals(1, new File(folder, "log").listFiles((dir, name) -> name.endsWith(".hprof")).length);
	}

	@Test
	public void ljscFindsTheConsolePortBesideTheConsoleLogOption() throws Exception {
		File client = TEMP.newFolder("consolelog");
		// A copy of the server's props.ini with -consoleLog on a line of its own, in a separate
		// folder.
		Files.write(new File(client, "props.ini").toPath(), (read(new File(folder, "props.ini")) + "\n-consoleLog\n")
				.getBytes(StandardCharsets.UTF_8));
		String out = run(client, "conf_synch", "com.sap.js.logging");
		assertTrue(out, out.contains("Synch configuration for com.sap.js.logging"));
	}

	@Test
	public void ljscStartLJSRunsGoShOfTheServerFolder() throws Exception {
		// Reads the output that startLJS has written so far.
		String out = read(startOutput);
		assertTrue(out, out.contains("calling: " + new File(folder, "go.sh").getCanonicalPath()));
		assertTrue(out, out.contains("Local server stand-in started in " + folder.getCanonicalPath()));
	}

	@Test
	public void ljscStopLJSShutsTheServerDown() throws Exception {
		// Sorted names put this test last, for example StopLJSFallsBack sorts before StopLJSShuts
		// because F precedes S, so the earlier tests still had a running server.
		assertTrue(run(folder, "stopLJS").contains("ShutdownFramework executed!"));
		assertTrue("the server did not stop", starter.waitFor(60, TimeUnit.SECONDS));
		assertTrue(read(startOutput).contains("Exiting Process output thread"));
	}

	@Test
	public void ljscStopLJSFallsBackToTheConsoleClose() throws Exception {
		File other = TEMP.newFolder("other");
		// This server runs inside the test JVM, which lets the wait below watch the platform MBean
		// server.
		LocalServer server = new LocalServer(other, 0, 0, freePort(), freePort());
		server.start();
		try {
			// props.ini here names a JMX port where nothing answers, and the console's
			File client = TEMP.newFolder("client");
			// Every jmxremote.port value is replaced with a fresh free port where nothing listens,
			// so ljsc has to fall back.
			String ini = read(new File(other, "props.ini")).replaceAll("jmxremote.port=\\d+", "jmxremote.port=" + freePort());
			Files.write(new File(client, "props.ini").toPath(), ini.getBytes(StandardCharsets.UTF_8));
			String out = run(client, "stopLJS");
			assertTrue(out, out.contains("Failed to execute ShutdownFramework via JMX") && out.contains("stop Equinox?"));
			ObjectName logging = new ObjectName("com.sap.js:name=Logging,type=Logging");
			// Waits up to 10 s, in 250 ms steps, for the Logging bean to be unregistered once the
			// framework stops.
			for (int i = 0; i < 40 && ManagementFactory.getPlatformMBeanServer().isRegistered(logging); i++) {
				Thread.sleep(250);
			}
			assertFalse("the framework did not stop", ManagementFactory.getPlatformMBeanServer().isRegistered(logging));
		} finally {
			// Stopped even when an assertion fails, so the second server does not outlive the
			// test.
			server.stop();
		}
	}

	private static String run(File directory, String... arguments) throws Exception {
		// Every run overwrites the same output file, so only the latest ljsc output is read.
		File output = new File(TEMP.getRoot(), "ljsc.out");
		Process process = ljsc(directory, output, arguments);
		assertTrue("ljsc did not end", process.waitFor(60, TimeUnit.SECONDS));
		return read(output);
	}

	private static Process ljsc(File directory, File output, String... arguments) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(TelnetCommandClient.class.getName());
		for (String argument : arguments) {
			command.add(argument);
		}
		Process process = new ProcessBuilder(command).directory(directory).redirectErrorStream(true).redirectOutput(output).start();
		// nothing typed: startLJS forwards an ended input to the server
		process.getOutputStream().close();
		return process;
	}

	private static void write(String path, String text) throws Exception {
		File file = new File(folder, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		// A missing file reads as an empty string, so polling can start before the process has
		// created it.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed on return, so the port is
		// free but not reserved.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
