/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.javaee.web;

import java.util.List;

/**
 * The web-app of a web.xml.
 */
public interface WebApp {

	List<Servlet> getServlets();

	List<ServletMapping> getServletMappings();
}
