package com.sap.core.account.commands.util;

import java.io.IOException;
import java.security.Principal;
import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.conn.HttpRoutedConnection;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

/**
 * request interceptor which rejects requests to hosts that do not present a
 * sap cloud certificate matching the target host.
 */
class CertificatesFinder implements HttpRequestInterceptor {
    private static Logger LOGGER = Logger
            .getLogger(CertificatesFinder.class);

     // from the http client: the host to which the http request is sent.
     private final String host;

    /**
     * The host must not be null. The wildcard branch of hostMatches calls indexOf on it.
     */
    public CertificatesFinder(String host) {
        this.host = host;
    }
    
    /**
     * checks calling target with expected ones and in case of mismatch throws an exception.
     */
    @Override
     public void process(HttpRequest httpRequest, HttpContext context) throws HttpException, IOException {

        // fetch the ssl information of this request.
        HttpRoutedConnection  conn = (HttpRoutedConnection) context.getAttribute("http.connection");
        // CONNECT returns before the session check. The tunnel request is sent before TLS exists
        // on the connection, so its session may still be null.
        SSLSession sslsession = conn.getSSLSession();

        // allow any CONNECT request already here.
        if ("CONNECT".equals(httpRequest.getRequestLine().getMethod())) {
            return;
        }

        // check for a valid SSL session.
        if(sslsession == null)
            throw new HttpException("Missing SSLSession.");


        // check whether the SSLSession contains a certificate from SAP Cloud Authority.
        if(!hasSapCloudCertificate(sslsession)) {
            // disallow any communication with servers not using SAP Cloud Managed Services.
            throw new HttpException("Invalid remote host.");
        }
    }



    /**
     * checks whether the ssl session contains a certificate from sap's cloud authority (cybertrust).
     * @param sslsession the ssl session.
     * @return true when the session contains a valid sap cloud certificate. false otherwise.
     * @throws javax.net.ssl.SSLPeerUnverifiedException
     */
    public boolean hasSapCloudCertificate(SSLSession sslsession) throws SSLPeerUnverifiedException {
        // An unverified peer raises SSLPeerUnverifiedException here. That exception is an
        // IOException, so it aborts the request from process.
        Certificate[] certificates = sslsession.getPeerCertificates();
        if(certificates == null)
            return false;

        // validate any certificate in the chain. a more paranoid implementation might
        // require all certificates to be valid.
        for(Certificate c : certificates) {
            // The first certificate in the chain that passes both the issuer check and the host
            // check is enough. The order of the chain does not matter.
            if(isValidSapCloudCertificate(c))
                return true;
        }

        return false;
    }

    /**
     * checks whether the given certificate is a valid sap cloud certificate.
     * @param c the certificate.
     * @return true when the certificate is valid, false otherwise.
     */
    private boolean isValidSapCloudCertificate(Certificate c) {
        if(!(c instanceof X509Certificate))
            return false;


        X509Certificate x509 = (X509Certificate) c;
        
        if(!isValidIssuer(x509))
            return false;

        // only check for matching host when the first checks succeed.
        if(!hasMatchingHostName(x509))
            return false;


        return true;
    }
    

