/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.resources;

import org.eclipse.core.resources.IProject;

/**
 * A project's component: how its folders make the deployed module.
 */
public interface IVirtualComponent {

	IProject getProject();

	IVirtualFolder getRootFolder();

	IVirtualReference[] getReferences();

	IVirtualComponent[] getReferencingComponents();
}
