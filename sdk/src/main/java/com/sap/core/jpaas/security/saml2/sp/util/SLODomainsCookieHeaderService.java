/*
 * Converts an SLO domains cookie to and from the text of a Set-Cookie header value.
 * constructCookieValue joins the cookie's parts with ';', then encrypts, compresses,
 * Base64-encodes and URL-encodes them, and appends Domain, Path, HttpOnly, Secure and any subclass
 * attributes. extractCookiePartsFrom undoes those four encoding steps in reverse order and splits
 * the result at ';'. The encryption, compression and landscape-domain services passed to the
 * constructor are used for every call, and subclasses supply only the extra cookie attributes.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import com.sap.core.jpaas.security.utils.encryption.EncryptionService;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SLODomainsCookieHeaderService {

    /**
     * Created with getClass(), so log entries carry the concrete subclass name, not this abstract
     * class.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    private static final String APPLICATION_DOMAIN_DELIMITER = ";";

    private EncryptionService encryptionService;

    private CompressionService compressionService;

    private LandscapeDomainService landscapeDomainService;

    protected SLODomainsCookieHeaderService(EncryptionService encryptionService, CompressionService compressService, LandscapeDomainService landscapeDomainService) {
        this.encryptionService = encryptionService;
        this.compressionService = compressService;
        this.landscapeDomainService = landscapeDomainService;
    }

    /**
     * Undoes constructCookieValue's encoding: URL decode, Base64 decode, decompress, then decrypt.
     * Any failure in that chain returns an empty array instead of throwing, so callers see an
     * unreadable cookie as one with no parts.
     */
    public String[] extractCookiePartsFrom(String cookieValue) {

        logger.debug("Extracting cookie parts.");

        String cookieValueParts;

        try {
            // The order must be the exact reverse of the encoding in constructCookieValue, because
            // each step reads the output of the one after it there.
            cookieValueParts = decrypt(decompress(base64Decode(urlDecode(cookieValue))));

            logger.debug("Cookie parts were successfully extracted.");

        } catch (Exception exception) {
            logger.warn("Failed to decrypt/compress/decode SLO Cookie, most probably due to changed configuration. So, empty value will be returned.",
                    exception);

            return new String[0];
        }

        // Splits at every ';', so a part that itself holds ';' comes back as several parts. A
        // decrypted empty string yields a one-element array holding "", not an empty array.
        return cookieValueParts.split(APPLICATION_DOMAIN_DELIMITER);

    }

    /**
     * The UTF-8 charset is always present in the JVM, so the IllegalStateException branch only
     * satisfies the checked exception.
     */
    private String urlDecode(String value) {

        final String encoding = StandardCharsets.UTF_8.name();

        try {

            return URLDecoder.decode(value, encoding);

        } catch (UnsupportedEncodingException exception) {

            throw new IllegalStateException(new StringBuilder("Unsupported encoding: [").append(encoding).append("]").toString(), exception);
        }
    }

    private byte[] base64Decode(String value) {

        try {
            return SAML2Utils.decodeBase64(value);

        } catch (SAML2Exception exception) {

            throw new SLODomainsCookieException("Failed to base 64 decode regular domain SLO cookie value.", exception);
        }
    }

    private byte[] decompress(byte[] value) {
        return compressionService.deCompress(value);
    }

    private String decrypt(byte[] value) {
        return encryptionService.decrypt(value);
    }

    /**
     * Builds the full Set-Cookie value, including attributes. When no domains are left, the value
     * "0" with Max-Age=0 and an expiry at the epoch makes the browser drop the cookie. The Domain,
     * Path, HttpOnly and Secure attributes are appended in both cases, so the deleting header
     * matches the cookie it replaces.
     */
    public String constructCookieValue(SLODomainsCookie sloCookie) {

        StringBuilder cookieBuilder = new StringBuilder();

        if (sloCookie.hasNoMoreDomains()) {

            logger.debug("The cookie has no more domains, so it will be invalidated.");

            cookieBuilder.append("0; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:10 GMT");

        } else {

            logger.debug("Cookie has more domains, so it will be returned.");

            // Encoding order is encrypt, compress, Base64, URL-encode; extractCookiePartsFrom
            // relies on exactly this order.
            cookieBuilder.append(urlEncode(base64Encode(compress(encrypt(constructCookieValueFrom(sloCookie))))));
        }

        cookieBuilder.append("; Domain=").append(landscapeDomainService.extractCurrentLandscapeDomain());
        cookieBuilder.append("; Path=/").append("; HttpOnly").append("; Secure");

        // Subclass hook; the attributes it returns write themselves onto the builder after the
        // standard ones.
        CookieAttributes additionalCookieAttributes = resolveAdditionalCookieAttributes();

        logger.debug("Adding any additional attributes: [{}].", additionalCookieAttributes);

        additionalCookieAttributes.enrichCookie(cookieBuilder);

        logger.debug("Constructed cookie value: [{}].", cookieBuilder);

        return cookieBuilder.toString();
    }

    /**
     * Joins each value's asCookiePart with ';' and adds no trailing delimiter. For parts "A" and
     * "B" the result is "A;B"; with no values it is "".
     */
    protected String constructCookieValueFrom(SLODomainsCookie sloCookie) {

        StringBuilder headerValue = new StringBuilder();

        Iterator<SLODomainCookieValue> iterator = sloCookie.values();

        while (iterator.hasNext()) {

            SLODomainCookieValue value = iterator.next();

            headerValue.append(value.asCookiePart());

            if (iterator.hasNext()) {

                headerValue.append(APPLICATION_DOMAIN_DELIMITER);
            }
        }

        return headerValue.toString();
    }

    private byte[] encrypt(String value) {
        return encryptionService.encrypt(value);
    }

    private byte[] compress(byte[] value) {
        return compressionService.compress(value);
    }

    private String base64Encode(byte[] value) {

        try {
            return SAML2Utils.encodeBase64(value);

        } catch (SAML2Exception exception) {

            throw new SLODomainsCookieException("Failed to base 64 decode regular domain SLO cookie value.", exception);
        }
    }

    private String urlEncode(String value) {

        final String encoding = StandardCharsets.UTF_8.name();

        try {

            return URLEncoder.encode(value, encoding);

        } catch (UnsupportedEncodingException exception) {

            throw new IllegalStateException(new StringBuilder("Unsupported encoding: [").append(encoding).append("]").toString(), exception);
        }
    }

    /**
     * Called once for each constructCookieValue call; the result is logged and then appended to
     * the header.
     */
    protected abstract CookieAttributes resolveAdditionalCookieAttributes();

}
