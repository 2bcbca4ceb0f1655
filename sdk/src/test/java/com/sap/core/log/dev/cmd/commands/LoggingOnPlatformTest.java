/*
 * Runs the log commands of the console against a RunningPlatform for account acc1 and application
 * demo. The file test writes log files straight into the platform's state directory, lists them
 * and downloads one, including replacing a local copy. The level tests set, list and reset logger
 * levels and check how bad levels and empty logger lists are refused. Every command goes through
 * neo, so all of them target the same application whose log folder logFile writes into.
 */
package com.sap.core.log.dev.cmd.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggingOnPlatformTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Appends the account and application after the given arguments, for example ("list-logs")
	 * becomes ("list-logs", "-a", "acc1", "-b", "demo").
	 */
	private ConsoleRun neo(String... args) {
		String[] all = Arrays.copyOf(args, args.length + 4);
		System.arraycopy(new String[] { "-a", "acc1", "-b", "demo" }, 0, all, args.length, 4);
		return ConsoleRun.onPlatform(platform, all);
	}

	private File logFile(String name, String content, long lastModified) throws Exception {
		// The folder path contains acc1 and demo, matching the options that neo adds.
		File file = new File(platform.platform().stateDir(), "logs/acc1/demo/web/" + name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content);
		// The modification time decides the listing order, so the access log gets the later time.
		file.setLastModified(lastModified);
		return file;
	}

	@Test
	public void logFilesAreListedNewestFirstAndDownloadedGunzipped() throws Exception {
		logFile("ljs_trace_demo.log", "started\n", 1_600_000_000_000L);
		File access = logFile("http_access_demo.log", "GET / 200\n", 1_700_000_000_000L);

		ConsoleRun list = neo("list-logs");
		assertEquals(list.toString(), 0, list.exitCode);
		// " 10 " and " 8 " are the file sizes in bytes: "GET / 200\n" has 10 and "started\n" has
		// 8. The access log appearing first shows that newer files come first.
		int newer = list.out.indexOf(" 10  http_access_demo.log");
		assertTrue(list.toString(), newer > 0 && newer < list.out.indexOf(" 8  ljs_trace_demo.log"));

		File target = new File(folder.getRoot(), "logs/http_access_demo.log");
		// get-log saves the file under its own name in the folder given by -d.
		assertEquals(0, neo("get-log", "-f", "http_access_demo.log", "-d", target.getParent()).exitCode);
		assertEquals("GET / 200\n", Files.readString(target.toPath()));
		// an existing file is replaced with --overwrite, and asked about (no console here) without
		Files.writeString(access.toPath(), "GET /a 404\n");
		ConsoleRun ask = neo("get-log", "-f", "http_access_demo.log", "-d", target.getParent());
		assertEquals(ask.toString(), 1, ask.exitCode);
		assertTrue(ask.toString(), ask.err.contains("No console available."));
		assertEquals(0, neo("get-log", "-f", "http_access_demo.log", "-d", target.getParent(), "--overwrite").exitCode);
		assertEquals("GET /a 404\n", Files.readString(target.toPath()));

		// A log name the platform does not have gives exit code 1 and the platform's not-found
		// message.
		ConsoleRun missing = neo("get-log", "-f", "gc.log", "-d", target.getParent());
		assertEquals(missing.toString(), 1, missing.exitCode);
		assertTrue(missing.toString(), missing.err.contains("Not Found Log file gc.log not found"));
	}

	@Test
	public void loggerLevelsAreSetListedAndReset() {
		// Two loggers are given comma-separated with a space, and the next command gives its level
		// in lower case.
		assertEquals(0, neo("set-log-level", "--loggers", "com.acme.foo, com.acme.Bar", "-l", "DEBUG").exitCode);
		assertEquals(0, neo("set-log-level", "--logger", "com.acme.baz", "-l", "warn").exitCode);

		ConsoleRun list = neo("list-loggers");
		// Trailing padding is stripped before comparing. The listing is ordered by logger name:
		// "com.acme.Bar" comes before "com.acme.baz" because 'B' sorts before 'b', and both come
		// before "com.acme.foo". "warn" is listed as WARN.
		assertTrue(list.toString(), list.out.replaceAll(" +\n", "\n")
				.contains("DEBUG    com.acme.Bar\nWARN     com.acme.baz\nDEBUG    com.acme.foo\n"));

		ConsoleRun reset = neo("reset-log-levels");
		assertTrue(reset.toString(), reset.out.contains("Log levels reset successfully."));
		// After a reset, only the header and an empty line remain.
		assertTrue(neo("list-loggers").out.replaceAll(" +\n", "\n").endsWith("Level    Logger\n\n"));
	}

	@Test
	public void levelsAndLoggersAreChecked() {
		ConsoleRun unknown = neo("set-log-level", "--loggers", "com.acme.foo", "-l", "VERBOSE");
		assertEquals(unknown.toString(), 1, unknown.exitCode);
		assertTrue(unknown.toString(), unknown.err.contains("Invalid value 'VERBOSE' for parameter -l."));
		// a log4j level that the platform does not support is refused by the platform
		ConsoleRun fatal = neo("set-log-level", "--loggers", "com.acme.foo", "-l", "FATAL");
		assertEquals(fatal.toString(), 1, fatal.exitCode);
		assertTrue(fatal.toString(), fatal.err.contains("Unsupported log level FATAL"));
		// Giving no logger option at all and giving only "," are refused with different messages.
		ConsoleRun noLoggers = neo("set-log-level", "-l", "INFO");
		assertTrue(noLoggers.toString(), noLoggers.err.contains("-g or --loggers not specified"));
		ConsoleRun emptyLoggers = neo("set-log-level", "--loggers", ",", "-l", "INFO");
		assertTrue(emptyLoggers.toString(), emptyLoggers.err.contains("No logger(s) specified"));
		// None of the refused commands above set any level.
		assertTrue(neo("list-loggers").out.replaceAll(" +\n", "\n").endsWith("Level    Logger\n\n"));
	}
}
