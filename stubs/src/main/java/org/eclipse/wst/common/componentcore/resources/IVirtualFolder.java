/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.runtime.CoreException;

/**
 * A folder of a deployed module.
 */
public interface IVirtualFolder extends IVirtualResource {

	IVirtualResource[] members() throws CoreException;

	IVirtualFile getFile(String path);
}
