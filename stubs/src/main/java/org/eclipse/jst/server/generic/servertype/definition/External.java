/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.generic.servertype.definition;

/**
 * An external command of a server definition, for one operating system.
 */
public interface External {

	String getValue();

	void setValue(String value);

	String getOs();

	void setOs(String os);
}
