/*
 * Names of the HTTP headers that carry an SSO token, its Base64 form, token type and principal
 * type, plus the connection origin's id, type and name. Each constant is a header name, not a
 * header value.
 */
package com.sap.core.connectivity.spi.sso;

/**
 * Definitions of some of SSO header constants.
 */
public interface SsoHeaderConstants {
	public static final String SSO_TOKEN_HEADER = "SAP-Connectivity-SSOToken";
	public static final String SSO_TOKEN_BASE64_HEADER = "SAP-Connectivity-SSOToken-Base64";
	public static final String SSO_TOKEN_TYPE_HEADER = "SAP-Connectivity-SSOTokenType";
	public static final String SSO_TOKEN_PRINCIPAL_TYPE_HEADER = "SAP-Connectivity-SSOTokenPrincipalType";
	public static final String SSO_CONNECTION_ORIGIN_ID_HEADER = "SAP-Connectivity-SSOConnectionOriginId";
	public static final String SSO_CONNECTION_ORIGIN_TYPE_HEADER = "SAP-Connectivity-SSOConnectionOriginType";
	public static final String SSO_CONNECTION_ORIGIN_NAME_HEADER = "SAP-Connectivity-SSOConnectionOriginName";
}
