/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core.model;

import java.net.URL;

import org.eclipse.wst.server.core.IModule;

/**
 * A server delegate that tells the URL of a module on the server.
 */
public interface IURLProvider {

	URL getModuleRootURL(IModule module);
}
