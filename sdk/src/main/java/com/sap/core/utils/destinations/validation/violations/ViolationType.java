package com.sap.core.utils.destinations.validation.violations;

/**
 * Each constant only names a kind of problem. The severity is chosen separately when a Violation
 * is built, so one type can be reported as an error in one place and as a warning in another.
 * Related constants share suffixes: _MISSING for a required property that is absent, _REDUNDANT
 * for one that should not be given, and _DOES_NOT_MATCH_REGEX or _NOT_VALID for a value in the
 * wrong format.
 */
public enum ViolationType {

    // Common properties
    PROPERTIES_NULL,
    PROPERTY_KEY_IS_NULL,
    KEY_DOES_NOT_MATCH_REGEX,
    KEY_ENDS_WITH_A_DOT,
    EMPTY_STRING,

    // Name
    EMPTY_NAME,
    NAME_MISSING,
    NAME_TOO_LONG,
    NAME_DOES_NOT_MATCH_REGEX,

    // Type
    EMPTY_TYPE,
    TYPE_MISSING,
    TYPE_NOT_VALID,

    // Property
    PROPERTY_VALUE_MISSING,
    PROPERTY_VALUE_INVALID,

    // Url
    URL_MISSING,
    URL_INCORRECT_PROTOCOL,
    URL_HOST_MISSING,
    URL_NOT_VALID_SYNTAX,
    URL_NOT_VALID_PORT,

    // Proxy type
    PROXY_TYPE_NOT_VALID,
    INCOMPATIBLE_PROXY_TYPE_AND_TRUST_ALL,

    // Destination Provider
    DESTINATION_PROVIDER_NOT_VALID,

    // Authentication
    AUTHENTICATION_MISSING,
    AUTHENTICATION_NOT_VALID,
    USER_MISSING,
    USER_NOT_VALID,
    USER_REDUNDANT,
    PASSWORD_MISSING,
    PASSWORD_REDUNDANT,

    // PreemptiveAuthentication
    PREEMPTIVE_REDUNDANT,

    // Boolean mandatory property
    MANDATORY_BOOLEAN_PROPERTY_MISSING,
    VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID,

    // Trust all
    TRUST_ALL_MISSING,

    // File extension
    FILE_EXTENSION_MISSING,
    FILE_EXTENSION_NOT_VALID,

    // Path
    PATH_IS_NOT_VALID,

    // Client certificate authentication
    CLIENT_CERTIFICATE_AUTHENTICATION_INAPPROPRIATE,

    // Principal Propagation
    PRINCIPAL_PROPAGATION_INAPPROPRIATE,

    // Key store location
    KEY_STORE_LOCATION_MISSING,
    KEY_STORE_LOCATION_REDUNDANT,

    // Key store password
    KEY_STORE_PASSWORD_MISSING,
    KEY_STORE_PASSWORD_REDUNDANT,

    // Trust store location
    TRUST_STORE_LOCATION_MISSING,
    TRUST_STORE_LOCATION_REDUNDANT,

    // Trust store password
    TRUST_STORE_PASSWORD_MISSING,
    TRUST_STORE_PASSWORD_REDUNDANT,

    // Host name verifier
    HOSTNAME_VERIFIER_NOT_VALID,
    HOSTNAME_VERIFIER_REDUNDANT,

    // Issuer client
    ISSUER_CLIENT_MISSING,
    ISSUER_CLIENT_REDUNDANT,
    ISSUER_CLIENT_DOES_NOT_MATCH_REGEX,

    // Recipient client
    RECIPIENT_CLIENT_MISSING,
    RECIPIENT_CLIENT_REDUNDANT,
    RECIPIENT_CLIENT_DOES_NOT_MATCH_REGEX,

    // Issuer SID
    ISSUER_SID_MISSING,
    ISSUER_SID_REDUNDANT,
    ISSUER_SID_DOES_NOT_MATCH_REGEX,

