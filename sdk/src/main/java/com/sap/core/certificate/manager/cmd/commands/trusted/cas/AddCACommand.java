/*
 * Implements the add-ca console command. It checks a local PEM file of CA certificates and uploads
 * the file's text to a named bundle through the REST client. run validates the bundle name and
 * then the file (it must exist, read as UTF-8, parse, hold at least one certificate and hold no
 * expired ones) before any network call, so local problems fail without contacting the server. The
 * checked text and its count travel in a FileContent into a CACertificatesDTO. Exceptions from the
 * server are then turned into CommandExceptions that carry hints or exit codes.
 */
package com.sap.core.certificate.manager.cmd.commands.trusted.cas;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.certificate.manager.cmd.commands.validators.ParameterValidator;
import com.sap.core.certificate.manager.commons.exception.CertManagerException;
import com.sap.core.certificate.manager.commons.exception.DuplicateCertificatesException;
import com.sap.core.certificate.manager.commons.exception.NoGlobalIDException;
import com.sap.core.certificate.manager.commons.exception.NoQuotaDefinedException;
import com.sap.core.certificate.manager.commons.exception.QuotaCAsPerBundleExceededException;
import com.sap.core.certificate.manager.commons.exception.QuotaExceededException;
import com.sap.core.certificate.manager.commons.exception.TechnicalMalfunctionException;
import com.sap.core.certificate.manager.commons.model.CACertificatesDTO;
import com.sap.jpaas.infrastructure.console.exception.CommandException;
import com.sap.jpaas.infrastructure.console.exception.ValidationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Uploads trusted CA certificates and adds them to a CA bundle.
 */
@Parameters(commandDescription = "Uploads trusted CA X.509 certificates and adds them to a CA bundle")
public class AddCACommand extends BaseCACommand {

	/**
	 * Required by JCommander; its allowed characters are checked in run by the overridden
	 * validateBundleName.
	 */
	@Parameter(names = "--bundle", description = "Name of a new or existing bundle in which CAs will be added. " +
			"The name of a bundle must start with a letter and can only contain "
			+ "'a' - 'z' 'A' - 'Z' '0' - '9', \"_\" and \"-\". A bundle can hold up to 120 certificates.", required = true)
	private String bundle;

	/**
	 * The file is read as UTF-8, and that same raw text, not re-encoded certificates, becomes the
	 * DTO content.
	 */
	@Parameter(names = { "-l", "--location" }, description = "Path to a file that contains one or more X.509 "
			+ "certificates of trusted CAs in PEM format.", required = true)
	private String fileName;

	@Override
	public String getName() {
		return "add-ca";
	}

	@Override
	public void run() throws CommandException {

		// The name is checked first, so a bad name fails before the file is even opened.
		validateBundleName(bundle);
		// Called outside the try, so its ValidationException or CommandException reaches the
		// caller unchanged rather than passing through the handlers below.
		FileContent fileContent = validateCAFileContent();

		try {
			CACertificatesDTO dto = createCACertificatesDTO(fileContent);

			// host and account are inherited, and the whole file content is sent in a single call.
			getRestClient().addCACertificates(host, account, dto);
			// Reached only when the upload throws nothing. The count is the locally parsed one, so
			// a file with three PEM certificates prints [3].
			System.out.println("[" + fileContent.getCertificatesCount() + "] trusted CA certificates from file '"
					+ fileName + "' were added to CA bundle '" + bundle + "'.");

		} catch (NoQuotaDefinedException e) {
			// A missing quota and a missing global ID both produce the same NO_GLOBAL_QUOTA text
			// with exit code 213.
			throw new CommandException(String.format(NO_GLOBAL_QUOTA, account), 213);
		} catch (NoGlobalIDException e) {
			throw new CommandException(String.format(NO_GLOBAL_QUOTA, account), 213);
		} catch (QuotaExceededException e) {
			String message = constructQuotaExceededMessage(e);
			throw new CommandException(message, 212);
		}
		catch (QuotaCAsPerBundleExceededException e) {
			// The server message is kept and the hint is appended on a new line; no explicit code
			// is passed, unlike the quota cases.
			String message = e.getMessage() + "\n" + HINT_QUOTA_CA_CERTS_PER_BUNDLE_EXCEEDED;
			throw new CommandException(message);
		}
		catch (DuplicateCertificatesException e) {
			// HINT_DUPLICATE_CA_CERTS_IN_BUNDLE takes the bundle first and then the file name,
			// matching its two %s placeholders.
			throw new CommandException(e.getMessage() + "\n" + String.format(HINT_DUPLICATE_CA_CERTS_IN_BUNDLE, bundle, fileName));
		}
		catch (TechnicalMalfunctionException e) {
			// Technical failures get a fixed message instead of the server's, with code 214. This
			// catch sits ahead of the general CertManagerException handler, so it is chosen first.
			proccessCertManagerException(e, "Technical error occurred; provide logs to ExampleVendor support.", 214);
		} catch (CertManagerException e) {
			proccessCertManagerException(e, e.getMessage(), 215);
		} catch (IOException e) {
			// This IOException comes from the REST call, because reading the file already turned
			// its own IOException into a CommandException.
			throw new CommandException("No trusted CA certificates were uploaded. " + e.getMessage());
		}
	}

