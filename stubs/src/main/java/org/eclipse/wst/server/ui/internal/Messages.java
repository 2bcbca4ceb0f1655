/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

/**
 * The server framework's texts that the plug-ins show or look for.
 */
public class Messages {

	public static String actionNew = "Ne&w";
	public static String actionNewServer = "Server";
	public static String deleteServerDialogRunningServerStop = "Stop server(s) before deleting";
	public static String hostname = "Server's &host name:";
}
