/*
 * Stand-in for the Eclipse Web Tools common frameworks (org.eclipse.wst.common, not on
 * Maven Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.common.componentcore.internal;

/**
 * Where a project's component is described.
 */
public final class StructureEdit {

	public static final String MODULE_META_FILE_NAME = ".settings/org.eclipse.wst.common.component";

	private StructureEdit() {
	}
}
