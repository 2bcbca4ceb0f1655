/*
 * Central store of shared constants for certificate management: PEM delimiters, name-validation
 * regular expressions with their error texts, host names, key and signature algorithm choices, TLS
 * protocol names, user-facing message templates and upload limits. Every field is public static
 * final and there are no methods, so callers read the values directly. The fields initialize once,
 * in textual order, when the class loads.
 */
package com.sap.core.certificate.manager.commons.model;

import java.util.Arrays;
import java.util.List;

public class Constants {
    /**
     * Standard PEM delimiter lines that frame Base64 certificate content.
     */
    public static final String BEGIN_CERTIFICATE_HEADER = "-----BEGIN CERTIFICATE-----";
    public static final String END_CERTIFICATE_HEADER = "-----END CERTIFICATE-----";
    /**
     * Requires a leading letter followed by letters or digits. As a whole-string match, "a1"
     * passes, while "1a" and "a-1" fail.
     */
    public static final String NAME_REGEX = "[a-zA-Z]+[a-zA-Z0-9]*";
    /**
     * Also allows '.', '_' and '-' after the leading letter, so "my.cert-1" passes. The next
     * pattern drops the dot, so there "my.cert" fails while "my_cert-1" passes.
     */
    public static final String NAME_WITH_SPECIAL_CHARACTER_REGEX = "[a-zA-Z]+[a-zA-Z0-9\\._-]*";
    public static final String NAME_WITH_SPECIAL_CHARACTER_WITHOUT_DOT_REGEX = "[a-zA-Z]+[a-zA-Z0-9_-]*";
    /**
     * Format template with one %s for the parameter name. The MESSAGE_* texts below start with a
     * space, so they can be appended after it as a second sentence.
     */
    public static final String PARAM_INVALID_VALUE = "Invalid value of parameter %s.";
    public static final String MESSAGE_WITH_SPECIAL_CHARACTERS = " The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \".\"," +
        " \"_\" and \"-\".";
    public static final String MESSAGE_WITH_SPECIAL_CHARACTERS_WITHOUT_DOT =
            " The value must start with a letter and can only contain 'a' - 'z' 'A' - 'Z' '0' - '9' \"_\" and \"-\".";
    public static final String MESSAGE_WITHOUT_SPECIAL_CHARACTERS = " The value must start with a letter and can " +
        "only contain 'a' - 'z' 'A' - 'Z' '0' - '9'.";

    public static final String WTS_URL = "svc.hana.ondemand.com";
    public static final String CERT_URL = "cert.hana.ondemand.com";
    public static final String DEFAULT_KEYPAIR_ALGORITHM = "RSA";
    public static final String SHA256WITHRSA = "SHA256withRSA";
    public static final String SHA384WITHRSA = "SHA384withRSA";
    public static final String SHA512WITHRSA = "SHA512withRSA";
    public static final int DEFAULT_KEY_SIZE = 2048;
    public static final int KEY_SIZE_4096 = 4096;
    /**
     * Allowed values. The *_TO_STRING fields render them once, at class load, as "[SHA256withRSA,
     * SHA384withRSA, SHA512withRSA]" and "[2048, 4096]". They must stay declared after these
     * arrays, and they do not reflect later changes to the array contents.
     */
    public static final String[] ALLOWED_SIGANTURE_ALGORITHMS = {SHA256WITHRSA, SHA384WITHRSA, SHA512WITHRSA};
    public static final int[] ALLOWED_KEY_SIZES = {DEFAULT_KEY_SIZE, KEY_SIZE_4096};
    public static final String ALLOWED_SIGANTURE_ALGORITMS_TO_STRING = Arrays.toString(ALLOWED_SIGANTURE_ALGORITHMS);
    public static final String ALLOWED_KEY_SIZES_TO_STRING = Arrays.toString(ALLOWED_KEY_SIZES);
    public static final String TLS = "TLS";
    public static final String TLS1_2 = "TLSV1_2";
    public static final String TLS1_1 = "TLSV1_1";
    public static final String TLS1 = "TLSV1";
    public static final String[] SUPPORTED_PROTOCOLS = { TLS1_2, TLS1_1, TLS1 };
    public static final String TLS1_2_FORBIDDEN = "!" + TLS1_2;
    /**
     * Arrays.asList returns a fixed-size view backed by SUPPORTED_PROTOCOLS. Add or remove throws
     * UnsupportedOperationException, and a set on either one shows in the other.
     */
    public static final List<String> SUPPORTED_PROTOCOLS_LIST = Arrays.asList(SUPPORTED_PROTOCOLS);
    /**
     * Splitting "TLSV1_2,TLSV1_1" on this separator yields two protocol names.
     */
    public static final String SUPPORTED_PROTOCOLS_SEPARATOR = ",";
    public static final String CA_BUNDLE_MODE_SEPARATOR = ":";
    public static final String SUPPORTED_CLIENT_CERT_CFG_MODE_VALUES = "[request|require|none]";