    /**
     * tokenizes a comma seperated string into a list of strings.
     * @param string the comma seperated string.
     * @param delimiter the delimiter between the tokens.
     * @return list of string tokens.
     */
    private static List<String> tokenizeString(String string, String delimiter) {
        // StringTokenizer drops empty tokens. Trimming removes the space after each comma, so
        // exact contains() checks like "O=..." work.
        StringTokenizer st = new StringTokenizer(string, delimiter);
        List<String> tokens = new ArrayList<String>(st.countTokens());

        while(st.hasMoreTokens()) {
            tokens.add(st.nextToken().trim());
        }

        return tokens;
    }
     /**
     * checks whether the given certificate has a valid hostname matching the host of
     * this instance.
     * @param x509 the certificate to check for a valid host.
     * @return true when the host is valid, false otherwise.
     */
    private boolean hasMatchingHostName(X509Certificate x509) {
        Principal princ = x509.getSubjectDN();

        // check for null objects.
        if(princ == null)
            return false;
        
        // fetch the subject line.
        String subject = princ.getName();
        // Without a subject name there is no CN to compare, so the certificate is rejected before
        // the SAN check.
        if(subject == null)
            return false;

        // convert string to a list.
        List<String> subjTokens = tokenizeString(subject, ",");

        // test whether the right organization is part of the subject name.
        boolean mayBeValid = subjTokens.contains("OU=" + "SAP Cloud Managed Services")
                             && subjTokens.contains("O=" + "SAP AG");

        // the token only matches when the cert otherwise might be valid. return false otherwise. 
        if(!mayBeValid)
            return false;


        // find the common name extension (the line starting with CN=*).  
        String commonName = getTokenStartingWith(subjTokens, "CN=");

        // check if the extension string matches our host.
        boolean matches = commonName != null && hostMatches(commonName.substring(3));

        // if not, also check the subjectAlternateName extension (san, configured for a DNS name).
        if(!matches) {
            try {
                Collection<List<?>> names = x509.getSubjectAlternativeNames();

                // certificates without the extension return null.
                if(names != null) {
                    for(List<?> name : names) {
                        // Type 2 marks a dNSName entry in each list this API returns, and for that
                        // type element 1 holds the name as a String. Other name types such as IP
                        // addresses are skipped.
                        if(((Integer) name.get(0)).intValue() != 2)
                           continue;

                        // A single matching DNS entry is enough. Later entries are not checked
                        // once one matches.
                        matches = hostMatches(String.valueOf(name.get(1)));
                        if(matches)
                            break;
                    }
                }
            } catch (CertificateParsingException e) {
                // A parsing failure leaves matches false, so the certificate is rejected.
                LOGGER.debug("Failed to get subjectAlternativeNames", e);
            }
        }

        return matches;
    }

    /**
     * matches the given string (in most cases this is the contents of the
     * CN= extension in the certificate subject) with the host which is contacted.
     * (uses the host from constructor.)
     * @param dns the dns entry from the certificate
     * @return true when the string and the host are equal ignoring the case.
     */
    boolean hostMatches(String dns) {
        if(dns.startsWith("*.")) {
            dns = dns.substring(2);
            if(dns.equalsIgnoreCase(host))
                return true;

            // TODO: maybe consider subdomains in a chain.

            int n = host.indexOf('.');
            // A host with no dot, or one starting with a dot, has no domain part, so a wildcard
            // never matches it.
            if(n > 0) {
                String hostDomain = host.substring(n + 1);
                return dns.equalsIgnoreCase(hostDomain);
            } else {
                return false;
            }

        } else {
            return dns.equalsIgnoreCase(host);
        }
    }



    /**
    * check whether the given certificate was issued by a valid certificate
    * authority. in this case, we only accept a certificate from SAP Cloud Managed
    * Services issued by CyberTrust.
    * @param x509 the certificate to check.
    * @return true when issuer is valid (CyberTrust), false otherwise.
    */
    private boolean isValidIssuer(X509Certificate x509) {
        Principal issuer = x509.getIssuerDN();
        if(issuer == null)
            return false;

        String issuerStr = issuer.getName();
        if(issuerStr == null)
            return false;

        // split issuer name into single tokens.
        List<String> tokens = tokenizeString(issuerStr, ",");
        // check for cybertrust in the commonName part.
        boolean ok = false;
        boolean foundO = false;

        // Only the first CN token is inspected. Lower-casing makes the search case-insensitive.
        String tk = getTokenStartingWith(tokens, "CN=");
        if(tk != null && tk.toLowerCase().contains("cybertrust"))
            ok = true;

        // Any O= token satisfies this check. Its value is not compared.
        tk = getTokenStartingWith(tokens, "O=");
        if(tk != null)
            foundO = true;


        // The issuer is accepted only when both the CN condition and the O condition hold.
        return ok && foundO;
    }


    /**
     * finds the first token starting with string t. returns
     * null when no such token is found.
     * @param tokens the tokens to search for the given token.
     * @param t the string to search for.
     * @return the list element that starts with string t or null when no such is found.
     */
    private String getTokenStartingWith(List<String> tokens, String t) {
        for(String tk : tokens) {
            if(tk.startsWith(t))
                return tk;
        }
        // A null result means no token has the prefix. Callers treat that as a failed check.
        return null;
    }




}
