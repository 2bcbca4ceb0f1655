/*
 * Adjusts the host field of the server creation wizard page whenever the chosen server type
 * changes. createControl keeps the parent composite for the middle position. handlePropertyChanged
 * then reads that composite, swaps the host label between the landscape-host text and the plain
 * hostname text, and publishes a PROP_HOSTNAME entry to controlListener. setHost lets package code
 * publish a host directly. createControl must run with MIDDLE before any property event arrives,
 * because handlePropertyChanged dereferences the composite without a null check.
 */
package com.sap.core.tools.eclipse.server.cloud.ui.wizard;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.local.LocalServerPlugin;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.ui.internal.Messages;
import org.eclipse.wst.server.ui.wizard.ServerCreationWizardPageExtension;

@SuppressWarnings("restriction")
public class CloudServerCreationWizardPageExtension extends ServerCreationWizardPageExtension {
	private Composite composite;

	@Override
	public void handlePropertyChanged(PropertyChangeEvent event) {
		// Stays null for a non-cloud type that supports remote hosts, so no default host is
		// proposed for it.
		String newHostname = null;
		if (event.getNewValue() instanceof IServerType) {
			IServerType serverType = (IServerType) event.getNewValue();
			if (!composite.isDisposed()) {
				if (CloudServer.SERVER_ID.equals(serverType.getId())) {
					newHostname = LocalServerPlugin.getDefault().getPreferenceStore()
							.getString("DEFAULT_LANDSCAPE_URL");

					setHostLabelText(CloudMessages.CloudServerCreationWizardPageExtension_LandscapeHostLabel,
							Messages.hostname);
				} else {
					// setting default host for server (non-remote server
					// recieve localhost, remote GenericSapServer let user
					// set host)
					if (!serverType.supportsRemoteHosts()) {
						newHostname = "localhost";
					}
					setHostLabelText(Messages.hostname,
							CloudMessages.CloudServerCreationWizardPageExtension_LandscapeHostLabel);
				}
			}

			// must be invoked every time, therefore control is enabled
			controlMap.put("PROP_HOSTNAME", new UIControlEntry(this, true, newHostname)); //$NON-NLS-1$
			controlListener.handleUIControlMapChanged(controlMap);

			if (!composite.isDisposed()) {
				composite.getParent().layout(true, true);
			}
		}
	}

	/**
	 * Replaces the text only of child labels whose current text equals ifOldTextIs, so a second
	 * call for the same type changes nothing. Children that are not labels, and disposed labels,
	 * are skipped.
	 */
	private void setHostLabelText(String labelNewText, String ifOldTextIs) {
		for (Control control : composite.getChildren()) {
			if (Label.class.isInstance(control)) {
				Label l = (Label) control;
				if (!l.isDisposed()) {
					if (l.getText().equals(ifOldTextIs)) {
						l.setText(labelNewText);
					}
				}
			}
		}
	}

	@Override
	public void createControl(UI_POSITION position, Composite parent) {
		if (UI_POSITION.MIDDLE == position) {
			this.composite = parent;
		}
	}

	void setHost(String host) {
		controlMap.put("PROP_HOSTNAME", new UIControlEntry(this, true, host));
		controlListener.handleUIControlMapChanged(controlMap);
	}

	/**
	 * Returns false until createControl has captured the middle composite, and also once that
	 * composite is disposed or hidden.
	 */
	boolean isVisible() {
		if (composite != null && !composite.isDisposed() && composite.isVisible()) {
			return true;
		}

		return false;
	}
}
