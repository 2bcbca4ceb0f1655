/*
 * Marker extension of User that adds no members of its own.
 */
package com.sap.security.um.user.ext;

import com.sap.security.um.user.User;

public interface UserEx extends User
{
}
