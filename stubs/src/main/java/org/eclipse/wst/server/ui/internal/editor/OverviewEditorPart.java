/*
 * Stand-in for the Eclipse Web Tools server framework (org.eclipse.wst.server, not on Maven
 * Central): only the members the plug-ins call, written from their calls.
 */
package org.eclipse.wst.server.ui.internal.editor;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.ui.AbstractUIControl.UIControlEntry;
import org.eclipse.wst.server.ui.AbstractUIControl;
import org.eclipse.wst.server.ui.editor.ServerEditorPart;

/**
 * The overview page of the server editor, which the overview modifiers change.
 */
public class OverviewEditorPart extends ServerEditorPart implements AbstractUIControl.IUIControlListener {

	@Override
	public void createPartControl(Composite parent) {
	}

	@Override
	public void setFocus() {
	}

	public void handleUIControlMapChanged(Map<String, UIControlEntry> controlMap) {
		UIControlEntry host = controlMap.get("PROP_HOSTNAME");
		if (host != null && host.getNewTextValue() != null && server != null) {
			server.setHost(host.getNewTextValue());
		}
	}

	public String getControlStringValue(String controlId) {
		return "PROP_HOSTNAME".equals(controlId) && server != null ? server.getHost() : null;
	}
}
