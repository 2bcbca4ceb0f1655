package com.sap.security.saml2.sp;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

public class ServiceProviderUtil {
	
	private static final String CLIENT_CONTEXT_ALIAS_PREFIX = "S-";

	private static final String CLIENT_CONTEXT_ALIAS_DELIMITER = "@";
	
	/**
	 * Composes an Alias based on the Service Provider name, the Identity
	 * Provider name and the session index.
	 * 
	 * First, an SHA-1 Hash of the following String is calculated:
	 * 		spName + CLIENT_CONTEXT_ALIAS_DELIMITER +
	 * 			idpName + CLIENT_CONTEXT_ALIAS_DELIMITER + sessionIndex
	 * If a problem occurs during the SHA-1 calculation, the following
	 * String is returned:
	 * 		CLIENT_CONTEXT_ALIAS_PREFIX + spName + CLIENT_CONTEXT_ALIAS_DELIMITER +
	 * 			idpName + CLIENT_CONTEXT_ALIAS_DELIMITER + sessionIndex
	 * 
	 * Otherwise, the following value is returned:
	 * 		CLIENT_CONTEXT_ALIAS_PREFIX + [SHA-1 hex representative]
	 * 
	 * @param sessionIndex
	 * @param spName
	 * @param idpName
	 * @return if sessionIndex is null, null is returned
	 */
	public static String composeClientContextAlias(String sessionIndex, String spName, String idpName) {
		
		// A null session index yields a null alias and skips hashing, so callers must handle null.
		if (sessionIndex == null) {
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		
		// StringBuilder appends a null spName or idpName as the text "null", so those are never
		// rejected here.
		sb.append(spName);
		sb.append(CLIENT_CONTEXT_ALIAS_DELIMITER);		
		sb.append(idpName);
		sb.append(CLIENT_CONTEXT_ALIAS_DELIMITER);		
		sb.append(sessionIndex);
		
		String clearAlias = sb.toString();
		
		byte[] hash = null;
		
		try {
			hash = SAML2Utils.calculateSha1Hash(clearAlias);
		} catch (SAML2Exception e) {
			// If hashing fails, the alias carries the clear text, so the same inputs can give two
			// different alias forms.
			return CLIENT_CONTEXT_ALIAS_PREFIX + clearAlias;
		}
		
		// On success the alias is "S-" followed by the hex form of the SHA-1 digest of
		// "sp@idp@session".
		String hexHash = SAML2Utils.byteArrayToHEXString(hash);
		return CLIENT_CONTEXT_ALIAS_PREFIX + hexHash;
	}
}
