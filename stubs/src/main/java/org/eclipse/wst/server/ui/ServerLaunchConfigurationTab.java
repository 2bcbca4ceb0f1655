/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;

/**
 * The launch configuration tab that picks the server (of the given types) the configuration
 * starts: its attribute server-id.
 */
public class ServerLaunchConfigurationTab extends AbstractLaunchConfigurationTab {

	private final List<String> serverTypeIds;
	private final List<IServer> servers = new ArrayList<IServer>();
	private Combo serverCombo;

	public ServerLaunchConfigurationTab(String[] serverTypeIds) {
		this.serverTypeIds = Arrays.asList(serverTypeIds);
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		new Label(composite, SWT.NONE).setText("Server:");
		serverCombo = new Combo(composite, SWT.READ_ONLY);
		for (IServer server : ServerCore.getServers()) {
			if (serverTypeIds.contains(server.getServerType().getId())) {
				servers.add(server);
				serverCombo.add(server.getName());
			}
		}
		serverCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		setControl(composite);
	}

	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}

	public void initializeFrom(ILaunchConfiguration configuration) {
		try {
			String serverId = configuration.getAttribute("server-id", "");
			for (int i = 0; i < servers.size(); i++) {
				if (servers.get(i).getId().equals(serverId)) {
					serverCombo.select(i);
				}
			}
		} catch (CoreException e) {
			setErrorMessage(e.getMessage());
		}
	}

	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		int index = serverCombo.getSelectionIndex();
		configuration.setAttribute("server-id", index < 0 ? null : servers.get(index).getId());
	}

	public String getName() {
		return "Server";
	}
}
