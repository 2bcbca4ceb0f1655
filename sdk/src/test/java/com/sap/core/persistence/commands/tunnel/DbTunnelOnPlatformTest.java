package com.sap.core.persistence.commands.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.core.persistence.commands.tunnel.background.BackgroundTunnelClient;
import com.sap.core.sdk.standin.platform.PersistenceEndpoints;
import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleClient;
import com.sap.jpaas.infrastructure.console.ConsoleRun;
import com.sap.jpaas.infrastructure.console.version.VersionUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * open-db-tunnel and close-db-tunnel in a console of their own, as neo.sh starts it, against the
 * platform stand-in: the tunnel leads, through the tunnel stand-in, to the PostgreSQL of this
 * machine (the libpq settings PGHOST, PGPORT, PGUSER and PGPASSWORD name it).
 */
public class DbTunnelOnPlatformTest {

	/**
	 * Shared with the platform rule; it also supplies the tunnel settings that every started
	 * console gets.
	 */
	private static final PersistenceEndpoints persistence = new PersistenceEndpoints();

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform(List.of(persistence));

	@ClassRule
	public static TemporaryFolder kit = new TemporaryFolder();

	private static int accounts;
	private String account;

	/** The consoles started here run as from this kit, and log to its tools/log: it holds the sdk.version and the class that finds the kit. */
	@BeforeClass
	public static void kitFolder() throws IOException {
		Files.writeString(kit.getRoot().toPath().resolve("sdk.version"), "release.version=test\n");
		// For a class a.b.C this resolves to tools/lib/classes/a/b/C.class inside the kit, the
		// layout a class-path directory needs.
		Path versionUtilities = kit.getRoot().toPath().resolve("tools/lib/classes/" + VersionUtilities.class.getName().replace('.', '/') + ".class");
		Files.createDirectories(versionUtilities.getParent());
		// The class file is read from this test's own class path, next to the class itself.
		try (InputStream in = VersionUtilities.class.getResourceAsStream(VersionUtilities.class.getSimpleName() + ".class")) {
			Files.copy(in, versionUtilities);
		}
	}

	@Before
	public void madeUpDatabase() {
		account = "tunnel" + ++accounts;
		// Only the ASE database is needed, and the console here runs in-process.
		console(0, "create-db-ase", "-i", "asedb1", "--dbsystem", "asesys1", "--db-user", "aseuser", "--db-password", "Ase12345",
				"--db-size", "100");
	}

	@Test
	public void openDbTunnelGivesALocalPortThroughWhichSelectReachesTheDatabase() throws Exception {
		assumeDatabase();
		Process neo = neo(false, "open-db-tunnel", "-i", "asedb1");
		BufferedReader out = new BufferedReader(new InputStreamReader(neo.getInputStream(), StandardCharsets.UTF_8));
		// Reading stops at the prompt, so the tunnel is open and its properties are printed while
		// the process waits for input.
		Map<String, String> tunnel = readTunnel(out, "Press ENTER to close the tunnel now.");
		assertEquals(42, select(tunnel));
		// The printed lines must carry no DEBUG logging.
		assertFalse(tunnel.toString(), tunnel.toString().contains("DEBUG"));
		// An empty line answers the ENTER prompt and a 'y' line follows as a second answer; the
		// process must then end with exit code 0.
		neo.getOutputStream().write("\ny\n".getBytes(StandardCharsets.UTF_8));
		neo.getOutputStream().flush();
		assertEquals(0, neo.waitFor());
		// Reads the rest of the output to its end, which must include the line 'Tunnel closed.'.
		assertTrue(readTunnel(out, null).containsKey("Tunnel closed."));
		assertRefused(tunnel);
	}

	@Test
	public void closeDbTunnelClosesTheTunnelOfABackgroundSession() throws Exception {
		assumeDatabase();
		int jmxPort;
		// Binding port 0 gets a free port number from the system, and the port is released so it
		// can serve as the JMX port.
		try (ServerSocket free = new ServerSocket(0)) {
			jmxPort = free.getLocalPort();
		}
		// With inherit set, the settings reach the background JVM that the console starts.
		Process neo = neo(true, "open-db-tunnel", "-i", "asedb1", "--background", "--jmx-port", Integer.toString(jmxPort));
		// Reading to the end works here because the foreground console exits once the background
		// process holds the tunnel.
		Map<String, String> tunnel = readTunnel(new BufferedReader(new InputStreamReader(neo.getInputStream(), StandardCharsets.UTF_8)), null);
		assertEquals(tunnel.toString(), 0, neo.waitFor());
		assertEquals(42, select(tunnel));
		assertFalse("The background process takes JMX connections from other hosts", reachableFromOtherHosts(jmxPort));
		// The background process's log file name is derived from the JMX port.
		Path log = kit.getRoot().toPath().resolve("tools/log/" + BackgroundTunnelClient.getBackgroundProcessConsoleLogfileName(jmxPort));
		assertTrue(Files.readString(log).contains("Successfully established tunnel"));
		// The session ID printed at opening picks the tunnel to close.
		String closed = console(0, "close-db-tunnel", "--session-id", tunnel.get("Session ID"), "--jmx-port", Integer.toString(jmxPort));
		assertTrue(closed, closed.contains("No more open tunnels. The background tunnel manager has shut down."));
		assertRefused(tunnel);
		// With the manager gone, a second close finds none running and still ends with exit code
		// 0.
		assertTrue(console(0, "close-db-tunnel", "--all", "--jmx-port", Integer.toString(jmxPort))
				.contains("No background tunnel manager is running."));
	}

