package com.sap.core.connectivity.spi.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;
import javax.xml.bind.DatatypeConverter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* Utility functions to access and manipulate X.509 certificates.
*/
public final class CertificateUtils {

	private static final Logger LOGGER = LogManager.getLogger(CertificateUtils.class);

	private static final String WILDCARD = "*.";
	private static final String DOT = ".";
	private static final String CN_TOKEN = "CN";
	private static final String CERT_TOKEN = "cert";
	private static final int SAN_DNS_TYPE = 2;

	/**
	 * Accepts an optional leading "*." and then labels of letters, digits and inner hyphens joined
	 * by single dots. No label may start or end with a hyphen, and no leading, trailing or double
	 * dot is allowed. For example, "*.a-b.com" passes, while "-a.com" and "a..com" fail.
	 */
	private static final Pattern DNS_NAME_REGEX = Pattern.compile(
			"^([*][.])?(?!([*][.]|[.]))([.]?((?<=[a-zA-Z0-9-])-)*[a-zA-Z0-9])+$");

	/**
	 * The whole string must be canonical base64 with correct padding. Whitespace, line breaks or
	 * PEM header lines make it fail, so such input goes to the later branches.
	 */
	private static final Pattern BASE_64_REGEX = Pattern.compile(
			"^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)?$");

