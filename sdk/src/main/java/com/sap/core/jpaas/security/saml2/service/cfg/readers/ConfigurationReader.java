/*
 * Single-method contract that yields SAML2 configuration text and may fail with IOException.
 */
package com.sap.core.jpaas.security.saml2.service.cfg.readers;

import java.io.IOException;

public interface ConfigurationReader {

	String read() throws IOException;
	
}
