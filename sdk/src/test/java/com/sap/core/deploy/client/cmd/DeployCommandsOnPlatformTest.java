/*
 * Runs the deploy group's commands in-process through ConsoleClient.execute against one platform
 * that the @ClassRule shares across all tests, so each test uses an account name of its own. neo
 * prepends host and credentials, sends System.out and System.err into one buffer while the command
 * runs, and leaves the text in output. Assertions then search that text and show it as their
 * failure message. war builds two-entry archives, deploy uploads one by name, and processIds pulls
 * full process ids out of status output.
 */
package com.sap.core.deploy.client.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleClient;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deploy group's commands, each run through the console's main class against the platform
 * stand-in. Each test works in an account of its own.
 */
public class DeployCommandsOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Overwritten by every neo call, including the one inside processIds, so it holds the most
	 * recent command's text; it is null until the first call.
	 */
	private String output;

	/** Runs a command as the stand-in's user and keeps what it printed in {@link #output}. */
	private int neo(String command, String... options) {
		List<String> args = new ArrayList<>(Arrays.asList(command, "--host", platform.url(), "--user", RunningPlatform.USER,
				"--password", RunningPlatform.PASSWORD));
		args.addAll(Arrays.asList(options));
		// Both streams point to the same buffer, so messages from either one end up in output.
		PrintStream systemOut = System.out;
		PrintStream systemErr = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			return ConsoleClient.execute(args.toArray(new String[0]));
		} finally {
			System.setOut(systemOut);
			System.setErr(systemErr);
			output = new String(printed.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private File war(String name, String content) throws IOException {
		File war = new File(folder.getRoot(), name);
		// mkdirs covers names with a folder part, such as content/second.war.
		war.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(war))) {
			zip.putNextEntry(new ZipEntry("index.html"));
			zip.write(content.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
			zip.write("<web-app/>".getBytes(StandardCharsets.UTF_8));
		}
		return war;
	}

	private void deploy(String account, String application) throws IOException {
		// The archive is named after the application, e.g. appa.war, and its index.html holds the
		// application name.
		assertEquals(output, 0, neo("deploy", "-a", account, "-b", application, "--source", war(application + ".war", application).getPath()));
	}

	/** The full ids of the application's processes, as status shows them. */
	private List<String> processIds(String account, String application) {
		assertEquals(output, 0, neo("status", "-a", account, "-b", application, "--show-full-process-id"));
		List<String> ids = new ArrayList<>();
		// Each match is a line indented by two spaces that starts with 40 hex digits followed by a
		// space, so the list holds one id per process line.
		Matcher matcher = Pattern.compile("\n  ([0-9a-f]{40}) ").matcher(output);
		while (matcher.find()) {
			ids.add(matcher.group(1));
		}
		return ids;
	}

	@Test
	public void twoApplicationsAreDeployedOneIsStartedAndListAndStatusShowBoth() throws IOException {
		deploy("list", "appa");
		File second = war("content/second.war", "second");
		war("content/third.war", "third");
		// --source names the folder holding second.war and third.war, and the command still exits
		// 0 for appb.
		assertEquals(output, 0, neo("deploy", "-a", "list", "-b", "appb", "--source", second.getParent()));
		assertEquals(output, 0, neo("start", "-a", "list", "-b", "appa"));

		assertEquals(output, 0, neo("list-applications", "-a", "list"));
		assertTrue(output, output.contains("List of applications\n  appa\n  appb\n"));
		assertEquals(output, 0, neo("status", "-a", "list", "-b", "appa"));
		assertTrue(output, output.contains("Status: STARTED"));
		// The host joins application and account: appa and list give appalist.
		assertTrue(output, output.contains("https://appalist.localhost:"));
		assertEquals(1, processIds("list", "appa").size());
		assertEquals(output, 0, neo("status", "-a", "list", "-b", "appb"));
		assertTrue(output, output.contains("Status: STOPPED"));
		assertEquals(output, 0, neo("list-components", "-a", "list", "-b", "appb"));
		assertTrue(output, output.contains("List of components\n  web\n"));
	}

	@Test
	public void aMissingSourceIsRefused() {
		// A missing archive gives exit code 106 and leaves the account with nothing deployed.
		assertEquals(output, 106, neo("deploy", "-a", "missing", "-b", "appa", "--source", new File(folder.getRoot(), "none.war").getPath()));
		assertEquals(output, 0, neo("list-applications", "-a", "missing"));
		assertTrue(output, output.contains("There are no deployed entities to display"));
	}

	@Test
	public void aWrongPasswordIsReportedByListApplications() {
		// ConsoleRun.run is used because neo always sends the right password; the expected exit
		// code is 138.
		ConsoleRun run = ConsoleRun.run("list-applications", "-a", "list", "--host", platform.url(), "--user", RunningPlatform.USER, "--password", "wrong");
		assertEquals(run.toString(), 138, run.exitCode);
		assertTrue(run.toString(), run.out.contains("Wrong user name or password."));
	}

	@Test
	public void deployWithSeveralConnectionsGoesThroughTheOlderApi() throws IOException {
		// With --connections 2 the deploy must still succeed and then start a single process.
		assertEquals(output, 0, neo("deploy", "-a", "older", "-b", "appa", "--connections", "2", "--source", war("appa.war", "a").getPath()));
		assertTrue(output, output.contains("Deployment finished successfully"));
		assertEquals(output, 0, neo("start", "-a", "older", "-b", "appa"));
		assertEquals(1, processIds("older", "appa").size());
	}

	@Test
	public void aStartedApplicationIsStoppedRestartedAndUndeployedOnlyWhenStopped() throws IOException {
		deploy("cycle", "appa");
		assertEquals(output, 0, neo("start", "-a", "cycle", "-b", "appa"));
		// Undeploying a started application fails with exit code 103; the stop below lets it
		// succeed.
		assertEquals(output, 103, neo("undeploy", "-a", "cycle", "-b", "appa"));
		assertEquals(output, 0, neo("stop", "-a", "cycle", "-b", "appa"));
		assertTrue(output, output.contains("Status: STOPPED"));
		assertEquals(output, 0, neo("restart", "-a", "cycle", "-b", "appa"));
		assertTrue(output, output.contains("Status: STARTED"));
		assertEquals(output, 0, neo("stop", "-a", "cycle", "-b", "appa"));
		assertEquals(output, 0, neo("undeploy", "-a", "cycle", "-b", "appa"));
		assertEquals(output, 0, neo("list-applications", "-a", "cycle"));
		// The two leading spaces match the listing's indent for an application line.
		assertFalse(output, output.contains("  appa"));
	}

	@Test
	public void applicationsAndProcessesAreDisabledEnabledAndStopped() throws IOException {
		deploy("balance", "appa");
		assertEquals(output, 0, neo("start", "-a", "balance", "-b", "appa"));
		assertEquals(output, 0, neo("disable", "-a", "balance", "-b", "appa"));
		assertEquals(output, 0, neo("status", "-a", "balance", "-b", "appa"));
		assertTrue(output, output.contains("STARTED (disabled)"));
		assertEquals(output, 0, neo("enable", "-a", "balance", "-b", "appa"));
		// processIds runs status, so the next assertion checks that status output for the cleared
		// (disabled) mark.
		String process = processIds("balance", "appa").get(0);
		assertFalse(output, output.contains("(disabled)"));

		assertEquals(output, 0, neo("disable", "-i", process));
		// The first seven characters of the full id are enough to address the process.
		assertEquals(output, 0, neo("status", "-i", process.substring(0, 7)));
		assertTrue(output, output.contains("State         : STARTED (disabled)"));
		assertEquals(output, 0, neo("enable", "-i", process));
		// Stopping the application's only process leaves the application STOPPED.
		assertEquals(output, 0, neo("stop", "-i", process));
		assertEquals(output, 0, neo("status", "-a", "balance", "-b", "appa"));
		assertTrue(output, output.contains("Status: STOPPED"));
	}

	@Test
	public void maintenanceAndDowntimeApplicationsAreSetAndCleared() throws IOException {
		deploy("maint", "appa");
		// start-maintenance fails while the named maintenance application is not deployed; other
		// is deployed next for the retry.
		assertNotEquals(output, 0, neo("start-maintenance", "-a", "maint", "-b", "appa", "--maintenance-application", "other"));
		assertTrue(output, output.contains("Application maint/other not found"));
		deploy("maint", "other");
		assertEquals(output, 0, neo("start", "-a", "maint", "-b", "appa"));
		assertEquals(output, 0, neo("start-maintenance", "-a", "maint", "-b", "appa", "--maintenance-application", "other"));
		assertEquals(output, 0, neo("status", "-a", "maint", "-b", "appa"));
		assertTrue(output, output.contains("Maintenance application: other"));
		assertEquals(output, 0, neo("stop-maintenance", "-a", "maint", "-b", "appa"));
		assertEquals(output, 0, neo("set-downtime-app", "-a", "maint", "-b", "appa", "--downtime-application", "other"));
		assertEquals(output, 0, neo("status", "-a", "maint", "-b", "appa"));
		// Setting a downtime application after stop-maintenance shows only the downtime line.
		assertFalse(output, output.contains("Maintenance application"));
		assertTrue(output, output.contains("Downtime application: other"));
		assertEquals(output, 0, neo("clear-downtime-app", "-a", "maint", "-b", "appa"));
		assertEquals(output, 0, neo("status", "-a", "maint", "-b", "appa"));
		assertFalse(output, output.contains("Downtime application"));
	}

	@Test
	public void propertiesAndUrlPrefixTakeEffectOnTheNextStart() throws IOException {
		deploy("props", "appa");
		// The minimum may not exceed the maximum of 1, so the maximum is raised first and the same
		// minimum then succeeds.
		assertNotEquals(output, 0, neo("set-application-property", "-a", "props", "-b", "appa", "--minimum-processes", "2"));
		assertTrue(output, output.contains("The minimum number of processes 2 is above the maximum 1"));
		assertEquals(output, 0, neo("set-application-property", "-a", "props", "-b", "appa", "--maximum-processes", "2"));
		assertEquals(output, 0, neo("set-application-property", "-a", "props", "-b", "appa", "--minimum-processes", "2"));
		assertEquals(output, 0, neo("set-application-property", "-a", "props", "-b", "appa", "--java-version", "8"));
		// --ev with the value no value returns exit code 10.
		assertEquals(output, 10, neo("set-application-property", "-a", "props", "-b", "appa", "--ev", "no value"));
		assertEquals(output, 0, neo("display-application-properties", "-a", "props", "-b", "appa"));
		assertTrue(output, output.contains("minimum-processes      : 2\n"));
		assertTrue(output, output.contains("java-version           : 8\n"));
		assertEquals(output, 0, neo("set-url-prefix", "-a", "props", "-b", "appa", "-x", "shop"));
		assertEquals(output, 0, neo("start", "-a", "props", "-b", "appa"));
		// With a minimum of two processes, start yields two process ids.
		assertEquals(2, processIds("props", "appa").size());
		// The URL prefix shop replaces the host name built from application and account.
		assertTrue(output, output.contains("https://shop.localhost:"));
	}

	@Test
	public void runtimesAndTheirVersionsAreListed() {
		assertEquals(output, 0, neo("list-runtimes"));
		assertTrue(output, output.contains("  neo-java-web\n  neo-javaee6-wp\n"));
		assertEquals(output, 0, neo("list-runtime-versions", "--runtime", "neo-javaee6-wp", "--all"));
		// (?s) lets .* span lines; version 2.2 must be marked default and listed directly above
		// 2.1.
		assertTrue(output, output.matches("(?s).*2\\.2 \\[default\\] +30-Jun-2028\n +2\\.1 +30-Jun-2027\n.*"));
	}

	@Test
	public void aRuntimeVersionIsTheNewestOfferedOneItNames() throws IOException {
		deploy("version", "appa");
		assertNotEquals(output, 0, neo("set-application-property", "-a", "version", "-b", "appa", "--runtime-version", "9.9"));
		// A version that is not offered is refused with a message naming the runtime.
		assertTrue(output, output.contains("Runtime version 9.9 of neo-java-web is not offered"));
		assertEquals(output, 0, neo("set-application-property", "-a", "version", "-b", "appa", "--runtime-version", "1.3"));
		assertEquals(output, 0, neo("status", "-a", "version", "-b", "appa"));
		// Version 1.3 is accepted, and status reports it as deprecated with an end date.
		assertTrue(output, output.contains("Runtime: Java Web, 1.3 (deprecated, valid until 30-Jun-2027)"));
	}

	@Test
	public void aHotUpdateTakesAnArchiveWhoseNameIsNotLatin1() throws IOException {
		deploy("cyrillic", "appa");
		assertEquals(output, 0, neo("start", "-a", "cyrillic", "-b", "appa"));
		// The escapes form a file name outside the Latin-1 range.
		File update = war("cyrillic/\u043c\u0438\u0440.war", "new content");
		// Running the command before the assertion makes the message argument hold this command's
		// output, since Java evaluates arguments left to right.
		int code = neo("hot-update", "-a", "cyrillic", "-b", "appa", "--source", update.getPath(), "--strategy", "replace-binaries");
		assertEquals(output, 0, code);
	}

	/**
	 * The test fails if all its updates together take more than 60 seconds.
	 */
	@Test(timeout = 60000)
	public void hotAndRollingUpdatesReplaceTheProcessesOfAStartedApplication() throws IOException {
		deploy("update", "appa");
		File update = war("update/appa.war", "new content");
		// hot-update on an application that was never started fails with exit code 132.
		assertEquals(output, 132, neo("hot-update", "-a", "update", "-b", "appa", "--source", update.getPath(), "--strategy", "replace-binaries"));
		assertEquals(output, 0, neo("start", "-a", "update", "-b", "appa"));
		List<String> started = processIds("update", "appa");
		assertEquals(output, 0, neo("hot-update", "-a", "update", "-b", "appa", "--source", update.getPath(), "--strategy", "replace-binaries"));
		// replace-binaries keeps the same process ids, while restart-runtime below replaces the
		// single process.
		assertEquals(started, processIds("update", "appa"));
		assertEquals(output, 0, neo("hot-update", "-a", "update", "-b", "appa", "--source", update.getPath(), "--strategy", "restart-runtime", "-y"));
		assertTrue(output, output.contains("Status STARTED reached"));
		List<String> restarted = processIds("update", "appa");
		assertEquals(1, restarted.size());
		assertNotEquals(started, restarted);

		// A rolling update with --timeout 0 leaves one process whose id is not among those before
		// it.
		assertEquals(output, 0, neo("rolling-update", "-a", "update", "-b", "appa", "--source", update.getPath(), "--timeout", "0"));
		assertTrue(output, output.contains("Rolling update performed successfully"));
		List<String> rolled = processIds("update", "appa");
		assertEquals(1, rolled.size());
		assertFalse(restarted.contains(rolled.get(0)));
	}
}
