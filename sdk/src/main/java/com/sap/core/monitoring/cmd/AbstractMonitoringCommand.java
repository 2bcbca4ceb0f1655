/*
 * Derives the monitoring service host from the host option. It takes the URL's host part, or the
 * raw value when it isn't a URL, strips a leading "orchestrator." and prefixes "monitoring.".
 */
package com.sap.core.monitoring.cmd;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AbstractMonitoringCommand extends AbstractCommand {

	public static String MONITORING_SUBDOMAIN = "monitoring.";

	@Override
	protected String getTargetHost() {
		String monitoringHost = null;
		try {
			URL url = new URL(host);
			monitoringHost = url.getHost();

		} catch (MalformedURLException e) {
			monitoringHost = host;
		}
		if (monitoringHost.startsWith(ORCHESTRATOR_SUBDOMAIN)) {
			monitoringHost = monitoringHost.substring(ORCHESTRATOR_SUBDOMAIN.length());
		}

		return MONITORING_SUBDOMAIN + monitoringHost;
	}

}
