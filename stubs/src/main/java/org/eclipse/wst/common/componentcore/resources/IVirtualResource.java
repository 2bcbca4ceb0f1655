/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.IPath;

/**
 * A resource of a deployed module.
 */
public interface IVirtualResource {

	String getName();

	IPath getProjectRelativePath();
}
