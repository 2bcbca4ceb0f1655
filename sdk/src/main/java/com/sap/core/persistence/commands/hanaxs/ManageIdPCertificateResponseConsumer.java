/*
 * Turns replies from the certificate endpoints into console output for the delete and reconcile
 * commands. The response body is printed for 200 and for 527. A 400 becomes a CommandException
 * through the inherited helper, and any other status goes to the default strategy.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.sap.core.tunnelcommands.framework.executor.DefaultResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

public class ManageIdPCertificateResponseConsumer extends DefaultResponseConsumingStrategy {

	/**
	 * A reply with this status is shown to the user rather than passed on to the default failure
	 * handling.
	 */
	private static final int HTTP_STATUS_CODE_NOT_APPLIED_ON_ALL_HANA_SYSTEM = 527;

	@Override
	public void consume(HttpResponseContext context) throws CommandException {
		int statusCode = context.getResponse().getStatusLine().getStatusCode();

		if (statusCode == 200) {
			System.out.println(context.getResponseContentString());
		} else if (statusCode == 400) {
			throwCommandExceptionWithContentInfoAndLog(null, context);
		} else if (statusCode == HTTP_STATUS_CODE_NOT_APPLIED_ON_ALL_HANA_SYSTEM) {
			System.out.println(context.getResponseContentString());
		} else {
			super.consume(context);
		}
	}

}
