/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.core;

/**
 * A web module (jst.web), as its module adapts to.
 */
public interface IWebModule {

	String getContextRoot();
}
