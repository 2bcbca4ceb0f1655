/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

/**
 * A change of a resource of a module since the last publish.
 */
public interface IModuleResourceDelta {

	int NO_CHANGE = 0;
	int ADDED = 1;
	int CHANGED = 2;
	int REMOVED = 3;

	int getKind();
}
