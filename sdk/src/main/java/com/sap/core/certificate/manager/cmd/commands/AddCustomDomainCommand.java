/*
 * Maps a custom domain to an application's platform URL on an SSL host through the REST client and
 * reports the result on the console. run first validates the options as typed, then lower-cases
 * the host part of both URLs, then prints the operation summary, and only then builds a
 * CustomDomainUrlsDTO and sends it. The host, account and user values and the REST client come
 * from BaseConsoleCommand. Failures are caught by type, and most are turned into console
 * exceptions that carry a numeric code.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.AppUrlMappingException;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CustomDomainUrlsDTO;
import com.sap.core.certificate.manager.commons.util.UrlUtil;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Transmits and stores URL mapping
 *
 */
@Parameters(commandDescription = "Adds a custom domain to an application URL")
public class AddCustomDomainCommand extends BaseConsoleCommand {

	@Parameter(names = {
			"-l", "--ssl-host" }, description = "SSL host name (as defined with --name parameter when created, or 'default' if not specified on create)")
	private String sslHostName;

	@Parameter(names = { "-e", "--custom-domain" }, description = "Custom domain for accessing the application. " +
			"Should be domain name like mydomain.com, shop.mydomain.com, etc.")
	private String customAppUrl;

	@Parameter(names = { "-i",
			"--application-url" }, description = "The URL (access point) of the application on SAP Cloud Platform default domains (aka hana.ondemand.com, etc.)")
	private String platformAppUrl;

	@Parameter(names = { "-f", "--force" }, description = "Force")
	private boolean force;

	@Parameter(names = { "--disable-application-url" }, description = "Allows you to disable access to platform URL for subscribed applications" + 
	        "  i.e. https://<application_name><provider_subaccount>-<consumer_subaccount>.<domain>.\n\t\t\t       " +
			"If you do not explicitly use this parameter, your subscribed application will continue to be accessible via its platform URL.")
	private boolean disablePlatformAppUrl;

	@Override
	public String getName() {

		return "add-custom-domain";
	}

	@Override
	public String getGroup() {

		return "application-domains";
	}

	@Override
	public void run() throws CommandException {

		// Validation sees the values as typed, before convertUrlsToHostNames rewrites them; the
		// summary and the request both use the rewritten values.
		checkParameters();
		convertUrlsToHostNames();
		dumpParameters();

		try {
			CustomDomainUrlsDTO urlMapping = new CustomDomainUrlsDTO();
			urlMapping.setCustomUrl(customAppUrl);
			urlMapping.setPlatformUrl(platformAppUrl);
			urlMapping.setSslHostDisplayName(sslHostName);
			// The flag is copied only when set, so a false option leaves the DTO field at its own
			// default instead of writing false.
			if (disablePlatformAppUrl) {
				urlMapping.setDisablePlatformUrlForSubscription(disablePlatformAppUrl);
			}
			// sslHostName is sent both as an argument and inside the DTO, and force is passed
			// through unchanged.
			getRestClient().mapApplicationURL(host, account, sslHostName, urlMapping, force);

			System.out.println(String.format("Custom domain '%s' set for application '%s'", customAppUrl,
					platformAppUrl));

		} catch (UnauthorizedException e) {
			// Authorization failures become a SecurityException with code 110 that lists the two
			// usual causes; the original exception is not attached.
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(
					"Authorization error. Check if:\n" +
							"1. the subaccount name and the host are correct\n" +
							"2. the provided user has rights to perform the operation in the specified subaccount\n",
					110);

		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException e) {
			// A SecurityException raised in the try body is passed on unchanged; without this
			// branch the final catch-all would replace it with a generic HelpException.
			throw e;

		} catch (ResourceNotFoundException e) {
			// A missing resource is reported with a message built from sslHostName, under code
			// 211, the same code as the duplicate-mapping case below.
			throw new CommandException(getSslHostNotFoundErrorMsg(sslHostName), 211);

		} catch (ResourceAlreadyExistsException e) {
			throw new CommandException("Custom domain '" + customAppUrl + "' already mapped; unmap and try again",
					211);

		} catch (TechnicalMalfunctionException e) {
			// Technical malfunctions get code 214 and the general CertManagerException branch gets
			// 215; the narrower branches stay above it so they keep their own handling.
			proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);

		} catch (AppUrlMappingException e) {
			// Unlike the generic technical branches, this one shows the backend's own message to
			// the user.
			LOGGER.error("Backend error:", e);
			throw new CommandException(e.getMessage(), 215);

		} catch (CertManagerException e) {
			proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 215);

		} catch (ValidationException e) {
			LOGGER.error("Validation error:", e);
			throw new CommandException(e.getCause(), 166);

		} catch (IOException e) {
			LOGGER.error("Communication error:", e);
			throw new CommandException("Problem with connection to server, please try again.", 166);

		} catch (Exception e) {
			LOGGER.error("General error:", e);
			throw new HelpException("Cannot do mapping; make sure the parameters are correct and try again.",
					166);
		}
	}

	/**
	 * Runs after validation and before the summary, so both the printed parameters and the DTO
	 * carry the rewritten URLs.
	 */
	private void convertUrlsToHostNames() {
		// Normalizes the host part of both URLs to lower case

		platformAppUrl = UrlUtil.getURLWithHostToLowerCase(platformAppUrl);
		customAppUrl = UrlUtil.getURLWithHostToLowerCase(customAppUrl);
	}

	/**
	 * Validates the parameters; an exception is thrown if something doesn't meet the conditions
	 */
	private void checkParameters() {

		final Object[] sslHostNameDetails = new Object[] { "--ssl-host", sslHostName, 240 };
		final String[] customAppUrlDetails = new String[] { "--custom-domain", customAppUrl };
		final String[] platformAppUrlDetails = new String[] { "--application-url", platformAppUrl };

		// Both URL options are bundled as name/value pairs so one validateURL call checks them
		// together.
		final String[][] urlParameters = { customAppUrlDetails, platformAppUrlDetails };

		ParameterValidator validator = new ParameterValidator();

		validator.validateLength("--account", account, 30);

		// validate if SSL host name is in correct format
		validator.validateWithSpecialCharacter(sslHostNameDetails);

		validator.validateURL(urlParameters);

		// The custom domain gets this extra inherited check after the generic URL check.
		validateCustomDomain(customAppUrl);
	}

	/**
	 * Writes parameters to output
	 */
	private void dumpParameters() {

		ArrayList<Object> argsList = new ArrayList<Object>();
		// Entries alternate label then value, the flat layout handed to dumpOperationList; a new
		// option needs both entries in the same order.
		Collections.addAll(argsList, "host", host, "subaccount", account, "ssl-host", sslHostName, "custom-domain",
				customAppUrl, "application-url", platformAppUrl, "force", force,
				"disable-application-url", disablePlatformAppUrl);

		DumpHelper.dumpOperationList(user, "Map a custom domain to an application URL.", argsList.toArray());
	}
}
