/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Gives the library's services.
 */
public class SAML2ServicesManager {

	private static final SAML2ServicesManager INSTANCE = new SAML2ServicesManager();

	public static SAML2ServicesManager getInstance() {
		return INSTANCE;
	}

	public CDCReader createCDCReader() {
		return new CDCReader();
	}

	/**
	 * Reads the common domain cookie (_saml_idp) of the identity provider discovery profile: the
	 * URL-encoded, blank-separated Base64 entity IDs of the identity providers the browser visited,
	 * the latest last.
	 */
	public static class CDCReader {

		public List<String> extractVisitedProviders(String cookieValue) {
			List<String> providers = new ArrayList<String>();
			if (cookieValue == null) {
				return providers;
			}
			try {
				for (String entry : URLDecoder.decode(cookieValue.replace("\"", ""), "UTF-8").split(" ")) {
					if (entry.length() > 0) {
						providers.add(new String(Base64.getMimeDecoder().decode(entry), StandardCharsets.UTF_8));
					}
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
			return providers;
		}
	}
}
