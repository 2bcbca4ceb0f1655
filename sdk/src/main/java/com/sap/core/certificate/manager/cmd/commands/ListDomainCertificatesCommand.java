/*
 * Lists a subaccount's domain certificates from the REST client and prints a count line with the
 * total quota when it can be fetched. It then prints a text block for each certificate with its
 * name, whether its CSR came from the platform, its subject domains and its validity date. Domain
 * names arrive as one comma-separated string that the printers split: the first becomes the CN and
 * the rest follow it. Errors map to console exceptions with the same codes as the other list
 * commands. A table renderer computes column widths in a first pass, then prints header, rows and
 * footer with one shared format.
 */
package com.sap.core.certificate.manager.cmd.commands;

import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.exception.UnauthorizedException;
import com.sap.core.certificate.manager.commons.model.Certificate;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Command for listing all domain certificates for subaccount.
 *
 */
@Parameters(commandDescription = "Lists custom domain certificates")
public class ListDomainCertificatesCommand extends BaseConsoleCommand {

	@Override
	public String getName() {
		return ("list-domain-certificates");
	}

	/**
	 * Dates come out as two-digit day, two-digit month and four-digit year joined by dashes,
	 * normally ten characters, which is the width the table pass measures.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
	
	@Override
	public void run() throws CommandException {

		checkParameters();
		dumpParameters();
		Collection<Certificate> certificates = Collections.emptyList();

		try {
			certificates = getRestClient().listCertificates(host, account);

			// The nested try keeps a quota failure from aborting the listing. This includes a null
			// certificate list, where size() throws; that null list is then reported by the check
			// after the outer try.
			try {
				// Total quota is the remaining quota plus the certificates already listed: with 3
				// remaining and 2 listed, the line reports 2 certificates and a quota of 5.
				int remainingQuota = getRestClient().getRemainingCertificatesQuota(host, account);
				int quota = remainingQuota + certificates.size();
				System.out.println(String.format("Certificates for subaccount '%s': %s. Account quota: %s", account,
						certificates.size(), quota));
			} catch (Exception e) {
				// quota information is optional; the listing goes on without it
			}
		} catch (UnauthorizedException cme) {
			throw new com.sap.jpaas.infrastructure.console.exception.SecurityException(
					"Authorization error. Check if:\n" + "1. the subaccount name and the host are correct\n"
							+ "2. the provided user has rights to perform the operation in the specified subaccount\n",
					110);
		} catch (com.sap.jpaas.infrastructure.console.exception.SecurityException se) {
			throw se;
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
			throw new HelpException("Cannot list certificates; make sure the parameters are correct and try again.", 166);
		}

		// Reached with an empty list if a certificate-manager handler above returns without
		// throwing, and then prints the notice.
		if (certificates == null || certificates.isEmpty()) {
			System.out.println("There are no certificates created for subaccount '" + account + "'");
			return;
		}
		printOutput(certificates);
	}

	private void printOutput(Collection<Certificate> certificates) {

		// Each certificate is handled in its own try, so a failure on one prints a stack trace and
		// the loop goes on with the next.
		for (Certificate cert : certificates) {
			try {
				// A missing domain string becomes empty, and splitting "" yields one empty
				// element, so the subject line reads just "Subject: CN=".
				String commaSeparatedDomains = cert.getDomainNames() == null ? "" : cert.getDomainNames();
				String[] domainNames = commaSeparatedDomains.split(",");
				
				String expDate = "";
				if (cert.getExpirationDate() != null) {
					expDate = DATE_FORMAT.format(cert.getExpirationDate());
				}

				System.out.println("---------------------------------------------------------------------");
				System.out.println(cert.getName());
				System.out.println("CSR generated on SAP Cloud Platform: " + (cert.getCsr() == null ? "no" : "yes"));
				// For the domain string "a,b,c" the line is "Subject: CN=a,b,c": the first name
				// follows CN= and the rest are joined back with commas.
				StringBuilder sb = new StringBuilder("Subject: CN=" + getFirstFomain(domainNames));
				for (int i = 1; i < domainNames.length; i++) {
					sb.append("," + domainNames[i]);
				}
				System.out.println(sb.toString());
				// With no expiration date the validity line is replaced by a notice that the
				// public certificate key is missing.
				if (cert.getExpirationDate() != null) {
					System.out.println("Validity: " + expDate);
				} else {
					System.out.println("Public certificate key not available.");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		System.out.println("---------------------------------------------------------------------");
	}

	private void printOutputTable(Collection<Certificate> certificates) {
		// Widths start at the header text lengths (4, 12, 8 and 6) so the headers always fit, then
		// grow to the longest value. A formatted date widens its column to 10, and "IN PROGRESS"
		// widens the status column to 11.
		int nameMaxLen = "Name".length(), 
				domainNameMaxLen = "Domain Names".length(), 
				expDateMaxLen= "Exp Date".length(),
				statusMaxLen= "Status".length();
		
		for (Certificate cert : certificates) {
			String commaSeparatedDomains = cert.getDomainNames() == null ? "" : cert.getDomainNames();
			String[] domainNames = commaSeparatedDomains.split(",");
			String firstDomain = getFirstFomain(domainNames);
			String expDate = "";
			if (cert.getExpirationDate() != null) {
				expDate = DATE_FORMAT.format(cert.getExpirationDate());
			}

			if (cert.getName().length() > nameMaxLen) {
				nameMaxLen = cert.getName().length();
			}
			if (firstDomain.length() > domainNameMaxLen) {
				domainNameMaxLen = firstDomain.length();
			}
			// Every domain after the first gets its own continuation row, so each one counts
			// toward the domain column width.
			for (int i = 1; i < domainNames.length; i++) {
				if (domainNames[i].length() > domainNameMaxLen) {
					domainNameMaxLen = domainNames[i].length();
				}
			}
			if (expDate.length() > expDateMaxLen) {
				expDateMaxLen = expDate.length();
			}
			if (getCSRStatus(expDate).toString().length() > statusMaxLen) {
				statusMaxLen = getCSRStatus(expDate).toString().length();
			}
		}
		
		// Produces, for example, "| %-4s | %-12s | %-10s | %-11s |%n" for name, domain, date and
		// status.
		String leftAlignFormat =  new StringBuilder().append("| %-").append(nameMaxLen).append("s | %-").append(domainNameMaxLen)
				.append("s | ").append("%-").append(expDateMaxLen).append("s | %-").append(statusMaxLen).append("s |%n").toString();
		printHeader(leftAlignFormat, nameMaxLen, domainNameMaxLen, expDateMaxLen, statusMaxLen);
		printTableContent(certificates, leftAlignFormat);
		printFooter(nameMaxLen, domainNameMaxLen, expDateMaxLen, statusMaxLen);
	}

	private void printTableContent(Collection<Certificate> certificates, String leftAlignFormat) {
		for (Certificate cert : certificates) {
			try {
				String commaSeparatedDomains = cert.getDomainNames() == null ? "" : cert.getDomainNames();
				String[] domainNames = commaSeparatedDomains.split(",");
				String firstDomain = getFirstFomain(domainNames);
				String expDate = "";
				if (cert.getExpirationDate() != null) {
					expDate = DATE_FORMAT.format(cert.getExpirationDate());
				}
				
				// The first row holds name, first domain, date and status; each further domain
				// prints on a row of its own with the other cells blank.
				System.out.format(leftAlignFormat, cert.getName(), firstDomain, expDate, getCSRStatus(expDate));

				for (int i = 1; i < domainNames.length; i++) {
					System.out.format(leftAlignFormat, "", domainNames[i], "", "");
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Depends only on whether a date was formatted: an empty string gives "IN PROGRESS" and any
	 * date gives "COMPLETED".
	 */
	private Object getCSRStatus(String expDate) {
		if(expDate == null || expDate.isEmpty()) {
			return "IN PROGRESS";
		}
		return "COMPLETED";
	}

