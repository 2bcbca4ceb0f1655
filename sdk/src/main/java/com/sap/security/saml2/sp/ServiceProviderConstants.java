/*
 * Holds the string and byte constants shared by the service provider login code: option keys and
 * their accepted values, request parameter and attribute names, session keys, short names for
 * authentication contexts and name ID formats, and the keys under which received data is reported
 * in test output. Response validation records the assertion-encrypted key with the value "true"
 * whenever a response carries encrypted assertions. Every field is a compile-time constant, so
 * other classes inline the values, and a change here only takes effect in a caller once that
 * caller is recompiled.
 */
package com.sap.security.saml2.sp;

/**
 * This is the class which can be used for constants definition
 */
public class ServiceProviderConstants {

	/**
	 * A plain string and not a class literal, so renaming or moving the login module class leaves
	 * this value stale without any compile error.
	 */
	public static final String SAML2LOGINMODULE_CLASSNAME = "com.sap.security.saml2.sp.SAML2LoginModule";
	/**
	 * Built from the class name above plus a suffix; change both together or the two keys drift
	 * apart.
	 */
	public static final String SAML2LOGINMODULE_LOGINDETAILS = "com.sap.security.saml2.sp.SAML2LoginModule_LoginModuleDetails";
	/**
	 * The two literals are joined at compile time, so the field is still a constant expression
	 * equal to the single joined string and is inlined like the rest.
	 */
	public static final String ORIGINAL_URL_ATTRIBUTE_NAME = "com." + "sap.security.original_url";

	public static final String REDIRECT_URL_ATTRIBUTE_NAME = "redirect_url";

	// configuration options
	public static final String OPTION_PROVIDER = "provider";
	public static final String OPTION_MODE = "mode";

	public static final String OPTION_AUTHN_TYPE = "authn.type";
	public static final String OPTION_SP_SEND_RESPONSE = "sp.response";

	public static final String OPTION_ACCESS_TYPE = "access.type";
	public static final String OPTION_AUTHN_CONTEXTS_HTTP = "authn.contexts.http";
	public static final String OPTION_AUTHN_CONTEXTS_HTTPS = "authn.contexts.https";
	/**
	 * Ends with a dot, unlike the HTTP and HTTPS keys above it, so it is a prefix for a longer key
	 * rather than a complete option name.
	 */
	public static final String OPTION_AUTHN_CONTEXTS_PER_IDP = "authn.contexts.";
	public static final String OPTION_SESSION_PROLONGATION = "session.prolongation";

	/**
	 * Option values are plain strings, so any check against them is a string comparison and not a
	 * boolean parse.
	 */
	public static final String OPTION_VALUE_TRUE = "true";
	public static final String OPTION_VALUE_FALSE = "false";

	/**
	 * Three states instead of a true/false pair; code that handles only "enabled" and "disabled"
	 * has no branch for "forced".
	 */
	public static final String OPTION_VALUE_ENABLED = "enabled";
	public static final String OPTION_VALUE_DISABLED = "disabled";
	public static final String OPTION_VALUE_FORCED = "forced";

	public static final String OPTION_VALUE_PASSIVE = "passive";

	public static final String OPTION_VALUE_LOCAL = "local";

	public static final String OPTION_VALUE_TEST = "test";

	// Federation parameters
	public static final String SAML2_ENABLED_REQUEST_PARAMETER_NAME = "saml2";
	public static final String SAML2_AUTHN_POLICY_REQUEST_PARAMETER_NAME = "saml2authnpolicy";
	/**
	 * Two parameter names carry the IdP name; a reader that looks up only one of them will miss a
	 * value sent under the other.
	 */
	public static final String SAML2_IDP_NAME_REQUEST_PARAMETER_NAME = "j_saml2idp";
	public static final String SAML2_IDP_NAME_REQUEST_PARAMETER_NAME_OLD = "saml2idp";
	public static final String SAML2_POST_REQUEST_PARAMETER_NAME = "saml2post";
	public static final String PARAMETER_SAML2_NAMEIDFORMAT = "saml2nameidformat";
	public static final String SAML2_LOGOUT_RESULT = "saml2logoutresult";

