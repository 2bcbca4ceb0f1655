/*
 * Base for the application access commands, generic in the operation result type. It holds the
 * optional --application-type option and turns the subclass's application argument into
 * TypeApplicationParams through ApplicationParameterAnalyzer. It builds success text by passing
 * the subclass's basic message and the returned access entries to a SuccessMessageCreator.
 * Subclasses supply the application value and the basic message, and the entry formatting depends
 * on which creator is passed to the constructor.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud.acs;

import com.beust.jcommander.Parameter;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationAccess;
import com.sap.core.extensions.service.cmd.client.operation.ApplicationType;
import com.sap.core.extensions.service.cmd.client.operation.TypeApplicationParams;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationParameterAnalyzer;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ApplicationTypeValidator;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExampleValue;
import com.sap.core.extensions.service.cmd.commands.hcmcloud.ExtensionsGroupCommand;

import java.util.List;

public abstract class ApplicationAccessCommand<R> extends ExtensionsGroupCommand<R> {

	@ExampleValue("java")
	@Parameter(names = "--application-type", description = "Type of the application. Valid values are 'java' or 'html5'. "
			+ "Default value is 'java'.", validateWith = ApplicationTypeValidator.class)
	protected String type;

	private final SuccessMessageCreator successMessageCreator;

	public ApplicationAccessCommand() {
		this(new SuccessMessageCreator());
	}

	public ApplicationAccessCommand(SuccessMessageCreator successMessageCreator) {
		this.successMessageCreator = successMessageCreator;
	}

	protected String getSuccessMessage(List<ApplicationAccess> acses) {
		SuccessMessageParams msgParams = new SuccessMessageParams();
		msgParams.setBasicSuccessMessage(getBasicSuccessMessage());
		msgParams.setAcses(acses);

		return successMessageCreator.createMessage(msgParams);
	}

	protected abstract String getBasicSuccessMessage();

	protected abstract String getApplication();

	protected TypeApplicationParams createOperationParameters() {
		ApplicationParameterAnalyzer appParamAnalyzer = new ApplicationParameterAnalyzer(getApplication());
		// A provider subaccount is passed only when the application is consumed through a
		// subscription; otherwise it stays null.
		String providerAccount = appParamAnalyzer.consumedThroughtSubscription() ? appParamAnalyzer.getProviderAccount()
				: null;
		return new TypeApplicationParams(appParamAnalyzer.getApplicationName(), providerAccount,
				getAppType());
	}

	protected ApplicationType getAppType() {
		// A null or empty type falls back to JAVA; any other value, such as 'html5', is looked up
		// in ApplicationType's console-value map.
		if (type != null && !type.isEmpty()) {
			return ApplicationType.getConsoleValues().get(type);
		}
		return ApplicationType.JAVA;
	}
}
