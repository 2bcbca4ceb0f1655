/*
 * Authenticates server-to-server calls by the client's X.509 certificate. The certificate comes
 * from a Base64 request header or, failing that, from the container's TLS request attribute. init
 * finds a keystore service through OSGi and keeps the public key of its "sscert" certificate in a
 * shared field. doFilter checks each client certificate's signature against that key and checks
 * its validity period. It then turns the subject DN into a Properties object, stores it as the
 * "clientProperties" request attribute and passes the request on. init must run before requests
 * arrive, or every request gets a 500.
 */
package com.sap.core.communication.server;

import com.sap.jpaas.service.securestore.local.keystore.LocalKeystoreService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertValidatorFilter implements Filter {
	private static Logger					log					= LoggerFactory
			.getLogger(CertValidatorFilter.class);

	/**
	 * Set by init and cleared by destroy. While it is null, doFilter rejects every request with a
	 * 500 error.
	 */
	protected PublicKey						ssPublicKey			= null;
	private final static String				CN					= "CN=";
	private final static String				O					= "O=";
	private final static String				C					= "C=";
	/**
	 * "ST=" must be tested before "S=", because any "ST=" pair also starts with "S=".
	 */
	private final static String				ST					= "ST=";
	private final static String				S					= "S=";
	private final static String				L					= "L=";
	private final static String				UN					= "UN=";
	private final static String				UNSTRUCTURED_NAME	= "Unstructured Name=";
	private final static String				OID_UNSTRUCTURED_NAME = "OID.1.2.840.113549.1.9.2=";
	private final static String				DESCRIPTION			= "Description=";
	/**
	 * If this header is present, it wins over the TLS attribute, even when the connection also
	 * carried a certificate.
	 */
	protected final static String			HEADER_CERT			= "SSL_CLIENT_CERT";
	protected final static String			HEADER_USER			= "CLIENT_USER";
	protected final static String			HEADER_TENANT		= "CLIENT_TENANT";
	protected final static String			SET_TENANT_PERMISSION = "setTenant";
	protected final static String			SET_USER_PERMISSION = "setUser";
	
	@Override
	public void destroy() {
		ssPublicKey = null;
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletResponse res = (HttpServletResponse)response;
		// A missing header sends the code to the container attribute. A present but empty header
		// still goes down the decoding branch.
		String header = ((HttpServletRequest) request).getHeader(HEADER_CERT);
		X509Certificate clientCert = null;
		if (log.isDebugEnabled())
			log.debug("[S2S FILTER] Certificate from header is [" + header + "]");
		if (header == null) {
			// check the attribute
			Object certificateAttribute = request.getAttribute("javax.servlet.request.X509Certificate");
			if (certificateAttribute == null) {
				res.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Missing certificate");
				return;
			}
			X509Certificate[] certs = (X509Certificate[]) certificateAttribute;
			// The servlet container orders this array with the client's own certificate first,
			// followed by its issuers.
			clientCert = certs[0];
			if (log.isDebugEnabled())
				log.debug("[S2S FILTER] javax.servlet.request.X509Certificate is [" + clientCert + "]");
		} else {
			if (log.isDebugEnabled())
				log.debug("[S2S FILTER] request header [" + HEADER_CERT + "; is [" + header + "]");
			InputStream in = null;
			// The MIME decoder skips line breaks and other non-Base64 characters, so wrapped
			// values still decode. A decoding failure gives a 500 error, not a 401.
			try {
				in = new ByteArrayInputStream(java.util.Base64.getMimeDecoder().decode(header.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Error decoding cert:"+e.getMessage());
				return;
			}
			try {
				// A body that does not parse as X.509 is rethrown as an IOException to the
				// container, with no response written here.
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				clientCert = (X509Certificate) cf.generateCertificate(in);
			} catch (CertificateException ce) {
				throw new IOException(ce);
			} finally {
				in.close();
			}
			if (log.isDebugEnabled())
				log.debug("[S2S FILTER] X509Certificate from header is [" + clientCert + "]");
		}
		if (clientCert == null) {
			res.sendError(HttpServletResponse.SC_UNAUTHORIZED, "Cannot find certificate!");
			return;
		}
		
		// Without a key nothing can be verified, so the request is refused and the chain is never
		// invoked.
		if (ssPublicKey != null) {
			try {
				// Both steps must pass: the signature must match the sscert key, and the current
				// time must lie within notBefore and notAfter. Any exception here, including one
				// from DN parsing, ends in a 500 error with its message.
				clientCert.verify(ssPublicKey);
				clientCert.checkValidity();
				
				Principal clientDn = clientCert.getSubjectDN();
				if (log.isDebugEnabled())
					log.debug("[S2S FILTER] Received Client Certificate is ["
							+ clientDn.getName() + "]");

				/*
				 * Append the values from the cert into the ServletRequest.
				 */
				Properties props = parseCertificateData(clientDn.getName(), (HttpServletRequest)request);
				if (log.isDebugEnabled())
					log.debug("[S2S FILTER] Parsed properties :" + props.toString());

				if (log.isDebugEnabled())
					log.debug("[S2S FILTER] Received Client Certificate is VALID! Invoking doFilter ...");
				// Set only after verification succeeds, so later filters see this attribute only
				// for accepted certificates.
				request.setAttribute("clientProperties", props);
			} catch (Exception e) {
				e.printStackTrace();
				res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Cert Verification failed :" + e.getMessage());
				return;
			}
			chain.doFilter(request, response);
		} else {
			res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,	"ssPublicKey is NULL");
		}
	}

	/**
	 * Util. Parse the information contained in the client Certificate. The
	 * information on the HOST that is calling this application is returned.
	 */
	protected Properties parseCertificateData(String dn, HttpServletRequest request) {
		Properties props = new Properties();
		// Splitting on ", " means a value that itself contains ", " is cut into pieces. For
		// example, "CN=h1, O=t1, C=DE" gives host=h1, tenant=t1, account=DE.
		String[] tokens = dn.split(", ");
		String nameValuePair;
		if (log.isDebugEnabled())
			log.debug("[S2S FILTER] parseCertificateData() Tokenizer found [" + tokens.length+ "] tokens");
		for (int i = 0; i < tokens.length; i++) {
			nameValuePair = tokens[i].trim();
			// Each pair fills one key, so a repeated attribute overwrites the earlier value.
			// Matching is by prefix and case-sensitive; unmatched pairs are only logged.
			if (nameValuePair.startsWith(CN)) {
				props.put("host", nameValuePair.substring(CN.length()));
			} else if (nameValuePair.startsWith(C)) {
				props.put("account", nameValuePair.substring(C.length()));
			} else if (nameValuePair.startsWith(O)) {
				// An O pair that comes after a UN-style pair replaces any tenant taken from the
				// CLIENT_TENANT header.
				props.put("tenant", nameValuePair.substring(O.length()));
			} else if (nameValuePair.startsWith(ST)) {
				props.put("appliance", nameValuePair.substring(ST.length()));
			} else if (nameValuePair.startsWith(S)) {
				props.put("appliance", nameValuePair.substring(S.length()));
			} else if (nameValuePair.startsWith(L)) {
				props.put("component", nameValuePair.substring(L.length()));
			} else if (nameValuePair.startsWith(UN)) {
				// The three spellings of the unstructured-name attribute all carry the same
				// permission list and are treated alike.
				parcePropagatePermissionsAddValueFromHeader(nameValuePair.substring(UN.length()), props, request);
			} else if (nameValuePair.startsWith(UNSTRUCTURED_NAME)) {
				parcePropagatePermissionsAddValueFromHeader(nameValuePair.substring(UNSTRUCTURED_NAME.length()), props, request);
			} else if (nameValuePair.startsWith(OID_UNSTRUCTURED_NAME)) {
				parcePropagatePermissionsAddValueFromHeader(nameValuePair.substring(OID_UNSTRUCTURED_NAME.length()), props, request);
			} else if (nameValuePair.startsWith(DESCRIPTION)) {
				props.put("description", nameValuePair.substring(DESCRIPTION.length()));
			} else {
				if (log.isDebugEnabled())
					log.debug("[S2S FILTER] Unknown DN attribute. nameValuePair[" + nameValuePair + "]");
			}
		}
		return props;
	}

	protected void parcePropagatePermissionsAddValueFromHeader(String allPermissions,
			Properties certProperties, HttpServletRequest request) {
		if (allPermissions == null)
			return;
		// Both commas and double quotes are delimiters. A quoted list such as "setUser,setTenant"
		// in quotes yields the two tokens setUser and setTenant.
		StringTokenizer tz = new StringTokenizer(allPermissions, ",\"");
		if (log.isDebugEnabled())
			log.debug("[S2S FILTER] parcePropagatePermissions("	+ allPermissions + ") Tokenizer found ["
					+ tz.countTokens() + "] tokens");
		// The whole list is stored unparsed, quotes included, under "permissions".
		certProperties.put("permissions", allPermissions);
		String token;
		while (tz.hasMoreTokens()) {
			token = tz.nextToken().trim();
			// The user header is read only when the certificate grants setUser; the match ignores
			// case. If the header is absent, no "user" property is set.
			if (SET_USER_PERMISSION.equalsIgnoreCase(token)) {
				String userName = request.getHeader(HEADER_USER);
				if (log.isDebugEnabled()) 
					log.debug("[S2S FILTER] userHeader ["+ userName +"]");
				if (userName != null)
					certProperties.put("user", userName.trim());
			} 
			else if (SET_TENANT_PERMISSION.equalsIgnoreCase(token)) {
				String tenantId = request.getHeader(HEADER_TENANT);
				if (log.isDebugEnabled()) 
					log.debug("[S2S FILTER] tenant from Header ["+ tenantId +"]");
				// This overwrites a tenant taken from an earlier O pair. A later O pair would in
				// turn overwrite it.
				if (tenantId != null)
					certProperties.put("tenant", tenantId.trim());
			} 
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {	
		if (log.isDebugEnabled()) {
			log.debug("[S2S FILTER] init called");
		}
		// obtain key store service
		BundleContext bctx = null;
		// Uses the bundle context of the bundle that loaded LocalKeystoreService to look the
		// service up.
		bctx = FrameworkUtil.getBundle(LocalKeystoreService.class).getBundleContext();
		ServiceReference[] refs = null; 
		try {
			refs = bctx.getServiceReferences(LocalKeystoreService.class.getName(), null);
		} catch (InvalidSyntaxException e1) {
			throw new IllegalStateException("Could not obtain secure store service.", e1);
		}
		// With no registered service the filter fails to initialise, instead of starting with a
		// null key.
		if (refs == null || refs.length == 0)
			throw new IllegalStateException("Secure store service is not available.");
		// When several services are registered, only the first reference is used.
		LocalKeystoreService ksService = (LocalKeystoreService) bctx.getService(refs[0]) ;
		if (log.isDebugEnabled()) {
			log.debug("[S2S FILTER] init ksService["+ksService+"]");
		}
		
		// obtain the public key
		Certificate ssCert = null;
		try {
			// Keystore and I/O failures are turned into IllegalStateException, so init fails and
			// ssPublicKey stays unset.
			ssCert = ksService.getCertificate("sscert");
			ssPublicKey = ssCert.getPublicKey();
		} catch (GeneralSecurityException e1) {
			throw new IllegalStateException("Cannot get sscert :" + e1.getMessage());
		} catch (IOException e1) {
			throw new IllegalStateException("Cannot get sscert :" + e1.getMessage());
		}
	}
}
