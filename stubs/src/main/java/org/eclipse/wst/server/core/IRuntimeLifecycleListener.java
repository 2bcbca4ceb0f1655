/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * Told when runtimes are added, changed or removed.
 */
public interface IRuntimeLifecycleListener {

	void runtimeAdded(IRuntime runtime);

	void runtimeChanged(IRuntime runtime);

	void runtimeRemoved(IRuntime runtime);
}
