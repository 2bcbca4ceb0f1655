package com.sap.core.jpaas.security.saml2.localidp.utils;

import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.enums.DigestAlgorithm;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Utilities for the local IdP service.
 */
public class Utils {

    /**
     * Name of the request attribute holding the original HTTP method of the received HTTP request.
     */
    public static final String REQUEST_ATTRIBUTE_ORIGINAL_METHOD = "com.sap.security.localidp.original.request.method";

	/**
	 * Name of the request attribute holding the original url of the received HTTP request.
	 */
	public static final String REQUEST_ATTRIBUTE_ORIGINAL_URL = "com.sap.security.localidp.original.request.url";

	/**
	 * Name of the request attribute holding the original POST parameters of the received HTTP request.
	 */
	public static final String REQUEST_ATTRIBUTE_ORIGINAL_POST_PARAMETERS = "com.sap.security.localidp.original.request.post.parameters";

	/**
	 * Name of the session attribute holding the authenticated user.
	 */
    public static final String SESSION_ATTRIBUTE_AUTHENTICATED_USER = "com.sap.security.localidp.authenticated.user";
	
    /**
     * Name of the POST request parameter in which the original HTTP method of the request is stored.
     */
    public static final String POST_PARAMETER_ORIGINAL_REQUEST_METHOD = "com_sap_security_localidp_original_request_method";

	/**
	 * Extracts from the request the url to which the request is sent.
	 */
    public static String extractRequestUrl(HttpServletRequest request) {
        StringBuffer buffer = request.getRequestURL();
        String queryString = request.getQueryString();
        if (queryString != null) {
            buffer.append("?").append(queryString);
        }
        return buffer.toString();
    }

    /**
     * Checks if the configured digest algorithm of the {@link SAML2TrustedSPCustomImpl}
     * corresponds to the signature algorithm used for signing the posted data.
     */
    public static void checkSignatureAlgorithm(HttpServletRequest request, boolean isRedirectBinding, SAML2ProtocolToken saml2Message, SAML2TrustedSPCustomImpl trustedSP) throws Exception {
        String expectedSignatureAlgorithm;
        // Only SHA1 and SHA256 map to an XML-DSig RSA URI; any other value, including null, is
        // rejected.
        if (DigestAlgorithm.SHA1 == trustedSP.getDigestAlgorithm()) {
        	expectedSignatureAlgorithm = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        } else if (DigestAlgorithm.SHA256 == trustedSP.getDigestAlgorithm()) {
        	expectedSignatureAlgorithm = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
        } else {
            throw new Exception(new StringBuilder("Unkown digest algorithm configured for trusted SP with name: ").append(trustedSP)
                    .append(". Digest algorithm: ").append(trustedSP.getDigestAlgorithm()).toString());
        }
        
        // The redirect binding carries the algorithm in the SigAlg query parameter; otherwise it
        // is read from the SignatureMethod element of the message XML.
        if (isRedirectBinding) {
        	checkQueryStringSignatureAlgorithm(request.getQueryString(), expectedSignatureAlgorithm);
        } else {
            checkXMLSignatureAlgorithm(saml2Message.getXMLRepresentation(), expectedSignatureAlgorithm);
        }
    }

