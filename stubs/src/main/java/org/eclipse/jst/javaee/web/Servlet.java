/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.javaee.web;

/**
 * A servlet of a web.xml.
 */
public interface Servlet {

	String getServletName();

	String getServletClass();
}
