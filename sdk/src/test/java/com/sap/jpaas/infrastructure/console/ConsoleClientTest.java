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

	private String out() {
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private String err() {
		return new String(err.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void helpListsTheRegisteredCommandsByGroup() {
		assertEquals(0, ConsoleClient.execute("help"));
		assertTrue(out(), out().contains("system\n  version  Shows the version of the SDK"));
	}

	@Test
	public void helpOfACommandShowsItsOptions() {
		assertEquals(0, ConsoleClient.execute("version", "--help"));
		assertTrue(out(), out().contains("Usage: neo version [options]"));
		assertTrue(out(), out().contains("-j, --jars\n      Show jars information"));
	}

	@Test
	public void unknownCommandOrOptionFails() {
		assertNotEquals(0, ConsoleClient.execute("no-such-command"));
		assertTrue(err(), err().contains("Unknown command 'no-such-command'"));
		assertNotEquals(0, ConsoleClient.execute("version", "--no-such-option"));
		assertNotEquals(0, ConsoleClient.execute("version", "--output", "xml"));
	}

	@Test
	public void structuredOutputIsTheJsonOfTheResult() {
		assertEquals(0, ConsoleClient.execute("version", "--output", "json", "--commands"));
		JsonObject result = JsonParser.parseString(out()).getAsJsonObject();
		assertEquals("unknown", result.get("runtime").getAsString());
		assertEquals("system", result.getAsJsonObject("commands").get("version").getAsString());
	}
}
