/*
 * Implements the create-ssl-host console command. run validates and defaults the SSL host name,
 * records the parameters, sends a create request through the REST client and then reads the new
 * host back to report its virtual server host name. Backend and client exceptions are translated
 * into console exceptions that carry distinct exit codes. printDomain lays out one host as a table
 * by reusing the header, row and footer printers of ListSslHostsCommand.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.client.CertificateManagerRestClient;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.NoFreeResourcesException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.QuotaExceededException;
import com.sap.core.certificate.manager.commons.exception.ResourceAlreadyExistsException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.core.certificate.manager.commons.model.SslHostDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@Parameters(commandDescription = "Creates an SSL host for configuration of custom domains")
public class CreateSslHostCommand extends BaseConsoleCommand {


	/**
	 * Used as the SSL host name when -n is missing or empty.
	 */
	private static final String DEFAULT_NAME = "default";

	@Parameter(names = { "-n",
			PARAM_LONG_NAME }, description = BaseConsoleCommand.PARAM_DESCRIPTION_SSL_HOST_DISPLAY_NAME)
	private String name;

	/**
	 * Passed unchanged to createSslHost as its force argument.
	 */
	@Parameter(names = { "-f", BaseConsoleCommand.PARAM_LONG_FORCE }, description = "Force")
	private boolean force;

	public String getName() {
		return "create-ssl-host";
	}


	@Override
	public void run() throws CommandException {

		// Must run before the DTO is built and before dumping, so that both see the defaulted name
		// and invalid input fails before any backend call.
		checkParametersAndSetDefaultValues();

		dumpParameters();

		
		SslHostDTO sslHost = new SslHostDTO();
		sslHost.setAccountName(account);
		sslHost.setUsername(user);
		sslHost.setDisplayName(name);

		try {

			CertificateManagerRestClient client = getRestClient();
			client.createSslHost(host, account, sslHost, force);

			// The create call returns nothing that is used here, so the host is fetched again by
			// name to learn its virtual server host name; a null result prints no message.
			SslHost sslHostCreated = client.getSslHost(host, account, name);
			if (sslHostCreated != null) {
				System.out.println(String.format("A new SSL host '%s' was created and is now accessible on '%s'",
						sslHostCreated.getDisplayName(), sslHostCreated.getVirtualServerHostName()));
			}
		     
		} catch (UnauthorizedException e) {
            // An unauthorized backend response becomes a security exception with exit code 110 and
            // the invalid-user message.
            throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(INVALID_USER_MSG, 110);
      
		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException e) {
			// Rethrown as is so that the catch-all Exception handler below does not wrap it in a
			// HelpException.
			throw e;
		} catch (ResourceNotFoundException e) {
			throw new CommandException(e.getMessage(), 211);

		} catch (ResourceAlreadyExistsException e) {
			throw new CommandException("SSL host with name '" + name + "' already exists; specify another name", 211);

		} catch (NoFreeResourcesException e) {
			throw new CommandException("No free resources to serve the request, contact SAP support", 211);

		} catch (QuotaExceededException e) {
			throw new CommandException(e.getMessage(), 212);

		} catch (NoQuotaDefinedException e) {
			throw new CommandException("Subaccount '" + account + "' does not have any global quotas defined", 213);

		} catch (TechnicalMalfunctionException e) {
			// Handlers match from top to bottom, so a TechnicalMalfunctionException is reported
			// here with 214 before the CertManagerException handler with 215 is considered.
			proccessCertManagerException(e, CERT_MANAGER_EXCEPTION, 214);

		} catch (CertManagerException e) {
			proccessCertManagerException(e, CERT_MANAGER_EXCEPTION, 215);

		} catch (ValidationException e) {
			LOGGER.error("Validation error:", e);
			// Validation, I/O and any other failure all exit with code 166; only the cause of the
			// validation exception is passed on.
			throw new CommandException(e.getCause(), 166);

		} catch (IOException e) {
			LOGGER.error("Communication error:", e);
			throw new CommandException(IO_ERROR_MESSAGE, 166);

		} catch (Exception e) {
			LOGGER.error("General error:", e);
			throw new HelpException("Cannot create SSL host; " + COMMON_MESSAGE_EXCEPTION, 166);
		}
		
	}
	
	private void checkParametersAndSetDefaultValues() {		

		// Null and empty names are treated alike and replaced by the default.
		if (name == null || name.isEmpty()) {
			name = DEFAULT_NAME;
			System.out.println("You have not specified SSL host name. 'default' will be used");
		}

		// Bundles the option label, the value and a limit of 30 for the special-character check,
		// while the account gets only a length check with the same limit.
		final Object [] nameDetails = {"--name", name, 30};
		final ParameterValidator validator = new ParameterValidator();
		validator.validateLength("--account", account, 30);			
		validator.validateWithSpecialCharacterWithoutDot(nameDetails);
	}

	private void printDomain(SslHost sslHost) {
		// Each column width starts at its header length and widens to fit the value; for example,
		// the display name 'my-ssl-host' (11) beats 'Name' (4), so the format begins '| %-11s |'.
		int nameMaxLen = "Name".length();
		int virtualServerMaxLen = "Virtual Server".length();
		int certificateMaxLen = "Certificate".length();

		// An SSL host with no certificate shows an empty certificate cell.
		String certName = "";
		if (sslHost.getCert() != null) {
			certName = sslHost.getCert().getName();
		}

		if (sslHost.getDisplayName().length() > nameMaxLen) {
			nameMaxLen = sslHost.getDisplayName().length();
		}
		if (sslHost.getVirtualServerHostName().length() > virtualServerMaxLen) {
			virtualServerMaxLen = sslHost.getVirtualServerHostName().length();
		}
		if (certName.length() > certificateMaxLen) {
			certificateMaxLen = certName.length();
		}

		String leftAlignFormat = "| %-" + nameMaxLen + "s | %-" + virtualServerMaxLen + "s | %-" + certificateMaxLen
				+ "s |%n";

		ListSslHostsCommand.printHeader(leftAlignFormat, nameMaxLen, virtualServerMaxLen, certificateMaxLen);

		ListSslHostsCommand.printTableRow(leftAlignFormat, sslHost.getDisplayName(),
				sslHost.getVirtualServerHostName(), certName);

		ListSslHostsCommand.printFooter(nameMaxLen, virtualServerMaxLen, certificateMaxLen);
	}

	private void dumpParameters() {
		ArrayList<Object> argsList = new ArrayList<Object>();
		// Labels and values alternate in the list, and the account value is labelled 'subaccount'.
		Collections.addAll(argsList, new String[] { "host", host, "subaccount", account, "name", name });
		DumpHelper.dumpOperationList(user, "Create a SSL host", argsList.toArray());
	}	
}
