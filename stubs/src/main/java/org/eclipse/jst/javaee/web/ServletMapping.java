/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.javaee.web;

import java.util.List;

import org.eclipse.jst.javaee.core.UrlPatternType;

/**
 * A servlet mapping of a web.xml.
 */
public interface ServletMapping {

	String getServletName();

	List<UrlPatternType> getUrlPatterns();
}
