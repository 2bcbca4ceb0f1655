/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.servertype.definition;

/**
 * A generic server's definition: how it is started.
 */
public interface ServerRuntime {

	LaunchConfiguration getStart();

	void setStart(LaunchConfiguration start);
}