    public static final String CERTIFICATE = "certificate";
    public static final String PRIVATE_KEY = "private key";
    /**
     * Templates with one %s take, via String.format, the certificate or SSL host name the text
     * refers to. Texts without a placeholder are used as they are.
     */
    public static final String CERTIFICATE_SUCCESSFULLY_UPLOADED_MESSAGE = "SSL certificate '%s' uploaded.";
    public static final String CERTIFICATE_ALREADY_UPLOADED_MESSAGE = "Certificate [%s] already uploaded";
    public static final String CERTIFICATE_NOT_BOUND_MESSAGE = "Cannot update the supported protocols of SSL host " +
        "[%s]. A bound domain certificate is required. Specify a certificate to bind to the SSL host";
    public static final String CERTIFICATE_IN_USE_MESSAGE = "Certificate [%s] is in use. Unbind it, upload a new " +
        "certificate and bind it again.";
    public static final String CERTIFICATE_NOT_MATCH_CSR_MESSAGE = "The provided public key does not match the " +
        "stored private key. Please follow the documentation on how to generate CSR";
    public static final String CERTIFICATE_NOT_MATCH_KEY_MESSAGE = "The provided private key and certificate do " +
        "not match. Check again both files.";
    public static final String EXISTING_KEY_NOT_MATCH_MESSAGE = "Certificate with name [%s] already exists and its " +
        "private key does not match the provided one. Delete existing certificate or retry command with --force option";
    public static final String CERTIFICATE_NOT_EXISTS_MESSAGE = "Certificate '%s' does not exist; use the name of " +
        "the certificate previously used in the generate-csr command";
    public static final String FAILED_IMPORT_CERT_MESSAGE = "Failed to import certificate";
    /**
     * Takes two arguments in order: the parameter name, then the kind of content the file should
     * hold, such as CERTIFICATE or PRIVATE_KEY. FILE_IS_INVALID_MESSAGE takes the same pair.
     */
    public static final String FILE_NOT_FOUND_MESSAGE = "Invalid value of parameter %s . The file is not found. " +
        "Specify the correct file containing %s in PEM format.";
    public static final String FILE_IS_INVALID_MESSAGE = "Invalid value of parameter %s . The file is invalid. " +
        "Specify the correct file containing valid %s in PEM format.";
    public static final String PRIVATE_KEY_UPLOAD_WARNING = "WARNING: Uploading a private key remotely is not " +
        "recommended because it poses a security risk! Confirm that you want to continue (y/n):";
    public static final String UPLOAD_ABORTED_MESSAGE = "Upload aborted";
    public static final String UPLOAD_CANCELED_MESSAGE = "Upload canceled";
    /**
     * CA_BUNDLE_ASSIGNED_TO_SSL_HOST starts with a space, so it can be appended to this formatted
     * text as the reason.
     */
    public static final String CANNOT_REMOVE_CA_BUNDLE = "Cannot remove CA bundle '%s'.";
    public static final String CA_BUNDLE_ASSIGNED_TO_SSL_HOST = " It is assigned to SSL host";

    /**
     * WEAK_CIPHERS_LIST is a fixed-size view backed by this array, like SUPPORTED_PROTOCOLS_LIST.
     */
    public static final String[] WEAK_CIPHERS = new String[] {"AES128-SHA256", "AES256-SHA256", "AES128-SHA", "AES256-SHA"};
    public static final List<String> WEAK_CIPHERS_LIST = Arrays.asList(WEAK_CIPHERS);
    /**
     * Upper bounds that pair with the *_EXCEEDED_MESSAGE texts below.
     * MAX_CA_CERTIFICATES_PER_BUNDLE is a count of certificates.
     */
    public static final int MAX_CA_CERTIFICATES_PER_BUNDLE = 150;
    public static final int MAX_PRIVATE_KEY_LENGTH = 4096;
    public static final int MAX_CERTIFICATE_LENGTH = 20480;
    public static final String PRIVATE_KEY_LENGTH_EXCEEDED_MESSAGE = "The uploaded private key is too large";
    public static final String CERTIFICATE_LENGTH_EXCEEDED_MESSAGE = "The uploaded certificate content is too large";
    public static final String CERTIFICATE_EMPTY_MESSAGE = "The uploaded certificate cannot be empty";
}