	private static final char[] HEX_DIGITS = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f',
	};

	private CertificateUtils() {
		// prevent this
	}

	/**
	 * Extracts a specific token value from the subject DN of an X.509 certificate.
	 *
	 * @param cert  X509 client certificate.
	 * @param token token to extract.
	 * @return token value.
	 */
	public static String extractSubjectTokenValue(X509Certificate cert, String token) {
		String certificateSubject = extractCertificateSubject(cert);
		return extractSubjectTokenValueFromPrincipalName(certificateSubject, token);
	}

	public static List<String> extractSubjectTokenValues(X509Certificate cert, String token) {
		String certificateSubject = extractCertificateSubject(cert);
		return extractSubjectTokenValuesFromPrincipalName(certificateSubject, token);
	}


	private static String extractCertificateSubject(X509Certificate cert) {
		X500Principal principal = cert.getSubjectX500Principal();
		if (principal == null) {
			throw new IllegalArgumentException("cert.getSubjectX500Principal() returns null.");
		}
		return principal.getName();
	}

	/**
	 * Extracts a specific token value from given principal name (that contains all the tokens in the subject DN of an X.509 certificate).
	 *
	 * @param principal  principal name.
	 * @param token token to extract.
	 * @return token value.
	 */
	public static String extractSubjectTokenValueFromPrincipalName(String principal, String token) {
		String tokenValue = null;
		String certificateSubjectTokens[] = parseCertificateSubjectTokens(principal);
		for (String certificateToken : certificateSubjectTokens) {
			certificateToken = certificateToken.trim();
			// This is a prefix match, so callers pass the token with its "=". extractCN passes
			// "CN=", because a bare "C" would also match "CN=...". The first matching entry wins.
			if (certificateToken.startsWith(token)) {
				tokenValue = certificateToken.substring(token.length());
				break;
			}
		}
		return tokenValue;
	}

	/**
	 * Extracts all token values by specified the token from given principal name (that contains all the tokens in the subject DN of an X.509 certificate).
	 *
	 * @param principal  principal name.
	 * @param token token to extract.
	 * @return list of token values.
	 */
	public static List<String> extractSubjectTokenValuesFromPrincipalName(String principal, String token) {
		List<String> resultList = new ArrayList<>();
		String certificateSubjectTokens[] = parseCertificateSubjectTokens(principal);
		for (String certificateToken : certificateSubjectTokens) {
			certificateToken = certificateToken.trim();
			if (certificateToken.startsWith(token)) {
				resultList.add(certificateToken.substring(token.length()));
			}
		}
		// Read-only. It is empty when nothing matches.
		return Collections.unmodifiableList(resultList);
	}

	private static String[] parseCertificateSubjectTokens(String principal) {
		if (principal == null) {
			throw new IllegalArgumentException("Provided principal is null");
		}
		// getName returns the comma-separated RFC 2253 form.
		return principal.split(",");
	}

	/**
	 * Decode from base64 to usual representation an PEM encoded X.509 certificat.
	 *
	 * @param certificate PEM/base64 encoded X.509 certificate.
	 * @return instance of X.509 certificate.
	 * @throws GeneralSecurityException in case of certificate could not be created
	 */
	public static X509Certificate parseBase64Certificate(String certificate) throws GeneralSecurityException {
		checkCertificateNotNullOrEmpty(certificate);
		return parseCertificate(DatatypeConverter.parseBase64Binary(certificate.trim()));
	}

	/**
	* Decode certificate form <code>Envoy</code> certificate representation to <code>X509Certificate</code> instance.
	*
	* @param xfccHeader certificate as <code>Envoy</code> representation.
	* @return instance of X.509 certificate.
	* @throws GeneralSecurityException in case of certificate could not be created
	*/
	public static X509Certificate parseEnvoyCertificate(String xfccHeader) throws GeneralSecurityException {
		checkCertificateNotNullOrEmpty(xfccHeader);
		// Elements are split on ';' and keys compared case-insensitively. The first "cert" key
		// wins. The limit of 2 keeps any '=' inside the value.
		String[] xfcc = xfccHeader.split(";");
		for (String token : xfcc) {
			String[] keyValuePair = token.split("=",2);
			if (keyValuePair[0].toLowerCase(Locale.ENGLISH).equals(CERT_TOKEN)) {
				return parseUrlEncodedCertificate(parseEnvoyTokenValue(keyValuePair[1]));
			}
		}
		throw new GeneralSecurityException("Could not find \"Cert\" in the \"XFCC\" element");
	}

	/**
	 * Decodes from URL-ENCODED to usual representation an PEM encoded X.509 certificat.
	 *
	 * @param certificate PEM/URL-ENCODED X.509 certificate.
	 * @return instance of X.509 certificate.
	 * @throws GeneralSecurityException in case of certificate could not be created
	 */
	public static X509Certificate parseUrlEncodedCertificate(String certificate) throws GeneralSecurityException {
		try {
			// URLDecoder turns '+' into a space, so a base64 body must arrive percent-encoded, not
			// raw.
			String decodedCertificate = URLDecoder.decode(certificate.trim(), StandardCharsets.UTF_8.name()); // NOSONAR decoded once
			return parseCertificate(decodedCertificate.getBytes());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException("Unsupported encoding format", e);
		}
	}

	/**
	 * Decodes from different encoding formats from certificate representation an instance of certificate.
	 *
	 * @param certificateHeader PEM/URL-ENCODED/XFCC X.509 certificate.
	 * @return instance of X.509 certificate.
	 * @throws GeneralSecurityException in case of certificate could not be created
	 */
	public static X509Certificate parseCertificate(String certificateHeader) throws GeneralSecurityException {
		checkCertificateNotNullOrEmpty(certificateHeader);
		// The order matters. A valid base64 string that happens to contain "cert=", such as
		// "xxxcert=", is still read as base64. Anything matching neither test is URL-decoded.
		if (BASE_64_REGEX.matcher(certificateHeader).matches()) {
			return parseBase64Certificate(certificateHeader);
		} else if (certificateHeader.toLowerCase().contains("cert=")) {
			return parseEnvoyCertificate(certificateHeader);
		}
		return parseUrlEncodedCertificate(certificateHeader);
	}

	/**
	* Generate an X509Certificate instance from given byte stream made on X509Certificate public encoded format
	*
	* @param certificate certificate as byte[]
	* @return X509Certificate instance.
	* @throws GeneralSecurityException optional exception in case there is a problem with the certificate.
	*/
	public static X509Certificate parseCertificate(byte[] certificate) throws GeneralSecurityException {
		if(certificate == null) {
			LOGGER.debug("Expected base 64 encoded certificate but NULL is provided as value");
			throw new GeneralSecurityException("Base64 encoded certificate is not valid");
		}
		// The X.509 factory accepts DER or PEM text and returns the first certificate in the
		// stream.
		try (InputStream is = new ByteArrayInputStream(certificate)) {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return (X509Certificate) cf.generateCertificate(is);
		} catch (IOException e) {
			throw new GeneralSecurityException("Unable to parse certificate from byte stream", e);
		}
	}

	/**
	 * Converts byte array into hex encoded string.
	 *
	 * @param b digits to convert.
	 * @return sequence of hash digits.
	 */
	private static String hex(final byte[] b) {
		int length = b.length;
		final StringBuilder builder = new StringBuilder(length * 2);
		for (int index = 0; index < length; index++) {
			// Each byte becomes two lowercase hex digits followed by ':'. The last colon is then
			// removed, so {0x0A, 0xFF} gives "0a:ff" and an empty array gives "".
			builder.append(HEX_DIGITS[(b[index] & 0xf0) >> 4]).append(HEX_DIGITS[b[index] & 0x0f]).append(":");
		}
		if (builder.length() > 0) {
			builder.setLength(builder.length() - 1);
		}
		return builder.toString();
	}

	/**
	 * Returns MD5 fingerprint of a certificate.
	 *
	 * @param certificate <code>X509Certificate</code> certificate instance.
	 * @return MD5 certificate fingerprint.
	 */
	public static String calculateMD5Fingerprint(X509Certificate certificate) {
		try {
			final MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(certificate.getEncoded());
			return hex(md.digest());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(
					"Unable to calculate certificate fingerprint for certificate " + certificate, e);
		}
	}

	/**
	 * Returns SHA-256 fingerprint of a certificate.
	 *
	 * @param base X.509 certificate in unparsed string format.
	 * @return SHA-256 certificate fingerprint.
	 */
	public static String calculateSha256FingerPrint(String base) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] encodedhash =  digest.digest(base.getBytes(StandardCharsets.UTF_8));
			// Hashes the UTF-8 bytes of the given string, not the decoded certificate. The output
			// is uppercase hex without separators, unlike the colon form used for MD5.
			return DatatypeConverter.printHexBinary(encodedhash);
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Returns subject alternative names associated with certificate.
	 *
	 * @param certificate certificate.
	 * @return collection of subject alternative names.
	 */
	public static Collection<List<?>> extractSubjectAlternativeNames(X509Certificate certificate) {
		try {
			// The JDK returns null when the certificate has no SAN extension. Callers treat that
			// as no DNS names.
			return certificate.getSubjectAlternativeNames();
		} catch (Exception ex) {
			throw new IllegalArgumentException("Unable to decode certififcate:", ex);
		}
	}

    /**
     * Extracts the value of the CN attribute from a given certificate.
     *
     * @param certificate X509 certificate.
     * @return common name.
     */
    public static String extractCN(X509Certificate certificate) {
        return extractSubjectTokenValue(certificate, CN_TOKEN + '=');
	}

    /**
     * Extracts all host names and asserts their validity.
     *
     * @param certificate X509 certificate.
     * @param peerHost peer host name.
     *
     * @throws IllegalArgumentException if none of host names match the peerHost.
     */
	public static void assertDNSNames(X509Certificate certificate, String peerHost) {
		String normalizedHost = normalizeDNSName(peerHost);
		List<String> subjectAltDNSNames = extractSubjectAlternativeDNSNames(certificate);

		// The CN is consulted only when there is no DNS SAN. With any DNS SAN present, the CN is
		// ignored even if it would match.
		if (subjectAltDNSNames.isEmpty()) {
			String commonName = extractAndAssertCN(certificate);
			if (validateDNSNameAccordingToHost(normalizeDNSName(commonName), normalizedHost)) {
				return;
			}
			throw new IllegalArgumentException(
					String.format("Peer host '%s' does not match certificate DNS name '%s'", peerHost, commonName));
		} else {
			for (String subjectAltDNSName : subjectAltDNSNames) {
				// Every SAN is validated before it is compared, so an unsupported name earlier in
				// the list throws even if a later one would match.
				assertDNSName(subjectAltDNSName);
				if (validateDNSNameAccordingToHost(normalizeDNSName(subjectAltDNSName), normalizedHost)) {
					return;
				}
			}
			throw new IllegalArgumentException(String.format("Peer host '%s' does not match certificate DNS names %s",
					peerHost, subjectAltDNSNames));
		}
	}

	private static String extractAndAssertCN(X509Certificate certificate) {
		String commonName = extractCN(certificate);
		if (isNullOrEmpty(commonName)) {
			throw new IllegalArgumentException("Unable to find CN in the certificate");
		}
		assertDNSName(commonName);
		return commonName;
	}

	private static List<String> extractSubjectAlternativeDNSNames(X509Certificate certificate) {
		Collection<List<?>> subjectAlternativeNames = extractSubjectAlternativeNames(certificate);
		if (subjectAlternativeNames != null) {
			List<String> sanDNSNames = new ArrayList<>(subjectAlternativeNames.size());
			for (Iterator<List<?>> sanEntriesIterator = subjectAlternativeNames.iterator(); sanEntriesIterator
					.hasNext();) {
				List<?> sanEntry = sanEntriesIterator.next();
				int type = getType(sanEntry);
				// Type 2 is dNSName among the GeneralName types. IP, URI and email entries are
				// skipped.
				if (type == SAN_DNS_TYPE) {
					String dnsName = getDNSValue(sanEntry);
					sanDNSNames.add(dnsName);
				}
			}
			return Collections.unmodifiableList(sanDNSNames);
		}
		return Collections.emptyList();
	}

	/**
	 * Checks is certificate has ending validity date earlier than a day, given by parameter.
	 *
	 * @param certificate given certificate.
     * @param expirationToleranceDays threshold day.
     * @return true if certificate is going to expire in the next expirationToleranceDays days
	 */
	public static boolean isCertificateExpirationTolerated(X509Certificate certificate, int expirationToleranceDays) {
		if(certificate == null) {
			throw new IllegalArgumentException("Certificate is null");
		}
		// With 30 days, this is true when notAfter falls before now plus 30 days, including
		// certificates already expired. A negative value moves the threshold into the past.
		Date expirationToleranceDaysAheadOfNow = new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(expirationToleranceDays));
		return certificate.getNotAfter().before(expirationToleranceDaysAheadOfNow);
	}

	private static void checkCertificateNotNullOrEmpty(String certificate) throws GeneralSecurityException {
		if (isNullOrEmpty(certificate)) {
			throw new GeneralSecurityException("Certificate is null or empty");
		}
	}

	private static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private static int getType(List<?> sanEntry) {
		Object type = sanEntry.get(0);
		if (!(type instanceof Integer)) {
			throw new IllegalArgumentException("Certificate contains invalid SAN entry type: " + type);
		}
		return (int) type;
	}

	private static String getDNSValue(List<?> sanEntry) {
		Object value = sanEntry.get(1);
		if (!(value instanceof String)) {
			throw new IllegalArgumentException("Certificate contains invalid SAN entry value: " + value);
		}
		return (String) value;
	}

	private static void assertDNSName(String dnsName) {
		String normalizedDnsName = normalizeDNSName(dnsName);
		if (!DNS_NAME_REGEX.matcher(normalizedDnsName).matches()) {
			throw new IllegalArgumentException("Certificate contains unsupported DNS name: " + dnsName);
		}
	}

	private static boolean validateDNSNameAccordingToHost(String dnsName, String peerHost) {
		String convertedDNSName = dnsName;
		// Only a leading "*." is expanded. Any other name must equal the host exactly, after
		// lowercasing.
		if (convertedDNSName.startsWith(WILDCARD)) {
			convertedDNSName = convertDNSNameAccordingToHost(dnsName, peerHost);
		}
		return convertedDNSName.equals(peerHost);
	}

	private static String convertDNSNameAccordingToHost(String dnsName, String peerHost) {
		String unifiedCN = dnsName;
		if (dnsName.contains(DOT) && peerHost.contains(DOT)) {
			// Replaces the first label with the peer's first label. "*.example.com" against
			// "api.example.com" becomes "api.example.com" and matches. Against "a.b.example.com"
			// it becomes "a.example.com" and fails, so the wildcard covers exactly one label. A
			// peer host without a dot leaves the name unchanged, so it cannot match.
			unifiedCN = dnsName.replaceFirst(Pattern.quote(dnsName.substring(0, dnsName.indexOf(DOT, 0))),
					peerHost.substring(0, peerHost.indexOf(DOT, 0)));
			if (LOGGER.isTraceEnabled()) {
				LOGGER.trace(String.format("Converting DNS name: %s to %s, due to wildcard", dnsName, unifiedCN));
			}
		}
		return unifiedCN;
	}

	private static String normalizeDNSName(String dnsName) {
		// Locale.ROOT keeps case folding independent of the default locale, for example the
		// Turkish dotted and dotless i.
		return dnsName.toLowerCase(Locale.ROOT);
	}

	private static String parseEnvoyTokenValue(String tokenValue) {
		// A quoted value such as "\"abc\"" loses its first and last characters.
		if (tokenValue.charAt(0) == '\"') {
			return tokenValue.trim().substring(1, tokenValue.trim().length() - 1);
		}
		return tokenValue.trim();
	}


	/**
	 * Extracts certificate chain's certificates Issuer's DN
	 *
	 * @param certificates given certificate chain.
	 * @return certificate chain's Issuer DNs.
	 */
	public static List<String> extractCertificatesIssuerDNs(X509Certificate[] certificates) {
		return extractCertificatesDNs(certificates, certificate -> certificate.getIssuerX500Principal());
	}

	/**
	 * Extracts certificate chain's certificates Subject's DN
	 *
	 * @param certificates given certificate chain.
	 * @return certificate chain's Subject DNs.
	 */
	public static List<String> extractCertificatesSubjectDNs(X509Certificate[] certificates) {
		return extractCertificatesDNs(certificates, certificate -> certificate.getSubjectX500Principal());
	}

	private static List<String> extractCertificatesDNs(X509Certificate[] certificates, Function<X509Certificate, X500Principal> principalProvider) {
		List<String> peerCertificatesDNs = new ArrayList<>();
		// The result keeps the chain order and is a modifiable list.
		for (X509Certificate certificate : certificates) {
			String dn = principalProvider.apply(certificate).getName();
			if (dn != null) {
				peerCertificatesDNs.add(dn);
			}
		}
		return peerCertificatesDNs;
	}

}
