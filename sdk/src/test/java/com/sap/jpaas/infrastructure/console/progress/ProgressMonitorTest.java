/*
 * Drives ProgressMonitor through its three endings with a scripted listener: the check reports
 * done, the wait times out, or the check throws. Each case uses a new monitor, and waitFor on the
 * handle from startProgress blocks until the ending, after which the listener's end text and the
 * monitor's state are checked.
 */
package com.sap.jpaas.infrastructure.console.progress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProgressMonitorTest {

	/**
	 * Ends as the given answers of the status check say: true after some checks, or an error.
	 */
	private static class Listener extends ProgressListener<Object, Object> {
		private final int checksUntilDone;
		private int checks;
		private String end = "";

		Listener(int checksUntilDone) {
			this.checksUntilDone = checksUntilDone;
		}

		/**
		 * A negative count makes every check throw with exit code 7, the failing-check case.
		 */
		public boolean progressCheck(ScheduledFuture progressHandler) {
			if (checksUntilDone < 0) {
				throw new CommandException("status check failed", 7);
			}
			// Returns true only on the check numbered checksUntilDone; e.g. with 3 the third call
			// ends the progress, and with Integer.MAX_VALUE no call in the test ends it.
			return ++checks == checksUntilDone;
		}

		public void progressNotification() {
		}

		public void finished() {
			end += "finished";
		}

		public void failed() {
			end += "failed";
		}
	}

	@Test
	public void progressEndsWhenTheCheckSucceedsFailsOrTimesOut() throws Exception {
		ProgressMonitor monitor = new ProgressMonitor();
		Listener listener = new Listener(3);
		// The check is answered true on its third call well inside the time given, so finished is
		// called once and failed never; end would read "finishedfailed" if both ran.
		monitor.waitFor(monitor.startProgress(listener, 10, 10, 10000, 1000, TimeUnit.MILLISECONDS));
		assertEquals("finished", listener.end);
		assertEquals(3, listener.checks);
		assertFalse(monitor.isTimedOut());
		assertTrue(monitor.isShutdown());

		monitor = new ProgressMonitor();
		listener = new Listener(Integer.MAX_VALUE);
		// Only the fourth argument differs from the first case, 100 instead of 10000, and since
		// the check never answers true the monitor times out and calls failed.
		monitor.waitFor(monitor.startProgress(listener, 10, 10, 100, 1000, TimeUnit.MILLISECONDS));
		assertEquals("failed", listener.end);
		assertTrue(monitor.isTimedOut());

		monitor = new ProgressMonitor();
		listener = new Listener(-1);
		try {
			// The exception from the check must reach waitFor's caller with its exit code, and
			// failed must still have run.
			monitor.waitFor(monitor.startProgress(listener, 10, 10, 10000, 1000, TimeUnit.MILLISECONDS));
			fail("the failed status check must end the wait");
		} catch (CommandException e) {
			assertEquals(7, e.getExitCode());
			assertEquals("failed", listener.end);
		}
	}
}
