/*
 * Decides whether a TLS peer certificate covers the host name used to reach it. The session entry
 * point takes the peer's own certificate and collects one subject common name and the subject
 * alternative names of the kind that fits the host (IP address or DNS). It then tries each name as
 * a template until one matches. A template may end its first label with a wildcard, but this is
 * refused under some two-letter country domains and never applied to IP hosts.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.ssl;

import com.sap.core.connectivity.apiext.cloud.javaweb.util.IPAddressUtil;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.log4j.Logger;

/**
 * BrowserCompatibleHostnameVerifier is a HostnameVerifier which applies the
 * algorithm commonly used by web browsers. It accepts wildcards in the host
 * names except in the second level domains of some top level domains. For
 * instance host name foo.bar.com matches the certificate with alternate host
 * name *.bar.com
 * 
 * @see StrictHostnameVerifier
 */
public class BrowserCompatibleHostnameVerifier implements HostnameVerifier {

	private static final String RDN_TYPE_CN = "CN";
	private static final int ALTERNATIVE_NAME_TYPE_DNS = 2;
	private static final int ALTERNATIVE_NAME_TYPE_IPADDRESS = 7;
	private final static String[] BAD_2LDS = new String[] { "ac", "co", "com",
			"ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or",
			"org" };
	static {
		// binarySearch in acceptableWildcard needs sorted input, so the array is sorted once here.
		Arrays.sort(BAD_2LDS);
	}
	private static final Logger log = Logger.getLogger(BrowserCompatibleHostnameVerifier.class);

	/**
	 * Checks if the wildcard is not in the second level domain like *.co.uk,
	 * *.com.au etc.
	 * 
	 */
	protected static boolean acceptableWildcard(String[] templateParts) {
		// with three components and a two-letter TLD, the SLD must not be
		// one of the listed ones
		if (templateParts.length == 3) {
			// For "*.co.uk" the parts are "*", "co", "uk"; "co" is listed, so the wildcard is
			// refused, while "*.example.uk" is allowed.
			if (templateParts[2].length() == 2) { // e.g. *.co.uk
				return Arrays.binarySearch(BAD_2LDS, templateParts[1]) < 0;
			}
		}
		return true;
	}

	public boolean verify(String hostname, SSLSession sslSession) {
		try {
			Certificate[] certificates = sslSession.getPeerCertificates();
			// The first entry of the peer chain is the peer's own certificate.
			return verify(hostname, (X509Certificate) certificates[0]);
		} catch (SSLPeerUnverifiedException ex) {
			if (log.isDebugEnabled()) {
				log.debug("Peer's identity has not been verified", ex);
			}
			return false;
		}
	}

	protected boolean verify(String hostname, X509Certificate certificate) {
		LinkedList<String> commonNames = getCommonNames(certificate);
		// IP hosts are compared only with IP address entries, and other hosts only with DNS
		// entries.
		LinkedList<String> templateNames = getAlternativeNames(certificate,
				getAlternativeNameType(hostname));
		if (!commonNames.isEmpty()) {
			// Only one common name is used; it goes to the front, so it is tried before the
			// alternative names.
			templateNames.addFirst(commonNames.getFirst());
		}
		return verify(hostname, templateNames);
	}

	protected boolean verify(String hostname, List<String> templateNames) {
		// A null or empty list matches nothing and returns false.
		if (templateNames != null) {
			for (String templateName : templateNames) {
				if (match(hostname, templateName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Checks if the host name matches with the template name.
	 * 
	 */
	protected boolean match(String hostname, String templateName) {
		boolean match = false;
		String host = hostname.toLowerCase();
		String template = templateName.toLowerCase();
		String[] templateParts = template.split("\\.");
		// Wildcards apply only with at least three labels, so "*.com" falls through to exact
		// comparison.
		if (!IPAddressUtil.isIPAddress(host) && acceptableWildcard(templateParts)
				&& templateParts.length > 2
				&& templateParts[0].endsWith("*")) { // if starts with * or
			// part(s) of *
			if (templateParts[0].length() > 1) {
				// For "f*.bar.com" the prefix is "f" and the suffix ".bar.com"; "foo.bar.com"
				// starts with "f" and its rest "oo.bar.com" ends with ".bar.com".
				String templatePrefix = templateParts[0].substring(0,
						templateParts[0].length() - 1);
				String templateSuffix = template.substring(templateParts[0]
						.length());
				match = host.startsWith(templatePrefix)
						&& host.substring(templatePrefix.length()).endsWith(
								templateSuffix);
			} else { // template.charAt(0) == '*'
				// "*.bar.com" keeps ".bar.com", so "foo.bar.com" and also "a.foo.bar.com" match.
				match = host.endsWith(template.substring(1));
			}
		} else {
			match = host.equals(template);
		}

		return match;
	}

	private int getAlternativeNameType(String hostname) {
		return IPAddressUtil.isIPAddress(hostname) ? ALTERNATIVE_NAME_TYPE_IPADDRESS : ALTERNATIVE_NAME_TYPE_DNS;
	}

	private LinkedList<String> getCommonNames(X509Certificate certificate) {
		LinkedList<String> commonNames = new LinkedList<String>();

		try {
			String dn = certificate.getSubjectX500Principal().getName();
			LdapName ldapDN = new LdapName(dn);
			// getRdns lists from the rightmost RDN, and addFirst reverses that, so the first
			// common name in the name string ends up at the head.
			for (Rdn rdn : ldapDN.getRdns()) {
				if (RDN_TYPE_CN.equalsIgnoreCase(rdn.getType())
						&& (rdn.getValue() instanceof String)) {
					commonNames.addFirst((String) rdn.getValue());
				}
			}
		} catch (InvalidNameException ex) {
			if (log.isDebugEnabled()) {
				log.debug("Distinguished name is not formatted according to RFC 2253", ex);
			}
		}
		return commonNames;
	}

	private LinkedList<String> getAlternativeNames(
			X509Certificate certificate, int altNameType) {
		LinkedList<String> altNames = new LinkedList<String>();

		try {
			Collection<List<?>> subjectAltNames = certificate
					.getSubjectAlternativeNames();
			if (subjectAltNames != null) {
				Iterator<List<?>> i = subjectAltNames.iterator();
				while (i.hasNext()) {
					List<?> subjectAltName = i.next();
					// Each entry holds the type code at index 0 and the value at index 1, which is
					// a string for DNS and IP entries.
					int subjectAltNameType = (Integer) subjectAltName.get(0);
					if (subjectAltNameType == altNameType) {
						altNames.add((String) subjectAltName.get(1));
					}
				}
			}
		} catch (CertificateParsingException ex) {
			if (log.isDebugEnabled()) {
				log.debug("Certificate extension cannot be decoded", ex);
			}
		}
		return altNames;
	}

}