	/**
	 * Package-private, unlike the public parameter names above, so only classes in this package
	 * can use these.
	 */
	static final String PARAMETER_SAML2_ALLOWCREATE = "saml2allowcreate";
	static final String PARAMETER_SAML2_AUTHNCONTEXTS = "saml2authncontexts";
	static final String PARAMETER_SAML2_COMPARISON = "saml2comparison";

	static final String PARAMETER_SAML2_ACS_NONE = "saml2acs";
	static final String PARAMETER_SAML2_ACSINDEX = "saml2acsindex";
	static final String PARAMETER_SAML2_ACSURL = "saml2acsurl";
	static final String PARAMETER_SAML2_BINDING = "saml2binding";
	static final String PARAMETER_SAML2_RESPONSE_BINDING = "saml2responsebinding";

	static final String PARAMETER_SAML2_SIGN = "saml2sign";
	static final String PARAMETER_SAML2_ENC = "saml2enc";
	static final String PARAMETER_SAML2_FORCE_AUTHENTICATION = "saml2forceauthn";
	static final String PARAMETER_SAML2_IS_PASSIVE = "saml2ispassive";

	/**
	 * The execution modes are distinct byte values 0, 1 and 2; a new mode needs a value not
	 * already taken.
	 */
	public static final byte SAML2LOGINMODULE_EXECUTION_MODE_DEFAULT = 0;
	public static final byte SAML2LOGINMODULE_EXECUTION_MODE_TEST = 1;
	public static final byte SAML2LOGINMODULE_EXECUTION_MODE_DISABLED = 2;

	public static final String REQUEST_ATTRIBUTE_FEDERATION_REQUIRED = "federationRequired";
	public static final String REQUEST_ATTRIBUTE_FEDERATION_IDP_NAME = "federationIdP";

	public static final String REQUEST_PARAMETER_FEDERATION_REQUIRED_ON = "on";
	public static final String REQUEST_PARAMETER_AUTOMATIC_ACCOUNT_CREATION = "automaticAccountCreation";

	/**
	 * Client-context and request attribute keys share one slash-separated prefix, so they must
	 * stay distinct only in the part after the slash.
	 */
	public static final String CLIENT_CONTEXT_ATTRIBUTE_IDP_SESSION_EXPIRATION = "sap.com/idp_session_expiration";

	public static final String REQUEST_ATTRIBUTE_SESSION_PROLONGATION_REQUIRED = "sap.com/session_prolongation";
	// IdP discovery attributes
	public static final String REQUEST_ATTRIBUTE_MANUAL_SELECTION_TRUSTED_LIST = "sap.com/idp_discovery";
	public static final String REQUEST_ATTRIBUTE_MANUAL_SELECTION_VISITED_LIST = "sap.com/idp_discovery_visited";
	public static final String REQUEST_ATTRIBUTE_MANUAL_SELECTION_DEFAULT = "sap.com/idp_discovery_default";
	public static final String REQUEST_ATTRIBUTE_MANUAL_SELECTION_VISITED_SELECTED = "sap.com/idp_discovery_visited_selected";

	public static final String CLIENT_CONTEXT_ATTRIBUTE_FEDERATION_ATTRIBUTES = "sap.com/federation_attributes";

	/*
	 * Sub-attributes of the above attribute
	 */
	public static final String FEDERATION_ATTRIBUTE_IDP = "idp";
	/**
	 * Sub-keys of the federation attributes entry; one federation attribute is described by an
	 * IdP, a namespace, a name and a value under these keys.
	 */
	public static final String FEDERATION_ATTRIBUTE_NAMESPACE = "attributeNamespace";
	public static final String FEDERATION_ATTRIBUTE_NAME = "attributeName";
	public static final String FEDERATION_ATTRIBUTE_VALUE = "attributeValue";

	// Session attributes
	public static final String SESSION_ATTRIBUTE_LOGIN_RESULT = "com.sap.security.saml2.sp.LoginResult";
	/**
	 * This session attribute contains a time stamp of the local
	 * authentication.
	 */
	public static final String SESSION_ATTRIBUTE_LOCAL_AUTHN_TIME = "com.sap.security.saml2.sp.LocalAuthnTimeStamp";

