/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.core.internal;

/**
 * Tomcat 8.5: recognised and started as Tomcat 7.
 */
public class Tomcat85Handler extends Tomcat70Handler {
}
