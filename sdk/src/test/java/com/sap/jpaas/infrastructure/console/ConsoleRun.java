/*
 * Runs ConsoleClient.execute once while capturing what it prints, for tests that need the exit
 * code and both outputs together. run swaps System.out and System.err for UTF-8 buffers and
 * restores them in finally, even if execute throws; onPlatform appends the platform's host and
 * user credentials to the given arguments first.
 */
package com.sap.jpaas.infrastructure.console;

import com.sap.core.sdk.standin.platform.RunningPlatform;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One run of the console's main entry, with what it printed to the standard output and error.
 */
public final class ConsoleRun {

	public final int exitCode;
	public final String out;
	public final String err;

	private ConsoleRun(int exitCode, String out, String err) {
		this.exitCode = exitCode;
		this.out = out;
		this.err = err;
	}

	/**
	 * Runs a remote command against the stand-in, as its user.
	 */
	public static ConsoleRun onPlatform(RunningPlatform platform, String... args) {
		// The logon options go after the caller's arguments, so the command name keeps the first
		// place; e.g. ("list-logs", "-a", "acc1") becomes ("list-logs", "-a", "acc1", "--host",
		// url, "-u", user, "-p", password).
		String[] logon = { "--host", platform.url(), "-u", RunningPlatform.USER, "-p", RunningPlatform.PASSWORD };
		String[] all = Arrays.copyOf(args, args.length + logon.length);
		System.arraycopy(logon, 0, all, args.length, logon.length);
		return run(all);
	}

	public static ConsoleRun run(String... args) {
		PrintStream systemOut = System.out;
		PrintStream systemErr = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		// Autoflush makes everything printed reach the buffers before they are read below.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
		int exitCode;
		try {
			exitCode = ConsoleClient.execute(args);
		} finally {
			System.setOut(systemOut);
			System.setErr(systemErr);
		}
		return new ConsoleRun(exitCode, out.toString(StandardCharsets.UTF_8), err.toString(StandardCharsets.UTF_8));
	}

	/** For assertion messages. */
	@Override
	public String toString() {
		// Exit code first, then standard output and error as printed, so a failing assertion shows
		// the whole run.
		return "exit " + exitCode + "\n" + out + err;
	}
}
