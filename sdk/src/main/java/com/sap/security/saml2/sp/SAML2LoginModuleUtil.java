/*
 * Gives the SAML2 login module static helpers that do their HTTP work through a JAAS
 * CallbackHandler: each read or write builds a getter or setter callback with a type and a name,
 * hands it to the handler, and for reads returns the value the handler left on it. On top of these
 * helpers it decides whether a request is or was a POST, and it builds application and original
 * URLs, optionally taking the path from a proxy header. It also checks an assertion's recipient
 * URL, and after login it restores the original request either by replaying preserved POST
 * parameters or by redirecting. The saml2post=true marker that addSAML2PostParameter adds is what
 * shouldRestorePostParameters and isOriginalRequestPost read back on a later request. Other
 * helpers send the AuthnRequest as an HTML POST form, redirect to HTTPS or to an IdP discovery
 * service, and write login details into the shared-state map; the secure port found through MBean
 * servers is cached in one static field.
 */
package com.sap.security.saml2.sp;

import com.sap.engine.lib.security.http.HttpCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.auth.service.ThreadAuthenticationContext;
import com.sap.security.auth.service.UserSession;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.commons.AuditData;
import com.sap.security.saml2.commons.CommonSAML2Utils;
import com.sap.security.saml2.commons.SAML2Principal;
import com.sap.security.saml2.lib.bindings.HTTPPostBinding;
import com.sap.security.saml2.lib.callbacks.SAMLGetterCallback;
import com.sap.security.saml2.lib.callbacks.SAMLSetterCallback;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.User;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.LanguageCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class SAML2LoginModuleUtil {
	
	//trace
	private static final Logger logger = LoggerFactory.getLogger(SAML2LoginModule.class);
    
    //option
    private static final String LOGIN_MODULE_OPTION_PROXY_HEADER = "proxy_header";
    
	//ACS URL
	static final String ACS_URL = "/saml2/sp/acs";
	//http method type
	private static final String METHOD_TYPE_POST = "POST";
	
	/**
	 * Scheme used by changeSchema when it rebuilds a URL for the secure port.
	 */
	private static final String HTTPS_SCHEME = "https";
	
	/**
	 * Secure port found by getServerSecurePort; it is null until the first successful lookup and
	 * is then reused without querying MBean servers again. A failed lookup leaves it null, so the
	 * next call searches again.
	 */
	private static Integer securePort = null;
	
	//returns the SAML2Principal found in the subject of the current user session.
	//null if the subject contains no SAML2Principal.
	static SAML2Principal getSAML2Principal() {
		UserSession session = UserSession.getInstance();
		
		// The session's subject is cast to SubjectWrapper; a null subject skips the principal
		// search and the method returns null.
		SubjectWrapper subjectWrapper = (SubjectWrapper) session.getSubject();
		if (subjectWrapper != null){

			// Only principals of type SAML2Principal are taken; when several are present,
			// whichever the set's iterator yields first is returned.
			Set<SAML2Principal> principals = subjectWrapper.getSubject().getPrincipals(SAML2Principal.class);
			if(principals != null && !principals.isEmpty()){
				return principals.iterator().next();
			}
		}
		return null;
	}
	
	//returns value of specified HTTP request parameter
	static Object getRequestParameter(CallbackHandler callbackHandler,String requestParameterName) throws Exception {
		// Returns the raw value the handler places on the callback, which may be a String[] for a
		// multi-valued parameter; getRequestParameterAsString narrows such a value to one String.
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.REQUEST_PARAMETER);
		sgc.setName(requestParameterName);
		callbackHandler.handle(new Callback[] {sgc});
		return sgc.getValue();
	}
	
	//returns value of specified HTTP request header
	static String getRequestHeader(CallbackHandler callbackHandler,String headerName) throws Exception {
		// Reads one header through an HttpGetterCallback of type HEADER; the handler's value is
		// cast to String, so a null value passes through as null.
		HttpGetterCallback sgc = new HttpGetterCallback();
		sgc.setType(HttpCallback.HEADER);
		sgc.setName(headerName);
		callbackHandler.handle(new Callback[] {sgc});
		Object headerValue = sgc.getValue();
		
		return (String) headerValue;
	}
	
	//returns specified HTTP request parameter's value
	static String getRequestParameterAsString(CallbackHandler callbackHandler,String requestParameterName) throws Exception{
		// Unlike getRequestParameter, this reduces the value to a single String: a non-array value
		// or an empty array gives null, and a single element is returned as is.
		HttpGetterCallback sgc = new HttpGetterCallback();
		sgc.setType(HttpCallback.REQUEST_PARAMETER);
		sgc.setName(requestParameterName);
		callbackHandler.handle(new Callback[] {sgc});
		Object param = sgc.getValue();
		
		if(param!=null){
			if(param instanceof String[]){
				String[] params = (String[])param;
				if(params.length==1){
					return params[0];
				}else if(params.length>1){
					// With several values, the first one whose URL-encoded name=value pair does
					// not occur in the request URL wins. For example, saml2post values [true,
					// false] with a URL containing saml2post=true skip true and return false; if
					// every pair is in the URL, or the name is null, params[0] is returned.
					if(requestParameterName!=null){
						//prefer a value that is not part of the request URL's query string
						String url = getRequestUrl(callbackHandler);
						for(String s:params){
							String value = URLEncoder.encode(requestParameterName, "UTF-8") + "=" + URLEncoder.encode(s, "UTF-8");
							if(url.indexOf(value)==-1){
								return s;
							}
						}
					}
					return params[0];
				}
			}
		}
		return null;
	}
	
	//checks the HTTP request type
	static String getRequestMethodType(CallbackHandler callbackHandler) throws Exception{
		String cookie_value = getOriginalURLCookie(callbackHandler);
	    String methodType = null;
	    
	    if (cookie_value != null && cookie_value.length() > 0) {
	    	// Only the first character matters, so Post, post and p all give POST.
	    	char first_char = cookie_value.charAt(0);
	    	
	      switch (first_char) {
	      case 'G':
	      case 'g':
	        methodType = "GET";
	        break;
	      case 'P':
	      case 'p':
	        methodType = "POST";
	        break;
	      default:
            logger.debug("Unknown method type: {}", cookie_value);
	      }

	    }
	    // A null or empty cookie value, like an unrecognised first character, leaves methodType
	    // null, and the method is then read from the handler's METHOD_TYPE callback.
	    if (methodType == null) {
	    	HttpGetterCallback sgc = new HttpGetterCallback();
			sgc.setType(HttpCallback.METHOD_TYPE);
			callbackHandler.handle(new Callback[] {sgc});
			
			methodType = (String)sgc.getValue();
	    }
	    
	    return methodType;
	}
	
	//always returns null
	static String getOriginalURLCookie(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		return null;
	}
	
	//checks whether the session prolongation is in progress
	static boolean isSessionProlongation(CallbackHandler callbackHandler){
		try{
			// Any non-null value under the attribute counts as prolongation, whatever it holds; a
			// handler failure is logged and treated as no prolongation.
			Object sessionProlongationRequired = getRequestAttribute(callbackHandler,"sap.com/session_prolongation");
			if(sessionProlongationRequired!=null){
				return true;
			}
		}catch(Exception e){
			logger.error("Error clearing session prolongation required attribute from HTTP request.",e);
		}
		
		return false;
	}
	
	//switches the given url from HTTP to HTTPS (secure port) and redirects to it
	static boolean changeSchema(CallbackHandler callbackHandler,String url) {
		try{
			// getServerSecurePort fills the static securePort that the next lines read; if the
			// lookup throws, the catch logs the error and false is returned with no redirect.
			if(getServerSecurePort() != null){
				URL u = new URL(url);
				URL https = new URL(HTTPS_SCHEME,u.getHost(),securePort.intValue(),u.getFile());
				
				redirect(callbackHandler,https.toString());
				return true;
			}else{
				logger.error("Could not switch to secure connection. Reason: could not get secure port.");
			}
		}catch(Exception e){
			logger.error("Could not switch to secure connection.", e);
		}
		
		return false;
	}
	
	//returns true if the current request is secure
	//otherwise returns false
	static boolean isRequestSecure(CallbackHandler callbackHandler){
		try{
			// A null or non-Boolean value fails the cast or the unboxing and ends in the catch, so
			// only a Boolean true from the handler gives true.
			HttpGetterCallback sgc = new HttpGetterCallback();
			sgc.setType(HttpCallback.IS_SECURE);
			callbackHandler.handle(new Callback[] {sgc});
			Object isSecure = sgc.getValue();
			
			return (Boolean) isSecure;
		}catch(Exception e){
			logger.error("Error getting request isSecure value", e);
		}
		
		return false;
	}
	
	//checks if the original(initial) request is post
	static boolean isOriginalRequestPost(CallbackHandler callbackHandler){
		try{
			// When the saml2post parameter is present it decides: true in any case means POST and
			// any other value means GET. Only when it is absent, or reading it throws, does the
			// current request's method decide.
			String orgReqMethod = getRequestParameterAsString(callbackHandler,"saml2post");
			if(orgReqMethod != null){
				if("true".equalsIgnoreCase(orgReqMethod)){
				    logger.debug("Original request method is POST (based on ACS endpoint parameter).");
					return true;
				}else{
					logger.debug("Original request method is GET (based on ACS endpoint parameter).");
					return false;
				}
			}
		}catch(Exception e){
			logger.error("Could not get [saml2post] parameter from request.",e);
		}
		return isCurrentRequestPost(callbackHandler); //fall back
	}
	
	//"is the current request POST?"
	static boolean isCurrentRequestPost(CallbackHandler callbackHandler){
		try {
			// Any value other than POST (ignoring case), including null, counts as GET, and a
			// failure to read the method also gives false.
			String requestMethodType = getRequestMethodType(callbackHandler);
			if (METHOD_TYPE_POST.equalsIgnoreCase(requestMethodType)) {
				logger.debug("Original request method is POST (based on original URL cookie).");
				return true;
			} else {
				logger.debug("Original request method is GET (based on original URL cookie).");
				return false;
			}
		} catch (Exception e) {
			logger.error("Could not get original request method type.",e);
			return false;
		}
	}
	
	
	//adds 'saml2post=true' (as url parameter)
	static String addSAML2PostParameter(String url){
		// The marker is read back by shouldRestorePostParameters and isOriginalRequestPost on a
		// later request; getApplicationURL adds it when the current request is a POST.
		return CommonSAML2Utils.addQueryStringParameter("saml2post", "true", url);
	}
	
	//should post parameters be restored (post preserver)
	//returns true if the saml2post request parameter is marked as true
	//false otherwise
	static boolean shouldRestorePostParameters(CallbackHandler callbackHandler) {
		try {
			// An absent parameter or a read error gives false, so POST parameters are restored
			// only on an explicit true.
			String saml2Post = getRequestParameterAsString(callbackHandler,"saml2post");
			return "true".equalsIgnoreCase(saml2Post);
		} catch (Exception e) {
			logger.error("Error determining the initial request type.",e);
			return false;
		}
	}
	
	//returns value of the specified HTTP request ATTRIBUTE (not parameter)
	static Object getRequestAttribute(CallbackHandler callbackHandler,String requestAttributeName) throws IOException, UnsupportedCallbackException {
		// Uses the same read pattern as the other getters with type REQUEST_ATTRIBUTE; handler
		// exceptions reach the caller, unlike setRequestAttribute, which logs them.
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.REQUEST_ATTRIBUTE);
		sgc.setName(requestAttributeName);
		callbackHandler.handle(new Callback[] {sgc});
		return sgc.getValue();
	}
	
	//sets the specified HTTP request ATTRIBUTE
	static void setRequestAttribute(CallbackHandler callbackHandler,String attributeName,Object attributeValue){
		try{
			// Failures are logged and swallowed, so callers cannot tell whether the attribute was
			// set.
			HttpSetterCallback sgc = new HttpSetterCallback();
			sgc.setType(HttpCallback.REQUEST_ATTRIBUTE);
			sgc.setName(attributeName);
			sgc.setValue(attributeValue);
			callbackHandler.handle(new Callback[] {sgc});
		}catch(Exception e){
			logger.error("Error setting request attribute: " + attributeName, e);
		}
	}
	
	//returns a value stored in a session by name (requestAttributeName)
	static Object getSessionAttribute(CallbackHandler callbackHandler,String requestAttributeName) throws IOException, UnsupportedCallbackException {
		// Session counterpart of getRequestAttribute; getOriginalUrl uses it as its second source
		// for the original URL.
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.SESSION_ATTRIBUTE);
		sgc.setName(requestAttributeName);
		callbackHandler.handle(new Callback[] {sgc});
		return sgc.getValue();
	}
	
	//sets a session attribute value bound with a name (attributeName)
	static void setSessionAttribute(CallbackHandler callbackHandler,String attributeName, Object attributeValue) throws IOException, UnsupportedCallbackException {
		// Unlike setRequestAttribute, this passes handler exceptions to the caller.
		HttpSetterCallback sgc = new HttpSetterCallback();
		sgc.setType(HttpCallback.SESSION_ATTRIBUTE);
		sgc.setName(attributeName);
		sgc.setValue(attributeValue);
		callbackHandler.handle(new Callback[] {sgc});
	}
	
	/**
	 * Reads a value by name through a RUNTIME_MODEL_DATA getter callback and passes handler
	 * exceptions to the caller.
	 */
	static Object getRuntimeModelAttribute(CallbackHandler callbackHandler,String requestAttributeName) throws IOException, UnsupportedCallbackException {
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.RUNTIME_MODEL_DATA);
		sgc.setName(requestAttributeName);
		callbackHandler.handle(new Callback[] {sgc});
		return sgc.getValue();
	}
	
	/**
	 * Stores a named value through a RUNTIME_MODEL_DATA setter callback; it is the counterpart of
	 * getRuntimeModelAttribute.
	 */
	static void setRuntimeModelAttribute(CallbackHandler callbackHandler,String attributeName, Object attributeValue) throws IOException, UnsupportedCallbackException {
		HttpSetterCallback sgc = new HttpSetterCallback();
		sgc.setType(HttpCallback.RUNTIME_MODEL_DATA);
		sgc.setName(attributeName);
		sgc.setValue(attributeValue);
		callbackHandler.handle(new Callback[] {sgc});
	}
	
	/**
	 * Removal is a setter callback of type REMOVE_RUNTIME_MODEL_DATA with no value set; the method
	 * returns whatever value the handler leaves on the callback.
	 */
	static Object removeRuntimeModelAttribute(CallbackHandler callbackHandler,String attributeName) throws IOException, UnsupportedCallbackException {
		HttpSetterCallback sgc = new HttpSetterCallback();
		sgc.setType(HttpCallback.REMOVE_RUNTIME_MODEL_DATA);
		sgc.setName(attributeName);
		callbackHandler.handle(new Callback[] {sgc});
		return sgc.getValue();
	}
	
	//sends the SAML request by POST method
	static void sendAuthnRequestPOST(CallbackHandler callbackHandler, SAML2AuthRequest samlRequest, String relayState) throws SAML2Exception, IOException, UnsupportedCallbackException {
		// The XML is generated once, and the same text is printed by the debug log and embedded in
		// the form.
		String authRequestXml = samlRequest.generate();
		if(logger.isDebugEnabled()){
	        logger.debug("Authentication request: " + authRequestXml);
		}

		// The request locale is passed to the form generator together with the relay state and the
		// request's destination.
		Locale locale = getRequestLocale(callbackHandler);
		String requestForm = HTTPPostBinding.generateRequestForm(authRequestXml,relayState,samlRequest.getDestination(),locale);
		// Both headers are handed to the handler before the body callback, whose value is the
		// generated HTML form.
		setContentTypeHeader(callbackHandler,"text/html; charset=utf-8");
		setCacheControlHeaders(callbackHandler);
		
		SAMLSetterCallback ssc = new SAMLSetterCallback();
		ssc.setType(HttpCallback.BODY);
		ssc.setValue(requestForm);
		callbackHandler.handle(new Callback[] {ssc});
	}
	
	//takes locale of the request (represents preferred language)
	static Locale getRequestLocale(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		// The handler fills the LanguageCallback; its locale stays null if the handler sets none,
		// and that null is returned.
		LanguageCallback languageCallback = new LanguageCallback();
		callbackHandler.handle(new Callback[]{languageCallback});
		Locale locale = languageCallback.getLocale();
		
	    if(logger.isDebugEnabled()){
	    	logger.debug("Retrieved locale from the callback handler is: [{}]", locale);
	    }
	    
		return locale;
	}
	
	/**
	 * Sets the single Content-Type response header through a HEADER setter callback.
	 */
	static void setContentTypeHeader(CallbackHandler callbackHandler,String contentType) throws IOException, UnsupportedCallbackException {
		SAMLSetterCallback ssc = new SAMLSetterCallback();
		ssc.setType(HttpCallback.HEADER);
		ssc.setName("Content-Type");
		ssc.setValue(contentType);
		
		callbackHandler.handle(new Callback[]{ssc});
	}
	
	/**
	 * Every cache-control header from HTTPPostBinding goes to the handler in one handle call, with
	 * one callback per map entry.
	 */
	static void setCacheControlHeaders(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		Map<String , String> cacheControlHeaders =  HTTPPostBinding.getCacheControlHeaders();
		// The array is sized from the map, so each entry fills exactly one slot through the
		// counter i.
		SAMLSetterCallback[] callbacks = new  SAMLSetterCallback[cacheControlHeaders.size()];

		int i = 0;
		for( String headerName : cacheControlHeaders.keySet() ){
			SAMLSetterCallback ssc = new SAMLSetterCallback();
			ssc.setType(HttpCallback.HEADER);
			ssc.setName(headerName);
			ssc.setValue(cacheControlHeaders.get(headerName));
			callbacks[i] = ssc;
			i++;
		}
		
		callbackHandler.handle(callbacks);
	}
	
	/**
	 * Asks the handler to redirect to url through a REDIRECT callback; every redirect in this
	 * class goes through here.
	 */
	static void redirect(CallbackHandler callbackHandler,String url) throws IOException, UnsupportedCallbackException{
		SAMLSetterCallback ssc= new SAMLSetterCallback();
		ssc.setType(HttpCallback.REDIRECT);
		ssc.setValue(url);
		callbackHandler.handle(new Callback[]{ssc});
	}
	
	//returns url of the request
	static String getRequestUrl(CallbackHandler callbackHandler,Map<String,String> options) throws Exception {
		// Starts from the URL the handler reports; the proxy_header option names a request header
		// whose value, when present, replaces the path.
		String requestUrl = getRequestUrl(callbackHandler);
		
		String header = options.get(LOGIN_MODULE_OPTION_PROXY_HEADER);
		if (header != null) {
			String proxyPath = getRequestHeader(callbackHandler,header);
			if (proxyPath != null) {
			  
			    if(logger.isDebugEnabled()){
			    	logger.debug("Original application path extracted from proxy header: {}", proxyPath);
			    }
				// Protocol, host and port still come from the request URL; only the path and
				// possibly the query come from the header.
				URL url = new URL(requestUrl);
				
				//keep the request's query string if the proxy path carries none
				if (url.getQuery() != null && proxyPath.indexOf('?') == -1){
				    String path = proxyPath+'?'+url.getQuery();
				    url = new URL(url.getProtocol(), url.getHost(), url.getPort(), path);
				} else {
					url = new URL(url.getProtocol(), url.getHost(), url.getPort(), proxyPath);
				}
				
				requestUrl = url.toString();
			}
		}

		return requestUrl;
	}
	
	//returns the value of the HTTP cookie
	static String getCookie(CallbackHandler callbackHandler, String cookieName) {
		try {
			// Any handler failure or non-String value is logged at debug level only and gives
			// null.
			SAMLGetterCallback sgc = new SAMLGetterCallback();
			sgc.setType(HttpCallback.COOKIE);
			sgc.setName(cookieName);
			callbackHandler.handle(new Callback[] { sgc });
			Object obj = sgc.getValue();
			
			String cookieValue = (String) obj;
		    if (logger.isDebugEnabled()) {
            	logger.debug("Common domain cookie extracted from the http request: " + cookieValue);
		    }
			
			return cookieValue;
		} catch (Exception e) {
		    if (logger.isDebugEnabled()) {
            	logger.debug("Error getting common domain cookie from http request.", e);
		    }
		}
		return null;
	}
	
	//asks the callback handler to preserve the POST parameters (so that they can be restored later - after authentication)
	static void storePostParams(CallbackHandler callbackHandler) {
		// Preservation is requested with a getter callback of type POST_PARAMETERS, and
		// restorePostParams uses a setter of the same type; in both methods failures are only
		// logged.
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.POST_PARAMETERS);
		try {
			callbackHandler.handle(new Callback[] { sgc });
		    if (logger.isDebugEnabled()) {
                logger.debug("POST parameters successfully preserved.");
		    }
		} catch (Exception e) {
			logger.error("Error saving post parameters.",e);
		}
	}
	
	//restores the preserved POST parameters
	static void restorePostParams(CallbackHandler callbackHandler) {
		// Called from restoreOriginalRequest when saml2post=true is on the request; a handler
		// failure is logged and the method returns normally.
		HttpSetterCallback sgc = new HttpSetterCallback();
		sgc.setType(HttpCallback.POST_PARAMETERS);
		try {
			callbackHandler.handle(new Callback[] { sgc });
		    if (logger.isDebugEnabled()) {
                logger.debug("POST parameters successfully restored.");
		    }
		} catch (Exception e) {
			logger.error("Error restoring post parameters.",e);
		}
	}
	
	//returns original requested url
	static String getOriginalUrl(CallbackHandler callbackHandler,Map<String,String> options) throws Exception {
		//requested URL is stored in HTTP request attribute: "redirect_url"
		String orgURL = (String) getRequestAttribute(callbackHandler,"redirect_url");
		
		//if not stored as an HTTP request ATTRIBUTE over "redirect_url" attribute key
		if (orgURL == null) {
			orgURL = (String) getSessionAttribute(callbackHandler,"com.sap.security.original_url");
		}
		//if not stored as a session ATTRIBUTE over "com.sap.security.original_url" attribute key
		
		if (orgURL == null) {
			//falls back to the request URL (takes the path from the proxy HEADER if configured)
			orgURL = getRequestUrl(callbackHandler,options);
		}
		if(orgURL!=null && orgURL.startsWith("http")){
			return new URL(orgURL).getFile();
		}
		return orgURL;
	}
	
	static boolean isSessionAnonymous() {
		// The session counts as anonymous exactly when the thread's authentication context has no
		// authenticated principal.
		ThreadAuthenticationContext thread = ThreadAuthenticationContext.getInstance();
		
		if (thread.getAuthenticatedPrincipal() == null){
			return true;
		}
		return false;
	}
	
	//appends '/{providerName}' to the url
	static String addProviderNameToUrl(String url, String providerName) {
		
		if (!url.endsWith("/")) {
			url = url + "/";
		}		
		url = url + providerName;
		
		return url; 
	}
	
	//returns true if provided list contains passed string (when ignoring its case)
	static boolean containsIgnoreCase(List<String> l, String s) {
		// A null s never matches, since equalsIgnoreCase returns false for null, and an empty list
		// gives false.
		for(String str : l){
			if(str.equalsIgnoreCase(s)){
				return true;
			}
		}
		return false;
	}

	//checks if authentication is disabled by url parameter: "saml2"
	//parameter: <b>.../{app_URL}?saml2=disabled</b> will disable SAML2LoginModule for current request
	static boolean isDisabledByUrlParameter(CallbackHandler callbackHandler) {
		try {
			// The request parameter is checked before the request attribute; if reading the
			// parameter throws, the attribute is never checked and the result is false.
			String disabled = getRequestParameterAsString(callbackHandler, "saml2");
			if ("disabled".equalsIgnoreCase(disabled)) {
			    if (logger.isDebugEnabled()) {
	                logger.debug("SAML2LoginModule is disabled by an HTTP request parameter.");
			    }
				return true;
			}
			//disabled by request attribute "saml2"
			Object o = getRequestAttribute(callbackHandler,"saml2");
			// The attribute counts only when it is a String equal to disabled in any case.
			if (o instanceof String && "disabled".equalsIgnoreCase((String)o)){
			    if (logger.isDebugEnabled()) {
                    logger.debug("SAML2LoginModule is disabled by an HTTP request attribute.");
			    }
				return true;
			}
		} catch (Exception e) {
			logger.error("Error getting HTTP request parameter: saml2", e);
		}
		return false;
	}
	
	//requests re-submission of the SAML POST parameters (stored in request attribute)
	static void requestReSubmitPostParams(CallbackHandler callbackHandler) {
		// Puts the three SAML POST parameter names in a new set and stores it under
		// sap.com/login_post_parameters; a failure while setting it is only logged by
		// setRequestAttribute.
		Set<String> postParamsSet = new HashSet<String>();
		postParamsSet.add("SAMLResponse");
		postParamsSet.add("SAMLart");
		postParamsSet.add("RelayState");
		setRequestAttribute(callbackHandler, "sap.com/login_post_parameters", postParamsSet);
		if (logger.isDebugEnabled()) {
			logger.debug("POST parameters set as HTTP request attribute [sap.com/login_post_parameters] to be re-submitted during login: " + postParamsSet);
		}
	}
	
	//returns the path and query of the request url
	static String getRelativeUrl(CallbackHandler callbackHandler,Map<String,String> options) throws Exception {
		String requestUrl = getRequestUrl(callbackHandler,options);
		return new URL(requestUrl).getFile();
	}
	
	//verifies whether the recipient URL matches the URL of the current request
	//or if the URL of the Assertion Consumer Service contained in the recipient matches 
	static boolean checkRecipientUrl(String recipientUrl,CallbackHandler callbackHandler,Map<String,String> options){
		// A null or empty recipient is rejected before any request data is read.
		if (recipientUrl == null || recipientUrl.length() == 0) {
			logger.error("Recipient URL [{}] is not valid.",recipientUrl);
			return false;
		}
		
		//check if recipient matches request-url or local SP ACS property
		String requestUrl;
		try {
			requestUrl = getRequestUrl(callbackHandler,options);
			if(requestUrl==null || requestUrl.length() == 0) {
				logger.error("Request URL [{}] is not valid.",requestUrl);
				return false;
			}
			URL urlReq = new URL(requestUrl);
			URL urlRec = new URL(recipientUrl);
			//recipientUrl OK if same as ACS url
			if (urlRec.getPath().startsWith(ACS_URL)) {
				if(logger.isDebugEnabled()){
					logger.debug("Recipient URL [{}] matches ACS endpoint URL [{}].",urlRec.getPath(),ACS_URL);
				}
				return true;
			//if not ACS URL check that the request host matches the recipient's and that the paths are the same
			} else if (urlRec.getHost().equalsIgnoreCase(urlReq.getHost()) && CommonSAML2Utils.getPortFromUrl(urlRec) == CommonSAML2Utils.getPortFromUrl(urlReq) ) {
				if (urlRec.getPath().equalsIgnoreCase(urlReq.getPath())){
					if(logger.isDebugEnabled()){
						logger.debug("Recipient URL [{}] matches Request URL [{}].",recipientUrl,requestUrl);
					}
					return true;
				}
				if (logger.isWarnEnabled()) {
					logger.warn("Recipient URL [{}] does not match Request URL [{}] or ACS endpoint URL [{}].",urlRec.getPath(),urlReq.getPath(),ACS_URL);
				}
			} else {
				if (logger.isWarnEnabled()) {
					logger.warn("Recipient URL [{}] does not match Request URL [{}].",recipientUrl,requestUrl);
				}
			}
			
		} catch(MalformedURLException e) {
			// A malformed request or recipient URL lands here, while other failures, such as those
			// from the handler, go to the next catch; both paths end in false.
			logger.error("Cannot verify recipient host.",e);
		} catch (Exception e) {
			logger.error("Cannot get request URL.",e);
		}
		return false;
	}
	
	//logs information about logout.
	static void logLogoutInfo(AuditData auditData, String user, Map<String,Object> sharedState) {
		// Builds the audit text from auditData and the user and logs it at info level.
		String auditMessage = CommonSAML2Utils.getIssuedLogoutRequestAuditString(auditData, user);
		logger.info(auditMessage);
	}

	//stores assertion information in the shared state to be viewed in Trace 
    static void logAssertionInfo(LoginResult loginResult, Map<String,Object> sharedState) {
		// New text is placed before any details already stored under the LoginModuleDetails key,
		// separated by a blank line, so the newest entry comes first.
		if (loginResult.hasLoginResultInSession()) {
			String loginDetails = (String) sharedState.get("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails");
			String message = "Resuming SAML2 authentication based on already validated SAML2 token in previous authentication attempt.";
			if (loginDetails != null) {
				message = message + "\n\n" + loginDetails;
			}
			sharedState.put("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails", message);
		} else {
			AuditData auditData = loginResult.getAuditData();
			// With no assertion in the audit data, the shared state is left untouched.
			if (auditData.getAssertion() != null) {
				String assertionAudit = CommonSAML2Utils.toAuditString(auditData);
				String loginDetails = (String) sharedState.get("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails");
				String message = null;
				if (loginDetails != null) {
					message = new StringBuilder().append("Consumed").append(" ").append(assertionAudit).append("\n\n").append(loginDetails).toString();
				} else {
					message = new StringBuilder().append("Consumed").append(" ").append(assertionAudit).toString();
				}
				sharedState.put("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails", message);
			}
		}
	}

	//stores user information in the shared state to be viewed in Trace
	static void logUserInfo(String uniqueId, Map<String,Object> sharedState) {
		String detailsMessage = generateUserInfoMessage(uniqueId);
		// Unlike logAssertionInfo, this overwrites any earlier details under the same key instead
		// of prepending to them.
		sharedState.put("com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails", detailsMessage);
	}
	private static String generateUserInfoMessage(String uniqueId) {
		StringBuffer sb = new StringBuffer();
	        try {
	        	// A missing user or a lookup failure is logged and leaves the buffer as far as it
	        	// got, so the stored message may be empty or partial.
	        	User user = UserManagementAccessor.getUserProvider().getUser(uniqueId);
	        	if (user == null) {
					throw new Exception("User not found in the UME: " + uniqueId);
				}

	        	sb.append("User: ").append(user.getName()).append("\n");
	
	        	sb.append ("Attributes: ");
	        	Set<String> attributeNames = user.listAttributes();
	        	for (String attributeName : attributeNames) {
	        		String attributeValue = user.getAttribute(attributeName);
		        	// Attributes with a null or empty value are left out; each kept attribute goes
		        	// on its own indented line as name = value.
		        	if (attributeValue != null && attributeValue.length() > 0) {
		        		sb.append("\n  ").append(attributeName).append(" = ").append(attributeValue);
		        	}
				}
		} catch (Exception e) {
    		logger.error("Error getting user information.", e);
    	}
    	return sb.toString();
	}
	
	
   //redirects to the IdP Discovery Service
   static void redirectToIdPDiscoveryService(CallbackHandler callbackHandler,Map<String,String> options,SAML2LocalSP localSP) throws Exception {
		// The discovery URL comes from the local SP configuration; a null or empty value ends in
		// the exception below instead of a redirect.
		String url = localSP.getExternalIdPDiscoveryReadServiceUrl();

		if (url != null && url.length() != 0){
			String spUrl = getRequestUrl(callbackHandler,options); 
	
			// The current proxy-aware request URL is passed to the discovery service as the
			// saml2spurl query parameter.
			url = CommonSAML2Utils.addQueryStringParameter("saml2spurl", spUrl, url);
	
			if(logger.isDebugEnabled()){
				logger.debug("Service Provider redirects to IdP Discovery Service using URL: {}",url);
			}
			redirect(callbackHandler,url);
	
			return;
		}

		throw new Exception("External IdP Discovery Read Service Url cannot be read from configuration.");
	}
	
	/**
	 * Returns the requested url;
	 * if the current request is POST the url gets the parameter saml2post (for restore purpose),
	 * otherwise, when not proxying, authentication related parameters are removed
	 */
	static String getApplicationURL(CallbackHandler callbackHandler,Map<String,String> options,boolean isProxying) throws Exception{
		String applicationUrl = getRequestUrl(callbackHandler,options);
		
		// The POST check goes through getRequestMethodType and the original URL cookie path, and a
		// failed check counts as GET.
		if (isCurrentRequestPost(callbackHandler)) {
			applicationUrl = addSAML2PostParameter(applicationUrl); //for post restoring
		} else if (!isProxying){
			applicationUrl = removeAuthenticationRelatedRequestParameters(applicationUrl);
		}
		
		return applicationUrl;
	}
	
	//removes the SAMLart and RelayState query string parameters from the url
	static String removeAuthenticationRelatedRequestParameters(String url) {
		// Each parameter is removed by its own CommonSAML2Utils call, with the result of the first
		// call feeding the second.
		url = CommonSAML2Utils.removeQueryStringParameter(url, "SAMLart");
		url = CommonSAML2Utils.removeQueryStringParameter(url, "RelayState");
		
		return url;
	}

	/**
	 * Reads the URL the handler reports for the request, with no proxy adjustment; the public
	 * overload and getRequestParameterAsString build on it.
	 */
	private static String getRequestUrl(CallbackHandler callbackHandler) throws IOException, UnsupportedCallbackException {
		SAMLGetterCallback sgc = new SAMLGetterCallback();
		sgc.setType(HttpCallback.REQUEST_URL);
		
		callbackHandler.handle(new Callback[] {sgc});
			
		return (String) sgc.getValue();
	}
	

	
	//restores the original request: POST parameters or a redirect to the original URL
	static void restoreOriginalRequest(ConfigurationManager configManager,CallbackHandler callbackHandler,Map<String,String> options,String relayState){
		// A failure to find the original URL is logged and leaves it null, in which case nothing
		// is restored at all.
		String originalUrl = null;
		try {
			originalUrl = getOriginalUrl(callbackHandler,options);
		} catch (Exception e) {
			logger.error("Could not get original URL.", e);
		}
		
		//restore orignal request
		if (originalUrl != null) {
			// With saml2post=true on the current request, the preserved POST parameters are
			// replayed; otherwise the browser is redirected to the original URL, which is a path
			// plus query when it was stored as an absolute URL.
			if (SAML2LoginModuleUtil.shouldRestorePostParameters(callbackHandler)){
				//recover post parameters
				SAML2LoginModuleUtil.restorePostParams(callbackHandler);
			} else {
				//relink to requested url
				restoreOriginalGetRequest(callbackHandler,originalUrl);
			}
		}
	}
	
	//redirects to the original URL
	private static void restoreOriginalGetRequest(CallbackHandler callbackHandler,String originalURL) {
		try {
			// Redirect failures are logged and not passed on, so this path of
			// restoreOriginalRequest does not propagate handler exceptions.
			redirect(callbackHandler,originalURL);
		    if (logger.isDebugEnabled()) {
                logger.debug("Original GET request successfully restored.");
		    }
		} catch (Exception e) {
			logger.error("Could not restore original GET request.", e);
		}
	}
	
	//returns secure port, determined by MBeanServer (cached after the first lookup)
	private static Integer getServerSecurePort() throws Exception{
		if(securePort==null){
			// findMBeanServer(null) returns every MBean server registered with the factory; with
			// none there is nothing to search, and an exception is thrown.
			List<MBeanServer> mbeanServers = MBeanServerFactory.findMBeanServer(null);
			if (mbeanServers == null || mbeanServers.size() == 0){
				throw new Exception("There are no MBean servers. Server ports cannot be determined.");
			}

			// The pattern matches every ProtocolHandler MBean in the Catalina domain, whatever its
			// other key properties.
			ObjectName connectorsOName = new ObjectName("Catalina:type=ProtocolHandler,*");
			for (MBeanServer mbeanServer : mbeanServers) {
				try {
					Set<ObjectInstance> connectors = mbeanServer.queryMBeans(connectorsOName, null);
					if(logger.isDebugEnabled()){
						logger.debug("Connectors: {}", connectors);
					}
					for (ObjectInstance oi : connectors) {
						Integer port = null;
						boolean secure = false;
						try {
							String name = (String)mbeanServer.getAttribute(oi.getObjectName(), "name");
							// Only connectors whose name starts with HTTP are considered;
							// Locale.ENGLISH keeps the upper-casing independent of the default
							// locale.
							if (name.toUpperCase(Locale.ENGLISH).startsWith("HTTP")) {
								try {
									// Ports are tried in order: proxyPort, then the port
									// attribute, then the port key of the object name, each only
									// while the port is still null or 0. A missing port attribute,
									// unlike a missing proxyPort, aborts the whole search through
									// the outer catch.
									port = (Integer)mbeanServer.getAttribute(oi.getObjectName(), "proxyPort");
								} catch (AttributeNotFoundException e) {
									if (logger.isDebugEnabled()){
										logger.debug("Attribute not found: proxyPort");
									}
									//acceptable
								}

								if (port == null || port.intValue() == 0){
									port = (Integer)mbeanServer.getAttribute(oi.getObjectName(), "port");
								}
								if (port == null || port.intValue() == 0) {
									//fall back to the port key property of the object name
									String portStr = oi.getObjectName().getKeyProperty("port"); 
									if (portStr != null) {
										try {
											port = Integer.valueOf(portStr);
										} catch (NumberFormatException e) {
										    if (logger.isDebugEnabled()) {
                                                logger.debug("NumberFormatException thrown for Port: " + portStr);
										    }
										}
									}
								}

								// A connector without a secure attribute is treated as not secure.
								try {
									secure = ((Boolean)mbeanServer.getAttribute(oi.getObjectName(), "secure")).booleanValue();									
								} catch (AttributeNotFoundException e) {
									secure = false;
								}
								// The first secure connector with a usable port is cached and
								// returned, so later calls skip the search; a secure connector
								// with no port is passed over.
								if (secure) {
									if (port == null || port.intValue() == 0) {
									    continue;
									} else {									
										securePort = port;
										return securePort;
									}									
								}
							}
						} catch (AttributeNotFoundException e) {
							// A missing expected attribute, or an MBean or reflection failure on
							// any connector, stops the search with an exception, even if a later
							// connector could have matched.
							throw new Exception("Expected attribute not found in " + oi.getObjectName());
						} catch (MBeanException e) {
							throw new Exception("Could not introspect " + oi.getObjectName());
						} catch (ReflectionException e) {
							throw new Exception("Could not introspect " + oi.getObjectName());
						}
					}
				} catch (InstanceNotFoundException instanceNotFoundException) {
				    // An MBean that vanished between the query and the read skips only the rest of
				    // that server's connectors, and the search goes on with the next server.
				    if (logger.isDebugEnabled()) {
                        logger.debug("InstanceNotFoundException in getServerSecurePort()", instanceNotFoundException);
				    }
				}
			}

			// Reached when no server has a secure HTTP connector with a port; securePort stays
			// null.
			throw new Exception("Could not determine HTTPS port");
		}else{
			return securePort;
		}
	}
	
}
