package com.sap.core.connectivity.apiext.cloud.javaweb.util;

import com.sap.core.connectivity.apiext.cloud.javaweb.DestinationRuntimeException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * URL converter is used to convert request URLs against the URLs defined
 * in destinations.
 *
 */
public class URLConvertUtils {

	
	/** The log. */
	private Logger log = Logger.getLogger(URLConvertUtils.class);
	
	
	/**
	 * Modifies the supplied request URL by 'replacing' protocol, host and port with URL, and path with path+path(URL).
	 * For example:
	 * given http://server-a.example.com:80/service?query1=str1#fragment1, http://server-b.example:80/path1?query2=str2#fragment2,
	 * the resulting URL will be http://server-b.example:80/path1/service?query1=str1#fragment1
	 * @param requestURI the request URI to be modified
	 * @param destUrlStr the URL in format protocol://host:port/path to be used for protocol, host:port and path conversion  
	 * @param verify if the protocol, host and port in request URl and the destination URL should be compared
	 * @return the converted URI
	 * @throws java.net.URISyntaxException 
	 */
	public URI convertUrl(URI requestURI, String destUrlStr, boolean verify) throws URISyntaxException {
		
		URI dest = new URI(destUrlStr);
		
		return convertUrl(requestURI, dest, verify);
	}
 	
	/**
	 * Modifies the supplied request URL by 'replacing' protocol, host and port with dest, and path with path+path(dest).
	 * @param requestURI the request URI to be modified
	 * @param destURI the URL in format protocol://host:port/path to be used for protocol, host:port and path conversion
	 * @param verify if the protocol, host and port in request URl and the destination URL should be compared 
	 * @return the converted URI
	 * @throws java.net.URISyntaxException 
	 */
	public URI convertUrl(URI requestURI, URI destURI, boolean verify) throws URISyntaxException {		
		
		if(requestURI != null) {
			
		    String requestPath = requestURI.getRawPath();
		    log.debug("Will convert request path: " + requestPath);
		    
		    String destUrlPath = destURI.getRawPath(); 
		    log.debug("Converted request path: " + requestPath);
		    
			if(verify) {
	
				check(requestURI, destURI);
			}
			
			requestPath = concatenateURLPaths(destUrlPath, requestPath);
			
			return URIUtils.createURI(destURI.getScheme(), requestURI.getRawUserInfo(), 
					destURI.getHost(), destURI.getPort(), 
					requestPath,requestURI.getRawQuery(), requestURI.getRawFragment());
		} else {
			
			String requestPath = destURI.getRawPath();
			requestPath = requestPath.replaceAll("^/", ""); // remove leading '/'
			requestPath = '/' + requestPath; // add leading '/'
			
			return URIUtils.createURI(destURI.getScheme(), destURI.getRawUserInfo(), 
					destURI.getHost(), destURI.getPort(), 
					requestPath, destURI.getRawQuery(), destURI.getRawFragment());		
		}
	}	
	
	private void check(URI requestURI, URI destinationUri) {
		if (requestURI.getHost() != null) {
			boolean isSchemeEqual = destinationUri.getScheme().equalsIgnoreCase(requestURI.getScheme());
			boolean isHostEqual = destinationUri.getHost().equalsIgnoreCase(requestURI.getHost());
			boolean isPortEqual = destinationUri.getPort() == requestURI.getPort();
			
			String destinationUriPath = destinationUri.getPath().endsWith("/") ? 
					destinationUri.getPath().substring(0, destinationUri.getPath().length() -1) :
						destinationUri.getPath();
			
			boolean requestPathStartsWithDestinationPath = requestURI.getPath().equals(destinationUriPath)
					|| requestURI.getPath().startsWith(destinationUriPath + "/");
			
			if (!isSchemeEqual || !isHostEqual || !isPortEqual || !requestPathStartsWithDestinationPath) {
			
				throw new DestinationRuntimeException("URLs defined in destination '"
						+ destinationUri + "' and supplied by application code '"
						+ requestURI + "' differ");
			}
		}
	}

	/** 
	 * Concatenates the two paths; if the second path already starts with the first one, only the second path is used.
	 * An empty second path returns the first path unchanged.
	 * @param firstPath path from 1st destination
	 * @param secondPath path from 2nd destination
	 * @return the concatenated path
	 */
	public String concatenateURLPaths(String firstPath, String secondPath) {
		
		if(firstPath == null || secondPath == null) {
			throw new DestinationRuntimeException("Cannot concatenate paths which are not defined (null)!");
		}
		
		String firstTrimmed = firstPath.replaceAll("/$|^/", ""); // remove leading and trailing '/'
		String secondTrimmed = secondPath.replaceAll("^/", ""); // remove leading '/'
		
		if (secondPath.isEmpty()) {
			return firstPath;
		}
		
		if(secondTrimmed.startsWith(firstTrimmed) && (firstTrimmed.isEmpty()
				|| secondTrimmed.length() == firstTrimmed.length()
				|| secondTrimmed.charAt(firstTrimmed.length()) == '/')) {
			return '/' + secondTrimmed;
		}
		
		return '/' + firstTrimmed + '/' + secondTrimmed;
	}

	/**
	 * Creates an URI object from the supplied string
	 * @param destUrlStr the URL string in format protocol://host:port/path
	 * @return the URL in format protocol://host:port/path
	 * @throws java.net.URISyntaxException
	 * @throws java.net.MalformedURLException
	 */
	public URI getDestinationURI(String destUrlStr) throws URISyntaxException, MalformedURLException {
		
		URL destUrl = new URL(destUrlStr);
		return destUrl.toURI();
	}
    
}
