/*
 * Variant of ACSFormatter that prints only the access point URL and its status, giving a status
 * view rather than the configuration URLs.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;

public class AccessStatusFormatter extends ACSFormatter {

	@Override
	public String format(ApplicationAccess acs) {
		StringBuilder printedACS = new StringBuilder();
		printedACS.append(LINE_SEPARATOR);
		String appUrlProperty = paramFormatter.formatParam("Application Access Point URL",
				acs.getAssertionConsumerService());
		// A null status is passed on as null, so the formatter prints its missing-value
		// placeholder instead of calling name() on null.
		String acsStatus = acs.getStatus() != null ? acs.getStatus().name() : null;
		String acsStateProperty = paramFormatter.formatParam("Application Access Status", acsStatus);
		printedACS.append(appUrlProperty);
		printedACS.append(acsStateProperty);
		return printedACS.toString();
	}
}
