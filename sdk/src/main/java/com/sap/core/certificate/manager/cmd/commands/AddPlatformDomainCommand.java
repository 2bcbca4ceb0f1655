/*
 * Asks the backend, through the REST client, to add a platform domain for an application component
 * and prints whether it was added. run validates the options and fills in the default component,
 * prints the operation summary, then calls addPlatformDomain and reads the returned string as a
 * boolean. Failures are caught by type, and most become console exceptions with the same codes as
 * AddCustomDomainCommand, plus 210 for platform-domain errors.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.PlatformDomainException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Adds a platform domain (under hana.ondemand.com) on which the application will be accessed")
public class AddPlatformDomainCommand extends BaseConsoleCommand{
	
	@Parameter(names = { "-b", "--application" }, description = "Name of the application you want to manage, configure, or deploy")
	private String application;
	
	/**
	 * Hidden from help; it defaults to web and checkParameters resets it to web if it is null or
	 * empty, so the request always carries a component.
	 */
	@Parameter(names = { "-c", "--component" }, description = "Component", hidden=true)
	private String component = "web";
	
	@Parameter(names = { "-m", "--platform-domain" }, description = "Platform domain (under hana.ondemand.com). The chosen platform domain will be parent domain in the absolute application domain."
			+ " Platform domains available for your subaccount: \nsvc.hana.ondemand.com\ncert.hana.ondemand.com")
	private String domain;

	@Override
	public String getName() { 

		return "add-platform-domain";
	}

	@Override
	public String getGroup() {

		return "application-domains";
	}

	@Override
	public void run() throws CommandException {

		// checkParameters must run first: besides validating, it is where an empty component is
		// replaced before the request is sent.
		checkParameters();
		dumpParameters();
		
		try {
			String result = getRestClient().addPlatformDomain(host, account, application, component, domain);
			
			// parseBoolean is true only for the text true in any letter case; null or any other
			// reply, such as an error text, reads as false and prints the not-added message
			// instead of failing.
			boolean isAdded = Boolean.parseBoolean(result);
			
			if (isAdded) {
				System.out.println(String.format("Domain '%s' added successfully", domain));
			} else {
				System.out.println(String.format("Domain '%s' not added. Check logs for details", domain));
			}
		} catch (UnauthorizedException e) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(
					"Authorization error. Check if:\n" +
					"1. the subaccount name and the host are correct\n" +
					"2. the provided user has rights to perform the operation in the specified subaccount\n",
					110);

		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException e) {
			// Passed on unchanged so the final catch-all does not rewrap it as a HelpException.
			throw e;
		} catch (ResourceNotFoundException e) {
			// Here the backend's own message is shown, whereas the custom-domain command builds
			// its own not-found text.
			throw new CommandException(e.getMessage(), 211);
		} catch (ResourceAlreadyExistsException e) {
			throw new CommandException("Platform domain '" + domain + "' already exist; choose another platform domain", 
					211);
		} catch (PlatformDomainException e) {
			// This is the only case with code 210, and it also passes the backend message through.
			throw new CommandException(e.getMessage(), 210);
		} catch (TechnicalMalfunctionException e) {
			// These two branches differ only in code, 214 for technical malfunctions and 215
			// otherwise; the narrower type must stay first.
			proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 214);
		} catch (CertManagerException e) {
			proccessCertManagerException(e, "Technical error occurred; provide logs to SAP support.", 215);

		} catch (ValidationException e) {
			LOGGER.error("Validation error:", e);
			throw new CommandException(e.getCause(), 166);

		} catch (IOException e) {
			LOGGER.error("Communication error:", e);
			throw new CommandException("Problem with connection to server, please try again.", 166);

		} catch (Exception e) {
			LOGGER.error("Error:", e);
			throw new HelpException("Cannot add platform domain; make sure the parameters are correct and try again.",
					166);
		}
	}
	
	private void checkParameters() {
		
		ParameterValidator validator = new ParameterValidator();

		validator.validateLength("--account", account, 30);
		validator.validateLength("--application", application, 30);
		// The account and application get length checks with 30, while the domain goes through the
		// special-character check, with the same array shape as the --ssl-host check in
		// AddCustomDomainCommand.
		validator.validateWithSpecialCharacter(new Object[] { "--platform-domain", domain, 240 });
		
		if (component == null || component.isEmpty()) {
			component = "web";
		}
	}
	
	private void dumpParameters() {

		ArrayList<Object> argsList = new ArrayList<Object>();
		
		// The summary lists label/value pairs; component is not among them, so the hidden option
		// never appears in the output.
		Collections.addAll(argsList, "host", host, "subaccount", account, "application", application
				, "domain", domain);

		DumpHelper.dumpOperationList(user, "Add a platform domain", argsList.toArray());
	}
}
