/*
 * Runs ConsoleClient commands against a running platform and checks how logon failures reach
 * standard error. Without -p the password is read from System.in, and a wrapped failure prints its
 * message together with its cause. When the cause's text already appears in the message, that text
 * must be printed only once.
 */
package com.sap.jpaas.infrastructure.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;

public class ConsoleClientOnPlatformTest {

	@ClassRule
	public static RunningPlatform platform = new RunningPlatform();

	@Test
	public void passwordIsAskedForAndAWrongOneIsAnAuthorizationError() {
		InputStream systemIn = System.in;
		PrintStream systemErr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// The client prompts for the missing password, and this input answers the prompt with a
		// wrong one; the streams are put back in finally even if execute throws.
		System.setIn(new ByteArrayInputStream("wrong\n".getBytes(StandardCharsets.UTF_8)));
		System.setErr(new PrintStream(err, true));
		try {
			// 110 is the exit code this command returns when the logon fails.
			assertEquals(110, ConsoleClient.execute("list-dbms", "--host", platform.url(), "--user", RunningPlatform.USER, "--account", "acc1"));
		} finally {
			System.setIn(systemIn);
			System.setErr(systemErr);
		}
		assertTrue(err.toString(), err.toString().contains("Error: Wrong user name or password."));
	}

	@Test
	public void aFailureIsPrintedWithItsCause() throws Exception {
		// 121 is the start command's own failure code; its error output must hold both the
		// command's failure and the logon cause.
		ConsoleRun start = ConsoleRun.run("start", "--host", platform.url(), "-u", RunningPlatform.USER, "-p", "wrong", "-a", "acc1", "-b", "app1");
		assertEquals(start.toString(), 121, start.exitCode);
		assertTrue(start.toString(), start.err.contains("Error: Start failed") && start.err.contains("Error: Wrong user name or password."));
		// a cause whose words were printed already is not printed again
		int closed;
		// A port that was just bound and then closed has no listener, so connecting to it is
		// refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		ConsoleRun logs = ConsoleRun.run("list-logs", "--host", "https://localhost:" + closed, "-u", RunningPlatform.USER, "-p", "x", "-a", "acc1", "-b", "app1");
		// The split keeps trailing empty pieces because of the -1 limit, so the piece count minus
		// one equals the number of times "Connection refused" occurs; e.g. text with one
		// occurrence splits into 2 pieces.
		assertEquals(logs.toString(), 1, logs.err.split("Connection refused", -1).length - 1);
	}
}
