/*
 * Runs the monitoring console commands against a RunningPlatform for account acc1 and checks their
 * exit codes and exact output text. It covers JMX checks, availability checks and alert
 * recipients: creating at account and application level, listing one application or all of them
 * with their tab-indented layout, replacing with -w, and deleting or clearing. Option errors are
 * refused before anything is created, which the empty listings afterwards confirm. run only
 * appends the account, neo also requires exit code 0, and refused requires exit code 1 and a
 * message on standard error.
 */
package com.sap.core.monitoring.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.core.sdk.standin.platform.RunningPlatform;
import com.sap.jpaas.infrastructure.console.ConsoleRun;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;

public class MonitoringOnPlatformTest {

	@Rule
	public RunningPlatform platform = new RunningPlatform();

	/**
	 * For example ("list-jmx-checks", "-R") becomes ("list-jmx-checks", "-R", "-a", "acc1").
	 */
	private ConsoleRun run(String... args) {
		String[] all = Arrays.copyOf(args, args.length + 2);
		all[args.length] = "-a";
		all[args.length + 1] = "acc1";
		return ConsoleRun.onPlatform(platform, all);
	}

	/**
	 * Returns the run so its out or err can be checked. A warning on err, as for the repeated
	 * create below, still exits with 0.
	 */
	private ConsoleRun neo(String... args) {
		ConsoleRun run = run(args);
		assertEquals(run.toString(), 0, run.exitCode);
		return run;
	}

	private void refused(String message, String... args) {
		ConsoleRun run = run(args);
		assertEquals(run.toString(), 1, run.exitCode);
		assertTrue(run.toString(), run.err.contains(message));
	}

	@Test
	public void jmxChecksAreCreatedListedUpdatedAndDeleted() {
		// Without -b, the check belongs to the account.
		assertTrue(neo("create-jmx-check", "-n", "Threads", "-O", "java.lang:type=Threading", "-A", "ThreadCount", "-W", "100")
				.out.contains("JMX check created."));
		neo("create-jmx-check", "-b", "demo", "-n", "Heap", "-O", "java.lang:type=Memory", "-A", "HeapMemoryUsage", "-K", "used", "-U", "B");
		// Creating Heap again without -w only warns. The listing below still shows attribute key
		// used, so the first check stays as it was.
		assertTrue(neo("create-jmx-check", "-b", "demo", "-n", "Heap", "-O", "java.lang:type=Memory", "-A", "HeapMemoryUsage")
				.err.contains("Warning: The JMX check exists already"));

		// -R lists the account's checks and then, indented by one tab, each application's checks.
		String all = neo("list-jmx-checks", "-R").out;
		assertTrue(all, all.contains("account       : acc1\n\ncheck-name    : Threads\nobject-name   : java.lang:type=Threading\n"
				+ "attribute     : ThreadCount\nwarning       : 100\n"));
		assertTrue(all, all.contains("\tapplication   : demo\n\n\tcheck-name    : Heap\n\tobject-name   : java.lang:type=Memory\n"
				+ "\tattribute     : HeapMemoryUsage\n\tattribute key : used\n\tunit          : B\n"));
		// -b lists only that application, without the account-level Threads check.
		String demo = neo("list-jmx-checks", "-b", "demo").out;
		assertTrue(demo, demo.contains("check-name    : Heap") && !demo.contains("Threads"));

		// With -w, the check is replaced as a whole: the new one has critical 900 and no attribute
		// key, because none was given.
		neo("create-jmx-check", "-b", "demo", "-n", "Heap", "-O", "java.lang:type=Memory", "-A", "HeapMemoryUsage", "-C", "900", "-w");
		demo = neo("list-jmx-checks", "-b", "demo").out;
		assertTrue(demo, demo.contains("critical      : 900") && !demo.contains("attribute key"));

		assertTrue(neo("delete-jmx-check", "-b", "demo", "-n", "Heap").out.contains("JMX check(s) deleted."));
		// Deleting a check that no longer exists still exits with 0, with the reason on standard
		// error.
		assertTrue(neo("delete-jmx-check", "-b", "demo", "-n", "Heap").err.contains("No JMX check found for subaccount acc1, application demo."));
		neo("delete-jmx-check", "-A");
		assertTrue(neo("list-jmx-checks", "-R").out.contains("JMX checks not set for subaccount acc1"));
	}

