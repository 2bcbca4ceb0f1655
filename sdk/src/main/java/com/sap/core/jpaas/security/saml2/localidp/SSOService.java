/*
 * Issues SAML assertions for the local IdP, either in answer to an SP's AuthnRequest or unprompted
 * when an idp.initiated.sp parameter names the target SP. doGet and doPost first make sure the
 * user is logged in through a FORM login context, parking a POSTed AuthnRequest and its RelayState
 * in the session across that login. Both processing methods then find or create the IdPSessionData
 * and the SPSessionData with its session index. They build an assertion carrying the attributes
 * from getUserAttributes, record the NameID and write the response form. These per-SP records are
 * what SLOService later reads to log the user out.
 */
package com.sap.core.jpaas.security.saml2.localidp;

import com.sap.core.jpaas.security.saml2.localidp.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.localidp.utils.Utils;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSIdPImpl;
import com.sap.security.auth.login.LoginContextFactory;
import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.commons.sso.SSORequestInfo;
import com.sap.security.saml2.idp.api.AssertionData;
import com.sap.security.saml2.idp.api.SAML2IdPAPI;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.UnsupportedUserAttributeException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.security.auth.login.LoginContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SSOService extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Location LOCATION = Location.getLocation(SSOService.class);
	
	/**
	 * Request parameter naming the target SP; its presence switches doGet to the IdP-initiated
	 * path.
	 */
	private static final String SP_FOR_IDP_INITIATED = "idp.initiated.sp";
	private static final String DESTINATION_URL = "destination.url";
	private static final String RELAY_STATE = "RelayState";
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{	
		try{
			
			HttpSession session = request.getSession(false);
			String remoteUser =  request.getRemoteUser();
			
			if(remoteUser == null){				
				LoginContext loginContext = LoginContextFactory.createLoginContext("FORM");
				loginContext.login();  
			}else{
				// Routing for a logged-in user: a SAMLRequest in the query means redirect binding.
				// A SAMLRequest parked in the session by doPost is replayed as POST binding.
				// Anything else is answered with status 400.
				if(request.getParameter(SP_FOR_IDP_INITIATED) == null){
					if(request.getParameter("SAMLRequest") != null){
						processSSORequest(request, response, true);
					}else if(session != null && session.getAttribute("SAMLRequest") != null){
						processSSORequest(request, response, false);
					}else{
						response.setStatus(400);
					}	
				}else{
					processIDPInitiatedRequest(request, response);
				}								
			}
			
		}catch(Exception e){
			Utils.sendError(e, response, LOCATION);
		}		
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		try{	
			HttpSession session = request.getSession(false);
			String remoteUser =  request.getRemoteUser();
			
			if(remoteUser == null){
				Map<String, String> postParameters = Utils.getRequestParameters(request);
				
				// The AuthnRequest and RelayState are saved in a new session before login so
				// processSSORequest can recover them once the user is authenticated; a post
				// without SAMLRequest is rejected with 400.
				if(postParameters.get("SAMLRequest") != null){
					session = request.getSession(true);
					session.setAttribute("SAMLRequest", postParameters.get("SAMLRequest"));
					session.setAttribute(RELAY_STATE, postParameters.get(RELAY_STATE));
					
					LoginContext loginContext = LoginContextFactory.createLoginContext("FORM");
					loginContext.login();  
				}else{
					response.setStatus(400);
				}				
			}else{
				processSSORequest(request, response, false);			
			}			
		}catch(Exception e){
			Utils.sendError(e, response, LOCATION);
		}
		
	}
	
	private void processSSORequest(HttpServletRequest request, HttpServletResponse response, boolean isRedirectBinding) throws Exception{
		SAML2ConfigurationJPaaSIdPImpl saml2IdpConfiguration = ConfigParser.getInstance().generateIdpSAML2Configuration();
		String requestUrl = Utils.extractRequestUrl(request);
		HttpSession session = request.getSession(true);
		
		SSORequestInfo ssoRequestInfo = null; 
		
		IdPSessionData sessionData = null;
		
		if(isRedirectBinding){
			ssoRequestInfo = SAML2IdPAPI.getInstance().validateAuthnRequestUrl(saml2IdpConfiguration, requestUrl);
		}else{
			Map<String, String> requestParameters = Utils.getRequestParameters(request);
							
			// When the SAMLRequest parameter is missing, it is filled from the session, and the
			// stored values are removed so each parked request is used only once.
			if(requestParameters.get("SAMLRequest") == null){
				if(session != null){
					if(session.getAttribute("SAMLRequest") != null){
						requestParameters.put("SAMLRequest", (String)session.getAttribute("SAMLRequest"));
						session.removeAttribute("SAMLRequest");
					}
					if(session.getAttribute(RELAY_STATE) != null){
						requestParameters.put(RELAY_STATE, (String)session.getAttribute(RELAY_STATE));
						session.removeAttribute(RELAY_STATE);
					}
				}					
			}
						
			ssoRequestInfo = SAML2IdPAPI.getInstance().validateAuthnRequestHttpBody(saml2IdpConfiguration, requestParameters, requestUrl);
		}
		
		if(session != null){
			sessionData = (IdPSessionData)session.getAttribute("com.sap.security.localidp.authenticated.user");
		}
		
		// The first SSO in a session creates the IdPSessionData under the attribute key SLOService
		// reads, with the logged-in user as subject.
		if(sessionData == null){
			sessionData = new IdPSessionData();
			sessionData.setAuthenticatedUserId(request.getRemoteUser());
			session.setAttribute("com.sap.security.localidp.authenticated.user", sessionData);
		}
		
		SAML2AuthRequest authRequest = ssoRequestInfo.getSaml2AuthnRequest();
		
		String spName =  authRequest.getIssuer().getName();
		
		SAML2TrustedSPCustomImpl trustedSP = saml2IdpConfiguration.getTrustedSP(spName);
		Utils.checkSignatureAlgorithm(request, isRedirectBinding, authRequest, trustedSP);
		
		SPSessionData spSessionData = sessionData.getSPSessionData(spName);
		// A fresh random UUID is kept only for an SP seen for the first time; an SP signing on
		// again gets its stored index back, so the index an SLO request must match stays fixed for
		// the session.
		String sessionIndex = UUID.randomUUID().toString();
		
		if(spSessionData == null){
			spSessionData = new SPSessionData();
			spSessionData.setSpName(spName);
			spSessionData.setSessionIndex(sessionIndex);		
			sessionData.addSpSessionData(spSessionData);
		}else{
			sessionIndex = spSessionData.getSessionIndex();
		}
		
		AssertionData data = new AssertionData(sessionData.getAuthenticatedUserId());
		data.setSessionIndex(sessionIndex);
		// Attributes are set only when the user has at least one non-null attribute.
		Map<String, Collection<String>> userAttributes = getUserAttributes(request);
		if(userAttributes.size() > 0){
			data.setAttributes(userAttributes);
		}		
				
		SAML2Response saml2Response = SAML2IdPAPI.getInstance().createSSOResponse(saml2IdpConfiguration, spName, data, authRequest);				
		// The NameID of the first assertion is kept because processSPLogout in SLOService needs it
		// to address this SP at logout.
		spSessionData.setNameId(saml2Response.getAssertions().get(0).getSubjectNameID());	
		
		// The relay state comes from the validated request, so a RelayState parked in the session
		// flows back to the SP.
		String htmlPostForm = SAML2IdPAPI.getInstance().createSSOResponseHttpBody(saml2Response, ssoRequestInfo.getRelayState());
		response.getWriter().println(htmlPostForm);		
	}
	
	/**
	 * Answers an IdP-initiated sign-on: the SP name, destination URL and relay state come straight
	 * from the query, and the response is built without an AuthnRequest.
	 */
	private void processIDPInitiatedRequest(HttpServletRequest request, HttpServletResponse response) throws Exception{
		SAML2ConfigurationJPaaSIdPImpl saml2IdpConfiguration = ConfigParser.getInstance().generateIdpSAML2Configuration();
		String spName = request.getParameter(SP_FOR_IDP_INITIATED);
		String destinationURL = request.getParameter(DESTINATION_URL);
		String relayState = request.getParameter(RELAY_STATE);
		
		HttpSession session = request.getSession(true);
		
		IdPSessionData sessionData = null;
		
		if(session != null){
			sessionData = (IdPSessionData)session.getAttribute("com.sap.security.localidp.authenticated.user");
		}
		
		if(sessionData == null){
			sessionData = new IdPSessionData();
			sessionData.setAuthenticatedUserId(request.getRemoteUser());
			session.setAttribute("com.sap.security.localidp.authenticated.user", sessionData);
		}			
	
		saml2IdpConfiguration.getTrustedSP(spName);
		
		SPSessionData spSessionData = sessionData.getSPSessionData(spName);
		String sessionIndex = UUID.randomUUID().toString();
		
		if(spSessionData == null){
			spSessionData = new SPSessionData();
			spSessionData.setSpName(spName);
			spSessionData.setSessionIndex(sessionIndex);		
		}else{
			sessionIndex = spSessionData.getSessionIndex();
		}
		
		AssertionData data = new AssertionData(sessionData.getAuthenticatedUserId());
		data.setSessionIndex(sessionIndex);
		Map<String, Collection<String>> userAttributes = getUserAttributes(request);
		if(userAttributes.size() > 0){
			data.setAttributes(userAttributes);
		}	
		
		SAML2Response saml2Response = SAML2IdPAPI.getInstance().createSSOResponse(saml2IdpConfiguration, spName, destinationURL, data);				
		spSessionData.setNameId(saml2Response.getAssertions().get(0).getSubjectNameID());
		// The SP entry is added only after the response was built, so a failing createSSOResponse
		// leaves no entry for SLO to find; the lookup again avoids a duplicate name.
		if(sessionData.getSPSessionData(spName) == null){
			sessionData.addSpSessionData(spSessionData);
		}
			
		String htmlPostForm = SAML2IdPAPI.getInstance().createSSOResponseHttpBody(saml2Response, relayState);
		response.getWriter().println(htmlPostForm);		
	}
	
	/**
	 * Collects every attribute of the logged-in user as a single-value list, skipping attributes
	 * whose value is null; an empty map means the assertion carries no attributes. Example:
	 * attributes email and phone, with phone null, give {email=[value]}.
	 */
	private Map<String, Collection<String>> getUserAttributes(HttpServletRequest request) throws PersistenceException, UnsupportedUserAttributeException{
		UserProvider users = UserManagementAccessor.getUserProvider();
		  
		// retrieve a reference to a user object:
		String loggedInUser = request.getUserPrincipal().getName();
		User user = users.getUser(loggedInUser);		
		Map<String, Collection<String>> userAttributes = new HashMap<String, Collection<String>>();
		
		// get all attributes of the user
		Set<String> attributeKeys = user.listAttributes(); 
		        
		Iterator<String> iterator = attributeKeys.iterator(); 
		while (iterator.hasNext()) {
			String attributeKey = iterator.next(); // for each key get the value of the attribute
			String attributeValue = user.getAttribute(attributeKey); 
		    if(attributeValue != null){
		    	userAttributes.put(attributeKey, Arrays.asList(attributeValue));     	
			}
		    
		}
		
		return userAttributes;
		
	}
}
