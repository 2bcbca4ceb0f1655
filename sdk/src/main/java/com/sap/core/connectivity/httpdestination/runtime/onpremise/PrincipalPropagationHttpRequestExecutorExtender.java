package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.Principal;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * Binds each connection to the principal that first used it. When the Cloud Connector allows it,
 * the connection switches to another user by sending that user's SSO token in headers.
 */
public class PrincipalPropagationHttpRequestExecutorExtender extends HttpRequestExecutor {
	/** Key used to store the principal in an HttpContext instance. */
	private static final String CONN_ATTR_PRINCIPAL = "principal";
	/** Key used to store a connection unreliability indicator in an HttpContext instance. */
	private static final String CONN_ATTR_CONN_UNRELIABLE = "connUnreliable";
	
	private static final Logger log = Logger.getLogger(PrincipalPropagationHttpRequestExecutorExtender.class.getName());
	
	/** Custom header for the SSO token. */
	private static final String SSO_TOKEN_HEADER = "SAP-Connectivity-SSOToken";
	/** Custom header for the Base64 encoded SSO token. */
	private static final String SSO_TOKEN_BASE64_HEADER = "SAP-Connectivity-SSOToken-Base64";
	/** Custom header for the SSO token type. */
	private static final String SSO_TOKEN_TYPE_HEADER = "SAP-Connectivity-SSOTokenType";
	private static final String SSO_TOKEN_ENCODING = "UTF-8";

	private ConnectivityContextInformationProvider contextInformationProvider;
	private SCCUtil sccUtil = new SCCUtil();

	public PrincipalPropagationHttpRequestExecutorExtender(ConnectivityContextInformationProvider contextInformationProvider) {
		this.contextInformationProvider = contextInformationProvider;
	}


	/**
	 * Executes a request and returns the response.
	 * Sets header with the latest SSO token, in case of updated connection. 
	 * 
	 * HttpContext info can be used for communication about the state of the connection.
	 **/
	@Override
	public HttpResponse execute(HttpRequest request, HttpClientConnection conn, HttpContext context) throws IOException, HttpException {
		// Checked on every execute, because the user can change between requests on the same
		// client.
		final Principal currentPrincipal = contextInformationProvider.getPrincipal();
		
		if (currentPrincipal == null) {
	    	throw new IllegalArgumentException("No logged-in user");
		}
		
		final Properties connectionInfo = contextInformationProvider.getConnectionInfo();
		
		// Missing or unparsable versions become null. A null master version makes every capability
		// check below false.
		final SCCVersion masterVersion = sccUtil.getSccVersion(SCCVersion.MASTER_VERSION,  connectionInfo);
		final SCCVersion shadowVersion = sccUtil.getSccVersion(SCCVersion.SHADOW_VERSION, connectionInfo);
		
		final boolean isConnectionPoolingSupported = sccUtil.isConnectionPoolingSupported(masterVersion, shadowVersion);
		// Rewritten on each request, so the stored flag follows the versions currently in the
		// connection info.
		connectionInfo.setProperty("CONNECTION_POOLING_SUPPORTED", String.valueOf(isConnectionPoolingSupported));
		
		// Attributes live only on connections that are also an HttpContext. On any other
		// connection this is always null, so every request takes the first-use path.
		final Principal connectionPrincipal = (Principal) getAttribute(conn, CONN_ATTR_PRINCIPAL);

		// First use of the connection: it is bound to the current user and no SSO header is added.
		if (connectionPrincipal == null) {
			setAttribute(conn, CONN_ATTR_PRINCIPAL, currentPrincipal);
			return super.execute(request, conn, context);
		}

		// True when both versions are at least 2.8.0 but not both at least 2.11.0. For example,
		// master 2.12.0 with shadow 2.9.0 counts as unreliable.
		final boolean isConnectionPoolingUnreliable = isConnectionPoolingSupported && !sccUtil.isConnectionPoolingReliable(masterVersion, shadowVersion);
			
		 
		if (!connectionPrincipal.equals(currentPrincipal)) {
			// Different principal - check if a new token can be used.
			if (!isConnectionPoolingSupported) {
				// Token update not supported.
				log.log(Level.SEVERE, String.format("Same instance of HttpClient for OnPremise destinations cannot be used by different users. If you want to cache the HttpClient instance, use the user session. User when instance was created: %s, user which triggered current request %s", connectionPrincipal.getName(), currentPrincipal.getName()));
				// Thrown before anything is sent, so the connection stays bound to the earlier
				// user.
				throw new IllegalArgumentException("Same instance of HttpClient for OnPremise destinations cannot be used by different users. If you want to cache the HttpClient instance, use the user session.");
			} else {
				// Token update supported.
				addSSOCredentialsToRequest(request, currentPrincipal, masterVersion, shadowVersion);
				
				if (log.isLoggable(Level.FINE)) {
					log.log(Level.FINE, "Updating principal from " + connectionPrincipal + " to " + currentPrincipal);
				}
				
				// Rebound before the request runs, so a failed switch still records the new user.
				// On the unreliable path, the flag set by executeUnreliableRequest makes the next
				// request resend the token.
				setAttribute(conn, CONN_ATTR_PRINCIPAL, currentPrincipal);
					
				if (isConnectionPoolingUnreliable) {
					log.log(Level.WARNING, String.format("Performance might be affected due to old SAP Cloud Connector version '%s' used for the connection over connectivity tunnel with ID '%s'. For better performance, upgrade to version '%s'", masterVersion, contextInformationProvider.getTunnelId(), SCCUtil.RELIABLE_SCC_VERSION_CONNECTION_POOLING));
					return executeUnreliableRequest(request, conn, context);
				}
			}
		} else if (isConnectionPoolingUnreliable && Boolean.TRUE.equals(getAttribute(conn, CONN_ATTR_CONN_UNRELIABLE))) {
			// Same principal, but the last request over this connection was not reliable - resend the SSO token.
			addSSOCredentialsToRequest(request, currentPrincipal, masterVersion, shadowVersion);
				
			// The token is resent on every request until one gets a status below 400, which clears
			// the flag.
			return executeUnreliableRequest(request, conn, context);
		}
		
		// Reached for the same user when no resend is needed, and after a switch on a reliable
		// connection.
		return super.execute(request, conn, context);
	}

