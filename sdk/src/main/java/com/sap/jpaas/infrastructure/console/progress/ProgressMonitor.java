package com.sap.jpaas.infrastructure.console.progress;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs the periodic tasks that show the progress of a long operation (a {@link Spinner}, the
 * status checks of a {@link ProgressListener}) on daemon threads, and times the operation from its
 * creation.
 */
public class ProgressMonitor extends ScheduledThreadPoolExecutor {

	private final long startTime = System.currentTimeMillis();

	private volatile boolean timedOut;

	public ProgressMonitor() {
		super(2, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "progress-monitor");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public long getStartTime() {
		return startTime;
	}

	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	public boolean isTimedOut() {
		return timedOut;
	}

	/**
	 * Asks the listener every period whether the operation has ended, and notifies it every
	 * interval. The progress ends when the check returns true (then finished() is called), when it
	 * throws, or when the timeout has passed (then failed() is called). Wait for the end with
	 * {@link #waitFor(ScheduledFuture)}.
	 */
	public ScheduledFuture startProgress(final ProgressListener listener, long initialDelay, long period, long timeout,
			long interval, TimeUnit unit) {
		final long timeoutMillis = unit.toMillis(timeout);
		final long intervalMillis = unit.toMillis(interval);
		final AtomicReference<ScheduledFuture> handler = new AtomicReference<ScheduledFuture>();
		synchronized (handler) {
			handler.set(scheduleAtFixedRate(new Runnable() {
				private long lastNotification = startTime;

				public void run() {
					ScheduledFuture future;
					synchronized (handler) {
						future = handler.get();
					}
					try {
						if (listener.progressCheck(future)) {
							listener.finished();
							throw new ProgressEnd();
						}
					} catch (CommandException e) {
						listener.failed();
						throw e;
					}
					long now = System.currentTimeMillis();
					if (now - startTime >= timeoutMillis) {
						timedOut = true;
						listener.failed();
						throw new ProgressEnd();
					}
					if (now - lastNotification >= intervalMillis) {
						lastNotification = now;
						listener.progressNotification();
					}
				}
			}, initialDelay, period, unit));
		}
		return handler.get();
	}

	/**
	 * Blocks until the progress has ended, then stops every task of this monitor. A failure of the
	 * status check is thrown on.
	 */
	public void waitFor(ScheduledFuture progressHandler) throws CommandException {
		try {
			progressHandler.get();
		} catch (CancellationException e) {
			// ended by the listener itself
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new CommandException(e);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof CommandException) {
				throw (CommandException) e.getCause();
			} else if (!(e.getCause() instanceof ProgressEnd)) {
				throw new CommandException(e.getCause());
			}
		} finally {
			shutdownNow();
		}
	}

	/**
	 * Ends a periodic task from within.
	 */
	private static class ProgressEnd extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
}
