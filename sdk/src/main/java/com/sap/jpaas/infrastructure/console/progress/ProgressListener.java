package com.sap.jpaas.infrastructure.console.progress;

import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.util.concurrent.ScheduledFuture;

/**
 * Watches a long operation for a {@link ProgressMonitor}. P is what does the work (for example a
 * deployer), S the last status read from it.
 */
public abstract class ProgressListener<P, S> {

	private P processor;

	private S statusCheck;

	/**
	 * Returns true once the operation has ended as wanted; a CommandException ends it as failed.
	 */
	public abstract boolean progressCheck(ScheduledFuture progressHandler) throws CommandException;

	/**
	 * Called at every notification interval while the operation runs.
	 */
	public abstract void progressNotification();

	public abstract void finished();

	public abstract void failed();

	public P getProcessor() {
		return processor;
	}

	public void setProcessor(P processor) {
		this.processor = processor;
	}

	public S getStatusCheck() {
		return statusCheck;
	}

	public void setStatusCheck(S statusCheck) {
		this.statusCheck = statusCheck;
	}
}
