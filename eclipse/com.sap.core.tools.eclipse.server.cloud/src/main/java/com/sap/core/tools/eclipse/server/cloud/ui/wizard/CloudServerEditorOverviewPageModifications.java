package com.sap.core.tools.eclipse.server.cloud.ui.wizard;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;

import java.beans.PropertyChangeEvent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.ui.editor.ServerEditorOverviewPageModifier;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;

public class CloudServerEditorOverviewPageModifications extends ServerEditorOverviewPageModifier {

	@Override
	public void createControl(UI_LOCATION position, Composite parent) {
		// Nothing, everything is already done at the moment.
	}

	@Override
	public void handlePropertyChanged(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("PROP_SERVERTYPE")
				&& event.getNewValue() instanceof IServerType) {
			// Only a cloud server type shown in an editor part is handled, because the hostname is
			// read from that part's server.
			if (((IServerType) event.getNewValue()).getId().equals(CloudServer.SERVER_ID)
					&& controlListener instanceof ServerEditorPart) {
				// show the hostname attribute in a disabled host field
				// to ensure that host field can not be edited to avoid
				// inconsistencies in the server preferences
				ServerEditorPart overviewEditorPart = (ServerEditorPart) controlListener;

				// The false flag disables the field; a missing hostname attribute shows as empty.
				controlMap.put(
						"PROP_HOSTNAME",
						new UIControlEntry(this, false, overviewEditorPart.getServer().getAttribute(
								"hostname", "")));
				controlListener.handleUIControlMapChanged(controlMap);
			}
		}
	}

}
