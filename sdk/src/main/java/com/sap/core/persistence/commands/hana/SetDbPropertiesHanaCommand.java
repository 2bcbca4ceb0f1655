/*
 * Implements set-db-properties-hana on top of the shared PUT flow. init maps --web-access and
 * --xsengine-mode to enum names and requires at least one of them. The body contains only the
 * properties that were given, so omitted ones are not sent. run adds a confirmation step for XS
 * engine changes before handing over to the inherited PUT.
 */
package com.sap.core.persistence.commands.hana;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.ParameterException;
import com.beust.jcommander.Parameters;
import com.google.gson.JsonObject;
import com.sap.core.persistence.commands.entities.DbsInfoEntity;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.Console;

/**
 * Changes HANA database properties.
 *
 *
 */
@Parameters(commandDescription = "BETA: Changes HANA database properties")
public class SetDbPropertiesHanaCommand extends AbstractDbHanaCommand {

	@Parameter(names = { "--web-access" }, description = "Enables or disables access to the HANA database from the Internet: 'enabled' (default), 'disabled' (optional, current value unchanged if omitted)")
	private String webAccessModeParameter = null;

	@Parameter(names = { "--xsengine-mode" }, description = "Specifies how the XS engine should run: 'embedded' (default), 'standalone' (optional, current value unchanged if omitted)")
	private String xsengineModeParameter = null;

	static final String SET_DB_PROPERTIES_HANA_COMMAND_NAME = "set-db-properties-hana";

	private String webAccessModeValue = null;
	private String xsengineModeValue = null;

	public String getName() {
		return SET_DB_PROPERTIES_HANA_COMMAND_NAME;
	}

	/**
	 * Example: --web-access disabled alone produces {"webAccessMode":"DISABLED"}, with no
	 * xsEngineMode key.
	 */
	@Override
	protected JsonObject getCommandParamsAsJson() {
		JsonObject props = new JsonObject();
		if (webAccessModeValue != null) {
			props.addProperty(HanaConstants.WEB_ACCESS_MODE, webAccessModeValue);
		}
		if (xsengineModeValue != null) {
			props.addProperty(HanaConstants.XS_ENGINE_MODE, xsengineModeValue);
		}
		return props;
	}

	@Override
	protected void printResult(DbsInfoEntity dbsInfo) {
		System.out.println("Request to set properties for HANA database '" + getId() + "' accepted.");
	}

	/**
	 * If the user declines, run returns quietly: no request is sent and no error is raised.
	 */
	@Override
	public void run() throws CommandException {
		if (userConfirm()) {
			super.run();
		}
	}

	/**
	 * Prompts only when --xsengine-mode was given, since the prompt warns of a restart. Without a
	 * console it proceeds without asking. Any answer other than "yes" or "y" in any letter case
	 * declines, and so does end of input.
	 */
	private boolean userConfirm() {
		if (xsengineModeParameter == null) {
			return true;
		}
		Console cons = System.console();
		if (cons == null) {
			return true;
		}
		System.out.println("HANA database '" + getId()
				+ "' will be restarted when changing XS engine mode. Do you want to proceed? (yes/no)");
		String answer = cons.readLine();
		if (answer == null) {
			return false;
		}
		answer = answer.toLowerCase();
		return "yes".equals(answer) || "y".equals(answer);
	}

	/**
	 * The property checks run before super.init, so an empty change set is rejected even before
	 * the ID is checked. Each check accepts only its two lowercase words and throws on anything
	 * else.
	 */
	@Override
	public void init() throws CommandException {
		checkArgWebAccessMode();
		checkArgXsengineMode();

		if (webAccessModeValue == null && xsengineModeValue == null) {
			throw new ParameterException("At least one property must be set: --web-access or --xsengine-mode");
		}

		super.init();
	}

	private void checkArgWebAccessMode() {
		if (webAccessModeParameter != null) {
			if ("enabled".equals(webAccessModeParameter)) {
				webAccessModeValue = HanaConstants.WebAccessMode.ENABLED.name();
			} else if ("disabled".equals(webAccessModeParameter)) {
				webAccessModeValue = HanaConstants.WebAccessMode.DISABLED.name();
			} else {
				throw new ParameterException("--web-access must be either 'enabled' or 'disabled'.");
			}
		}
	}

	private void checkArgXsengineMode() {
		if (xsengineModeParameter != null) {
			if ("embedded".equals(xsengineModeParameter)) {
				xsengineModeValue = HanaConstants.XsEngineMode.EMBEDDED.name();
			} else if ("standalone".equals(xsengineModeParameter)) {
				xsengineModeValue = HanaConstants.XsEngineMode.STANDALONE.name();
			} else {
				throw new ParameterException("--xsengine-mode must be either 'embedded' or 'standalone'.");
			}
		}
	}

}
