/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.view.servers;

/**
 * The Servers view's Clean action: a clean publish (a publish it starts tells so by its info).
 */
public final class PublishCleanAction {

	private PublishCleanAction() {
	}
}
