/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.internal.Runtime;

/**
 * The runtime type's own side of a runtime (the class of its
 * org.eclipse.wst.server.core.runtimeTypes entry).
 */
public abstract class RuntimeDelegate {

	private Runtime runtime;

	/**
	 * Called by the runtime once, when it makes its delegate.
	 */
	public final void initialize(Runtime newRuntime) {
		this.runtime = newRuntime;
		initialize();
	}

	protected void initialize() {
	}

	public void dispose() {
	}

	public final IRuntime getRuntime() {
		return runtime;
	}

	/**
	 * The working copy being edited, or null when this delegate belongs to a saved runtime.
	 */
	public final IRuntimeWorkingCopy getRuntimeWorkingCopy() {
		return runtime instanceof IRuntimeWorkingCopy ? (IRuntimeWorkingCopy) runtime : null;
	}

	public void setDefaults(IProgressMonitor monitor) {
	}

	public IStatus validate() {
		return Status.OK_STATUS;
	}

	protected final String getAttribute(String id, String defaultValue) {
		return runtime.getAttribute(id, defaultValue);
	}

	protected final boolean getAttribute(String id, boolean defaultValue) {
		return Boolean.parseBoolean(runtime.getAttribute(id, String.valueOf(defaultValue)));
	}

	protected final void setAttribute(String id, String value) {
		runtime.setAttribute(id, value);
	}

	protected final void setAttribute(String id, boolean value) {
		runtime.setAttribute(id, String.valueOf(value));
	}
}
