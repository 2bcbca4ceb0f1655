/*
 * Renders one application access entry as aligned text: a leading line break, then its main URL,
 * audience URL and logout URL. Each value goes through a shared ParamFormatter, so a null value
 * shows as a placeholder. Subclasses reuse the separator and formatter fields.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ParamFormatter;

public class ACSFormatter {

	protected static final String LINE_SEPARATOR = System.getProperty("line.separator");

	protected final ParamFormatter paramFormatter;

	public ACSFormatter() {
		paramFormatter = new ParamFormatter();
	}

	public String format(ApplicationAccess acs) {
		StringBuilder printedACS = new StringBuilder();
		// The leading separator makes the entry start on a new line after whatever text precedes
		// it.
		printedACS.append(LINE_SEPARATOR);
		String appUrlProperty = paramFormatter.formatParam("Application Main URL", acs.getAssertionConsumerService());
		String spAudienceUrlProperty = paramFormatter.formatParam("Service Provider Audience URL",
				acs.getAudienceUrl());
		String spLogoutUrlProperty = paramFormatter.formatParam("Service Provider Logout URL", acs.getLogoutUrl());

		printedACS.append(appUrlProperty);
		printedACS.append(spAudienceUrlProperty);
		printedACS.append(spLogoutUrlProperty);

		return printedACS.toString();
	}
}
