/*
 * Fetches all custom-domain mappings of a subaccount through the REST client and prints each one
 * as a text block. run checks the account length, records the operation, then makes one REST call.
 * Each kind of failure becomes a console exception with its own exit code. A null or empty result
 * prints a notice instead. A second, table-shaped renderer sizes its columns from the data and
 * draws borders with padString.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.CustomDomainUrls;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Command for listing all mappings for custom domains for a subaccount.
 *
 */
@Parameters(commandDescription = "Lists custom domains configured as access points for applications in a subaccount")
public class ListCustomDomainMappingsCommand extends BaseConsoleCommand {

	@Override
	public String getName() {
		return ("list-custom-domain-mappings");
	}

	@Override
	public void run() throws CommandException {

		// Checking and dumping come before the REST call, so a rejected account name stops the
		// command before any request is sent.
		checkParameters();
		dumpParameters();

		// Starts as an empty list because the catch blocks that call proccessCertManagerException
		// do not throw as far as the compiler knows, so mappings must hold a value when the check
		// below is reached.
		List<CustomDomainUrls> mappings = Collections.emptyList();

		try {
			mappings = getRestClient().getAllCustomDomainURLs(host, account);
		} catch (UnauthorizedException cme) {
			// An authorization failure becomes a SecurityException with exit code 110 and a
			// two-point checklist for the user.
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(
					"Authorization error. Check if:\n" + "1. the subaccount name and the host are correct\n"
							+ "2. the provided user has rights to perform the operation in the specified subaccount\n",
					110);
		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException se) {
			// Rethrown unchanged so that the general Exception handler below cannot wrap it in a
			// HelpException, since the first matching catch clause wins.
			throw se;
		} catch (TechnicalMalfunctionException ex) {
			// Both certificate-manager cases use the same message and are told apart only by exit
			// codes 214 and 215.
			proccessCertManagerException(ex, "Technical error occurred; provide logs to SAP support.", 214);
		} catch (CertManagerException cme) {
			proccessCertManagerException(cme, "Technical error occurred; provide logs to SAP support.", 215);
		} catch (ValidationException ve) {
			LOGGER.error("Validation error:", ve);
			throw new CommandException(ve.getCause(), 166);
		} catch (IOException ioe) {
			LOGGER.error("Communication error:", ioe);
			throw new CommandException("Problem with connection to server, please try again.", 166);
		} catch (Exception e) {
			LOGGER.error("General error:", e);
			throw new HelpException("Cannot list mappings; make sure the parameters are correct and try again.", 166);
		}

		// The null test covers a REST client that returns null; both cases print the notice and
		// skip the output.
		if (mappings == null || mappings.isEmpty()) {
			System.out.println("There are no mappings defined for subaccount '" + account + "'");
			return;
		}
		printOutput(mappings);
	}

	/**
	 * Each mapping gets a block that opens with a dashed rule and joins the custom and platform
	 * URL with " <> "; one more rule closes the last block.
	 */
	private void printOutput(Collection<CustomDomainUrls> customDomainUrls) {
		for(CustomDomainUrls urls : customDomainUrls) {
			System.out.println("---------------------------------------------------------------------");
			System.out.println(urls.getCustomUrl() + " <> " + urls.getPlatformUrl());
			System.out.println("SSL host : " + urls.getSslHost().getDisplayName());
			System.out.println("Certificate : " + (urls.getSslHost().getCert() == null ? "" : urls.getSslHost().getCert().getName()));
			
		}
		System.out.println("---------------------------------------------------------------------");
	}

