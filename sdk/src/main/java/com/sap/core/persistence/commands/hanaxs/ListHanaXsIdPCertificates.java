/*
 * Implements list-hanaxs-certificates. run sends an HTTP GET to hanaidpcertificate, narrowed to
 * hanaidpcertificate/<encoded string> when a CN part is given, and passes the shared socket
 * timeout. The inner GetIdPCertificatesConsumer parses a 200 reply into an
 * IdPCertificatesListResponseEntity whose entries are Base64 strings. It decodes each entry into
 * X.509 certificates and prints the subject, issuer and validity of each one between separator
 * lines. Long names are wrapped to an 80 column layout, and containedString is read again to
 * choose the message for an empty result.
 */
package com.sap.core.persistence.commands.hanaxs;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;
import com.sap.core.persistence.commands.entities.IdPCertificatesListResponseEntity;
import com.sap.core.tunnelcommands.framework.executor.CommandTunnelRequestExecutor;
import com.sap.core.tunnelcommands.framework.executor.HttpClientProvider;
import com.sap.core.tunnelcommands.framework.executor.HttpGetStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseConsumingStrategy;
import com.sap.core.tunnelcommands.framework.executor.HttpResponseContext;
import com.sap.core.tunnelcommands.framework.executor.HttpUriRequestStrategy;
import com.sap.core.tunnelcommands.framework.executor.JsonConsumingStrategy;
import com.sap.jpaas.infrastructure.console.exception.CommandException;

import java.io.ByteArrayInputStream;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;

@Parameters(commandDescription = "List current certificates.")
public class ListHanaXsIdPCertificates extends ManageHanaXsIdPCertificates {

	private static final String HANA_XS_GET_IDPS_CERTIFICATES_COMMAND_NAME = "list-hanaxs-certificates";

	/**
	 * Line breaks use the platform separator, so the output follows the local console's
	 * convention.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");

	/**
	 * Optional here; when absent or empty, run asks for every certificate.
	 */
	@Parameter(names = {
			HanaXsDevelopmentCommandConsts.PARAM_SHORT_CONTAINED_STRING,
			HanaXsDevelopmentCommandConsts.PARAM_LONG_CONTAINED_STRING }, description = HanaXsDevelopmentCommandConsts.PARAM_LONG_CONTAINED_STRING_LIST_DESCRIPTION)
	private String containedString;

	public String getName() {
		return HANA_XS_GET_IDPS_CERTIFICATES_COMMAND_NAME;
	}

	public void run() throws CommandException {

		HttpUriRequestStrategy restCallStrategy = new HttpGetStrategy();
		HttpResponseConsumingStrategy respConsumer = new GetIdPCertificatesConsumer();

		String psaApiPath = "hanaidpcertificate";
		// The value becomes a URL path segment, so '+' is rewritten to '%20' as in the delete
		// command.
		if (!isEmpty(containedString)) {
			String encodedContainedString = HttpClientProvider.encodeURLString(containedString);
			encodedContainedString = encodedContainedString.replace("+", "%20");
			psaApiPath = psaApiPath + "/" + encodedContainedString;
		}

		CommandTunnelRequestExecutor helper = new CommandTunnelRequestExecutor(restCallStrategy, respConsumer, this,
				psaApiPath);
		helper.executeRequest(HanaXsDevelopmentCommandConsts.DEFAULT_SOCKET_TIMEOUT);
	}

