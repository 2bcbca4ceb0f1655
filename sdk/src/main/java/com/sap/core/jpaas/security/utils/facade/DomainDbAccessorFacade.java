/*
 * Provides one shared accessor chosen by runtime environment, created on first use. Inside OSGi it
 * is a DomainDbAccessor; otherwise it is a ConfigurationServiceAccessor. The same instance is
 * served through two typed getters. Both getters are synchronized and call the unsynchronized
 * initializer, so initialization runs at most once.
 */
package com.sap.core.jpaas.security.utils.facade;

import com.sap.core.jpaas.security.utils.ConfigurationServiceAccessor;
import com.sap.core.jpaas.security.utils.DomainDbAccessor;
import com.sap.core.jpaas.security.utils.RuntimeUtils;
import com.sap.core.jpaas.security.utils.authz.IAMUserInfoAccessor;
import com.sap.core.jpaas.security.utils.ex.NotAvailableDomainDbException;

public class DomainDbAccessorFacade {

	/**
	 * Shared accessor instances, created lazily on first use; both fields refer to the same object.
	 */
	private static volatile IAMConfigAccessor configAccessor;
	private static volatile IAMUserInfoAccessor userInfoAccessor;

	public static synchronized IAMConfigAccessor getDbAccessor() throws NotAvailableDomainDbException {
		initDBAccessor();
		return configAccessor;
	}

	private static void initDBAccessor() {
		// Only configAccessor is checked, which is sufficient because both fields are always
		// assigned together.
		if (DomainDbAccessorFacade.configAccessor == null) {
			if (RuntimeUtils.isRunningInOsgi()) {
				DomainDbAccessor dbAccessor = new DomainDbAccessor();
				configAccessor = dbAccessor;
				userInfoAccessor = dbAccessor;
			} else {
				ConfigurationServiceAccessor localConfigServiceAccessor = new ConfigurationServiceAccessor();
				configAccessor = localConfigServiceAccessor;
				userInfoAccessor = localConfigServiceAccessor;
			}
		}
	}
	
	/**
	 * Returns the same object as getDbAccessor, viewed through the user-info interface.
	 */
	public static synchronized IAMUserInfoAccessor getUserInfoAccessor() throws NotAvailableDomainDbException {
		initDBAccessor();
		return DomainDbAccessorFacade.userInfoAccessor;
		
	}
	
}
