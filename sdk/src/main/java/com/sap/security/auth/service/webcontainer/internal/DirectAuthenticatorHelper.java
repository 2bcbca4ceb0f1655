/*
 * Implements the container authentication hooks called for each request. initialize binds the
 * request and resource container to UserSession, UserSessionAccessor and
 * ThreadAuthenticationContext for the current thread, and cleanup unbinds them; every other method
 * reads that thread state, so calls must fall between the two. authenticate runs a JAAS login
 * unless a principal exists and no session-reuse parameter is sent, and maps failures to 401 or
 * 500 unless the login module already committed the response. The tenant cookie methods bind a
 * random cookie value to the HTTP session and invalidate a session whose stored value no longer
 * matches the request's cookie. validateClientCertHeader drops an SSL_CLIENT_CERT header unless
 * the TLS client certificate's CN matches the CN returned by getConfiguredBigIPCN.
 */
package com.sap.security.auth.service.webcontainer.internal;

import com.sap.core.jpaas.security.auth.lib.util.RequestUtil;
import com.sap.core.jpaas.security.auth.service.TenantSessionCookieConfigration;
import com.sap.core.jpaas.security.auth.service.lib.AuthImplAccessor;
import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStack;
import com.sap.core.jpaas.security.auth.service.lib.AuthenticationStackReference;
import com.sap.core.jpaas.security.auth.service.lib.CallbackHandlerService;
import com.sap.core.jpaas.security.auth.service.lib.ResourceContainer;
import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.DefaultCookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.session.SessionService;
import com.sap.security.auth.login.LoginContextFactory;
import com.sap.security.auth.service.ThreadAuthenticationContext;
import com.sap.security.auth.service.UserSession;
import com.sap.security.um.service.api.UserSessionAccessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.security.auth.x500.X500Principal;

