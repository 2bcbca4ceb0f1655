/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui;

/**
 * Ids of the server framework's views.
 */
public interface IServerUIConstants {

	String VIEW_ID_SERVERS = "org.eclipse.wst.server.ui.ServersView";
}
