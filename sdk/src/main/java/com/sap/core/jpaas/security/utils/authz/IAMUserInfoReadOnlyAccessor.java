package com.sap.core.jpaas.security.utils.authz;

import java.io.IOException;
import java.util.Set;

/**
 * Declares only a lookup of IAM user info, returned as a String; no method changes it.
 */
public interface IAMUserInfoReadOnlyAccessor {    
    /**
     * Returns the user information according to the user name
     * and the scope provided
     * @param userName user name to get the user info of
     * @param scope keys of the user information attributes to retrieve
     * @return user info
     * @throws IOException
     */
    public String getIAMUserInfo(String userName, Set<String> scope) throws IOException;
}
