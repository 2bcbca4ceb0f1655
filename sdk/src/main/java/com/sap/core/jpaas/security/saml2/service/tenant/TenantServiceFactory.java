/*
 * Picks the TenantService on each call: the OSGi one when RuntimeUtils reports an OSGi runtime,
 * otherwise the Tomcat one.
 */
package com.sap.core.jpaas.security.saml2.service.tenant;

import com.sap.core.jpaas.security.utils.RuntimeUtils;

public class TenantServiceFactory {

	public TenantService createTenantService() {
	    if (isRunningInOSGI()) {
	        return new OSGITenantService();
	    }

        return new TomcatTenantService();
	}
	
	boolean isRunningInOSGI() {
	    return RuntimeUtils.isRunningInOsgi();
    }
}
