/*
 * Tomcat realm that checks role membership by looking up the principal's user through the user
 * management provider. The role is first translated through the servlet's security role
 * references. Principals are built from a name alone, and a non-null name makes password lookup
 * and role listing throw UnsupportedOperationException. A missing provider, an unknown user or a
 * persistence failure gives false rather than an exception.
 */
package com.sap.security.auth.service.webcontainer.internal;

import com.sap.security.um.service.UserManagementAccessor;
import com.sap.security.um.user.PersistenceException;
import com.sap.security.um.user.User;
import com.sap.security.um.user.UserProvider;

import java.security.Principal;

import org.apache.catalina.Container;
import org.apache.catalina.Wrapper;
import org.apache.catalina.realm.GenericPrincipal;
import org.apache.catalina.realm.RealmBase;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserRealm extends RealmBase
{
  private static final Logger LOG = LoggerFactory.getLogger(UserRealm.class);

  public UserRealm()
  {
  }

  @Override
  public boolean hasRole(Wrapper wrapper, Principal principal, String role)
  {

    // map the role through the servlet's security role references if present
    if (wrapper != null)
    {
      // A reference linking "admin" to "Administrator" makes the check use "Administrator", while
      // an unmapped role is checked as given.
      String realRole = wrapper.findSecurityReference(role);
      if (realRole != null)
      {
        role = realRole;
      }
    }

    // see whether the role is assigned to the user or not
    try
    {
      UserProvider users = UserManagementAccessor.getUserProvider();
      if (users == null)
        return false;
      User user = users.getUser(principal.getName());
      if (user == null)
        return false;
      return user.hasRole(role);
    }
    catch (PersistenceException e)
    {
      LOG.error("User account " + principal.getName() + " cannot be accessed!", e);
      return false;
    }
  }

  protected String getName()
  {
    return "com.sap.security.auth";
  }

  protected String getPassword(String username)
  {
    if (username == null)
    {
      return null;
    }
    throw new UnsupportedOperationException("Getting of user password is not supported!");
  }

  protected Principal getPrincipal(String username)
  {
    if (username == null)
    {
      return null;
    }
    return new TomcatPrincipal(username);
  }

  @Override
  public void setContainer(Container container)
  {

    super.setContainer(container);
    // Without this check, a container with no logger would leave containerLog as it was.
    if (container.getLogger() != null)
      containerLog = container.getLogger();
  }

  class TomcatPrincipal extends GenericPrincipal
  {

    public TomcatPrincipal(String name)
    {
      // Roles are null here because hasRole reads them from the user store, not from the
      // principal.
      super(name, null);
    }

    @Override
    public String[] getRoles()
    {
      throw new UnsupportedOperationException("Listing of user roles is not supported!");
    }
  }
}