	private void setAttribute(HttpClientConnection conn, String key, Object value) {
		if (conn instanceof HttpContext) {
			((HttpContext) conn).setAttribute(key, value);
		}
	}

	private Object getAttribute(HttpClientConnection conn, String key) {
		if (conn instanceof HttpContext) {
			return ((HttpContext) conn).getAttribute(key);
		}
		return null;
	}
	
	private void removeAttribute(HttpClientConnection conn, String key) {
		if (conn instanceof HttpContext) {
			((HttpContext) conn).removeAttribute(key);
		}
	}
	
	/**
	 * Executes request and marks the connection as unreliable unless the response status is below 400.
	 * 
	 * @param request the HTTP request
	 * @param conn the connection where the request is executed to
	 * @param context the execution context
	 * @return the response
	 * @throws IOException in case of I/O issues
	 * @throws HttpException in case case of HTTP protocol issues 
	 */
	private HttpResponse executeUnreliableRequest(HttpRequest request, HttpClientConnection conn, HttpContext context) throws IOException, HttpException {
		// Starts false, so an exception from execute also leaves the connection flagged in the
		// finally block.
		boolean isConnectionReliable = false;
		try {
			HttpResponse response = super.execute(request, conn, context);
			
			isConnectionReliable = isResponseReliable(response);
			
			if (isConnectionReliable) {
				removeAttribute(conn, CONN_ATTR_CONN_UNRELIABLE);
			}
			
			return response;
		} finally {
			if (!isConnectionReliable) {
				setAttribute(conn, CONN_ATTR_CONN_UNRELIABLE, Boolean.TRUE);
			}
		}
	}
	
	/**
	 * Any status of 400 or above, such as 401 or 502, counts as unreliable and keeps the token
	 * being resent.
	 */
	private boolean isResponseReliable(HttpResponse response) {
		return response.getStatusLine().getStatusCode() < 400;
	}



	private void addSSOCredentialsToRequest(HttpRequest request, Principal principal, SCCVersion masterVersion, SCCVersion shadowVersion) {
		final AuthenticationCredentials credentials = contextInformationProvider.getSingleSignOnCredentials();
		if (credentials != null) {
			final String token = credentials.getToken();
			// Master and, when present, shadow must be at least 2.8.0. Otherwise the raw token
			// goes into the plain header.
			if (sccUtil.isBase64SSOTokenSupported(masterVersion, shadowVersion)) {
				// Re-encodes the token that PrincipalPropagationInformationProvider decoded as
				// UTF-8.
				final byte[] tokenBytes = token.getBytes(Charset.forName(SSO_TOKEN_ENCODING));
				final String base64Token = DatatypeConverter.printBase64Binary(tokenBytes);
				request.addHeader(SSO_TOKEN_BASE64_HEADER, base64Token);
			} else {
				request.addHeader(SSO_TOKEN_HEADER, token);
			}
			// The type header is sent with either token variant.
			request.addHeader(SSO_TOKEN_TYPE_HEADER, credentials.getType());
		} else {
			log.log(Level.SEVERE, String.format("Missing SSO creadentials for the user '%s', which triggered current request", principal.getName()));
			// No header is added in this case, so the request is never sent with only part of the
			// credentials.
			throw new IllegalStateException("Missing SSO creadentials for the user triggered the request");
		}
	}
	
}
