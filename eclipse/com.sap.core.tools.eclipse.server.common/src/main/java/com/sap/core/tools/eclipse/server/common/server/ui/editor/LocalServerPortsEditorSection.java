/*
 * Adds a collapsible, initially expanded section to the server editor that shows the server's HTTP
 * port in a read-only field. createSection builds the section and a two-column client area, and
 * getPortNumber picks the value from the server's declared ports.
 */
package com.sap.core.tools.eclipse.server.common.server.ui.editor;

import com.sap.core.tools.eclipse.server.common.i18n.Messages;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.wst.server.core.ServerPort;
import org.eclipse.wst.server.ui.editor.ServerEditorSection;

/**
 * Local server server ports section
 * 
 */
public class LocalServerPortsEditorSection extends ServerEditorSection {

	@Override
	public void createSection(Composite parent) {
		FormToolkit tk = getFormToolkit(parent.getDisplay());
		Section section = tk.createSection(parent,
				Section.TWISTIE | Section.CLIENT_INDENT | Section.COMPACT | Section.TITLE_BAR);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(section);
		section.setText(Messages.LocalServerEditorSection_LocalServerSectionHeader);
		section.setExpanded(true);

		Composite sectionClient = tk.createComposite(section);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(sectionClient);
		// Two columns: the label on the left, the port text on the right.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(sectionClient);

		tk.createLabel(sectionClient, Messages.LocalServerEditorSection_HttpPortLabel);
		String port = getPortNumber();
		Text portText = tk.createText(sectionClient, port, SWT.READ_ONLY);
		// Disabled as well as read-only, so the value cannot be focused or edited.
		portText.setEnabled(false);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(portText);
		section.setClient(sectionClient);
	}

	/**
	 * Returns the number of the first port whose protocol is http in any case, e.g. port 8080 with
	 * protocol HTTP gives "8080"; with no such port the field is empty.
	 */
	private String getPortNumber() {
		for (ServerPort port : server.getServerPorts(new NullProgressMonitor())) {
			if (port.getProtocol().equalsIgnoreCase("http")) {
				return Integer.toString(port.getPort());
			}
		}
		return "";
	}
}
