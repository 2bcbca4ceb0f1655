package com.sap.core.connectivity.apiext.impl.ssl;

import com.sap.core.connectivity.apiext.utils.IPAddressUtil;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * This class verifies hostnames based on the Subject Alternative Names and, if not available, the Common Name of 
 * received X.509 certificates against the hostname of the underlying socket connection.<br>
 * The as obsolete deprecated and rarely used FTP URI ( as-id ), FAX, and EDI party name alternative names are not
 * supported.<br> 
 * <br>
 * The logic of having a fallback to the common name if subject alternative name extension is not available
 * is based on browser compatible verification.<br>
 * Some second level domain names are determined to be not acceptable for wildcard matching.<br>
 *  <br>
 * This implementation is thread safe!
 */
public class BrowserCompatibleHostnameVerifier implements HostnameVerifier
{
    private static final String RDN_TYPE_CN = "CN";// As specified in RFC 2253

    private static final int ALTERNATIVE_NAME_TYPE_DNS = 2;// As specified in RFC 5280
    private static final int ALTERNATIVE_NAME_TYPE_IPADDRESS = 7;// As specified in RFC 5280
    /**
     * Second-level labels that disallow a wildcard under a two-letter top-level label, so
     * "*.co.uk" is refused.
     */
    private static final String[] BAD_2LDS = { "ac", "co", "com", "ed", "edu", "go", "gouv", "gov", "info", "lg", "ne", "net", "or", "org" };
    static
    {
        // binarySearch in acceptableWildcard requires a sorted array
        Arrays.sort(BAD_2LDS);
    }

    private final static Logger log = Logger.getLogger(BrowserCompatibleHostnameVerifier.class.getName());

