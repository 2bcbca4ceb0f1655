/*
 * Coordinates SAML single logout for the local IdP across every service provider held in the
 * user's IdPSessionData, over GET (redirect) or POST binding. Each HTTP call is one hop: it starts
 * an IdP-initiated logout, answers a LogoutRequest or consumes a LogoutResponse. It then sends a
 * LogoutRequest to one remaining SP, or finishes with a LogoutResponse or a logout page. The
 * initiating SP and its saved request persist in IdPSessionData between hops, and outgoing
 * messages use the incoming binding. Any exception becomes an error response via Utils.sendError.
 */
package com.sap.core.jpaas.security.saml2.localidp;

import com.sap.core.jpaas.security.saml2.localidp.cfg.ConfigParser;
import com.sap.core.jpaas.security.saml2.localidp.utils.Utils;
import com.sap.core.jpaas.security.saml2.service.cfg.SAML2ConfigurationJPaaSIdPImpl;
import com.sap.security.saml2.cfg.custom.SAML2TrustedSPCustomImpl;
import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;
import com.sap.security.saml2.commons.slo.SLOInfo;
import com.sap.security.saml2.commons.slo.SLORequestInfo;
import com.sap.security.saml2.commons.slo.SLOResponseInfo;
import com.sap.security.saml2.idp.api.SAML2IdPAPI;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SLOService extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final Location LOCATION = Location.getLocation(SLOService.class);
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		try{		
			processSLORequest(request, response, true);
		}catch(Exception e){
			Utils.sendError(e, response, LOCATION);
		}		
		
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{	
		try{
			processSLORequest(request, response, false);
		}catch(Exception e){
			Utils.sendError(e, response, LOCATION);
		}
	}
	
	private void processSLORequest(HttpServletRequest request, HttpServletResponse response, boolean isRedirectBinding) throws Exception{
		SAML2ConfigurationJPaaSIdPImpl saml2IdpConfiguration = ConfigParser.getInstance().generateIdpSAML2Configuration();
		
		HttpSession session = request.getSession(false);
		// Fails before any parsing when there is no session or no IdP session data, so every
		// branch below can use sessionData.
		IdPSessionData sessionData = getSessionData(session);
		
		String url = Utils.extractRequestUrl(request);
		Map<String, String> requestParameters = Utils.getRequestParameters(request);
		
		// A bare call with no SAML message starts an IdP-initiated logout: for GET, a URL without
		// '?'; for POST, a request with no parameters.
		boolean idpInit = false;
		//IDP Initiated logout
		if(isRedirectBinding){
			int questionMarkIndex = url.indexOf('?');
			if(questionMarkIndex == -1){
				idpInit = true;
			}
		}else{
			if(requestParameters.size() == 0){
				idpInit = true;
			}
		}
			
		if(idpInit){
			// Logs out the first SP; no initiator is recorded, so each response hop moves on to
			// the next SP until the list is empty. Example: SPs [X, Y] sends to X; X's response
			// leaves [Y] and sends to Y; Y's response leaves [] and shows the logout page.
			List<String> spNames = sessionData.getAllSpNames();
			if(spNames.size() > 0){
				processSPLogout(response, saml2IdpConfiguration, spNames.get(0), sessionData, isRedirectBinding);
			}else{
				session.invalidate();
				String htmlpage = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>IDP Logout Page</title></head><body>You have successfully logged out.</body></html>";
				response.getWriter().println(htmlpage);
			}
		} else{		
			SLOInfo sloInfo = null;
			if(isRedirectBinding){
				sloInfo = SAML2IdPAPI.getInstance().validateSLOMessageUrl(saml2IdpConfiguration, url);
			}else{
				sloInfo = SAML2IdPAPI.getInstance().validateSLOMessageHttpBody(saml2IdpConfiguration, requestParameters);
			}
			
			if(sloInfo instanceof SLOResponseInfo){
				SLOResponseInfo sloResponseInfo = (SLOResponseInfo)sloInfo;
				String issuer = sloResponseInfo.getIssuer();
				
				String statusCode =  sloResponseInfo.getStatusCode();
				if(!statusCode.equals("urn:oasis:names:tc:SAML:2.0:status:Success")){
					throw new Exception("The logout of SP with name " + issuer + "failed. " + sloResponseInfo.getStatusMessage());					
				}
				
				if(!sessionData.containsSpSessonData(issuer)){
					throw new Exception("Issuer of the received logout response does not correspond to the current IdP session. Received logout request: " + sloResponseInfo);
				}	
				
				// Only the responding SP is removed; an initiating SP stays listed until it is
				// answered, which is how the checks below recognise the last hop.
				sessionData.removeSpSessionData(issuer);	
				
				List<String> spNames = sessionData.getAllSpNames();
							
				String spNameInitiatedLogout = sessionData.getSpInitiatedLogout();
				// Example: A started logout with SPs [A, B, C]. B's response leaves [A, C], so C
				// is asked next. C's response leaves [A], equal to the initiator, so the session
				// ends and A's saved request is answered.
				if(spNames.size() == 1 && spNames.get(0).equals(spNameInitiatedLogout)){
					SLORequestInfo sloRequestInfo = sessionData.getSloRequestInfo();
					processIssuerSPLogout(response, saml2IdpConfiguration, spNames.get(0), sloRequestInfo, session, isRedirectBinding);
				}else if(spNames.size() > 0){
					for(String spName : spNames){
						if(!spName.equals(spNameInitiatedLogout)){
							processSPLogout(response, saml2IdpConfiguration, spName, sessionData, isRedirectBinding);
							break;
						}						
					}
				}else{
					// List is empty: every SP has answered, so the session ends with the logout
					// page.
					session.invalidate();
					String htmlpage = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>IDP Logout Page</title></head><body>You have successfully logged out.</body></html>";
					response.getWriter().println(htmlpage);
				}
				
			}else if(sloInfo instanceof SLORequestInfo){
				SLORequestInfo sloRequestInfo = (SLORequestInfo)sloInfo;
				String issuer = sloRequestInfo.getIssuer();
				
				SAML2TrustedSPCustomImpl trustedSP = saml2IdpConfiguration.getTrustedSP(issuer);
				SAML2LogoutRequest logoutRequest =  sloRequestInfo.getLogoutRequest();
				Utils.checkSignatureAlgorithm(request, isRedirectBinding, logoutRequest, trustedSP);
						
				
				if(!sessionData.containsSpSessonData(issuer)){
					throw new Exception("Issuer of the received logout request does not correspond to the current IdP session. Received logout request: " + sloRequestInfo);
				}
				
				List<String> sessionIndexes = sloRequestInfo.getSessionIndexes();
				SPSessionData spSessionData = sessionData.getSPSessionData(issuer);
				// The request must name the session index issued to this SP at sign-on; a missing
				// index list or SP entry counts as a mismatch.
				if(sessionIndexes == null || spSessionData == null || !sessionIndexes.contains(spSessionData.getSessionIndex()) ){
					throw new Exception("Received session indexes of logout request does not correspond to the current IdP session. Received logout request: " + sloRequestInfo);
				}
				
				// Stored so that a later LogoutResponse hop, arriving in a new HTTP request, can
				// answer this SP once all others are logged out.
				sessionData.setSpInitiatedLogout(issuer);
				sessionData.setSloRequestInfo(sloRequestInfo);
				
				List<String> spNames = sessionData.getAllSpNames();
				// If the issuer is the only SP, the session ends and it is answered at once;
				// otherwise the first other SP gets a LogoutRequest. The issuer passed
				// containsSpSessonData, so the list is never empty here.
				if(spNames.size() == 1 && spNames.get(0).equals(issuer)){
					processIssuerSPLogout(response, saml2IdpConfiguration, issuer, sloRequestInfo, session,  isRedirectBinding);
				}else if(spNames.size() > 0){
					for(String spName : spNames){
						if(!spName.equals(issuer)){
							processSPLogout(response, saml2IdpConfiguration, spName, sessionData,  isRedirectBinding);
							break;
						}						
					}
				}		
						
			}else{
				throw new Exception("SLO service handles only LogoutRequest or LogoutResponse messages. Received message: " + sloInfo);
			}
		}	
	}
	
	/**
	 * Reads the IdPSessionData that SSOService stores under the same attribute key; throws if the
	 * session or the attribute is absent.
	 */
	private IdPSessionData getSessionData(HttpSession session) throws Exception{
		IdPSessionData sessionData = null;
		if(session != null){
			sessionData = (IdPSessionData)session.getAttribute("com.sap.security.localidp.authenticated.user");
		}
		if(sessionData == null){
			throw new Exception("There is no existing IdP session to logout");
		}
		
		return sessionData;
	}
	
	/**
	 * Invalidates the session, then builds the LogoutResponse to the initiating SP from its saved
	 * request. A GET call is redirected to the returned URL; a POST call gets the returned HTML
	 * form written out.
	 */
	private void processIssuerSPLogout(HttpServletResponse response, SAML2ConfigurationJPaaSIdPImpl saml2IdpConfiguration, String spName, SLORequestInfo sloRequestInfo, HttpSession session, boolean isRedirectBinding) throws SAML2Exception, SAML2ConfigurationException, IOException{
		
		session.invalidate();
		if(isRedirectBinding){
			String redirectUrl = SAML2IdPAPI.getInstance().createSLOResponseUrl(saml2IdpConfiguration, sloRequestInfo);	
			response.sendRedirect(redirectUrl);
		}else{
			String htmlPostForm = SAML2IdPAPI.getInstance().createSLOResponseHttpBody(saml2IdpConfiguration, sloRequestInfo);	
			response.getWriter().println(htmlPostForm);
		}
		
	}
	
	/**
	 * Builds a LogoutRequest to spName from the NameID and session index recorded at sign-on. It
	 * redirects for GET or writes the HTML form for POST. The session stays valid because the SP's
	 * response comes back to this servlet.
	 */
	private void processSPLogout(HttpServletResponse response, SAML2ConfigurationJPaaSIdPImpl saml2IdpConfiguration, String spName, IdPSessionData sessionData, boolean isRedirectBinding) throws SAML2Exception, SAML2ConfigurationException, IOException{
		SPSessionData spSessionData = sessionData.getSPSessionData(spName);
		List<String> indexes = new ArrayList<String>();
		indexes.add(spSessionData.getSessionIndex());
		
		if(isRedirectBinding){
			String redirectUrl = SAML2IdPAPI.getInstance().createSLORequestUrl(saml2IdpConfiguration, spName, null, spSessionData.getNameId(), indexes);	
			response.sendRedirect(redirectUrl);
		}else{
			String htmlPostForm = SAML2IdPAPI.getInstance().createSLORequestHttpBody(saml2IdpConfiguration, spName, null, spSessionData.getNameId(), indexes);	
			response.getWriter().println(htmlPostForm);
		}
		
	}
}
