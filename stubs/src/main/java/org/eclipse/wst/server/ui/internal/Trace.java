/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The server framework's trace; levels are /info, /warning and /severe.
 */
public final class Trace {

	private static final Logger LOGGER = Logger.getLogger("org.eclipse.wst.server.ui");

	private Trace() {
	}

	public static void trace(String level, String message, Throwable throwable) {
		Level logLevel = "/severe".equals(level) ? Level.SEVERE : "/warning".equals(level) ? Level.WARNING : Level.INFO;
		LOGGER.log(logLevel, message, throwable);
	}
}
