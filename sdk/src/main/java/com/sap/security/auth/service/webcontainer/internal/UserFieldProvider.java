/*
 * Supplies one logging field, "User", whose value is the authenticated principal name read from
 * UserSession on each call. The names, descriptions and properties dictionary all use the same two
 * constants, so they stay in step.
 */
package com.sap.security.auth.service.webcontainer.internal;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.security.auth.service.UserSession;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The UserFieldProvider is used to provide the user that is calling the action.
 */
public class UserFieldProvider implements LoggingFieldProvider
{

  private static final String FIELD_DESCRIPTION = "The caller identity";
  private static final String FIELD_NAME = "User";

  @Override
  public String[] getFieldDescriptions()
  {
    return new String[] { FIELD_DESCRIPTION };
  }

  @Override
  public String[] getFieldNames()
  {
    return new String[] { FIELD_NAME };
  }

  @Override
  public String[] getFieldValues(String loggerName)
  {
    // The loggerName argument is not used, so every logger gets the same value.
    String name = UserSession.getInstance().getAuthenticatedPrincipalName();
    return new String[] { name };
  }

  public Dictionary<String, String> getProperties()
  {
    Dictionary<String, String> p = new Hashtable<String, String>();
    p.put("name", FIELD_NAME);
    p.put("description", FIELD_DESCRIPTION);

    return p;
  }
}