	/**
	 * The first pass finds each column's width, then header, rows and footer are printed with the
	 * same widths so the borders line up.
	 */
	private void printOutputTable(Collection<CustomDomainUrls> mappings) {

		// Widths start at 30, 30 and 25 and only grow, so a 42-character custom URL makes its
		// column 42 wide while shorter values are padded.
		int customUrlMaxLen = 30;
		int platformUrlMaxLen = 30;
		int sshlHostMaxLen = 25;

		for (CustomDomainUrls mapping : mappings) {
			String customUrl = mapping.getCustomUrl();
			if (customUrl.length() > customUrlMaxLen) {
				customUrlMaxLen = customUrl.length();
			}

			String platformUrl = mapping.getPlatformUrl();
			if (platformUrl.length() > platformUrlMaxLen) {
				platformUrlMaxLen = platformUrl.length();
			}

			if (mapping.getSslHost() != null) {
				String sslHostName = mapping.getSslHost().getDisplayName();
				if (sslHostName.length() > sshlHostMaxLen) {
					sshlHostMaxLen = sslHostName.length();
				}
			}
		}
		// This gives a format such as "| %-25s | %-42s | %-30s |%n", with columns in the order SSL
		// host, custom URL, platform URL.
		String leftAlignFormat = "| %-" + sshlHostMaxLen + "s | %-" + customUrlMaxLen + "s | %-" + platformUrlMaxLen
				+ "s |%n";
		printHeader(leftAlignFormat, sshlHostMaxLen, customUrlMaxLen, platformUrlMaxLen);
		printTableContent(mappings, leftAlignFormat);
		printFooter(sshlHostMaxLen, customUrlMaxLen, platformUrlMaxLen);

	}

	/**
	 * A null SSL host, custom URL or platform URL prints as an empty cell, so the row keeps its
	 * layout.
	 */
	private void printTableContent(Collection<CustomDomainUrls> mappings, String leftAlignFormat) {

		for (CustomDomainUrls mapping : mappings) {
			String sslHostName = "";
			if (mapping.getSslHost() != null) {
				sslHostName = mapping.getSslHost().getDisplayName();
			}

			String customUrl = "";
			if (mapping.getCustomUrl() != null) {
				customUrl = mapping.getCustomUrl();
			}

			String platformUrl = "";
			if (mapping.getPlatformUrl() != null) {
				platformUrl = mapping.getPlatformUrl();
			}

			System.out.format(leftAlignFormat, sslHostName, customUrl, platformUrl);
		}
	}

	/**
	 * Each border segment is "+-", then the width in dashes, then "-", which spans a cell's "| ",
	 * its padded value and the trailing space.
	 */
	private void printFooter(int sshlHostMaxLen, int customUrlMaxLen, int platformUrlMaxLen) {
		System.out.format("+-" + padString("-", sshlHostMaxLen) + "-+-" + padString("-", customUrlMaxLen) + "-+-"
				+ padString("-", platformUrlMaxLen) + "-+%n");
	}

	private void printHeader(String leftAlignFormat, int sshlHostMaxLen, int customUrlMaxLen, int platformUrlMaxLen) {
		System.out.format("+-" + padString("-", sshlHostMaxLen) + "-+-" + padString("-", customUrlMaxLen) + "-+-"
				+ padString("-", platformUrlMaxLen) + "-+%n");
		System.out.format(leftAlignFormat, "Ssl Host Display Name", "Custom URL", "Platform URL");
		System.out.format("+-" + padString("-", sshlHostMaxLen) + "-+-" + padString("-", customUrlMaxLen) + "-+-"
				+ padString("-", platformUrlMaxLen) + "-+%n");
	}

	/**
	 * Repeats string len times, so "-" with 3 gives "---", and a len of zero or less gives an
	 * empty string.
	 */
	private String padString(String string, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(string);
		}
		return sb.toString();
	}

	private void checkParameters() {
		ParameterValidator validator = new ParameterValidator();
		validator.validateLength("--account", account, 30);
	}

	private void dumpParameters() {
		ArrayList<Object> argsList = new ArrayList<>();
		Collections.addAll(argsList, "host", host, "subaccount", account);
		DumpHelper.dumpOperationList(user,
				"Lists custom domains configured as access points for applications in a subaccount.",
				argsList.toArray());
	}

}
