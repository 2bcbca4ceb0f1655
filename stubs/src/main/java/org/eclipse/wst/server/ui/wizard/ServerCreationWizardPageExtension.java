/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.wizard;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.ui.AbstractUIControl;

/**
 * Adds controls to the new server wizard's page
 * (org.eclipse.wst.server.ui.serverCreationWizardPageExtension).
 */
public abstract class ServerCreationWizardPageExtension extends AbstractUIControl {

	public enum UI_POSITION {
		TOP, MIDDLE, BOTTOM
	}

	public abstract void createControl(UI_POSITION position, Composite parent);
}
