/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.cnf;

import org.eclipse.ui.PlatformUI;

/**
 * Refreshes the decorations of the Servers view.
 */
public final class ServerDecoratorsHandler {

	private ServerDecoratorsHandler() {
	}

	public static void refresh() {
		PlatformUI.getWorkbench().getDecoratorManager().update("org.eclipse.wst.server.ui.decorator");
	}
}
