/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

/**
 * Run when the server framework starts (org.eclipse.wst.server.core.internalStartup).
 */
public interface IStartup {

	void startup();
}