	/**
	 * Checks location, content and the count of the certificates in the provided
	 * file.
	 */
	private FileContent validateCAFileContent() {
		// The steps run in order: location, read, parse, count, expiry. Each one throws on
		// failure, so later steps can rely on earlier ones.
		File file = new File(fileName);
		checkFileLocation(file);
		try {
			String certPEM = readFileContent(file);
			List<X509Certificate> certs = parseCerts(certPEM);
			validateCertificatesCount(certs.size());
			validateCertificatesValidity(certs);
			// The count comes from the parsed list, while the content is the unmodified file text.
			return new FileContent(certPEM, certs.size());

		} catch (UnsupportedEncodingException e) {
			// An UnsupportedEncodingException can come from parsing or from the expiry report,
			// which encodes its output as UTF-8.
			throw new CommandException("Error occurred while parsing content of '" + fileName + "' " + e.getMessage());
		}
	}

	private CACertificatesDTO createCACertificatesDTO(FileContent fileContent) {
		CACertificatesDTO dto = new CACertificatesDTO();

		dto.setAccount(account);
		dto.setClientCertBundleName(bundle);
		dto.setContent(fileContent.getContent());
		return dto;
	}

	/**
	 * Checks that the specified file exists and is a file.
	 * 
	 * @param file
	 *            The file to be checked.
	 */
	private void checkFileLocation(File file) {
		if (!file.exists()) {
			throw new ValidationException("Invalid value in parameter --location. '" + fileName + "' was not found.");

		} else if (!file.isFile()) {
			throw new ValidationException("Invalid value in parameter --location. '" + fileName
					+ "' is not path to a file.");
		}
	}

	/**
	 * Parses the provided certificates String in PEM format to
	 * java.security.cert.X509Certificate objects.
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private List<X509Certificate> parseCerts(String certPEM) throws UnsupportedEncodingException {
		try {
			return certsUtil.parseCerts(certPEM);
		} catch (CertificateException e) {
			// Uses the cause's message when there is one and otherwise the exception's own, so the
			// user sees the underlying parse error.
			throw new ValidationException("Unable to parse '" + fileName
					+ "'. It should contain only X.509 certificates in PEM format. "
					+ ((e.getCause() != null) ? e.getCause().getMessage() : e.getMessage()));
		}
	}

	private String readFileContent(File file) {
		try {
			// Decoded explicitly as UTF-8, independent of the platform default charset.
			return FileUtils.readFileToString(file, "UTF-8");
		} catch (IOException e) {
			throw new CommandException("Error occurred while reading file '" + fileName + "' " + e.getMessage());
		}
	}

	private void validateCertificatesCount(int certsCount) {
		// Rejects an empty parse result, for example a file whose text holds no PEM certificate.
		if (certsCount <= 0) {
			throw new ValidationException("Invalid value in parameter --location. '" + fileName
					+ "' does not contain X.509 certificates in PEM format.");
		}
	}

	/**
	 * Fails if any of the provided certificates has expired.
	 * 
	 * @param certs
	 * @throws UnsupportedEncodingException
	 */
	protected void validateCertificatesValidity(List<X509Certificate> certs) throws UnsupportedEncodingException {
		// Expiry detection is delegated to certsUtil. Any non-empty result aborts the upload, so
		// one expired certificate among ten blocks all ten.
		List<X509Certificate> expired = certsUtil.getExpiredCertificates(certs);
		if (expired.size() > 0) {
			throwExceptionForExpiredCertificates(expired);
		}
	}

	private String constructQuotaExceededMessage(QuotaExceededException e) {
		StringBuilder sb = new StringBuilder();
		sb.append("Cannot upload trusted CA certificates. Cannot create bundle '");
		sb.append(bundle);
		sb.append("': ");
		sb.append(e.getMessage());
		return sb.toString();
	}

	/**
	 * Always ends by throwing, so the finally block always runs and closes both streams quietly.
	 */
	private void throwExceptionForExpiredCertificates(List<X509Certificate> expired) throws UnsupportedEncodingException {
		ByteArrayOutputStream baos = null;
		PrintStream out = null;
		try {
			baos = new ByteArrayOutputStream();
			// An autoflushing UTF-8 PrintStream writes into the in-memory buffer, so the
			// printCertificates output can be captured as the exception message.
			out = new PrintStream(baos, true, "UTF-8");
			out.println("Cannot upload trusted CA certificates. '" + fileName + "' contains invalid certificates:");
			outputUtil.printCertificates(out, expired);
			// Decoded with the same charset that was used for writing.
			String message = new String(baos.toByteArray(), "UTF-8");
			throw new CommandException(message);
		} finally {
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(baos);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void validateBundleName(String bundle) {
		Object[] bundleNameDetails = { "--bundle", bundle, 30 };
		ParameterValidator validator = new ParameterValidator();
		// Overrides the base check with the WithoutDot rule. The array packs the option name, its
		// value and 30, as in the base class.
		validator.validateWithSpecialCharacterWithoutDot(bundleNameDetails);
	}

}
