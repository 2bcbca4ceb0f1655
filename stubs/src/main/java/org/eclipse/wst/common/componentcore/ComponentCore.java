/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.wst.common.componentcore.internal.StructureEdit;
import org.eclipse.wst.common.componentcore.internal.VirtualComponent;
import org.eclipse.wst.common.componentcore.resources.IVirtualComponent;

/**
 * The entry to the components of projects.
 */
public final class ComponentCore {

	private ComponentCore() {
	}

	/**
	 * The component of the project, null when the project has none (no component file).
	 */
	public static IVirtualComponent createComponent(IProject project) {
		File file = project.getLocation().append(StructureEdit.MODULE_META_FILE_NAME).toFile();
		try {
			return file.isFile() ? new VirtualComponent(project, file) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
