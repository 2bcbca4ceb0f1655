/*
 * Returns a user's group names given an email and multi-valued attributes.
 */
package com.sap.core.jpaas.security.utils.umhelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface UserGroupsService {

  public Set<String> readUserGroups(String email, Map<String, List<String>> attributes);

}
