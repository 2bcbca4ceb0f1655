package com.sap.core.tools.eclipse.server.cloud.ui.actions;

import java.net.URL;

import org.eclipse.core.commands.ExecutionEvent;

/**
 * Handler for opening the application URL in the browser, either for local or cloud deployments.
 * 
 */
public class OpenApplicationURLActionHandler extends AbstractApplictionURLActionHandler {

	@Override
	public void doAction(ExecutionEvent event, URL applicationURL) {
		// false asks for a browser with location and navigation bars.
		OpenInBrowserAction.openInBrowser(applicationURL, false);
	}
}