    /**
     * Verifies whether wildcard matching is acceptable for an all lowercase DNS domain name split into its elements.<br>
     * The domain name consist of at least two elements.
     * 
     * @param templateParts - elements of DNS domain name template
     * @return true if wildcard matching is acceptable, false otherwise
     * 
     */
    protected static boolean acceptableWildcard(String[] templateParts)
    {
        // Only three-label templates ending in a two-letter label are restricted: "*.co.uk" is
        // refused, while "*.example.co.uk" and "*.co.com" are accepted. Parts are expected
        // lowercase.
        if (templateParts.length == 3 && templateParts[2].length() == 2)
        {
            // SLD is two letters long, check whether it is in the BAD_2LDS array
            if (Arrays.binarySearch(BAD_2LDS, templateParts[1]) < 0)
            {
                return true;// not found in BAD_2LDS array
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * @see #verify(String, X509Certificate)
     */
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        try
        {
            // The peer's own certificate comes first in the chain and is the only one checked.
            Certificate[] certificates = session.getPeerCertificates();
            // X.509 only
            return verify(hostname, (X509Certificate) certificates[0]);
        }
        catch (SSLPeerUnverifiedException e)
        {
            // not verified
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Peer's identity has not been verified", e);
            }
            // An unverified peer is reported as a mismatch rather than as an exception.
            return false;
        }
    }

    /**
     * Verifies {@link #match(String, String)} of the hostname and
     * subject alternative name based on {@link X509Certificate}.<br>
     * The first common name, if any, is verified as well.
     * 
     * @param hostname to match with subject alternative name
     * @param certificate X.509 certificate defining subject alternative name(s)
     * @returns true if the first common name or any subject alternative name matches the hostname, otherwise false 
     */
    protected boolean verify(String hostname, X509Certificate certificate)
    {
        LinkedList<String> commonNames = getCommonNames(certificate);
        // Only alternative names of the hostname's kind are collected: IP entries for an IP
        // literal, DNS entries otherwise.
        LinkedList<String> templateNames = getAlternativeNames(certificate, getAlternativeNameType(hostname));
        // The first common name is tried even when subject alternative names exist, so a match on
        // either is enough.
        if (!commonNames.isEmpty())
        {
            // also check the first common name
            templateNames.addFirst(commonNames.getFirst());
        }

        return verify(hostname, templateNames);
    }

    /**
     * Verifies {@link #match(String, String)} of the hostname and any of the given template names.
     * 
     * @param hostname to match with template names
     * @param templateNames list of templates
     * @return true the hostname match at leas with one template name, otherwise false
     */
    protected boolean verify(String hostname, List<String> templateNames)
    {
        // A null or empty list yields false.
        if (templateNames != null)
        {
            // DNS/CN - For all lowercase strings:
            // returns true on first match found or false if a match isn't found.
            for (String templateName : templateNames)
            {
                if (match(hostname, templateName))
                {
                    return true;//match found
                }
            }
        }
        return false;// match not found
    }

    /**
     * The hostname matches the DNS domain name template if:
     * <ul>
     * <li>The IP address of hostname matches the IP address of the template.
     * <li>The hostname matches with the template case-insensitive
     * <li>The "*" character is present in the template and since it is not the TLD,
     *     wildcard matching is acceptible for the template and
     *     the hostname matches the pattern template part
     * </ul>
     * 
     * @param hostname the name of the host to connect to
     * @param templateName is the name of the domain name pattern
     * @return true if the hostname matches the domain name pattern
     *        and false otherwise.
     */
    protected boolean match(String hostname, String templateName)
    {
        boolean match = false;
        // Both sides are lowercased, so the comparison ignores case.
        final String host = hostname.toLowerCase();
        final String template = templateName.toLowerCase();
        //split the template into its elements
        String[] templateParts = template.split("\\.");

        // Wildcard matching needs a non-IP host, at least three labels, a first label ending in
        // "*", and no refusal by acceptableWildcard. Anything else falls back to exact comparison.
        if (!IPAddressUtil.isIPAddress(host) && acceptableWildcard(templateParts) && templateParts.length > 2
                && templateParts[0].endsWith("*"))
        {
            //hostname is not and IP address and it is accepttable to perform wildcard matching
            if (templateParts[0].length() > 1)
            {
                // "prefix*suffix" template
                String templatePrefix = templateParts[0].substring(0, templateParts[0].length() - 1);
                // The suffix keeps its leading dot: for "www*.example.com" the prefix is "www" and
                // the suffix ".example.com", so "www1.example.com" matches.
                String templateSuffix = template.substring(templateParts[0].length());
                match = host.startsWith(templatePrefix) && host.substring(templatePrefix.length()).endsWith(templateSuffix);
            }
            else
            {
                //match sub-domain hosts
                match = host.endsWith(template.substring(1));
            }
        }
        else
        {
            // Exact equality also covers IP literals and templates without a leading wildcard
            // label.
            match = host.equals(template);
        }
        return match;
    }

    /**
     * @param hostname to get alternative name type for
     * @return {@value #ALTERNATIVE_NAME_TYPE_IPADDRESS} for IP address and {@value #ALTERNATIVE_NAME_TYPE_DNS}
     * otherwise
     */
    private int getAlternativeNameType(String hostname)
    {
        // Type 7 is the IP address kind and type 2 the DNS kind of subject alternative name.
        return IPAddressUtil.isIPAddress(hostname) ? ALTERNATIVE_NAME_TYPE_IPADDRESS : ALTERNATIVE_NAME_TYPE_DNS;
    }

    /**
     * @param certificate X.509 certificate to extract common name(s) from
     * @return list of all common name(s), otherwise an empty list
     */
    private LinkedList<String> getCommonNames(X509Certificate certificate)
    {
        LinkedList<String> commonNames = new LinkedList<String>();
        try
        {
            // get CN out of subject distinguished name
            String dn = certificate.getSubjectX500Principal().getName();
            LdapName ldapDN;
            ldapDN = new LdapName(dn);
            // getRdns() lists RDNs starting from the rightmost one in the string, so each CN is
            // put at the front to keep the order in which the CNs are written.
            for (Rdn rdn : ldapDN.getRdns())
            {
                // CN values that are not strings, such as binary-encoded ones, are skipped.
                if (RDN_TYPE_CN.equalsIgnoreCase(rdn.getType()) && rdn.getValue() instanceof String)
                {
                    commonNames.addFirst((String) rdn.getValue());
                }
            }
        }
        catch (InvalidNameException e)
        {
            // A parse failure leaves the list empty, so only alternative names are checked.
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Distinguished name is not formatted according to RFC 2253", e);
            }
        }
        return commonNames;
    }

    /**
     * @param certificate X.509 certificate to extract subject alternative name(s) from
     * @param altNameType type of subject alternative name(s) to match against
     * @return list of subject alternative name(s) which match the type, otherwise an empty list
     */
    private LinkedList<String> getAlternativeNames(X509Certificate certificate, int altNameType)
    {
        LinkedList<String> altNames = new LinkedList<String>();
        try
        {
            Collection<List<?>> subjectAltNames = certificate.getSubjectAlternativeNames();
            // Null when the certificate has no subject alternative name extension.
            if (subjectAltNames != null)
            {
                for (List<?> subjectAltName : subjectAltNames)
                {
                    // Each entry is a list of an Integer type and a value. For DNS and IP types
                    // the value is a string.
                    int subjectAltNameType = (Integer) subjectAltName.get(0);
                    if (subjectAltNameType == altNameType)
                    {
                        altNames.add(subjectAltName.get(1).toString());
                    }

                }
            }
        }
        catch (CertificateParsingException e)
        {
            // A decoding failure leaves the list empty, so only the common name is checked.
            if (log.isLoggable(Level.FINE))
            {
                log.log(Level.FINE, "Certificate extension cannot be decoded", e);
            }
        }
        return altNames;
    }
}