import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.realm.RealmBase;
import org.apache.tomcat.util.http.MimeHeaders;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectAuthenticatorHelper implements AuthImplAccessor
{

  private final static Logger LOG = LoggerFactory.getLogger(DirectAuthenticatorHelper.class);

  /**
   * Sets up the thread-bound state that the rest of this class and UserSession rely on for the
   * current request.
   */
  @Override
  public void initialize(HttpServletRequest request, ResourceContainer resourceContainer)
  {
    UserSession.initialize(request);
    UserSessionAccessor.initializeAccessor(request);

    ThreadAuthenticationContext.enter(resourceContainer);

  }

  /**
   * Must pair with initialize; without it a pooled thread would keep the previous request's
   * session and context.
   */
  @Override
  public void cleanup(ResourceContainer resourceContainer)
  {
    ThreadAuthenticationContext.exit(resourceContainer);
    UserSession.removeInstance();
    UserSessionAccessor.removeSessionAccessor();
  }

  @Override
  public AuthenticationStack getAuthenticationStack(String authMethod)
  {
    return new AuthenticationStackReference(authMethod);
  }

  /**
   * Same lookup as getCallbackHandlerService.
   */
  public CallbackHandlerService getCallbackHandlerSservice(String authMethod)
  {
    return CallbackHandlerServiceAccessor.getCallbackHandlerService(authMethod);
  }

  @Override
  public String getAuthenticatedPrincipal()
  {
    return ThreadAuthenticationContext.getInstance().getAuthenticatedPrincipal();
  }

  public String getRequestedResource()
  {
    return ThreadAuthenticationContext.getInstance().getRequestedResource();
  }

  /**
   * True only when the configured stack is a direct reference to one auth method, not a
   * resource-filter configuration.
   */
  public boolean shouldAddTenantCookie()
  {
    AuthenticationStack stack = ThreadAuthenticationContext.getInstance().getAuthenticationConfiguration();

    if (stack instanceof AuthenticationStackReference)
    {
      return true;
    }

    return false;
  }

  @Override
  public CallbackHandlerService getCallbackHandlerService(String authMethod)
  {
    return CallbackHandlerServiceAccessor.getCallbackHandlerService(authMethod);
  }


  /**
   * Maps the reference name "CLIENT-CERT" to "CLIENT_CERT"; any other name, such as "FORM", is
   * returned unchanged.
   */
  @Override
  public String getAuthMethodName()
  {
    AuthenticationStack stack = ThreadAuthenticationContext.getInstance().getAuthenticationConfiguration();
    
    if (isAuthenticationStackReference())
    {
      // stack is reference to a specific auth stack/method
      AuthenticationStackReference reference = (AuthenticationStackReference) stack;
      return "CLIENT-CERT".equals(reference.getName()) ? "CLIENT_CERT" : reference.getName();
    }

    // stack is configured by resource-filter
    return ThreadAuthenticationContext.getInstance().getRequestedResource();
  }

  private boolean isAuthenticationStackReference()
  {
    AuthenticationStack stack =
        ThreadAuthenticationContext.getInstance().getAuthenticationConfiguration();

    return (stack instanceof AuthenticationStackReference);
  }

  /**
   * A new UserRealm is created on each call.
   */
  @Override
  public RealmBase getUserRealm()
  {

    return new UserRealm();
  }

  /**
   * Only a UserRealm can resolve the principal; any other realm type causes an
   * IllegalStateException naming both classes.
   */
  @Override
  public Principal getPrincipal(RealmBase realm, String username)
  {

    if (realm instanceof UserRealm)
    {

      return ((UserRealm)realm).getPrincipal(username);

    }else{

      throw new IllegalStateException(new StringBuilder("Wrong realm instance - expected ")
      .append(UserRealm.class.getName()).append( " but got ").
      append(realm.getClass().getName())
      .toString());
    }

  }

  /**
   * Protected so a subclass can supply the CN compared in isTrustedTransportLayer.
   */
  protected String getConfiguredBigIPCN() {
	  return TenantSessionCookieConfigration.getInstance().getBigIPCN();
  }
  
  
  /**
   *Checks whether the request was received from a trusted source
   * by checking Subject DN (CN) in certificate present over the transport layer.
   *
   * @param httpServletRequest the request to check.
   * @return {@code true}, if the request is trusted.
   * 
   */
  private boolean isTrustedTransportLayer(HttpServletRequest httpServletRequest) { 

    // A client certificate can only be present on a TLS connection, so plain HTTP is rejected at
    // once.
    if (httpServletRequest.isSecure() == false ) {
    	LOG.debug("isTrustedTransportLayer(): request not secure");
    	return false;
    }
        // get array of X509 certificates
    X509Certificate  [] certs =
        (X509Certificate  []) 
        httpServletRequest.getAttribute("javax.servlet.request.X509Certificate");

    // The javax attribute name is tried first and the jakarta name second, so either servlet
    // namespace is accepted; certs[0] is the client's own certificate.
    if( (certs == null) || (certs.length == 0) || (certs[0] == null)) {
    	 certs = (X509Certificate  []) 
                 httpServletRequest.getAttribute("jakarta.servlet.request.X509Certificate");
    	 if( (certs == null) || (certs.length == 0) || (certs[0] == null)) {
    		 LOG.debug("isTrustedTransportLayer(): missing client certificate, request not secure");
    		return false;
    	 }
    }

    X500Principal subjectDN = certs[0].getSubjectX500Principal();
    try
    {
      // LdapName lists RDNs from right to left, so for "CN=a,OU=b,CN=c" the loop takes "c".
      List<Rdn> rdns = new LdapName(subjectDN.getName()).getRdns();
      String certificateCN = null;
      String configuredBigIPCN = getConfiguredBigIPCN();
     
      for (Rdn rdn : rdns)
      {
        if ("CN".equalsIgnoreCase(rdn.getType()))
        {
          certificateCN = rdn.getValue().toString();
          break;
        }
      }
      if (certificateCN == null) {
        LOG.warn("isTrustedTransportLayer(): a client certificate without the expected CN has been received, request not secure");
        return false;
      }

      // Case-insensitive match; a null configured CN never matches, so the request is not trusted.
      boolean result = certificateCN.equalsIgnoreCase(configuredBigIPCN);
      LOG.debug("isTrustedTransportLayer(): configured BigIP CN: '{}', received CN: '{}'. equals ignore case? {}"
    		  , configuredBigIPCN, certificateCN, result);
      return result;

    }
    catch (InvalidNameException e)
    {
      LOG. warn("isTrustedTransportLayer(): bad subject name, request not secure ",e);
      return false;
    }
  }

  @Override
  public void validateClientCertHeader(HttpServletRequest request)
  {
    // Works on the raw Coyote headers so the removal is seen by every later reader of this
    // request.
    MimeHeaders headers =
        ((Request)request.originalRequest()).getCoyoteRequest().getMimeHeaders();

    String clientCertHeader = headers.getHeader("SSL_CLIENT_CERT");

    // A header that is absent or blank after trimming is left alone and needs no check.
    if ((clientCertHeader != null) && (!(clientCertHeader=clientCertHeader.trim()).isEmpty())) {
      LOG.debug("validating received SSLClientCert header ...");

      if (! isTrustedTransportLayer(request))
      {
        headers.removeHeader("SSL_CLIENT_CERT");
        LOG.info("Request header \"SSL_CLIENT_CERT\" has been removed because the request is not from a trusted source.");
      }else{
    	  LOG.debug("Request header \"SSL_CLIENT_CERT\" has been accepted because the request is from a trusted source.");
      }
    }
  }

  @Override
  public void addTenantCookie(HttpServletRequest request, HttpServletResponse response)
  {
    // Tenant cookies are only handled for direct stack references, the same test as
    // shouldAddTenantCookie.
    if(!isAuthenticationStackReference())
      return;

    TenantSessionCookieConfigration tenantSessionCookieConfiguration =
        TenantSessionCookieConfigration.getInstance();

    
    String tenantSessionCookieName =
        tenantSessionCookieConfiguration.getCookieName();

    String tenantSessionCookieValue = null;

    Cookie[] cookies = request.getCookies();

    if (cookies != null)
    {
      for (Cookie cookie : cookies)
      {
        // The first cookie whose name matches, ignoring case, supplies the value.
        if (tenantSessionCookieName.equalsIgnoreCase(cookie.getName()))
        {
          tenantSessionCookieValue = cookie.getValue();
          break;
        }
      }
    }

    if (tenantSessionCookieValue == null)
    {
      LOG.info(new StringBuilder("Tenant session cookie is missing and we are adding it: ").append(tenantSessionCookieName).toString());

      try {
          // A new random value gets path "/", a domain chosen for the server name when one is
          // configured, HttpOnly, and Secure only on HTTPS. Any error is logged and the method
          // still goes on to update the session with whatever value was set.
          tenantSessionCookieValue = TenantSessionCookieConfigration.getInstance().getRandomValue();
          Cookie tenantSessionCookie = new DefaultCookie(tenantSessionCookieName, tenantSessionCookieValue);
          tenantSessionCookie.setPath("/");
          String tenantSessionCookieDomain =
              TenantSessionCookieConfigration.getInstance().getDomain(request.getServerName());
          if(tenantSessionCookieDomain != null)
            tenantSessionCookie.setDomain(tenantSessionCookieDomain);
          tenantSessionCookie.setHttpOnly(true);
          tenantSessionCookie.setSecure(request.isSecure());  //only secure if https is used
          response.addCookie(tenantSessionCookie);
      }
      catch (Exception e)
      {
        LOG.error("Problem while adding tenant session cookie. Problems may occur with SingleLogout later on.", e);
      }
    }

    //update current http session with the tenant session cookie & register it
    HttpSession session = request.getSession(true);
    session.setAttribute(tenantSessionCookieName, tenantSessionCookieValue);
    SessionService.getInstance().registerTenantSession(tenantSessionCookieValue, session);
  }
  
  /**
   * Returns without change if there is no session, no configured cookie name, or no stored value.
   * It invalidates the session when the cookie is missing or its value differs.
   * UnsupportedEncodingException can only come from the UTF-8 decoding.
   */
  @Override
  public void checkSessionConsistency(HttpServletRequest request) throws UnsupportedEncodingException
  {
    try
    {
      HttpSession session = request.getSession(false);
      if (session == null)
        return; //All ok

      String tenantSessionCookieName =
          TenantSessionCookieConfigration.getInstance().getCookieName();

      if (tenantSessionCookieName == null)
        return; //All ok (no cookie to look for hence we can't check)

      String cookieValueFromSession = (String)session.getAttribute(tenantSessionCookieName);
      if (cookieValueFromSession == null)
        return; //All ok

      Cookie cookie = RequestUtil.getCookie(request, tenantSessionCookieName);
      if(cookie == null) {
        //session cookie value in current http session while the actual cookie is missing

    	LOG.info("Tenant session cookie not found in request and current session will be invalidated!");
        session.invalidate();
        return;
      }

      //We need to decode the value from the cookie as it may come UrlEncoded
      try {
        // Compares raw values first, then URL-decoded ones, so a stored "a%3Db" matches a cookie
        // "a=b". A malformed escape throws IllegalArgumentException, which is logged and leads to
        // invalidation.
        if (cookieValueFromSession.equals(cookie.getValue())
          || URLDecoder.decode(cookieValueFromSession,"UTF-8").equals(URLDecoder.decode(cookie.getValue(),"UTF-8")))
        return; //All ok
      } catch (IllegalArgumentException e) {
        LOG.debug("Tenant session cookie value could not be decoded.", e);
      }

      //otherwise cookie value and current session value differ so we invalidate current http session
      LOG.info("Tenant session cookie not found in request and current session will be invalidated!");
      session.invalidate();
    }
    catch (IllegalStateException e)
    {
      // The session may be invalidated by another thread during the check; that is logged and
      // ignored.
      LOG.debug("Session invalidated while checking for consistency.", e);
    }
  }

  /**
   * Skips login when a principal exists and no session-reuse parameter is sent. Otherwise it runs
   * the login context, and returns false if the login module already committed the response, so
   * the servlet is not invoked.
   */
  @Override
  public boolean authenticate(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    LOG.trace("Entering authenticate method."); 

    Principal principal = request.getUserPrincipal();

    // return "true" in case the principal is not null and no session reuse is requested

    if (principal != null && noSessionReuseIsRequested(request))
    {
      LOG.info("User is already authenticated with account [{}]",  principal);
      return true;
    }
    else
    {
      LOG.info("Triggerring authentication ..."); 
      try
      {
        LoginContext login = LoginContextFactory.createLoginContext();
        login.login();
        
        if (isResponseCommited(response)) {
          // A response has already been output (e.g. by the login module) so we return false
          return false;
        }
        // Return true in order to call the servlet's 'service' method
        return true;
      }
      catch (LoginException le) {
        LOG. debug("Authentication failed!", le);
        if (isResponseCommited(response)) {
          //login module already set the response's status and possibly filled the body => do not override
        }else{
          // sendError is used only if the response is not committed, so a status or body written
          // by the login module is kept.
          response.sendError(401, "Unauthorized");
        }
        
        return false;
      }
      catch (Exception e) {
        LOG. debug("Authentication failed!", e);
        if (isResponseCommited(response)) {
          //login module already set the response's status and possibly filled the body => so do not override
        }else{
          response.sendError(500, "Internal Server Error");
        }
        return false;
      }
    }  
  }
  
  /**
   * Returns <code>true</code> if the request carries no session identifier parameter.
   *
   * @return {@code true} if no session reuse is requested, {@code false} otherwise.
   */
  private boolean noSessionReuseIsRequested(HttpServletRequest request) {
    // Any value of this parameter, even an empty one, counts as a session-reuse request.
    final String sessionReuseParameter = "com.sap.cloud.security.session.identifier";

    String sessionIdentifier = request.getParameter(sessionReuseParameter); 
    if(sessionIdentifier == null)
       return true ;
    return false; 
  }  
  
  /**
   * Returns <code>true</code> if there is an HTTP response that has been committed, and<code>false</code> otherwise.
   *
   * @return {@code true} if there is a response that is committed, {@code false}otherwise.
   */  
  private boolean isResponseCommited (HttpServletResponse response) {
    try {
      Response catalinaResponse = (Response) response.originalResponse();

      Class<? extends Response> catalinaResponseClass = catalinaResponse.getClass();

      LOG.trace("Response object type: [{}].", catalinaResponseClass);

      Method getResponseMethodFromCatalinaResponseClass =
          catalinaResponseClass.getMethod("getResponse");
        
      Object httpServletResponse = getResponseMethodFromCatalinaResponseClass.invoke(catalinaResponse);
        
      Class<? extends Object> httpServletResponseClass = httpServletResponse.getClass();
        
      LOG.trace("HTTP Response object type: [{}].", httpServletResponseClass);  
      Method isCommittedMethodFromHttpServletResponseClass = httpServletResponseClass.getMethod("isCommitted");
        
      Object isCommittedResult = isCommittedMethodFromHttpServletResponseClass.invoke(httpServletResponse);
        
      LOG.trace("Returned value from isCommitted method is: [{}].", isCommittedResult);  
      if (isCommittedResult instanceof Boolean) { 
        return (Boolean)isCommittedResult; 
      }else{
        // The return value is not a boolean so we assume the response is not committed
        return false;                    
      }
      } catch (Exception exception) {
        LOG. error(" Getneric exception occured [{}]", exception);
      }
    return false;
  }
}