    private static void checkXMLSignatureAlgorithm(String xml, String expectedSignatureAlgorithm) throws Exception {
        // Every SignatureMethod Algorithm attribute is found, and all of them must name the same
        // algorithm. A namespace prefix such as "ds:" may precede the element name, but the
        // attribute must follow exactly this text and use double quotes.
        Pattern pattern = Pattern.compile("\\QSignatureMethod Algorithm=\"\\E([^\"]+)\"", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(xml);
        String signatureAlgorithm = null;
        while (matcher.find()) {
            if (signatureAlgorithm == null) {
            	signatureAlgorithm = matcher.group(1);
            } else if (!signatureAlgorithm.equals(matcher.group(1))) {
                throw new Exception(new StringBuilder("More than one signature algorithms found in XML signature: ").append(xml).toString());
            }
        }
        if (signatureAlgorithm == null) {
            throw new Exception(new StringBuilder("Could not find signature algorithm in XML signature: ").append(xml).toString());
        }
        
        if (!expectedSignatureAlgorithm.equals(signatureAlgorithm)) {
            throw new Exception(new StringBuilder("Signature algorithm of the XML signature is not the expected one. Expected: '")
            		.append(expectedSignatureAlgorithm).append("', found: '")
            		.append(signatureAlgorithm).append("'").toString());
        }
    }

    private static void checkQueryStringSignatureAlgorithm(String queryString, String expectedSignatureAlgorithm) throws Exception {
        // The value runs from after "SigAlg=" to the next '&' or the end of the string. A null
        // query string throws NullPointerException here.
        int beginIndex = queryString.indexOf("SigAlg=");
        if (beginIndex < 0) {
            throw new Exception("SigAlg parameter not found in the query string of the location URL. Probably the redirect payload is not signed. Query string: " + queryString);
        }
        
        beginIndex += "SigAlg=".length();
        int endIndex = queryString.indexOf("&", beginIndex);
        if (endIndex == -1) {
        	endIndex = queryString.length();	
        }
        String sigAlgParameter = queryString.substring(beginIndex, endIndex);
        String signatureAlgorithm; 
        try {
            signatureAlgorithm = URLDecoder.decode(sigAlgParameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException("UTF-8 is not supported", e);    
        }
        
        if (!expectedSignatureAlgorithm.equals(signatureAlgorithm)) {
            throw new Exception(new StringBuilder("Signature algorithm of the query string signature is not the expected one. Expected: '")
            		.append(expectedSignatureAlgorithm).append("', found: '")
            		.append(signatureAlgorithm).append("'").toString());
        }
    }

    /**
     * Keeps only the first value of each parameter and skips names without values. Both name and
     * value are HTML-encoded, so the map holds escaped text meant for embedding in HTML rather
     * than raw values.
     */
    public static Map<String, String> getRequestParameters(HttpServletRequest request) {
    	Map<String, String> result = new HashMap<>();
    	Enumeration<String> parameterNames = request.getParameterNames();
    	while (parameterNames.hasMoreElements()) {
    		String parameterName = parameterNames.nextElement();
    		String[] parameterValues = request.getParameterValues(parameterName);
    		if (parameterValues != null && parameterValues.length > 0) {
    			result.put(HTTPPostBinding.encodeHTML(parameterName), HTTPPostBinding.encodeHTML(parameterValues[0]));
    		}
    	}
    	return result;
    }

	/**
	 * Parses DER encoded certificate.
	 * 
	 * @param certBase64
	 *            Base64 encoded certificate data.
	 * @return Parsed X.509 certificate.
	 * 
	 * @throws Exception if the certificate cannot be parsed.
	 */
	public static X509Certificate parseCertificate(String certBase64) throws Exception {
		try {
			byte[] certRaw = SAML2Utils.decodeBase64(certBase64);
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            return (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certRaw));
		} catch (Exception e) {
			// Any failure, including invalid Base64 or a non-X.509 input, is rethrown with the
			// input text in the message.
			throw new Exception(new StringBuilder("An error occurned while parsing base64 encoded certificate: ").append(certBase64).toString(), e);
		}
	}
	
	/**
	 * Parses DER encoded private key.
	 * 
	 * @param privateKeyBase64 Must contain pkcs#8 private key base64 encoded.
	 * 
	 * @return Parsed DER encoded private key.
	 * 
	 * @throws Exception if the private key cannot be parsed.
	 */
	public static PrivateKey parsePrivateKey(String privateKeyBase64) throws Exception {
		try {
			byte[] keyRaw = SAML2Utils.decodeBase64(privateKeyBase64);
			// The key must be an RSA key in PKCS#8 form; keys of other algorithms fail to parse
			// and are rethrown below.
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(keyRaw);
			return keyFactory.generatePrivate(privateKeySpec);
		} catch (Exception e) {
			throw new Exception("An error occurned while parsing base64 encoded private key", e);
		}
	}

    /**
     * Traces the provided throwable and, if the response is not yet committed, writes an
     * html error page with the message and stack trace of the throwable.
     */
    public static void sendError(Throwable t, HttpServletResponse response, Location location) {
        // The throwable is traced even when no page can be written.
        location.traceThrowableT(400, "", t);
        // Once the response is committed its body can no longer be replaced, so only the trace
        // above remains.
        if (!response.isCommitted()) {
            try {
                PrintWriter out = response.getWriter();
                out.println("<html><body><p>Error Page</p><p id=\"errormessage\"><pre>");
                String message = t.getMessage();
                // A null message is printed as the text "null".
                out.println(message == null ? null : HTTPPostBinding.encodeHTML(message));
                out.println("</pre></p><pre id=\"exception\">");
                // The stack trace contains the message as well, so it is escaped too
                StringWriter stackTrace = new StringWriter();
                t.printStackTrace(new PrintWriter(stackTrace));
                out.println(HTTPPostBinding.encodeHTML(stackTrace.toString()));
                out.println("</pre></html></body>");
            } catch (IOException e) {
                location.traceThrowableT(400, "Could not send error page", e);
            }
        }
    }
    
}
