/*
 * Lists a subaccount's SSL hosts with a host count and the total custom-domain quota, then prints
 * each host through printSSLHostOutput. The hidden --supported-protocols flag goes both to the
 * REST query and to that printer. The quota lookup shares the main try, so a quota failure goes
 * through the same error mapping as the host query. A missing global quota gets its own exit code,
 * 213. The protected static table helpers size their columns from the data and draw borders
 * without needing an instance.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.SslHost;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Command for listing all SSL hosts for subaccount.
 *
 */
@Parameters(commandDescription = "Lists SSL hosts for a given subaccount")
public class ListSslHostsCommand extends BaseConsoleCommand {

	/**
	 * Hidden from the help output; the same value decides what the REST client returns and what
	 * printSSLHostOutput shows for each host.
	 */
	@Parameter(names = { "-t", "--supported-protocols" }, description = "Shows the supported SSL protocols for SSL hosts", hidden = true)
	private boolean listSupportedProtocols;

	@Override
	public String getName() {
		return ("list-ssl-hosts");
	}

	@Override
	public void run() throws CommandException {

		checkParameters();
		dumpParameters();

		Collection<SslHost> domains = Collections.emptyList();

		try {
			domains = getRestClient().listSSlHosts(host, account, listSupportedProtocols);
			// Total quota is the remaining quota plus the hosts listed, so 1 remaining and 4 hosts
			// reports 5. This call has no inner try, so a failure here leaves the fetched hosts
			// unprinted.
			int remainingQuota = getRestClient().getRemainingCustomDomainsQuota(host, account);
			int quota = remainingQuota + domains.size();
			System.out.println(
					String.format("SSL hosts for subaccount '%s': %s. Account quota: %s", account, domains.size(), quota));
		} catch (UnauthorizedException cme) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(
					"Authorization error. Check if:\n" + "1. the subaccount name and the host are correct\n"
							+ "2. the provided user has rights to perform the operation in the specified subaccount\n",
					110);
		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException se) {
			throw se;
		} catch (NoQuotaDefinedException e) {
			// A missing global quota becomes exit code 213, with the account name in the message.
			throw new CommandException("Subaccount '" + account + "' does not have any global quotas defined", 213);
		} catch (TechnicalMalfunctionException ex) {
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
			throw new HelpException("Cannot list SSL host; make sure the parameters are correct and try again.", 166);
		}

		// Also reached with the initial empty list when a certificate-manager handler returns
		// without throwing.
		if (domains == null || domains.isEmpty()) {
			System.out.println("No SSL hosts found for subaccount'" + account + "'");
			return;
		}
		printOutput(domains);
	}

	/**
	 * Makes one printSSLHostOutput call for each host, then prints a closing rule after the last.
	 */
	private void printOutput(Collection<SslHost> sslHosts) {
		for (SslHost sslHost : sslHosts) {
			printSSLHostOutput(sslHost, listSupportedProtocols);
		}
		System.out.println("---------------------------------------------------------------------");
	}

	private void printOutputTable(Collection<SslHost> domains) {
		// Widths start at the header lengths 4, 4 and 11 and grow to the longest display name,
		// virtual server host name and certificate name.
		int nameMaxLen = "Name".length(), virtualServerMaxLen = "Host".length(),
				certificateMaxLen = "Certificate".length();
		for (SslHost host : domains) {
			String name = "";
			// A host with no certificate adds an empty name, so the certificate column stays at
			// least as wide as its 11-character header.
			if (host.getCert() != null) {
				name = host.getCert().getName();
			}

			if (host.getDisplayName().length() > nameMaxLen) {
				nameMaxLen = host.getDisplayName().length();
			}
			if (host.getVirtualServerHostName().length() > virtualServerMaxLen) {
				virtualServerMaxLen = host.getVirtualServerHostName().length();
			}
			if (name.length() > certificateMaxLen) {
				certificateMaxLen = name.length();
			}
		}
		// Column order is display name, virtual server host, certificate, matching the headers
		// printed in printHeader.
		String leftAlignFormat = "| %-" + nameMaxLen + "s | %-" + virtualServerMaxLen + "s | %-" + certificateMaxLen
				+ "s |%n";
		printHeader(leftAlignFormat, nameMaxLen, virtualServerMaxLen, certificateMaxLen);
		printTableContent(domains, leftAlignFormat);
		printFooter(nameMaxLen, virtualServerMaxLen, certificateMaxLen);
	}

	/**
	 * A null certificate prints as an empty cell; display and virtual server names are passed as
	 * they are.
	 */
	protected static void printTableContent(Collection<SslHost> sslHosts, String leftAlignFormat) {
		for (SslHost host : sslHosts) {
			String name = "";
			if (host.getCert() != null) {
				name = host.getCert().getName();
			}
			printTableRow(leftAlignFormat, host.getDisplayName(), host.getVirtualServerHostName(), name);
		}
	}
	
	protected static void printTableRow(String leftAlignFormat, String displayName, String virtServer, String certName) {
		System.out.format(leftAlignFormat, displayName, virtServer, certName);
	}

	protected static void printFooter(int nameMaxLen, int virtualServerMaxLen, int certificateMaxLen) {
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", virtualServerMaxLen) + "-+-"
				+ padString("-", certificateMaxLen) + "-+%n");
	}
	
	/**
	 * Prints the top border, the header titles in the row format, and a separator that uses the
	 * same segment widths as printFooter.
	 */
	protected static void printHeader(String leftAlignFormat, int nameMaxLen, int virtualServerMaxLen,
			int certificateMaxLen) {
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", virtualServerMaxLen) + "-+-"
				+ padString("-", certificateMaxLen) + "-+%n");
		System.out.format(leftAlignFormat, "Name", "Host", "Certificate");
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", virtualServerMaxLen) + "-+-"
				+ padString("-", certificateMaxLen) + "-+%n");
	}

	/**
	 * Repeats string len times, so "-" with 4 gives "----", and a len of zero or less gives an
	 * empty string.
	 */
	protected static String padString(String string, int len) {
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

	/**
	 * Records host and subaccount as name/value pairs for the given user before the REST calls are
	 * made.
	 */
	private void dumpParameters() {
		ArrayList<Object> argsList = new ArrayList<>();
		Collections.addAll(argsList, "host", host, "subaccount", account);
		DumpHelper.dumpOperationList(user, "List SSL hosts for custom domains", argsList.toArray());
	}
}
