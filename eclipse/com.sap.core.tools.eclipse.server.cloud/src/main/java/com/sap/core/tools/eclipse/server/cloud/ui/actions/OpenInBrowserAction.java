package com.sap.core.tools.eclipse.server.cloud.ui.actions;

import com.sap.core.tools.eclipse.server.cloud.CloudServer;
import com.sap.core.tools.eclipse.server.cloud.CloudServerPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.wst.server.core.IServer;

/**
 * Action to show in cockpit, showing application associated with an IServer in the JPaaS Cockpit. 
 *
 */
public class OpenInBrowserAction  {
	
	/**
	 * Placeholders are host, account and application name, in that order.
	 */
	private static final String COCKPIT_URL = "https://account.{0}/cockpit#/acc/{1}/app/{2}/dashboard"; //$NON-NLS-1$

	/**
	 * Retrieves URL to show application in cockpit.
	 * @param server - selected application
	 * @return url to cockpit
	 */
	private static URL calculateApplicationURLInCockpit(IServer server) {
		CloudServer jpaasServer = CloudServer.getCloudServerDelegate(server);
		String host = server.getHost();
		String account = jpaasServer.getAccount();
		String application = jpaasServer.getApplicationName();
		String urlInCockpit = NLS.bind(COCKPIT_URL, new String[]{host, account, application});
		try {
			return new URL(urlInCockpit);
		}
		catch (MalformedURLException e) {
			CloudServerPlugin.logError("Error getting URL for " + urlInCockpit, e); //$NON-NLS-1$
			// Callers get null when the bound text is not a valid URL.
			return null;
		}
	}

	/**
	 * Opening URL in Cockpit.
	 * @param server
	 */
	public static void showInCockpit(IServer server) {
		URL applicationURLInCockpit = calculateApplicationURLInCockpit(server);
		openInBrowser(applicationURLInCockpit, true);
	}

	/**
	 * Open the application URL in the embedded or external browser.
	 * @param applicationURL URL of the application to open
	 * @param shouldOpenCockpit true if the browser should be created with the default settings,
	 * false if it should be created with a location bar and a navigation bar
	 */
	public static void openInBrowser(URL applicationURL, boolean shouldOpenCockpit) {
		try {
			IWorkbenchBrowserSupport browserSupport = PlatformUI.getWorkbench().getBrowserSupport();
			IWebBrowser browser = null;
			if (shouldOpenCockpit) {
				// This creates either internal or external browser based on the Preferences > General > Web Browser
				browser = browserSupport.createBrowser(null);
			}
			else {
				browser = browserSupport.createBrowser(IWorkbenchBrowserSupport.LOCATION_BAR | IWorkbenchBrowserSupport.NAVIGATION_BAR, null, null, null);
			}
			
			browser.openURL(applicationURL);
		} catch (PartInitException e) {
			// A PartInitException goes to errorStatus and is not rethrown.
			CloudServerPlugin.errorStatus("Cannot open browser for " + applicationURL,e);  //$NON-NLS-1$
		}
		
	}
}
