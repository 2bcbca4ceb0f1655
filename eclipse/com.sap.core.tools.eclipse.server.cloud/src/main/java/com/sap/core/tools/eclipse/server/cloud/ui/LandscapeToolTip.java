/*
 * Adds a read-only line with the server's landscape host attribute to its tooltip, and adds
 * nothing when that attribute is empty.
 */
package com.sap.core.tools.eclipse.server.cloud.ui;

import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;

import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.ui.internal.provisional.IServerToolTip;

public class LandscapeToolTip implements IServerToolTip {

	
	public void createContent(Composite parent, IServer server) {
		String landscape = server.getAttribute("PROPERTY_LANDSCAPE_HOST", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (landscape != null && landscape.length() > 0) {
			Text text = new Text(parent, SWT.NONE);
			// Copying the parent background blends the text into the tooltip, and turning off
			// editing keeps it display-only.
			text.setBackground(parent.getBackground());
			text.setEditable(false);
			text.setText(NLS.bind(CloudMessages.CentralServerToolTip_HostNameLabel, landscape));
		}
	}
}
