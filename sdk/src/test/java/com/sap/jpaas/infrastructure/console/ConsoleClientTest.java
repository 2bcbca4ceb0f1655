/*
 * Checks ConsoleClient.execute without a server: help listings, option validation and its exit
 * codes, and JSON output. Each test's standard output and error go to byte buffers set up before
 * it and detached after it, so the out() and err() helpers see only that test's text.
 */
package com.sap.jpaas.infrastructure.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConsoleClientTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private final ByteArrayOutputStream err = new ByteArrayOutputStream();

	private PrintStream systemOut;

	private PrintStream systemErr;

	/**
	 * Keeping the real streams lets restoreOutput put them back, so output from later tests
	 * reaches the console again.
	 */
	@Before
	public void captureOutput() {
		systemOut = System.out;
		systemErr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
	}

	@After
	public void restoreOutput() {
		System.setOut(systemOut);
		System.setErr(systemErr);
	}

	/**
	 * The buffers are decoded as UTF-8 because that is how the test's assertions compare text;
	 * out() and err() read everything printed so far in the test.
	 */
	private String out() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private String err() {
		return new String(err.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void helpListsTheRegisteredCommandsByGroup() {
		assertEquals(0, ConsoleClient.execute("help"));
		// The (?s) flag lets .* span newlines, so the pattern finds a "system" group header line
		// followed by the version command line anywhere in the help.
		assertTrue(out(), out().matches("(?s).*\nsystem\n  version +Shows the version of the SDK.*"));
		// "(  .*\n)*" skips any commands of the deploy group listed before list-applications, each
		// indented by two spaces.
		assertTrue(out(), out().matches("(?s).*\ndeploy\n(  .*\n)*  list-applications +Lists applications\n.*"));
	}

	@Test
	public void helpOfACommandShowsItsOptions() {
		assertEquals(0, ConsoleClient.execute("version", "--help"));
		assertTrue(out(), out().contains("Usage: neo version [options]"));
		assertTrue(out(), out().contains("-j, --jars\n      Show jars information"));
	}

	@Test
	public void missingOptionEndsWithTheCommandsExitCodeAndHelp() {
		// The command fails before contacting the host because --account is missing; 116 is that
		// command's exit code, and the usage text follows the error.
		assertEquals(116, ConsoleClient.execute("list-applications", "--host", "https://localhost:1", "--user", "u", "--password", "p"));
		assertTrue(err(), err().contains("Error: -a or --account not specified"));
		assertTrue(err(), err().contains("Usage: neo list-applications [options]"));
	}

	@Test
	public void optionValuesOfTheWrongFormAreRefused() {
		// Each malformed value ends with exit code 1 even though other required options are also
		// missing, so the value check must come before the required-option check.
		assertEquals(1, ConsoleClient.execute("list-applications", "--account", "1bad"));
		assertTrue(err(), err().contains("Invalid value '1bad' for parameter --account. The account name must start with a letter."));
		assertEquals(1, ConsoleClient.execute("list-components", "--account", "ok", "--application", "my_app"));
		assertTrue(err(), err().contains("Invalid value 'my_app' for parameter --application"));
		assertEquals(1, ConsoleClient.execute("deploy", "--severity", "loud"));
		assertTrue(err(), err().contains("Invalid value 'loud' for parameter --severity"));
	}

	@Test
	public void unknownCommandOrOptionOrMissingRequiredOptionFails() {
		assertNotEquals(0, ConsoleClient.execute("no-such-command"));
		assertTrue(err(), err().contains("Unknown command 'no-such-command'"));
		assertNotEquals(0, ConsoleClient.execute("version", "--no-such-option"));
		assertNotEquals(0, ConsoleClient.execute("version", "--output", "xml"));
		// The command's other required options are listed together in one message.
		assertNotEquals(0, ConsoleClient.execute("create-db-user-ase", "--account", "acc"));
		assertTrue(err(), err().contains("The following options are required: [--db-user], [-i | --id]"));
	}

	@Test
	public void structuredOutputIsTheJsonOfTheResult() {
		// as the Maven plugin passes it: a value in quotes
		assertEquals(0, ConsoleClient.execute("version", "--output", "\"json\"", "--commands"));
		// The result is one JSON object; with --commands it maps each command name to its group,
		// e.g. version to system.
		JsonObject result = JsonParser.parseString(out()).getAsJsonObject();
		assertEquals("unknown", result.get("runtime").getAsString());
		assertEquals("system", result.getAsJsonObject("commands").get("version").getAsString());
	}
}
