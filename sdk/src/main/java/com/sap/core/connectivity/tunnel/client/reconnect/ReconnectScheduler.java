/*
 * Runs reconnect attempts for a Reconnectable on a single "reconnector" thread, which is created
 * lazily, with a growing delay. Each schedule() call counts one attempt and hands a task to the
 * executor, which later calls reconnect(). Once the count reaches the maximum, schedule() throws
 * instead. reset() stops the executor, dropping pending attempts, and zeroes the count, so the
 * next schedule() starts from the first attempt again.
 */
package com.sap.core.connectivity.tunnel.client.reconnect;

import io.netty.util.concurrent.DefaultThreadFactory;

import java.security.SecureRandom;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

public class ReconnectScheduler {

	private static final Logger log = Logger.getLogger(ReconnectScheduler.class);

	private final Reconnectable reconnectable;
	private final int maxReconnectAttempts;
	private final int initialReconnectDelay;

	private final AtomicInteger reconnectAttempts = new AtomicInteger();
	private ScheduledExecutorService executorService;

	public ReconnectScheduler(Reconnectable reconnectable,
			int maxReconnectAttempts, int initialReconnectDelay) {
		this.reconnectable = reconnectable;
		this.maxReconnectAttempts = maxReconnectAttempts;
		this.initialReconnectDelay = initialReconnectDelay;
	}

	public void schedule() throws MaxReconnectAttemptsExceededException {
		// Example: with a maximum of 3, calls one to three are scheduled and the fourth throws; a
		// maximum of 0 throws at once.
		if (reconnectAttempts.get() >= maxReconnectAttempts) {
			throw new MaxReconnectAttemptsExceededException(String.format(
					"No connection to %s after %d attempts", reconnectable.getDescription(),
					reconnectAttempts.get()));
		}
		int delay = getDelay();
		// getDelay has already incremented the counter, so the first attempt logs as #1.
		log.info(String.format(
				"Reconnect attempt #%d to %s - sleeping for %d seconds",
				reconnectAttempts.get(), reconnectable.getDescription(), delay));

		if (executorService == null) {
			executorService = Executors.newScheduledThreadPool(1,
					new DefaultThreadFactory("reconnector"));
		}
		ReconnectTask reconnectTask = new ReconnectTask();
		executorService.schedule(reconnectTask, delay, TimeUnit.SECONDS);
	}
	
	public void reset(){
		if(executorService != null){
			// shutdownNow cancels scheduled tasks and interrupts a running one; nulling the field
			// makes the next schedule() build a new executor.
			executorService.shutdownNow();
			executorService = null;
		}
		reconnectAttempts.set(0);
	}

	/**
	 * Counts the attempt and returns its delay in seconds. The first is random in
	 * 1..initialReconnectDelay; later ones grow linearly, e.g. 10 gives 20 s, then 30 s. nextInt
	 * requires initialReconnectDelay to be positive.
	 */
	private int getDelay() {
		if (reconnectAttempts.incrementAndGet() == 1) {
			return new SecureRandom().nextInt(initialReconnectDelay) + 1;
		}
		return initialReconnectDelay * (reconnectAttempts.get());
	}

	private class ReconnectTask implements Runnable {
		@Override
		public void run() {
			if(log.isDebugEnabled()) 
				log.debug("Connecting to  " + reconnectable.getDescription());
			reconnectable.reconnect();
		}
	}

}