	@Test
	public void availabilityChecksAreCreatedListedAndDeleted() {
		// The thresholds are given in seconds and listed as "4 s" and "6 s".
		neo("create-availability-check", "-b", "demo", "-U", "/health", "-W", "4", "-C", "6");
		assertTrue(neo("create-availability-check", "-b", "shop", "-c", "web", "-U", "https://shop.example.com/ping")
				.out.contains("Availability check created."));

		String all = neo("list-availability-check", "-R").out;
		// A component's check is nested one tab deeper under its application.
		assertTrue(all, all.contains("\tapplication : demo\n\turl         : /health\n\twarning     : 4 s\n\tcritical    : 6 s\n"));
		// sent without thresholds, the check has the platform's defaults
		assertTrue(all, all.contains("\tapplication : shop\n\n\t\tcomponent   : web\n\t\turl         : https://shop.example.com/ping\n"
				+ "\t\twarning     : 50 s\n\t\tcritical    : 60 s\n"));

		// -w replaces demo's check, so the earlier /health URL is gone.
		neo("create-availability-check", "-b", "demo", "-U", "https://demo.example.com/", "-w");
		String demo = neo("list-availability-check", "-b", "demo").out;
		assertTrue(demo, demo.contains("url         : https://demo.example.com/") && !demo.contains("/health"));

		assertTrue(neo("delete-availability-check", "-b", "shop", "-c", "web").out.contains("Availability check deleted."));
		assertFalse(neo("list-availability-check", "-R").out.contains("shop"));

		// instance:application names a HANA XS application
		neo("create-availability-check", "-b", "hana1:shop", "-U", "/ping");
		// An instance:application name is listed under its own heading, with its own technology
		// rather than Java.
		String xs = neo("list-availability-check", "-b", "hana1:shop").out;
		assertTrue(xs, xs.contains("HANA XS Applications\n\n\tapplication : hana1:shop\n\turl         : /ping\n"));
		assertTrue(xs, xs.contains("technology  : HANA XS") && !xs.contains("technology  : Java"));
	}

	@Test
	public void optionsAreCheckedBeforeAnythingIsSent() {
		// Without -b, an absolute URL is refused. With an application, as above, it is accepted.
		refused("Only a relative URL may be given", "create-availability-check", "-U", "https://demo.example.com/");
		// A threshold must be a bare number, so "5s" is refused.
		refused("Invalid threshold value 5s", "create-availability-check", "-b", "demo", "-U", "/health", "-W", "5s");
		refused("A component cannot be given together with a HANA XS application", "set-alert-recipients", "-b", "hana1:shop", "-c",
				"web", "-e", "ops@example.com");
		refused("contains invalid email address(es)", "set-alert-recipients", "-e", "ops@@example.com");
		// "heap" has no domain:key=value form, so it is not taken as a JMX object name.
		refused("is not a valid object-name", "create-jmx-check", "-n", "Heap", "-O", "heap", "-A", "HeapMemoryUsage");
		refused("one of --name/-n or --all/-A needs to be specified", "delete-jmx-check", "-n", "Heap", "-A");
		// Nothing from the refused commands was created, so the listings report no checks and no
		// recipients.
		assertTrue(neo("list-availability-check", "-R").out.contains("No availability check set for subaccount acc1"));
		assertTrue(neo("list-alert-recipients", "-R").out.contains("Recipients not set for subaccount acc1"));
	}

	@Test
	public void theLongRecursiveOptionIsTakenByTheListCommands() {
		// --recursively is accepted as the long form of -R by all three list commands.
		assertTrue(neo("list-jmx-checks", "--recursively").out.contains("JMX checks not set for subaccount acc1"));
		assertTrue(neo("list-availability-check", "--recursively").out.contains("No availability check set for subaccount acc1"));
		assertTrue(neo("list-alert-recipients", "--recursively").out.contains("Recipients not set for subaccount acc1"));
	}

	@Test
	public void alertRecipientsAreSetListedAndCleared() {
		neo("set-alert-recipients", "-e", "ops@example.com");
		assertTrue(neo("set-alert-recipients", "-b", "demo", "-e", "dev@example.com,qa@example.com").out.contains("Alert recipients added."));
		assertTrue(neo("list-alert-recipients", "-b", "demo").out.contains("Alert recipients: \ndev@example.com,qa@example.com"));
		String all = neo("list-alert-recipients", "-R").out;
		// Account recipients come first, then each application's list, indented by a tab and kept
		// comma-separated as given.
		assertTrue(all, all.contains("account: acc1\nops@example.com\n\napplication : demo\n\tdev@example.com,qa@example.com\n"));

		// -w replaces demo's two recipients with the single one given.
		neo("set-alert-recipients", "-b", "demo", "-e", "lead@example.com", "-w");
		assertTrue(neo("list-alert-recipients", "-b", "demo").out.contains("Alert recipients: \nlead@example.com\n"));
		assertTrue(neo("clear-alert-recipients", "-b", "demo", "-e", "lead@example.com").out.contains("Alert recipients cleared."));
		assertTrue(neo("list-alert-recipients", "-b", "demo").out.contains("Recipients not set on subaccount level acc1, application demo"));
		neo("clear-alert-recipients");
		// After the account's recipients are cleared, clearing again exits with 0 and reports on
		// standard error that none were found.
		assertTrue(neo("clear-alert-recipients").err.contains("No alert recipients found for subaccount acc1."));
	}
}
