/*
 * Runs a Callable on behalf of a user, identified by id or as a User, and returns the Callable's
 * result.
 */
package com.sap.core.jpaas.security.utils.umhelper;

import com.sap.security.um.user.User;

import java.util.concurrent.Callable;

public interface UserContextService {

  public abstract <C> C execute(final String userId, Callable<C> callable);

  public abstract <C> C execute(final User user, Callable<C> callable);

}
