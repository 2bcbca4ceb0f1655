/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.servertype.definition;

import java.util.List;

/**
 * How a generic server is started: the working directory, the external commands (by operating
 * system) and the debug port.
 */
public interface LaunchConfiguration {

	String getWorkingDirectory();

	void setWorkingDirectory(String workingDirectory);

	List<External> getExternal();

	String getDebugPort();

	void setDebugPort(String debugPort);
}