    // Recipient SID
    RECIPIENT_SID_MISSING,
    RECIPIENT_SID_REDUNDANT,
    RECIPIENT_SID_DOES_NOT_MATCH_REGEX,

    // Certificate
    CERTIFICATE_MISSING,
    CERTIFICATE_REDUNDANT,
    CERTIFICATE_DOES_NOT_MATCH_REGEX,

    // Signing key
    SIGNING_KEY_MISSING,
    SIGNING_KEY_REDUNDANT,
    SIGNING_KEY_DOES_NOT_MATCH_REGEX,

    // Cloud Connector related properties

    // Cloud Connector version
    CLOUD_CONNECTOR_VERSION_NOT_VALID,

    // Virtual RFC
    // 1. Target host is missing
    RFC_TARGET_HOST_MISSING,
    // 2. Value of SysNr is not in appropriate format
    RFC_SYSNR_VALUE_NOT_VALID_FORMAT,
    // 3a. MSSERV_PORT is specified where it must not be
    RFC_MSSERV_PORT_REDUNDANT,
    // 3b. MSSERV_PORT is missing where it must be specified
    RFC_MSSERV_PORT_MISSING,
    // 4. R3NAME property value is not valid
    RFC_R3NAME_VALUE_NOT_VALID,
    // 5. MYSAPSSO2 property is not supported
    RFC_MYSAPSSO2_NOT_SUPPORTED,
    // 6. Mandatory properties are missing
    RFC_MISSING_PARAMETER,
    // 7. Password is too long
    RFC_TOO_LONG_PASS,
    // 8. CLIENT value is not valid
    RFC_CLIENT_VALUE_NOT_VALID,
    // 9. LANG value is not valid
    RFC_LANG_NOT_VALID,
    // 10. CLIENTGROUP should not be specified
    RFC_CLIENT_GROUP_REDUNDANT,
    // 13. Optional property does not match the expected format
    RFC_OPTIONAL_PROPERTY_DOES_NOT_MATCH_BIT_REGEX,
    // 15. SAPCPICODEPAGE does not match the expected format
    RFC_CODEPAGE_DOES_NOT_MATCH_REGEX,
    // 16. REPOSITORY_PASSWD should not be specified
    RFC_REPOSITORY_PASSWD_REDUNDANT,

    // 12. Connection pooling property does not match the expected format
    RFC_POOLING_PROPERTY_DOES_NOT_MATCH_REGEX,

    // SAML2 Related Properties

    // 1. Audience
    AUDIENCE_MISSING,
    AUDIENCE_REDUNDANT,

    // 2. Client Key
    CLIENT_KEY_MISSING,
    CLIENT_KEY_REDUNDANT,

    // 3. Token Service URL
    TOKEN_SERVICE_URL_MISSING,
    TOKEN_SERVICE_URL_REDUNDANT,
    TOKEN_SERVICE_URL_INCORRECT_PROTOCOL,
    TOKEN_SERVICE_URL_HOST_MISSING,
    TOKEN_SERVICE_URL_NOT_VALID_SYNTAX,

    // 4. Token Service user
    TOKEN_SERVICE_USER_REDUNDANT,

    // 5. Token Service password
    TOKEN_SERVICE_PASSWORD_REDUNDANT,

    // 6. System user
    SYSTEM_USER_REDUNDANT,

    // Authentication Related Properties

    // 1. Name qualifier
    NAME_QUALIFIER_REDUNDANT,

    // 2. Company ID
    COMPANY_ID_REDUNDANT,

    // 3. Assertion issuer
    ASSERTION_ISSUER_REDUNDANT,

    // 4. Scope
    SCOPE_REDUNDANT,

    // LDAP Related Properties

    // 1. Unsupported url protocol
    LDAP_UNSUPPORTED_URL_PROTOCOL,

    // 2. Namespace collision
    LDAP_NAMESPACE_COLLISION,
}
