package com.sap.core.admin.server.commons.utils.concurrent;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.MDC;

/**
 * <code>MDCAwareThreadPoolExecutor</code> extends log4j logging context in the way that
 * the current parent thread's logging context diagnostic context map will be inherited by the child rendered in a worker thread in the thread pool.
 * <p>
 * DEVELOPER's NOTES:
 * In case of thread restoration, newly created MDC for the appointed thread will be set.
 * </p>
 * 
 */
class MDCAwareThreadPoolExecutor extends ThreadPoolExecutor {

	private static final Logger LOG = Logger.getLogger(MDCAwareThreadPoolExecutor.class);
	/**
	 * For example, maxPoolSize 4 gives an initial map capacity of 40 and a concurrency level of 4.
	 */
	private final int CHM_RESIZE_FACTOR = 10;
	private final float CHM_DEFAULT_LOAD_FACTOR = 0.75f;
	private final ConcurrentMap<Runnable, Hashtable<String, Object>> runnable2MDCContextMap;
	/**
	 * Shared by every task submitted without an MDC. It is only read, never filled, so it stays
	 * empty.
	 */
	private static final Hashtable UNMODIFIABLE_HASHTABLE = new Hashtable(Collections.EMPTY_MAP);

	MDCAwareThreadPoolExecutor(int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit unit,
            BlockingQueue<Runnable> workQueue
	) {
		super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue);
		runnable2MDCContextMap = new ConcurrentHashMap<Runnable, Hashtable<String, Object>>(maxPoolSize * CHM_RESIZE_FACTOR, CHM_DEFAULT_LOAD_FACTOR, maxPoolSize);
		// Wraps the default handler so that rejected tasks also drop their map entry.
		// getRejectedExecutionHandler casts to DelegatingHandler and relies on this wrapping.
		setRejectedExecutionHandler(super.getRejectedExecutionHandler());
	}

	/**
	 * Execute the given command at some time in the future. The command may execute in a new thread or in a pooled thread. If no threads are available, it will be added to the work queue. A copy of the caller's MDC context is stored for the task.
	 * 
	 * @param r the runnable task
	 * 
	 * @throws RejectedExecutionException at discretion of <code>RejectedExecutionHandler</code>, if the task cannot be accepted for execution
	 * @throws NullPointerException if command is <code>null</code>
	 */
	@Override
	public void execute(Runnable r) {
		Objects.requireNonNull(r, "Runnable can't be null");
		// Taken in the submitting thread, because MDC is thread-local. The clone keeps later
		// changes to the caller's MDC out of the task.
		Hashtable parentThreadMDCContext = MDC.getContext();
		Hashtable childThreadMDCContext = null;
		if (parentThreadMDCContext == null) {
			childThreadMDCContext = UNMODIFIABLE_HASHTABLE;
		} else {
			childThreadMDCContext = (Hashtable) parentThreadMDCContext.clone();
		}

		// Entries are keyed by the Runnable itself. If the same instance is already queued or
		// running, a fresh wrapper becomes the key. That way each submission keeps its own
		// context, and one finishing cannot remove the other's entry.
		Hashtable<String, Object> previous = runnable2MDCContextMap.putIfAbsent(r, childThreadMDCContext);
		if (previous != null) {
			r = createRunnableWrapper(r);
			runnable2MDCContextMap.put(r, childThreadMDCContext);
		}

		super.execute(r);
	}

	/**
	 * Method invoked prior to executing the given Runnable in the given thread. This method <b>MUST</b> be invoked within 't' the thread that will execute 'r', and it MUST be invoked before 'r' is run.
	 * 
	 * @param t the thread that will run runnable 'r'
	 * @param r the runnable task.
	 * 
	 * @throws IllegalStateException when <i>current</i> thread differs from the passed represented thread
	 */
	@Override
	protected void beforeExecute(Thread t, Runnable r) {
		String descrMsg = "Current thread [%s] and passed thread [%s] differ. MDC cannot be restored properly.";

		// MDC.put only affects the current thread, so the context must be restored inside the
		// worker itself.
		if (t != Thread.currentThread()) {
			throw new IllegalStateException(String.format(descrMsg, Thread.currentThread(), t));
		}
		restoreThreadMDCContext(r);
		super.beforeExecute(t, r);
	}

	private final void restoreThreadMDCContext(Runnable r) {
		Hashtable<String, Object> childThreadMDCContext = runnable2MDCContextMap.get(r);
		// A missing entry is only logged. The task still runs, with the MDC left by the previous
		// cleanup.
		if (childThreadMDCContext == null) {
			LOG.error("context for runnable is null: " + r);
		} else {
			Hashtable<String, Object> clone = childThreadMDCContext;

			// Holding the table's lock stops concurrent changes while its keys are iterated.
			synchronized (clone) {
				for (String key : clone.keySet()) {
					Object val = clone.get(key);
					MDC.put(key, val);
				}
			}
		}
	}

	/**
	 * Method invoked after execution of the given Runnable. This method MUST be invoked within the thread that executed 'r', and it MUST be invoked after 'r' finished its run.
	 * 
	 * @param r the runnable which finished execution
	 * @param t the exception that caused termination of 'r'
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// Clears the worker's MDC so that the next task on the same pooled thread does not inherit
		// these values.
		cleanUpAfterExecute(r);
	}

	private void cleanUpAfterExecute(Runnable r) {
		runnable2MDCContextMap.remove(r);
		Hashtable context = MDC.getContext();
		if (context != null) {
			context.clear();
		}
	}

	/**
	 * @return unwrapped rejection handler which was set by the calling entity (client).
	 */
	@Override
	public RejectedExecutionHandler getRejectedExecutionHandler() {
		// The cast holds because setRejectedExecutionHandler always wraps. The client's handler is
		// returned, not the wrapper.
		DelegatingHandler h = (DelegatingHandler) super.getRejectedExecutionHandler();
		return h.getOriginal();
	}

	/**
	 * 
	 * @param handler the new handler
	 * 
	 * @throws NullPointerException when <i>handler</i> is <code>null</code>
	 * @throws IllegalArgumentException when passed handler is kind of <i>DiscardOldestPolicy</i> since this rejected-task strategy will scavenge the work queue and may end up rejecting other tasks.
	 */
	@Override
	public void setRejectedExecutionHandler(RejectedExecutionHandler handler) {
		if (handler == null) {
			throw new NullPointerException("Handler cannot be null");
		} else if (handler instanceof ThreadPoolExecutor.DiscardOldestPolicy) {
			throw new IllegalArgumentException("DiscardOldestPolicy is not supported by this executor");
		}
		super.setRejectedExecutionHandler(new DelegatingHandler(handler));
	}

	private class DelegatingHandler implements RejectedExecutionHandler {

		RejectedExecutionHandler original;

		DelegatingHandler(RejectedExecutionHandler original) {
			this.original = original;
		}

		/**
		 * Method which delegates the rejection of the task to a <b>delegated</b> handler from a client.
		 */
		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// A rejected task never reaches afterExecute, so its entry is removed here. The MDC of
			// the thread reporting the rejection is left untouched.
			runnable2MDCContextMap.remove(r);
			original.rejectedExecution(r, executor);
		}

		RejectedExecutionHandler getOriginal() {
			return original;
		}

	}

	/**
	 * The wrapper is a new object with identity equality, so it gets its own map key while running
	 * the same work.
	 */
	private Runnable createRunnableWrapper(Runnable r) {
		Runnable newRunnable = new Runnable() {
			@Override
			public void run() {
				r.run();
			}

		};
		return newRunnable;
	}

}
