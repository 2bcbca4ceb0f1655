/*
 * Sets the email recipients that receive alerts for a subaccount, application or component through
 * the monitoring client. initWithNoPasswordCheck runs base initialization and then requires the -e
 * option. executeCommand checks the HANA XS argument rules and builds a CustomGroupInfo carrying
 * the emails and scope. It then sends an add request, expecting 201, or with --overwrite an update
 * request, expecting 200; any other status goes to handleErrorResponse.
 */
package com.sap.core.monitoring.cmd;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.beust.jcommander.validators.NoValidator;
import com.sap.core.monitoring.cmd.validator.EmailListValidator;
import com.sap.core.monitoring.web.client.MonitoringBasicAuthClient;
import com.sap.core.monitoring.web.client.MonitoringResponse;
import com.sap.core.monitoring.web.common.CustomGroupInfo;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

/**
 * Set Alert Recipients Command
 */
@Parameters(commandDescription = "Sets alert recipients")
public class SetAlertRecipientsCommand extends AbstractAlertingCommand {

	private static final String PARAM_RECIPIENTS = "-e";
	private static final String PARAM_RECIPIENTS_LONG = "--email";
	private static final String PARAM_RECIPIENTS_DESCRIPTION = "Comma separated list of recipient emails";
	private static final String COMMAND_NAME = "set-alert-recipients";
	private static final String PARAM_OVERWRITE_LONG = "--overwrite";
	private static final String PARAM_OVERWRITE = "-w";
	private static final String PARAM_OVERWRITE_DESCRIPTION = "Overwrite existing recipients (optional)";
	/**
	 * Kept as the raw comma separated string and sent unchanged as the contact group; format
	 * checking happens in EmailListValidator during parsing.
	 */
	@Parameter(names = { PARAM_RECIPIENTS, PARAM_RECIPIENTS_LONG }, description = PARAM_RECIPIENTS_DESCRIPTION, validateWith = EmailListValidator.class)
	private String emails;
	/**
	 * Switches from adding recipients to replacing them through the update call.
	 */
	@Parameter(names = { PARAM_OVERWRITE_LONG, PARAM_OVERWRITE }, description = PARAM_OVERWRITE_DESCRIPTION, validateWith = NoValidator.class)
	private boolean overwrite;
	/**
	 * Either a plain Java application name or instance-name:application, which
	 * validateHanaXsApplicationArguments and isHanaXsApplication interpret.
	 */
	@Parameter(names = { "-b", "-application", "--application" }, description = "Application name for Java applications or instance-name:application for HANA XS applications.\nInstance name refers to productive or trial SAP HANA instance database name.")
	protected String application;

	@Override
	public String getApplication() {
		return application;
	}

	@Override
	public void initWithNoPasswordCheck() {
		super.initWithNoPasswordCheck();
		// Runs after base initialization; emails is checked as required, with both of its option
		// names supplied for the report.
		validateRequiredParameters(new String[][] { { emails, PARAM_RECIPIENTS, PARAM_RECIPIENTS_LONG } });
	}

	public String getName() {
		return COMMAND_NAME;
	}

	@Override
	protected void executeCommand() throws CommandException {
		dumpOperation("Running set-alert-recipients with the following parameters:", "emails", emails, "overwrite", overwrite);
		// Validation runs before the request is built, so invalid combinations stop the command
		// without any server call.
		validateArguments();
		CustomGroupInfo groupInfo = createCustomGroupInfo();
		if (overwrite) {
			updateAlertRecipients(groupInfo);
		} else {
			setAlertRecipients(groupInfo);
		}
	}

	@Override
	protected String getMessageGroup() {
		return "recipients";
	}

	@Override
	protected String getMessageSubGroup() {
		return "recipients.set";
	}

	protected CustomGroupInfo createCustomGroupInfo() {
		CustomGroupInfo info = new CustomGroupInfo();
		info.setSpace(account);
		// getCustomGroupInfo may return a different object, so info is reassigned and the contact
		// group and type are set on the returned instance, not on the one created above.
		info = getCustomGroupInfo(account, application, component, info);
		info.setContactGroup(emails);
		info.setType(calculateType());
		return info;
	}

	/**
	 * A HANA XS application cannot be combined with a component; that case throws
	 * ParameterException with the create.invalidarguments message.
	 */
	void validateArguments() {
		validateHanaXsApplicationArguments(application);
		if (isHanaXsApplication(application) && component != null) {
			String message = getMessage("create.invalidarguments");
			throw new ParameterException(message);
		}
	}

	void setAlertRecipients(MonitoringBasicAuthClient monitoringClient, CustomGroupInfo groupInfo) throws CommandException {
		MonitoringResponse<?> response = monitoringClient.addContactConfiguration(groupInfo);
		if (response.getStatus() == 201) {
			logInfo("create.success");
			logInfo("modify.success");
			traceDebug("Set alert recipients finished with exit code: " + response.getStatus());
		} else {
			handleErrorResponse(response);
		}
	}

	/**
	 * Replaces the existing recipients; success is status 200 and logs both update.success and
	 * modify.success.
	 */
	private void updateAlertRecipients(CustomGroupInfo groupInfo) throws CommandException {
		MonitoringResponse<?> response = monitoringClient.updateContactConfiguration(groupInfo);
		if (response.getStatus() == 200) {
			logInfo("update.success");
			logInfo("modify.success");
			traceDebug("Update alert recipients finished with exit code: " + response.getStatus());
		} else {
			handleErrorResponse(response);
		}
	}

	/**
	 * Adds recipients without overwriting; success requires 201, so a 200 from this call is
	 * handled as an error.
	 */
	private void setAlertRecipients(CustomGroupInfo groupInfo) throws CommandException {
		MonitoringResponse<?> response = monitoringClient.addContactConfiguration(groupInfo);
		if (response.getStatus() == 201) {
			logInfo("create.success");
			logInfo("modify.success");
			traceDebug("Set alert recipients finished with exit code: " + response.getStatus());
		} else {
			handleErrorResponse(response);
		}
	}
}
