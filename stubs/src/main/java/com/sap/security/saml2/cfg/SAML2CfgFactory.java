/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg;

import com.sap.security.saml2.cfg.interfaces.SAML2Config;
import com.sap.security.saml2.cfg.interfaces.SAML2GlobalConfig;

/**
 * Gives the server's own SAML2 configuration store. The local runtime server keeps none: its
 * single sign-on is configured through the platform's trust configuration (config_master's
 * saml2_cfg.json), so the store answers every lookup with no configuration.
 */
public final class SAML2CfgFactory {

	private static final SAML2GlobalConfig EMPTY = new SAML2GlobalConfig() {

		@Override
		public SAML2Config getSAML2Configuration(String name) {
			return null;
		}

		@Override
		public SAML2Config getDefaultSAML2Configuration() {
			return null;
		}
	};

	private SAML2CfgFactory() {
	}

	public static SAML2GlobalConfig getSAML2GlobalConfig() throws com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException {
		return EMPTY;
	}
}
