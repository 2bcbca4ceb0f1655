/*
 * Starts the local server as a separate Java process in a temporary folder, puts WARs into its
 * pickup folder, and checks each deployment and undeployment in three ways: the marker files under
 * pickup/.state, the exploded folder under webapps and HTTP requests to the server's port.
 * startServer stores the process in a field, and stopServer ends it after each test, so a test has
 * to call startServer before it uses the port. The tests wait by polling files with fixed limits
 * instead of blocking, so a slow server costs time up to those limits and then fails an assertion.
 * A second test runs a logging configuration sync after an undeploy and checks that the trace log
 * still records it.
 */
package com.sap.core.js.deployer.watchservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.core.sdk.standin.localserver.LocalServer;

/**
 * The watch service's hot deployment on the local server stand-in, started as a user starts it: in
 * its folder, where the configuration agent gives the watch service its pickup folder.
 */
public class WarDeploymentOnLocalServerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Stays null until startServer runs, and stopServer skips a test that never started the
	 * server.
	 */
	private Process server;

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.destroy();
			// Waits up to 60 s for the process to end, so it has ended, or the limit has passed,
			// before the temporary folder is deleted.
			server.waitFor(60, TimeUnit.SECONDS);
		}
	}

	/** Starts the server in folder on free ports and gives its HTTP port. */
	private int startServer(File folder) throws Exception {
		File output = temp.newFile("server.out");
		// Runs LocalServer's main with this test's own JDK and class path, with "." as home, which
		// is the folder passed to directory, and 0 for all four ports. Standard error is merged
		// into server.out, so the start line and any failure output are in one file.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), LocalServer.class.getName(), ".", "0", "0", "0", "0").directory(folder)
				.redirectErrorStream(true).redirectOutput(output).start();
		// Group 1 captures the HTTP port from the server's start line, for example 8080 from
		// "started in 3 s: HTTP port 8080".
		Pattern started = Pattern.compile("started in .*: HTTP port (\\d+)");
		// Polls up to 240 times with 250 ms between tries, about 60 s, and stops early if the
		// process dies, for example on a bad argument.
		for (int i = 0; i < 240 && server.isAlive(); i++) {
			// Reads the whole file again on each pass, because the start line can follow any
			// amount of earlier output.
			Matcher matcher = started.matcher(new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
			if (matcher.find()) {
				return Integer.parseInt(matcher.group(1));
			}
			Thread.sleep(250);
		}
		// Reached on timeout or when the process exits. The message carries the full output so the
		// cause can be seen.
		throw new AssertionError("The server did not start: " + new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Polls up to 120 times with 250 ms between tries, about 30 s. It returns the file whether or
	 * not the file appeared, so the caller's exists() assertion or open produces the failure.
	 */
	private static File waitFor(File file) throws InterruptedException {
		for (int i = 0; i < 120 && !file.exists(); i++) {
			Thread.sleep(250);
		}
		return file;
	}

	/** A WAR whose index.html holds text, written elsewhere and moved into pickup as a whole. */
	private File drop(File folder, String name, String text) throws Exception {
		// The archive is written outside pickup and then moved in. Because the move stays under
		// the same temporary root, the watcher does not see a partly written WAR.
		File war = new File(temp.getRoot(), name);
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(war))) {
			out.putNextEntry(new ZipEntry("index.html"));
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		File dropped = new File(folder, "pickup/" + name);
		// pickup may not exist yet, because a WAR can be dropped before the server has started.
		dropped.getParentFile().mkdirs();
		Files.move(war.toPath(), dropped.toPath());
		return dropped;
	}

	private static String read(int port, String path) throws Exception {
		// openStream throws an IOException for an error status such as 404, so the check at the
		// end of the first test reads the status code instead.
		return new String(new URL("http://localhost:" + port + path).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void warDroppedIntoPickupIsServedAtItsContextPathUntilItIsRemoved() throws Exception {
		File folder = temp.newFolder("server");
		// in pickup before the start: deployed at the first check
		drop(folder, "catalog.war", "the catalog");
		int port = startServer(folder);
		assertTrue(waitFor(new File(folder, "pickup/.state/catalog.deploy.ok")).exists());
		assertEquals("the catalog", read(port, "/catalog/index.html"));

		// A '#' in the WAR name becomes a level of the context path: shop#admin.war is exploded
		// into webapps/shop.admin and served at /shop/admin.
		File dropped = drop(folder, "shop#admin.war", "the shop");

		Properties state = new Properties();
		// The deploy marker is a properties file. It must hold a positive bundle-id and the
		// dropped WAR's modification time in milliseconds as last-modified.
		try (InputStream in = new FileInputStream(waitFor(new File(folder, "pickup/.state/shop#admin.deploy.ok")))) {
			state.load(in);
		}
		assertTrue(state.toString(), Long.parseLong(state.getProperty("bundle-id")) > 0);
		assertEquals(String.valueOf(dropped.lastModified()), state.getProperty("last-modified"));
		assertTrue(new File(folder, "webapps/shop.admin/index.html").isFile());
		assertEquals("the shop", read(port, "/shop/admin/index.html"));

		// Deleting the WAR from pickup triggers an undeploy. The undeploy marker replaces the
		// deploy marker, the exploded folder is removed, and the path then answers 404.
		assertTrue(dropped.delete());
		assertTrue(waitFor(new File(folder, "pickup/.state/shop#admin.undeploy.ok")).exists());
		assertFalse(new File(folder, "pickup/.state/shop#admin.deploy.ok").exists());
		assertFalse(new File(folder, "webapps/shop.admin").exists());
		assertEquals(404, ((HttpURLConnection) new URL("http://localhost:" + port + "/shop/admin/index.html").openConnection()).getResponseCode());
	}

	@Test
	public void serverLogGoesOnAfterAWarWasRemoved() throws Exception {
		File folder = temp.newFolder("server");
		File dropped = drop(folder, "catalog.war", "the catalog");
		startServer(folder);
		assertTrue(waitFor(new File(folder, "pickup/.state/catalog.deploy.ok")).exists());
		assertTrue(dropped.delete());
		assertTrue(waitFor(new File(folder, "pickup/.state/catalog.undeploy.ok")).exists());
		// the logging configuration applied again, through ljsc: its wrong level is logged
		Files.write(new File(folder, "config_master/com.sap.js.logging/logging.cfg").toPath(),
				"log4j.logger.com.example.bad=NOLEVEL\n".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
		// Runs the telnet command client's conf_synch for the logging configuration in the server
		// folder. Its output goes to ljsc.out, which is read only when something needs checking.
		Process ljsc = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "com.sap.core.js.command.client.TelnetCommandClient", "conf_synch",
				"com.sap.js.logging").directory(folder).redirectErrorStream(true).redirectOutput(temp.newFile("ljsc.out")).start();
		// Fails instead of hanging if the client does not end within 60 s.
		assertTrue("ljsc did not end", ljsc.waitFor(60, TimeUnit.SECONDS));
		File log = new File(folder, "log/ljs_trace.log");
		String text = "";
		// Polls up to 40 times with 250 ms between tries, about 10 s, for the log line. The first
		// read happens after a sleep, and readAllBytes throws if the trace log does not exist by
		// then.
		for (int i = 0; i < 40 && !text.contains("[com.example.bad]=[NOLEVEL]"); i++) {
			Thread.sleep(250);
			text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		}
		assertTrue(text, text.contains("[com.example.bad]=[NOLEVEL]"));
	}
}
