/*
 * Checks that passwords stored with set-password can be listed and deleted for each application.
 * set-password runs in a child JVM under script(1), so it has a terminal to prompt on and reads
 * the two typed lines from it. list-passwords and delete-password run through ConsoleRun against
 * the same platform URL and credentials. A listing is checked against the SHA-256 hex of the typed
 * password rather than the password itself.
 */
package com.sap.core.admin.server.password.cmd.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleClient;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

public class PasswordStorageOnPlatformTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	/**
	 * Runs commands that need no terminal, with the result's exit code and output read off the
	 * ConsoleRun.
	 */
	private ConsoleRun neo(String... args) {
		return ConsoleRun.onPlatform(platform, args);
	}

	/**
	 * Runs set-password in a console of its own (a terminal made by script(1)), which reads the
	 * typed lines; returns the exit code and what the terminal showed.
	 */
	private String setPassword(String typed, String... args) throws Exception {
		// The child JVM gets the test's class path, TLS trust store and hosts-file properties so
		// it reaches platform.url() as the test JVM does; host and credentials come first, the
		// caller's options after.
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore"),
				"-Djavax.net.ssl.trustStorePassword=" + System.getProperty("javax.net.ssl.trustStorePassword"),
				"-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), ConsoleClient.class.getName(), "set-password",
				"--host", platform.url(), "-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD));
		command.addAll(Arrays.asList(args));
		// The command is handed to script as a single shell line, so each argument is quoted to
		// stay one word.
		StringBuilder line = new StringBuilder();
		for (String arg : command) {
			// A single quote inside an argument becomes '\'' (close, escaped quote, reopen), e.g.
			// it's turns into 'it'\''s'.
			line.append(" '").append(arg.replace("'", "'\\''")).append("'");
		}
		// script -q -e -c runs the line in a pseudo-terminal, -e returns the child's exit code,
		// and the typescript file is /dev/null; merged stderr keeps prompts and errors in one
		// stream.
		Process process = new ProcessBuilder("script", "-qec", line.toString(), "/dev/null").redirectErrorStream(true).start();
		// Closing the stream after writing ends the input; the typed text is the password and its
		// confirmation, one per line.
		try (OutputStream in = process.getOutputStream()) {
			in.write(typed.getBytes(StandardCharsets.UTF_8));
		}
		// The output is read to its end before waitFor, so the child cannot stall on a full pipe.
		String shown = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return "exit " + process.waitFor() + "\n" + shown;
	}

	private static String sha256(String value) throws Exception {
		// Signum 1 keeps a digest whose first bit is set positive, and %064x restores leading
		// zeros that BigInteger drops, giving always 64 hex digits.
		return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void passwordsAreSetListedAndDeletedPerApplication() throws Exception {
		// Two passwords in different accounts and applications let the listing prove it shows only
		// its own application.
		String set = setPassword("first-secret\nfirst-secret\n", "-a", "acc1", "-b", "app1", "--alias", "db");
		assertTrue(set, set.startsWith("exit 0\n") && set.contains("set-password performed successfully."));
		set = setPassword("second-secret\nsecond-secret\n", "-a", "acc2", "-b", "app2", "--alias", "mail");
		assertTrue(set, set.startsWith("exit 0\n"));

		ConsoleRun list = neo("list-passwords", "-a", "acc1", "-b", "app1");
		assertEquals(list.toString(), 0, list.exitCode);
		assertTrue(list.toString(), list.out.contains("   db    : " + sha256("first-secret") + " : ACTIVE"));
		assertFalse(list.toString(), list.out.contains("mail"));

		ConsoleRun delete = neo("delete-password", "-a", "acc1", "-b", "app1", "--alias", "db");
		assertTrue(delete.toString(), delete.out.contains("Password deleted"));
		// A second delete of the same alias must fail and must not print the success text.
		delete = neo("delete-password", "-a", "acc1", "-b", "app1", "--alias", "db");
		assertEquals(delete.toString(), 121, delete.exitCode);
		assertTrue(delete.toString(), delete.out.contains("delete-password finished with error") && !delete.out.contains("Password deleted"));
		assertTrue(neo("list-passwords", "-a", "acc1", "-b", "app1").out.contains("--- No passwords into storage for application app1---"));
		// the deployment. prefix of the host is taken away before it is put in front again
		list = ConsoleRun.run("list-passwords", "-a", "acc2", "-b", "app2", "--host", platform.url().replace("https://", "https://deployment."),
				"-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD);
		// Deleting acc1's password left acc2's mail alias in place.
		assertTrue(list.toString(), list.out.contains("   mail  : " + sha256("second-secret")));
	}

	@Test
	public void passwordMustBeTypedTwiceTheSameOnAConsole() throws Exception {
		// The confirmation differs from the first line only in its last character.
		String set = setPassword("first-secret\nfirst-secrer\n", "-a", "acc1", "-b", "app1", "--alias", "db");
		assertTrue(set, set.startsWith("exit 121\n") && set.contains("Error: Passwords does not match"));
		// Run without a terminal and without a password option, the command has nowhere to read
		// the password from.
		ConsoleRun noConsole = neo("set-password", "-a", "acc1", "-b", "app1", "--alias", "db");
		assertTrue(noConsole.toString(), noConsole.err.contains("Neither password supplied nor password prompt console available"));
		ConsoleRun noAlias = neo("set-password", "-a", "acc1", "-b", "app1");
		assertEquals(109, noAlias.exitCode);
		assertTrue(noAlias.toString(), noAlias.err.contains("--alias not specified"));
		// None of the failed attempts stored anything.
		assertTrue(neo("list-passwords", "-a", "acc1", "-b", "app1").out.contains("No passwords into storage"));
	}
}
