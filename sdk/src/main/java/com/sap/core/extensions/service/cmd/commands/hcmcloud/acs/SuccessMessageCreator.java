/*
 * Builds the success text for an application-access command: the basic message followed by one
 * block per ApplicationAccess, produced by the injected or default ACSFormatter.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;

import java.util.List;

public class SuccessMessageCreator {

	private static final int INIT_MESSAGE_CAPACITY = 300;

	private final ACSFormatter acsFormatter;

	public SuccessMessageCreator(ACSFormatter acsFormatter) {
		this.acsFormatter = acsFormatter;
	}

	public SuccessMessageCreator() {
		this(new ACSFormatter());
	}

	/**
	 * Appends the entries in list order and adds no separator of its own, so any spacing must come
	 * from the formatter. An empty list returns just the basic message, and 300 is only a starting
	 * capacity that the builder grows past as needed.
	 */
	public String createMessage(SuccessMessageParams params) {
		final StringBuilder msgBuilder = new StringBuilder(INIT_MESSAGE_CAPACITY);
		msgBuilder.append(params.getBasicSuccessMessage());
		
		List<ApplicationAccess> acses = params.getAcses();
		for (ApplicationAccess acs : acses) {
			msgBuilder.append(acsFormatter.format(acs));
		}

		return msgBuilder.toString();
	}

}