	/**
	 * Handle server response
	 */
	private class GetIdPCertificatesConsumer
			extends JsonConsumingStrategy<IdPCertificatesListResponseEntity> {

		/**
		 * SimpleDateFormat uses the default locale and time zone, so month names and the zone
		 * suffix follow the machine running the command.
		 */
		private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");

		/**
		 * Ten spaces, the width of each label, so wrapped lines and the 'to' line align under the
		 * value column.
		 */
		private static final String INDENTATION = "          ";

		/** Limit line length. */
		private final int MAX_LINE_LENGTH = 80 - INDENTATION.length();

		private static final String SUBJECT_LABEL = "Subject : "; // same length
																	// with
																	// ISSUER_LABEL
		private static final String ISSUER_LABEL = "Issuer  : "; // same length
																	// with
																	// SUBJECT_LABEL
		private static final String VALIDITY_LABEL = "Validity: "; // same
																	// length
																	// with
																	// INDENTATION

		private static final String SEPARATOR = "---------------------------------------------------------------------";

		/**
		 * Passed to X500Principal.getName so these two OIDs print as EMAIL= and SP= rather than as
		 * dotted numbers. Other attributes keep their RFC 1779 form.
		 */
		private Map<String, String> oidMap = new HashMap<String, String>();

		private GetIdPCertificatesConsumer() {
			super(IdPCertificatesListResponseEntity.class);
			oidMap.put("1.2.840.113549.1.9.1", "EMAIL");
			oidMap.put("2.5.4.8", "SP");
		}

		@Override
		public void consume(HttpResponseContext context) throws CommandException {

			// Only a 200 reply is parsed; every other status goes to the inherited JSON consuming
			// strategy.
			if (context.getStatusCode() == 200) {

				printResult(getJsonObject(context));
			} else {
				super.consume(context);
			}
		}

		private void printResult(IdPCertificatesListResponseEntity certificatesListResp) {

			// A null list and an empty list both mean nothing to show. The message then depends on
			// whether a CN filter was given.
			if ((certificatesListResp.getCertificates() == null) || (certificatesListResp.getCertificates().isEmpty())) {

				// list all certificates
				if (isEmpty(containedString)) {

					System.out.println("No certificates have been uploaded.");
				} else { // list certificates for containedString

					System.out.println("No certificates were found that contain '" + containedString + "' in the CN.");
				}

				return;
			}

			try {
				// The count is of list entries. One Base64 entry may hold several certificates, so
				// more blocks than this number can follow.
				System.out.println("HANA XS certificates: " + certificatesListResp.getCertificates().size());
				System.out.println(SEPARATOR);
				for (String certificate : certificatesListResp.getCertificates()) {

					// getX509Certificates throws when an entry holds no certificate, which ends
					// the listing through the catch below.
					final Collection<X509Certificate> x509Certificates = getX509Certificates(
							new ByteArrayInputStream(Base64.decodeBase64(certificate)));
					for (X509Certificate x509Certificate : x509Certificates) {

						final String subject = x509Certificate.getSubjectX500Principal()
								.getName(X500Principal.RFC1779, oidMap);
						final String issuer = x509Certificate.getIssuerX500Principal()
								.getName(X500Principal.RFC1779, oidMap);
						final String fromDate = formatDate(x509Certificate.getNotBefore());
						final String toDate = formatDate(x509Certificate.getNotAfter());

						printCertificateInfo(subject, issuer, fromDate, toDate);
					}
				}
			} catch (Exception e) {

				// Any decoding, parsing or formatting failure becomes a CommandException carrying
				// the original message. Blocks already printed stay on the console.
				throw new CommandException(
						"Received result cannot be processed: " + e.getMessage(),
						168);
			}
		}

		/**
		 * The block has the subject and issuer (each possibly wrapped), the from date, the to date
		 * indented under it, and a closing separator. It is printed with a single print call.
		 */
		private void printCertificateInfo(String subject, String issuer, String fromDate, String toDate) {
			StringBuilder sb = new StringBuilder();

			sb.append(SUBJECT_LABEL);
			sb.append(getOutputSeparatedWithNewLines(subject));

			sb.append(ISSUER_LABEL);
			sb.append(getOutputSeparatedWithNewLines(issuer));

			sb.append(VALIDITY_LABEL);
			sb.append("from ").append(fromDate).append(NEW_LINE);
			sb.append(INDENTATION);
			sb.append("to   ").append(toDate).append(NEW_LINE);

			sb.append(SEPARATOR).append(NEW_LINE);
			System.out.print(sb.toString());
		}

		private String formatDate(Date date) {
			return dateFormatter.format(date);
		}

		/**
		 * If length is not more than MAX_LINE_LENGTH, return the str in one
		 * line ending with a new line char. Otherwise return str separated in
		 * multiple lines with MAX_LINE_LENGTH chars per line, each line after
		 * the first indented.
		 */
		private String getOutputSeparatedWithNewLines(String str) {
			int length = str.length();
			// Worked example with MAX_LINE_LENGTH 70: a 150 character name gives chunks = 149 / 70
			// = 2, producing lines of 70, 70 and 10 characters, the last two indented. A 140
			// character name gives chunks 1 and exactly two full lines, with no empty third line.
			// An empty string gives -1 / 70 = 0 in Java integer division, so only a line break is
			// returned.
			int chunks = (str.length() - 1) / MAX_LINE_LENGTH;

			// At exactly 70 or fewer characters, chunks is 0, so one line is returned.
			if ((chunks == 0) || (length == MAX_LINE_LENGTH)) {
				return str + NEW_LINE;
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= chunks; i++) {
				int beginIndex = i * MAX_LINE_LENGTH;
				// The last chunk is cut at the end of the string rather than at a full 70
				// characters.
				int endIndex = (i + 1) * MAX_LINE_LENGTH < length ? (i + 1) * MAX_LINE_LENGTH : length;
				if (i > 0) {
					sb.append(INDENTATION);
				}
				sb.append(str.substring(beginIndex, endIndex));
				sb.append(NEW_LINE);
			}

			return sb.toString();
		}
	}

	/**
	 * A string of spaces counts as non-empty here, so it is still sent as a filter.
	 */
	private boolean isEmpty(String str) {
		return ((str == null) || str.isEmpty());
	}
}
