/*
 * Derives the alerting service host from the host option. It takes the URL's host part, or the raw
 * value when it isn't a URL, drops a leading "orchestrator." and prefixes "alerting.".
 */
package com.sap.core.monitoring.cmd;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractAlertingCommand extends AbstractCommand {

	public static String ALERTING_SUBDOMAIN = "alerting.";

	@Override
	protected String getTargetHost() {
		String alertingHost = null;
		try {
			URL url = new URL(host);
			alertingHost = url.getHost();

		} catch (MalformedURLException e) {
			alertingHost = host;
		}
		if (alertingHost.startsWith(ORCHESTRATOR_SUBDOMAIN)) {
			alertingHost = alertingHost.substring(ORCHESTRATOR_SUBDOMAIN.length());
		}

		return ALERTING_SUBDOMAIN + alertingHost;
	}

}
