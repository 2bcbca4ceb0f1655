/*
 * activate registers a new UserGroupsServiceImpl with the UserGroupsFactory singleton, and
 * deactivate removes it again.
 */
package com.sap.core.jpaas.security.saml2.sp.service;

import com.sap.core.jpaas.security.utils.umhelper.UserGroupsFactory;
import com.sap.core.jpaas.security.utils.umhelper.UserGroupsService;

public class UserGroupsServiceAccessor {

	public void activate() {

		UserGroupsService serv = new UserGroupsServiceImpl();
		UserGroupsFactory.getInstance().registerUserGroupsService(serv);

	}

	public void deactivate() {

		UserGroupsFactory.getInstance().unregisterUserGroupsService();

	}

}
