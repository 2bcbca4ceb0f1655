/*
 * Deletes the alert contact configuration of an account, application or component through the
 * client built by the base class. executeCommand prints its parameters, rejects a HANA XS name
 * combined with a component, builds a CustomGroupInfo and sends it. A 200 prints success; other
 * statuses go to the base class's error mapping.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.sap.core.monitoring.cmd.validator.EmailListValidator;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomGroupInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

@Parameters(commandDescription = "Clears configured alert recipients")
public class ClearAlertRecipientsCommand extends AbstractAlertingCommand {

	private static final String COMMAND_NAME = "clear-alert-recipients";

	private static final String PARAM_RECIPIENTS = "-e";
	private static final String PARAM_RECIPIENTS_LONG = "--email";
	private static final String PARAM_RECIPIENTS_DESCRIPTION = "Comma separated list of recipient emails, clears all if not specified";

	@Parameter(names = { "-b", "-application", "--application" }, description = PARAM_HANA_PACKAGE_DESCRIPTION)
	protected String application;

	@Parameter(names = { PARAM_RECIPIENTS, PARAM_RECIPIENTS_LONG }, description = PARAM_RECIPIENTS_DESCRIPTION, validateWith = EmailListValidator.class)
	private String emails;

	@Override
	public String getApplication() {
		return application;
	}

	public String getName() {
		return COMMAND_NAME;
	}

	/**
	 * A HANA XS application already carries its component after the colon, so an explicit
	 * component is rejected. The message comes from the recipients group.
	 */
	void validateArguments() {
		validateHanaXsApplicationArguments(application);
		if (isHanaXsApplication(application) && component != null) {
			String message = getMessage("create.invalidarguments");
			throw new ParameterException(message);
		}

	}

	@Override
	protected void executeCommand() throws CommandException {
		// Printed before validation, so the parameters show even when the arguments are then
		// rejected.
		dumpOperation("Running clear-alert-recipients with the following parameters:", "emails",
				emails);
		validateArguments();
		CustomGroupInfo groupInfo = createCustomGroupInfo();
		MonitoringResponse<?> response = monitoringClient.deleteContactConfiguration(groupInfo);

		if (response.getStatus() == 200) {
			logInfo("delete.success");
			logInfo("modify.success");
			traceDebug("Clear alert recipients finished with code " + response.getStatus());
		} else {
			// No message sub-group is set here, so a 500 uses the group's generic
			// internal-server-error message.
			handleErrorResponse(response);
		}

	}

	/**
	 * The type comes from the raw options, so "inst:app" without -c gives APPLIANCE although the
	 * component field becomes "app". The contact group is null when -e is omitted.
	 */
	CustomGroupInfo createCustomGroupInfo() {
		CustomGroupInfo info = new CustomGroupInfo();
		info.setSpace(account);
		info = getCustomGroupInfo(account, application, component, info);
		info.setType(calculateType());
		info.setContactGroup(emails);
		return info;
	}

	@Override
	protected String getMessageGroup() {
		return "recipients";
	}

}
