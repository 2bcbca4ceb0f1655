/*
 * Builds each goal through Goals, from the generated descriptor, with its SDK path at the unpacked
 * kit and its log recorded, then runs it and checks the log or the project. The tests cover the
 * version check against the kit, JSON output as properties, retries of a failing command, proxy
 * settings as process environment variables, and the help goal.
 */
package com.sap.core.sdk.cmd.mojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.descriptor.PluginDescriptor;
import org.junit.Test;

import com.sap.core.sdk.cmd.mojo.system.VersionMojo;

/**
 * Goals that run the kit's console with no platform behind it.
 */
public class ConsoleGoalsTest {

	@Test
	public void versionGoalRunsTheConsoleOfTheKit() throws Exception {
		VersionMojo version = Goals.goal(VersionMojo.class, "version", Goals.plugin());
		version.execute();

		// The expected text uses the descriptor's own version, and the output is the assertion
		// message, so a failure shows what the console printed.
		assertTrue(Goals.output(version), Goals.output(version).contains("SDK version: " + Goals.plugin().getVersion()));
	}

	@Test
	public void outputPrefixTurnsTheJsonResultIntoProjectProperties() throws Exception {
		VersionMojo version = Goals.goal(VersionMojo.class, "version", Goals.plugin());
		// With this prefix set, the sdkVersion field of the result is expected as the project
		// property kit.sdkVersion.
		version.consoleOutputPropertyPrefix = "kit";
		version.execute();

		assertEquals(Goals.plugin().getVersion(), version.project.getProperties().getProperty("kit.sdkVersion"));
	}

	@Test
	public void aKitOfAnotherVersionAbortsUnlessRelaxed() throws Exception {
		PluginDescriptor plugin = Goals.plugin();
		// Version 0.9 makes the descriptor differ from the kit, which carries the plugin's real
		// version.
		plugin.setVersion("0.9");
		try {
			Goals.goal(VersionMojo.class, "version", plugin).execute();
			fail();
		} catch (MojoExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("version mismatch"));
		}

		VersionMojo relaxed = Goals.goal(VersionMojo.class, "version", plugin);
		relaxed.relaxOnSdkVersion = true;
		relaxed.execute();
		assertTrue(Goals.output(relaxed), Goals.output(relaxed).contains("SDK version: "));
	}

	@Test
	public void aFailedCommandIsRetriedAndToleratedWithoutFailOnError() throws Exception {
		RunConsoleCommandMojo run = Goals.goal(RunConsoleCommandMojo.class, "run-console-command", Goals.plugin());
		run.consoleCommand = "no-such-command";
		// One retry means two runs, so one 'Retrying now' line and two 'Unknown command' lines are
		// expected below.
		Goals.set(run, "consoleRetryCount", 1);
		run.failOnError = false;
		run.execute();

		String output = Goals.output(run);
		// With limit -1, split keeps trailing empty pieces, so the number of pieces minus one
		// counts every occurrence: 'a X b X' gives three pieces, which is two occurrences.
		assertEquals(output, 1, output.split("Retrying now", -1).length - 1);
		assertEquals(output, 2, output.split("Unknown command 'no-such-command'", -1).length - 1);
	}

	@Test
	public void proxySettingsReachTheConsoleAsWindowsOrUnixVariables() {
		File tools = new File("tools");
		// The seventh argument becomes the non-proxy hosts; the empty eighth, the HTTPS host,
		// keeps HTTPS_PROXY_HOST out of the Windows environment.
		ProcessBuilder windows = AbstractConsoleCommandMojo.createProcessBuilder(tools, "version", "proxy", "8080", "u", "pw",
				"localhost", "", null, null, null, OsName.WINDOWS);
		assertEquals(Arrays.asList("cmd", "/c", "neo.bat", "version"), windows.command());
		Map<String, String> env = windows.environment();
		assertEquals("proxy", env.get("HTTP_PROXY_HOST"));
		assertEquals("pw", env.get("HTTP_PROXY_PASSWORD"));
		assertEquals("localhost", env.get("HTTPS_NON_PROXY_HOSTS"));
		assertFalse(env.containsKey("HTTPS_PROXY_HOST"));

		ProcessBuilder unix = AbstractConsoleCommandMojo.createProcessBuilder(tools, "version", "proxy", "8080", "u", "pw",
				"localhost", "secure", "8443", "u", null, OsName.LINUX);
		assertEquals(Arrays.asList("sh", "neo.sh", "version"), unix.command());
		// Unix takes proxy URLs with the credentials inside them; the HTTPS entry, given a user
		// but no password, carries host and port only.
		assertEquals("http://u:pw@proxy:8080/", unix.environment().get("http_proxy"));
		assertEquals("https://secure:8443/", unix.environment().get("https_proxy"));
		assertEquals("localhost", unix.environment().get("no_proxy"));
		// The scripts are named relatively, so the process has to start in the tools folder.
		assertEquals(tools, unix.directory());
	}

	@Test
	public void helpListsTheGoalsOfTheGeneratedDescriptor() throws Exception {
		HelpMojo help = Goals.goal(HelpMojo.class, "help", Goals.plugin());
		help.execute();
		String output = Goals.output(help);
		assertTrue(output, output.contains("Goal:        install-sdk (general goal)"));
		assertTrue(output, output.contains("Goal:        list-images"));
		// The trailing space makes the count match open-db-tunnel itself exactly once, and not
		// longer goal names.
		assertEquals(output, 1, output.split("Goal:        open-db-tunnel ", -1).length - 1);

		HelpMojo goal = Goals.goal(HelpMojo.class, "help", Goals.plugin());
		goal.goal = "install-sdk";
		goal.execute();
		assertTrue(Goals.output(goal), Goals.output(goal).contains("Parameter:   sdkInstallPath"));
	}
}
