/*
 * Shared string constants for the SAML2 service: endpoint paths, configuration locations, digest
 * algorithm names, SAML attribute names and environment variable names. As interface fields they
 * are implicitly public, static and final; the bearer generation service reads the HC_ variables
 * through System.getenv and publishes their values under the landscape attribute names.
 */
package com.sap.core.jpaas.security.saml2.service;

import java.io.File;

public interface SAML2JPaaSConstants {
	String WILDCARD = "*";

	String ACS_ENDPOINT_PATH = "saml2/sp/acs";
	String SLO_ENDPOINT_PATH = "saml2/sp/slo";
	String MDS_ENDPOINT_PATH = "saml2/sp/mds";
	
	String ASSERTION_SUBJECT = "assertion_subject";
	String ASSERTION_ATTRIBUTE = "assertion_attribute";
	
	String SSO_ACS_URL_APP = "APP_URL";
	
	/**
	 * Computed once when the interface is initialized, so later changes to server.config.home are
	 * not seen; without that property the path is relative to ".", e.g.
	 * "./config_master/com.sap.core.jpaas.security.saml2.cfg" where the separator is "/".
	 */
	String CONFIG_DIR = System.getProperty("server.config.home", ".") + File.separator + "config_master" + File.separator +"com.sap.core.jpaas.security.saml2.cfg";
	String CONFIG_TENANT_ID_DIR = CONFIG_DIR + File.separator + "tenants";
	String SAML2_CFG_FILE_NAME = "saml2_cfg.json";
	
	String CFG_VALUE_DIGEST_ALGORITHM_SHA_1 = "SHA-1";
	String CFG_VALUE_DIGEST_ALGORITHM_SHA_256 = "SHA-256";
	
	/**
	 * Names under which the bearer service adds the user's groups and roles as multi-valued
	 * attributes.
	 */
	public static final String GROUP_LIST_ATTRIBUTE_NAME = "com.sap.core.jpaas.security.um.groups";
	public static final String ROLES_LIST_ATTRIBUTE_NAME = "com.sap.core.jpaas.security.um.roles";
	public static final String ACCOUNT_NAME_ATTRIBUTE_NAME = "accountname";
	public static final String APPLICATION_NAME_ATTRIBUTE_NAME = "applicationname";
	public static final String HOST_NAME_ATTRIBUTE_NAME = "hostname";
	public static final String LANDSCAPE_NAME_ATTRIBUTE_NAME = "landscapename";
	public static final String TENANT_ID_ATTRIBUTE_NAME = "tenantId";
	
	public static final String CONFIGURATION_TYPE_DEFAULT = "Default";
	public static final String CONFIGURATION_TYPE_CUSTOM = "Custom";
	public static final String CONFIGURATION_TYPE_NONE = "None";
	
	public static final String MULTI_DOMAIN_TRUSTED_IDP_NAME = "local_multi_domain_idp";
	public static final String REGULAR_DOMAIN_TRUSTED_IDP_NAME = "local_regular_domain_idp";
	
	public static final String MULTI_DOMAIN_LOGOUT_PARAM = "multiDomainLogout";
	public static final String REGULAR_DOMAIN_LOGOUT_PARAM = "regularDomainLogout";

	public static final String HC_HOST = "HC_HOST";
	public static final String HC_LANDSCAPE = "HC_LANDSCAPE";
	public static final String HC_ACCOUNT = "HC_ACCOUNT";
	public static final String HC_APPLICATION = "HC_APPLICATION";

}
