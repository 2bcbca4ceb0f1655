/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.core;

/**
 * The type of a module, such as jst.web 3.0.
 */
public interface IModuleType {

	String getId();

	String getName();

	String getVersion();
}
