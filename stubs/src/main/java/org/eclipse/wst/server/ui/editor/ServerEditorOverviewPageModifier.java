/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.editor;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.ui.AbstractUIControl;

/**
 * Changes the overview page of the server editor
 * (org.eclipse.wst.server.ui.serverEditorOverviewPageModifier).
 */
public abstract class ServerEditorOverviewPageModifier extends AbstractUIControl {

	public enum UI_LOCATION {
		OVERVIEW, OTHER
	}

	public abstract void createControl(UI_LOCATION location, Composite parent);
}