	@Test
	public void openDbTunnelToAnUnknownDatabaseFails() throws Exception {
		// No database is assumed because the failure comes before any tunnel opens; standard error
		// is merged, so readAllBytes sees the message.
		Process neo = neo(false, "open-db-tunnel", "-i", "nodb");
		String out = new String(neo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 1, neo.waitFor());
		assertTrue(out, out.contains("No database or schema 'nodb'"));
	}

	@Test
	public void openDbTunnelWithoutTheTunnelSettingsNamesWhereItFailed() {
		// Runs in-process without the tunnel settings that neo adds, so the console tries the
		// address named in the assertion and fails there.
		ConsoleRun run = ConsoleRun.run("open-db-tunnel", "-i", "asedb1", "-a", account, "--host", platform.url(), "-u", RunningPlatform.USER, "-p",
				RunningPlatform.PASSWORD);
		assertTrue(run.toString(), run.exitCode != 0 && run.err.contains("Error: Failed to connect the tunnel")
				&& run.err.contains("connectivitytunnel.localhost/127.0.0.1:443"));
	}

	/** .ci/run starts the database and names it with these settings; where none is named, there is none. */
	private static void assumeDatabase() {
		Assume.assumeTrue("No database named by PGHOST and PGPORT", System.getenv("PGHOST") != null && System.getenv("PGPORT") != null);
	}

	/** Starts the console in a JVM of its own, with the stand-in's settings; with inherit, also for the JVMs it starts. */
	private Process neo(boolean inherit, String... command) throws IOException {
		// The settings are split on single spaces below, so no option may itself contain a space.
		String settings = platform.platform().getJavaOptions() + " " + persistence.getTunnelJavaOptions();
		List<String> line = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java"));
		line.addAll(Arrays.asList(settings.split(" ")));
		// The kit's classes come first, so the copied class is loaded from the kit.
		line.addAll(List.of("-cp", kit.getRoot() + "/tools/lib/classes" + File.pathSeparator + System.getProperty("java.class.path"), ConsoleClient.class.getName()));
		line.addAll(Arrays.asList(command));
		line.addAll(List.of("-a", account, "--host", platform.url(), "-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD));
		// Standard error joins standard output, so one reader sees all printed lines in order.
		ProcessBuilder builder = new ProcessBuilder(line).redirectErrorStream(true);
		if (inherit) {
			// Every JVM reads JAVA_TOOL_OPTIONS when it starts, so the background JVM also gets
			// the settings.
			builder.environment().put("JAVA_TOOL_OPTIONS", settings);
		}
		return builder.start();
	}

	private String console(int exitCode, String... command) {
		List<String> line = new ArrayList<>(Arrays.asList(command));
		// close-db-tunnel gets only its own flags, with no account, host or credentials.
		if (!command[0].equals("close-db-tunnel")) {
			line.addAll(List.of("-a", account, "--host", platform.url(), "-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD));
		}
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			// Only standard output is captured; error text goes to the real stream.
			assertEquals(exitCode, ConsoleClient.execute(line.toArray(new String[0])));
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Reads the console's lines up to the given one (or to the end) and returns the tunnel
	 * properties it printed ("  Name : value"), and the other lines as keys.
	 */
	private static Map<String, String> readTunnel(BufferedReader out, String until) throws IOException {
		Map<String, String> properties = new LinkedHashMap<>();
		Pattern property = Pattern.compile("^  (\\S[^:]*?) +: (.*)$");
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			Matcher matcher = property.matcher(line);
			// Other lines become keys with an empty value; a repeated line overwrites its earlier
			// entry, and the LinkedHashMap keeps print order.
			properties.put(matcher.matches() ? matcher.group(1) : line, matcher.matches() ? matcher.group(2) : "");
			// The 'until' line is stored before the method returns.
			if (line.equals(until)) {
				return properties;
			}
		}
		if (until != null) {
			// If the stream ends before that line, the test fails and lists the keys read so far.
			fail("The console ended before '" + until + "': " + properties.keySet());
		}
		return properties;
	}

	private static int select(Map<String, String> tunnel) throws Exception {
		// Connects through the tunnel's local port to the printed database name with the printed
		// user and password; SELECT 40 + 2 returns 42 only if the query made the round trip.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://localhost:" + port(tunnel) + "/"
				+ tunnel.get("Database name"), tunnel.get("User"), tunnel.get("Password"));
				ResultSet result = connection.createStatement().executeQuery("SELECT 40 + 2")) {
			result.next();
			return result.getInt(1);
		}
	}

	private static void assertRefused(Map<String, String> tunnel) throws IOException {
		// A successful connect means the port is still open; ConnectException is the expected
		// outcome, and other I/O errors propagate.
		try (Socket socket = new Socket("localhost", port(tunnel))) {
			fail("The tunnel's port " + port(tunnel) + " is still open");
		} catch (ConnectException e) {
			// closed, as it should be
		}
	}

	/** Whether the port takes connections at an address of this machine other than loopback. */
	private static boolean reachableFromOtherHosts(int port) throws IOException {
		for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress address : Collections.list(network.getInetAddresses())) {
				// Loopback and link-local addresses are skipped, so only addresses other hosts
				// could reach are tried.
				if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
					// The first address that accepts a connection makes the answer true.
					try (Socket socket = new Socket(address, port)) {
						return true;
					} catch (ConnectException e) {
						// refused at this address
					}
				}
			}
		}
		return false;
	}

	private static int port(Map<String, String> tunnel) {
		// Takes the first run of digits between ':' and '/', so '//localhost:40123/db' gives
		// 40123; a URL without such a run fails the test.
		Matcher port = Pattern.compile(":(\\d+)/").matcher(tunnel.get("JDBC Url"));
		assertTrue(tunnel.toString(), port.find());
		return Integer.parseInt(port.group(1));
	}
}
