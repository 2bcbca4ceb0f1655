/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * Something in a module that can be run on a server, such as a servlet or a web resource.
 */
public interface IModuleArtifact {

	IModule getModule();
}
