/*
 * Implements the list-cas command, which shows either the certificates of one bundle or a list of
 * bundle names. After checking that --all, --bundle and --file-name are combined legally, run
 * lists bundle content when --bundle is set. Otherwise it lists every bundle name with --all, or
 * only those assigned to SSL hosts without it. Bundle content is fetched as PEM text, optionally
 * written to a local file after an overwrite prompt, then parsed and printed between two count
 * lines. Server exceptions become CommandExceptions whose message depends on the selected mode
 * through getGeneralErrorMsg.
 */
package com.sap.core.certificate.manager.cmd.commands.trusted.cas;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.NoGlobalIDException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.ResourceNotFoundException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.model.CABundleDTO;
import com.sap.core.certificate.manager.commons.model.CABundlesDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.HelpException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * List the trusted CA certificates in a bundle or the bundles that are set to
 * SSL Hosts according to the provided parameters. Lists all bundles in the
 * subaccount only in case parameter --all is specified.
 */
@Parameters(commandDescription = "Lists the trusted CA certificates in a bundle "
		+ "or the bundles that are set to SSL Hosts. Lists all bundles in "
		+ "the subaccount only in case parameter --all is specified.")
public class ListCAsCommand extends BaseCACommand {

	/**
	 * A flag that takes no value; it stays false unless given.
	 */
	@Parameter(names = "--all", description = "Lists the names of all bundles in the subaccount.")
	private boolean allBundles;

	@Parameter(names = "--bundle", description = "Name of the CA bundle that you want to view. Use the "
			+ "parameter to view a single bundle.")
	private String bundle;

	/**
	 * May name a directory, in which case appendBundleNameToFileIfNeeded rewrites this field to a
	 * file inside it.
	 */
	@Parameter(names = { "-f", "--file-name" }, description = "Path to a file where the CA" + " bundle will be downloaded.")
	private String fileName;

	@Override
	public String getName() {
		return "list-cas";
	}

	@Override
	public void run() throws CommandException {
		// Runs before any REST call, so illegal combinations fail locally.
		validateCombinationOfSpecifiedParameters();
		
		try {
			// The branch depends only on bundle, because the validation has already rejected
			// --file-name alone and --all together with --bundle.
			if (bundle != null) {
				listBundleContent();
			} else {
				listBundleNames();
			}
		} catch (NoQuotaDefinedException e) {
			throw new CommandException(String.format(NO_GLOBAL_QUOTA, account), 213);
		} catch (NoGlobalIDException e) {
			throw new CommandException(String.format(NO_GLOBAL_QUOTA, account), 213);
		} catch (TechnicalMalfunctionException e) {
			// Uses the mode-specific general message rather than the server text, with code 214.
			proccessCertManagerException(e, getGeneralErrorMsg(), 214);
		}
		catch (CertManagerException e) {
			proccessCertManagerException(e, e.getMessage(), 215);
		} catch (IOException e) {
			// Covers IOExceptions from the REST calls and from reading the console answer in
			// validateFileName.
			throw new CommandException(getGeneralErrorMsg());
		}
	}

	/**
	 * Validates that parameter --all is not allowed together with --bundle or
	 * --file-name. Validates that --file-name is only allowed with --bundle.
	 */
	private void validateCombinationOfSpecifiedParameters() {
		// Allowed inputs are nothing, --all alone, --bundle alone, or --bundle with --file-name.
		// For example, --all -f x fails the second check and -f x alone fails the third.
		if (allBundles && (bundle != null)) {
			throw new ValidationException("Provide either --all or --bundle");
		}

		if (allBundles && (fileName != null)) {
			throw new ValidationException("Provide either --all or --bundle to download its content to the specified '"
					+ fileName + "'");
		}

		if (bundle == null && fileName != null) {
			throw new ValidationException("Provide --bundle to download its content to the specified '" + fileName
					+ "'");
		}
	}

	/**
	 * Without --all, only bundles assigned to SSL hosts are listed.
	 */
	private void listBundleNames() throws IOException {

		if (allBundles) {
			listAllBundleNames();
		} else {
			listBundleNamesAssignedToSslHosts();
		}
	}

