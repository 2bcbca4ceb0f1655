/*
 * Keeps the current caller's context in an inheritable thread-local so code on the same thread,
 * and on threads it starts, can read the authenticated subject, user and HTTP session attributes.
 * That context is an HTTP request, a session with a remote user name, or a User object. One of the
 * initialize overloads installs it, getInstance returns it and creates an empty one on first use,
 * and removeInstance clears it. Subject lookups read the object stored under a fixed session
 * attribute and fall back to the name or User given at initialization. When a request is held, the
 * session is resolved from it on each call; otherwise the stored session is used.
 */
package com.sap.security.auth.service;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpSession;
import com.sap.core.jpaas.security.utils.umhelper.SimpleUser;
import com.sap.engine.lib.security.login.SubjectWrapper;
import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;

import java.security.Principal;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSession
{
  private static final String SESSION_KEY_SUBJECT = "com.sap.security.auth.login.Subject";

  private static final Logger LOG = LoggerFactory.getLogger(UserSession.class);

  /**
   * A child thread gets a fresh instance holding the parent's session and remote user, resolved
   * when the child is created rather than the request itself; the user field is not carried over.
   */
  private static ThreadLocal<UserSession> THREAD = new InheritableThreadLocal<UserSession>()
  {
    @Override
    protected com.sap.security.auth.service.UserSession childValue(com.sap.security.auth.service.UserSession initial)
    {

      if (initial != null)
      {
        if (initial.request != null)
        {
          return new UserSession(initial.request.getSession(false), initial.request.getRemoteUser());
        }

        return new UserSession(initial.session, initial.remoteUser);
      }

      return null;
    }

  };

  private HttpServletRequest request = null;

  private HttpSession session = null;

  private String remoteUser = null;

  private User user = null;

  private UserSession(HttpServletRequest request)
  {
    this.request = request;
  }

  private UserSession(HttpSession session, String remoteUser)
  {
    this.session = session;
    this.remoteUser = remoteUser;
  }

  /**
   * No session is set, so subject lookups yield null and both the principal name and the current
   * user come from the given string.
   */
  private UserSession(String remoteUser)
  {
    this(null, remoteUser);
    this.user = new SimpleUser(remoteUser);
  }

  private UserSession(User user)
  {
    this.user = user;
  }

  public static void initialize(HttpServletRequest request)
  {
    THREAD.set(new UserSession(request));
  }

  public static void initialize(String userName)
  {
    THREAD.set(new UserSession(userName));
  }

  public static void initialize(User user)
  {
    THREAD.set(new UserSession(user));
  }

  public static UserSession getInstance()
  {
    UserSession userSession = THREAD.get();

    if (userSession == null)
    {
      // An empty instance: every lookup returns null and every setter does nothing, because no
      // request or session is present.
      userSession = new UserSession((HttpServletRequest) null);
      THREAD.set(userSession);
    }

    return userSession;
  }

  public static void removeInstance()
  {
    THREAD.remove();
  }

  /**
   * Prefers the subject's principal name; remoteUser is set only by the session and name
   * constructors, so a request-based instance returns null when the session holds no subject.
   */
  public final String getAuthenticatedPrincipalName()
  {
    String userName = null;
    userName = this.getUserNameFromSubject();

    if (userName == null)
    {
      userName = this.remoteUser;
    }

    return userName;
  }

  private String getUserNameFromSubject()
  {
    String userName = null;

    SubjectWrapper subject = (SubjectWrapper) this.getSubject();

    if (subject != null)
    {
      Principal principal = subject.getPrincipal();

      if (principal != null)
      {
        userName = principal.getName();
      }
    }
    return userName;
  }

  /**
   * Returns an empty string, not null, when there is no subject or the principal is not the engine
   * Principal type that carries an issuer.
   */
  public final String getPrincipalUssuerName()
  {
    String name = "";

    SubjectWrapper subject = (SubjectWrapper) this.getSubject();

    if (subject != null)
    {
      Principal principal = subject.getPrincipal();
      if (principal != null && principal instanceof com.sap.engine.lib.security.Principal)
      {
        name = ((com.sap.engine.lib.security.Principal) principal).getIssuer();
      }
    }

    return name;
  }

  /**
   * A user found through the subject takes priority; the user field, set only by the String and
   * User initializers, is the fallback.
   */
  public User getCurrentUser()
  {
    User toReturn = getCurrentUserFromSubject();
    if (toReturn == null)
    {
      return this.user;
    }
    return toReturn;
  }

  private User getCurrentUserFromSubject()
  {
    SubjectWrapper subject = (SubjectWrapper) this.getSubject();

    if (subject != null)
    {
      try
      {
        Principal principal = subject.getPrincipal();
        if (principal == null)
          return null;

        // The principal name is the key passed to the user provider; a PersistenceException is
        // logged and treated as no user.
        return UserManagementAccessor.getUserProvider().getUser(principal.getName());

      }
      catch (PersistenceException e)
      {
        LOG.error(
            new StringBuilder("User account ").append(subject.getPrincipal().getName()).append(" not accessible").toString(),
            e);
        return null;
      }
    }
    else
    {
      return null;
    }
  }

  public final Principal getPrincipal(Class<? extends Principal> classs)
  {
    SubjectWrapper subject = (SubjectWrapper) this.getSubject();

    if (subject != null)
    {
      // Returns the first principal of the requested class in the set's iteration order, or null
      // if none match or there is no subject.
      Set<? extends Principal> principals = subject.getSubject().getPrincipals(classs);
      if (!principals.isEmpty())
      {
        return principals.iterator().next();
      }
    }

    return null;
  }

  public Object getSubject()
  {
    // getSession(false) avoids creating a session and picks up any session change made after
    // initialize.
    HttpSession session = request != null ? request.getSession(false) : this.session;

    if (session != null)
    {
      return getSessionAttribute(session, SESSION_KEY_SUBJECT);
    }
    return null;
  }

  public void setSubject(Object subject)
  {
    HttpSession session = request != null ? request.getSession(false) : this.session;

    if (session != null)
    {
      setSessionAttribute(session, SESSION_KEY_SUBJECT, subject);
    }
  }

  public Object getAttribute(String key)
  {
    HttpSession session = request != null ? request.getSession(false) : this.session;

    if (session != null)
    {
      LOG.info(new StringBuilder("Get attribute ").append(key).append(" from the current HTTP session.").toString());
      return getSessionAttribute(session, key);
    }

    LOG.info("No HTTP session to get attribute from.");
    return null;
  }

  public String getRequestServerName()
  {
    String requestServerName = request != null ? request.getServerName() : null;

    if (requestServerName == null)
    {
      LOG.info("Returned server name from current request is null.");
    }

    return requestServerName;

  }

  public void setAttribute(String key, Object value)
  {
    HttpSession session = request != null ? request.getSession(false) : this.session;

    if (session != null)
    {
      setSessionAttribute(session, key, value);
      LOG.info(new StringBuilder("Set attribute ").append(key).append(" in the current HTTP session.").toString());
    }
    else
    {
      LOG.info("No HTTP session to store attribute in.");
    }
  }

  public void logoutCurrentSession()
  {
    LOG.info("Invalidating current HTTP session.");

    HttpSession session = request != null ? request.getSession(false) : this.session;

    if (session != null)
    {
      // Later attribute calls on this session throw IllegalStateException, which the two private
      // helpers below absorb.
      session.invalidate();
      LOG.info("Current HTTP session is invalidated.");
    }
    else
    {
      LOG.info("No HTTP session to invalidate.");
    }
  }

  /**
   * An invalidated session throws IllegalStateException; it is reported as a missing attribute.
   */
  private Object getSessionAttribute(HttpSession session, String attrName)
  {
    try
    {
      return session.getAttribute(attrName);
    }
    catch (IllegalStateException e)
    {
      return null;
    }
  }

  private void setSessionAttribute(HttpSession session, String attrName, Object attrValue)
  {
    try
    {
      session.setAttribute(attrName, attrValue);
    }
    catch (IllegalStateException e)
    {
      // swallow IllegalStateException if the session has been invalidated
    }
  }
}