	// AuthnContext support
	public static final String AUTHNCONTEXT_PASSWORD_SHORTNAME = "password";
	/**
	 * "password" and "passwordprotected" are separate short names, so the match must be on the
	 * whole string, not a prefix.
	 */
	public static final String AUTHNCONTEXT_PASSWORDPROTECTED_SHORTNAME = "passwordprotected";
	/**
	 * Same value as the Kerberos name ID format short name below; a lookup that takes only the
	 * string cannot tell which of the two was meant.
	 */
	public static final String AUTHNCONTEXT_KERBEROS_SHORTNAME = "kerberos";
	public static final String AUTHNCONTEXT_TLSCLIENT_SHORTNAME = "tlsclient";

	// Users attributes support
	public static final String USER_ATTRIBUTE_NAMESPACE = "com.sap." + "security.saml2.sp";
	public static final String USER_ATTRIBUTE_SP_NAME = "ServiceProvider";
	public static final String USER_ATTRIBUTE_TRUSTED_IDP_NAME = "IdentityProvider";

	// NAMEIDFORMATs support
	public static final String NAMEIDFORMAT_PERSISTENT_SHORTNAME = "persistent";
	public static final String NAMEIDFORMAT_TRANSIENT_SHORTNAME = "transient";
	public static final String NAMEIDFORMAT_UNSPECIFIED_SHORTNAME = "unspecified";
	/**
	 * Equal to the virtual user email key further down, so the string alone does not show which
	 * meaning applies.
	 */
	public static final String NAMEIDFORMAT_EMAIL_SHORTNAME = "email";
	public static final String NAMEIDFORMAT_X509_SHORTNAME = "x509";
	public static final String NAMEIDFORMAT_WINDOWSNAME_SHORTNAME = "windowsname";
	public static final String NAMEIDFORMAT_KERBEROS_SHORTNAME = "kerberos";

	// TEST (Logon Application UI) support
	public static final String RESPONSE_SIGNED = "ResponseSigned";
	public static final String ASSERTION_SIGNED = "AssertionSigned";
	public static final String PAYLOAD_SIGNED = "PayloadSigned";
	public static final String ARTIFACTRESPONSE_SIGNED = "ArtifactResponseSigned";
	public static final String ARTIFACTRESOLVE_SIGNED = "ArtifactResolveSigned";

	public static final String SUBJECT_NAMEID_ENCRYPTED = "SubjectNameIdEncrypted";
	public static final String SUBJECT_NAMEID_ATTRIBUTES_ENCRYPTED = "SubjectNameIdAttributesEncrypted";
	/**
	 * Written by response validation as "true" once encrypted assertions are found, before any of
	 * them is decrypted or checked.
	 */
	public static final String ASSERTION_ENCRYPTED = "AssertionEncrypted";

	public static final String TOKEN_RECEIVED = "Token";

	public static final String SUBJECT_NAME_ID_RECEIVED = "SubjectNameId";
	public static final String SUBJECT_NAME_ID_FORMAT_RECEIVED = "SubjectNameIdFormat";
	public static final String SESSION_INDEX_RECEIVED = "SessionIndex";
	// SessionNotOnOrAfter
	public static final String IDP_SESSION_EXPIRATION_RECEIVED = "SessionNotOnOrAfter";
	public static final String LOCAL_USER = "LocalUser";
	public static final String SSO_BETWEEN_APPLICATIONS = "SSOBetweenApplications";
	public static final String SSO_LOGIN = "SSO Login";

	public static final String VUSER_FIRSTNAME = "firstname";
	public static final String VUSER_LASTNAME = "lastname";
	public static final String VUSER_EMAIL = "email";
	public static final String VUSER_GROUP = "group";
	public static final String VUSER_ROLE = "role";

	public static final String USER_CONSENT = "Consent";

	// Name of attribute name for storage of received data
	public static final String REQUEST_ATTRIBUTE_RECEIVED_DATA = "com.sap.security.saml2.sp.ReceivedData";

	public static final String REQUEST_ATTRIBUTE_SAML2 = "com.sap.security.saml2.sp.SAML2Config";
	public static final String ASSERTION_ATTRUBUTES_ATTRIBUTE = "com.sap.security.saml2.sp.AssertionAttributes";

	/**
	 * Paired text values for reporting whether an item was signed; compare them with exact case.
	 */
	public static final String SIGNED = "signed";
	public static final String UNSIGNED = "unsigned";

}