	/**
	 * Splitting "," by "," gives an empty array because trailing empty strings are dropped, so the
	 * length check returns "" instead of indexing past the end.
	 */
	private String getFirstFomain(String[] domainNames) {
		if(domainNames.length > 0) {
			return domainNames[0];
		} 
		return "";
	}

	/**
	 * Border segments are width plus two dashes wide, which matches the "| " and " " around each
	 * padded cell.
	 */
	private void printFooter(int nameMaxLen,int domainNameMaxLen, int expDateMaxLen, int statusMaxLen) {
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", domainNameMaxLen) + "-+-" + padString("-", expDateMaxLen)
				+ "-+-" + padString("-", statusMaxLen) + "-+%n");
	}

	private void printHeader(String leftAlignFormat,  int nameMaxLen, int domainNamesMaxLen, int expDateMaxLen,
			int statusMaxLen) {
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", domainNamesMaxLen) + "-+-"
				+ padString("-", expDateMaxLen) + "-+-" + padString("-", statusMaxLen) + "-+%n");
		System.out.format(leftAlignFormat,"Name", "Domain Names", "Exp Date", "Status");
		System.out.format("+-" + padString("-", nameMaxLen) + "-+-" + padString("-", domainNamesMaxLen) + "-+-"
				+ padString("-", expDateMaxLen) + "-+-" + padString("-", statusMaxLen) + "-+%n");
	}

	/**
	 * Applies the same 30-character limit on --account as the other list commands, before any REST
	 * call.
	 */
	private void checkParameters() {
		ParameterValidator validator = new ParameterValidator();
		validator.validateLength("--account", account, 30);
	}

	/**
	 * Passes name/value pairs, host then subaccount, to DumpHelper together with the user.
	 */
	private void dumpParameters() {
		ArrayList<Object> argsList = new ArrayList<>();
		Collections.addAll(argsList, "host", host, "subaccount", account);
		DumpHelper.dumpOperationList(user, "List certificates", argsList.toArray());
	}
	
	private String padString(String string, int len) {
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < len; i++) {
			sb.append(string);
		}
		return sb.toString();
	}
}
