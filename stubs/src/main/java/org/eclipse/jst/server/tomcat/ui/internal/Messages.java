/*
 * Stand-in for the Eclipse Java EE tools (org.eclipse.jst, not on Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.jst.server.tomcat.ui.internal;

/**
 * The Tomcat tools' texts that the plug-ins show or look for.
 */
public class Messages {

	public static String installDir = "Tomcat installation &directory:";
	public static String installDialogTitle = "Download and Install";
}
