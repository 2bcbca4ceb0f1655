package com.sap.core.tools.eclipse.server.cloud.util;

import com.sap.core.tools.eclipse.server.cloud.i18n.CloudMessages;
import com.sap.core.tools.eclipse.server.common.util.NetworkUtils;

import java.net.URI;

import org.eclipse.osgi.util.NLS;

public class CASLabelProvider {

	/**
	 * Builds the label for an application of an account on the given region host.
	 * @param regionHost the region host, must be convertible to a URI
	 * @param accountName the account name
	 * @param appName the application name
	 * @return the formatted label
	 */
	public static String provideCASLabel(String regionHost, String accountName, String appName) {
		// A null URI from the host conversion is reported as IllegalArgumentException naming the
		// rejected host, so callers never get a label without a host.
		URI convertHostToURI = NetworkUtils.convertHostToURI(regionHost);
		if (convertHostToURI != null) {
			String landscapeHost = convertHostToURI.getHost();
			// Only the host part of the URI is used. The placeholders are filled in the order
			// application, account, host.
			String label = NLS.bind(CloudMessages.CASLabelProvider_LabelAtPattern, 
					new String[] { appName, accountName, landscapeHost });
			return label;
		}else {
			throw new IllegalArgumentException(NLS.bind(CloudMessages.CASLabelProvider_NotValidHostName, regionHost));
		}
	}
}