	private void listBundleContent() throws IOException {
		// The bundle name and file target are checked before fetching, so a declined overwrite
		// stops the command without a server call.
		validateBundleName(bundle);
		validateFileName();

		try {
			String content = getRestClient().getCABundleContent(host, account, bundle);
			// The raw text is written before it is parsed, so the file is saved even if parsing
			// fails afterwards.
			downloadBundleContent(content);
			List<X509Certificate> certificates = certsUtil.parseCerts(content);
			// The same line is printed before and after the certificate list, so the count is
			// visible at both ends of long output.
			String numberOfCAsMessage = "Trusted CAs in bundle '" + bundle + "': " + certificates.size();
			outputUtil.printNumberOfCAs(System.out, numberOfCAsMessage);

			outputUtil.printCertificates(System.out, certificates);

			outputUtil.printNumberOfCAs(System.out, numberOfCAsMessage);

		} catch (ResourceNotFoundException e) {
			// Not-found is reported with the bundle-specific message and no explicit code.
			throw new CommandException(String.format(BUNDLE_NOT_FOUND, bundle));
		} catch (CertificateException e) {
			throw new CommandException("Error encountered while parsing the trusted CA certificates in bundle '"
					+ bundle + "'");
		}
	}

	private void listAllBundleNames() throws IOException {
		CABundlesDTO allCABundles = getRestClient().listAllCABundles(host, account);
		List<CABundleDTO> bundles = allCABundles.getBundles();

		// A null list is treated like an empty one, and the quota is still printed.
		if (bundles == null || bundles.size() == 0) {
			// No CA bundles in subaccount
			System.out.println(String.format(NO_CA_BUNDLES, account, allCABundles.getTotalQuota()));
		} else {
			System.out.println("CA bundles in subaccount '" + account + "': " + bundles.size() + ". Subaccount quota: "
					+ allCABundles.getTotalQuota());
			outputUtil.printBundles(System.out, bundles);
		}
	}

	private void listBundleNamesAssignedToSslHosts() throws IOException {
		// Handled like listAllBundleNames, but the empty-case message points the user to --all.
		CABundlesDTO allCABundles = getRestClient().listCABundlesAssignedToSslHosts(host, account);
		List<CABundleDTO> bundles = allCABundles.getBundles();

		if (bundles == null || bundles.size() == 0) {
			// No CA bundles assigned to ssl-hosts in subaccount
			System.out.println(String.format(NO_CA_BUNDLES_ASSIGNED_TO_SSL_HOSTS, account, account));
		} else {
			System.out.println("CA bundles set to SSL Hosts in subaccount '" + account + "': " + bundles.size()
					+ ". Subaccount quota: " + allCABundles.getTotalQuota());
			System.out.println("To list all bundles in subaccount '" + account + "', specify parameter --all");
			outputUtil.printBundles(System.out, bundles);
		}
	}

	/**
	 * Saves the trusted CA certificates to a file.
	 * 
	 * @throws HelpException
	 *             If a problem occurs when writing to the file.
	 */
	private void downloadBundleContent(String content) {
		// Nothing is written when --file-name was not given.
		if (fileName != null) {
			try {
				getFileIO(fileName).writeFileContent(content);
			} catch (IOException e) {
				// A write failure becomes a HelpException that carries only the path.
				throw new HelpException("Problem writing " + fileName + "!");
			}
		}
	}

	private void validateFileName() throws IOException {
		if (fileName != null) {
			// Resolves a directory to its final file path first, so the existence check and the
			// write use the same path. For example, with -f out where out is a directory, the path
			// becomes out, the platform separator, then the bundle name plus .crt.
			appendBundleNameToFileIfNeeded();

			if (new File(fileName).exists()) {
				// Ask for confirmation
				BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, Charset.forName("UTF-8")));
				System.out.print("File '" + fileName + "' already exists. Would you like to overwrite it (y/n)?");
				// readLine returns null at end of input, and that, like any answer other than y or
				// Y, aborts.
				String shouldOverwrite = reader.readLine();

				if (!"y".equalsIgnoreCase(shouldOverwrite)) {
					// Declining ends the command with code 0.
					throw new CommandException("File '" + fileName + "' was not overwritten.", 0);
				}
			}
		}
	}

	private void appendBundleNameToFileIfNeeded() {
		File file = new File(fileName);
		// Only an existing directory is rewritten; any other path, including one that does not
		// exist yet, is used as given.
		if (file.isDirectory()) {
			file.mkdirs();
			fileName = fileName + File.separator + bundle + ".crt";
		}
	}

	/**
	 * Picks the message by mode: bundle content, all bundles, or bundles set to SSL hosts.
	 */
	private String getGeneralErrorMsg() {
		if (bundle != null) {
			return String.format(ERROR_LISTING_CA_BUNDLE, bundle);
		} else {
			return allBundles ? String.format(ERROR_LISTING_ALL_CA_BUNDLES, account)
					: String.format(ERROR_LISTING_CA_BUNDLES_SET_TO_SSL_HOSTS, account);
		}
	}

}
