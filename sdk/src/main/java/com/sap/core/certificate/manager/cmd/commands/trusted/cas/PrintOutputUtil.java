package com.sap.core.certificate.manager.cmd.commands.trusted.cas;

import com.sap.core.certificate.manager.commons.model.CABundleDTO;
import com.sap.jpaas.infrastructure.console.util.DumpHelper;

import java.io.PrintStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Helper class that manages the output of the list command.
 */
public class PrintOutputUtil {
	
	/**
	 * The zone pattern 'z' prints the JVM default time zone.
	 */
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z");

	public final static String NEW_LINE = System.getProperty("line.separator");
	/**
	 * Fifteen spaces, the same width as each label below, so wrapped lines line up under the
	 * values.
	 */
	public final static String INDENTATION = "               ";

	public final static String SUBJECT_LABEL = "Subject      : ";
	public final static String ISSUER_LABEL = "Issuer       : ";
	public final static String SERIAL_NUMBER_LABEL = "Serial number: ";
	public final static String VALIDITY_LABEL = "Validity     : ";
	/**
	 * With 15-character indentation this is 65 characters of value per line.
	 */
	private final int MAX_LINE_LENGTH = 80 - INDENTATION.length();

	public final static String NONE = "<none>";
	private static final String SEPARATOR = "---------------------------------------------------------------------";

	/**
	 * Display the list of the provided bundles along with their name and the
	 * SSL Host to which they are bound.
	 * 
	 * @param out
	 * @param bundles
	 */
	public void printBundles(PrintStream out, List<CABundleDTO> bundles) {
		// Holds name and SSL host pairs, so its size is twice the bundle count. A bundle with no
		// SSL host shows NONE.
		Object[] bundlesArr = new Object[bundles.size() * 2];
		int index = 0;
		for (CABundleDTO bundle : bundles) {
			bundlesArr[index] = bundle.getName();
			index++;

			bundlesArr[index] = bundle.getSslHostDisplayName() == null ? NONE : bundle.getSslHostDisplayName();
			index++;
		}

		DumpHelper.dumpOperationList(SEPARATOR, bundlesArr);

	}

	/**
	 * Display the content of the provided X.509 certificates. Formats the
	 * output to separate every section.
	 * 
	 * @param out
	 * @param x509Certificates
	 */
	public void printCertificates(PrintStream out, List<X509Certificate> x509Certificates) {
		// A separator comes before the first certificate and each certificate ends with one. An
		// empty list prints a single separator.
		out.println(SEPARATOR);

		for (X509Certificate x509Certificate : x509Certificates) {
			printCertificateInfo(out, x509Certificate.getSubjectDN().getName(), x509Certificate.getIssuerDN().getName(),
					x509Certificate.getSerialNumber(), formatDate(x509Certificate.getNotBefore()),
					formatDate(x509Certificate.getNotAfter()));
		}
	}

	public void printNumberOfCAs(PrintStream out, String message) {
		out.println(SEPARATOR);
		// Uses print rather than println, so the message has no trailing line break.
		out.print(message);
	}

	/**
	 * Print certificate information in the defined format.
	 * 
	 * @param out
	 * @param subject
	 * @param issuer
	 * @param serialNumber
	 * @param fromDate
	 * @param toDate
	 */
	private void printCertificateInfo(PrintStream out, String subject, String issuer, BigInteger serialNumber,
			String fromDate, String toDate) {
		out.print(SUBJECT_LABEL);
		out.print(getOutputSeparatedWithNewLines(subject));

		out.print(ISSUER_LABEL);
		out.print(getOutputSeparatedWithNewLines(issuer));

		out.print(SERIAL_NUMBER_LABEL);
		// The serial number is printed as a decimal BigInteger, not hex.
		out.println(serialNumber);

		out.print(VALIDITY_LABEL);
		out.println("from " + fromDate);

		// The "to" line has no label, so it is indented to line up under "from".
		out.print(INDENTATION);
		out.println("to   " + toDate);

		out.println(SEPARATOR);
	}

	private String formatDate(Date date) {
		return dateFormatter.format(date);
	}

	/**
	 * If the provided String is longer than the specified MAX_LINE_LENGTH,
	 * separates the String with new lines and adds INDENTATION. Otherwise just
	 * returns the String with attached NEW_LINE.
	 * 
	 * @param str
	 * @return
	 */
	private String getOutputSeparatedWithNewLines(String str) {
		int length = str.length();
		int chunks = str.length() / MAX_LINE_LENGTH;

		// Strings shorter than 65, or exactly 65, stay on one line. An empty string yields just
		// NEW_LINE.
		if (chunks == 0 || length == MAX_LINE_LENGTH) {
			return str + NEW_LINE;
		}

		StringBuilder builder = new StringBuilder();

		// Example: a 130-character string gives chunks 2 and lines [0,65) and [65,130). The bound
		// i * 65 < 130 stops i = 2 from adding an empty line. A 70-character string gives [0,65)
		// and [65,70).
		for (int i = 0; i <= chunks && i * MAX_LINE_LENGTH < length; i++) {
			int beginIndex = i * MAX_LINE_LENGTH;
			// The last chunk is cut at length so substring stays in range.
			int endIndex = (((i + 1) * MAX_LINE_LENGTH) < length) ? ((i + 1) * MAX_LINE_LENGTH) : length;

			if (i > 0) {
				builder.append(INDENTATION);
			}

			builder.append(str.substring(beginIndex, endIndex)).append(NEW_LINE);
		}

		return builder.toString();
	}

}
