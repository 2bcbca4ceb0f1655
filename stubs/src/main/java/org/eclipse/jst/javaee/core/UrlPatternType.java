/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.javaee.core;

/**
 * A URL pattern of a servlet mapping.
 */
public interface UrlPatternType {

	String getValue();
}
