/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.internal;

/**
 * The server framework's messages that the plug-ins show.
 */
public class Messages {

	public static String errorRuntimeName = "Enter a name for the runtime.";
	public static String errorDuplicateRuntimeName = "The name is used by another runtime.";
}
